/*
 * Cookie manager for the sandbox environment. It clears the whole WebView cookie store, then
 * writes the DVAL cookie holding secureId on both .galratix.com and .galratix.co.jp. It then
 * writes three fixed flag cookies on .galratix.co.jp only.
 */
package com.galratix.games.android.webview.cookie.sandbox;

import android.content.Context;

import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;

public class DmmGamesAndroidWebViewSandboxCookieManager extends DmmGamesAndroidWebViewCookieManager {

    private static final String COOKIE_URL = "galratix.com";
    private static final String COOKIE_DOMAIN_GENERAL = ".galratix.com";
    private static final String COOKIE_ADULT_URL = "galratix.co.jp";
    private static final String COOKIE_DOMAIN_ADULT = ".galratix.co.jp";
    public static final String COOKIE_DVAL = "DVAL";

    @Override
    public void resetCookie(Context context) {
        removeAllCookies(context);
    }

    @Override
    public void setCookie(Context context, String uniqueId, String secureId) {
        // Because the store is cleared first, cookies from an earlier call or from the service
        // manager do not mix with the sandbox set.
        resetCookie(context);

        // 検証環境用
        setCookie(
                context, COOKIE_URL, COOKIE_DVAL, secureId,
                COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(
                context, COOKIE_ADULT_URL, COOKIE_DVAL, secureId,
                COOKIE_DOMAIN_ADULT, false, false);

        // These three cookies have constant values, so they are still written when secureId is
        // null and the base setCookie skips the DVAL cookies.
        setCookie(
                context, COOKIE_ADULT_URL, "dmm_app", "1",
                COOKIE_DOMAIN_ADULT, false, false);

        setCookie(
                context, COOKIE_ADULT_URL, "debug-level", "0",
                COOKIE_DOMAIN_ADULT, false, false);

        setCookie(
                context, COOKIE_ADULT_URL, "sp_decleared_age_check", "1",
                COOKIE_DOMAIN_ADULT, false, false);
    }
}
