/*
 * Writes and clears cookies in the Android WebView cookie store, while subclasses choose which
 * cookies to write through the two abstract methods. Each write calls preCookieProcess to get the
 * shared CookieManager and turn on cookie acceptance, then calls setCookie on it, then calls
 * postCookieProcess. Subclasses call the static seven-argument setCookie once per cookie.
 */
package com.galratix.games.android.webview.cookie.base;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public abstract class DmmGamesAndroidWebViewCookieManager {

    private static final boolean isUseCookieSyncManager = false;

    /**
     * For example, name "dmm_app", value "1", domain ".galratix.co.jp", secure true and httpOnly
     * false give "dmm_app=1; domain=.galratix.co.jp; secure". The name and value are not escaped.
     */
    private static String createCookieValue(String name, String value, String domain, boolean secure, boolean httpOnly) {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('=').append(value).append("; domain=");
        sb.append(domain);

        if (secure) {
            sb.append("; secure");
        }
        if (httpOnly) {
            sb.append("; httpOnly");
        }

        return sb.toString();
    }

    protected static void postCookieProcess() {
        if (isUseCookieSyncManager) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Returns null for a null context, which is why setCookie checks the context before using the
     * result.
     */
    protected static CookieManager preCookieProcess(Context context) {
        if (context == null) {
            return null;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        if (isUseCookieSyncManager) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();

            // 期限切れCookieを削除
            cookieManager.removeExpiredCookie();
        }
        cookieManager.setAcceptCookie(true);
        return cookieManager;
    }

    /**
     * Cookieを設定する。
     *
     * @param context Context
     * @param url Cookieを設定するURL
     * @param key Cookieに設定するキーの値
     * @param value Cookieに設定する値
     * @param domain Cookieのドメイン
     * @param secure secure属性を付けるかどうか
     * @param httpOnly httpOnly属性を付けるかどうか
     */
    protected static void setCookie(Context context, String url, String key, String value,
                                    String domain, boolean secure, boolean httpOnly) {
        // A null value skips the cookie, so a missing id leaves that cookie unset instead of
        // writing the text "null".
        if (context == null || value == null) {
            return;
        }
        preCookieProcess(context).setCookie(url, createCookieValue(key, value, domain, secure, httpOnly));
        postCookieProcess();
    }

    protected void removeAllCookies(Context context) {
        CookieManager manager = preCookieProcess(context);

        // Clears every cookie in the app's WebView store, not only those written here, and flush
        // then saves the change to storage.
        manager.removeAllCookies(null);
        manager.removeSessionCookies(null);
        manager.flush();

        postCookieProcess();
    }

    public abstract void setCookie(Context context, String uniqueId, String secureId);

    public abstract void resetCookie(Context context);
}
