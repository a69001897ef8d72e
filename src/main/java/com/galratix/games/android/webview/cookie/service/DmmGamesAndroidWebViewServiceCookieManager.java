/*
 * Cookie manager for the production environment. After clearing the whole WebView cookie store, it
 * writes the dmm_app_uid cookie from uniqueId and the secid cookie from secureId on both
 * .galratix.com and .galratix.co.jp. It then writes three fixed flag cookies on .galratix.co.jp
 * only. Each cookie goes through the base class's static setCookie, which skips it when its value
 * is null.
 */
package com.galratix.games.android.webview.cookie.service;

import android.content.Context;

import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;

public class DmmGamesAndroidWebViewServiceCookieManager extends DmmGamesAndroidWebViewCookieManager {

    private static final String COOKIE_URL = "galratix.com";
    private static final String COOKIE_DOMAIN_GENERAL = ".galratix.com";
    private static final String COOKIE_ADULT_URL = "galratix.co.jp";
    private static final String COOKIE_DOMAIN_ADULT = ".galratix.co.jp";
    public static final String COOKIE_UNIQUEID = "dmm_app_uid";
    public static final String COOKIE_SECUREID = "secid";

    @Override
    public void resetCookie(Context context) {
        removeAllCookies(context);
    }

    @Override
    public void setCookie(Context context, String uniqueId, String secureId) {
        // Clearing first keeps cookies from an earlier login or from the sandbox manager out of
        // the result.
        resetCookie(context);

        // 本番環境用
        setCookie(
                context, COOKIE_URL, COOKIE_UNIQUEID, uniqueId,
                COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(
                context, COOKIE_ADULT_URL, COOKIE_UNIQUEID, uniqueId,
                COOKIE_DOMAIN_ADULT, false, false);

        setCookie(
                context, COOKIE_URL, COOKIE_SECUREID, secureId,
                COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(
                context, COOKIE_ADULT_URL, COOKIE_SECUREID, secureId,
                COOKIE_DOMAIN_ADULT, false, false);

        // secid is written a second time for each domain, now with the secure attribute. For
        // secureId "abc" this gives "secid=abc; domain=.galratix.com; secure".
        setCookie(
                context, COOKIE_URL, COOKIE_SECUREID, secureId,
                COOKIE_DOMAIN_GENERAL, true, false);
        setCookie(
                context, COOKIE_ADULT_URL, COOKIE_SECUREID, secureId,
                COOKIE_DOMAIN_ADULT, true, false);

        // These flag values are constants, so they are set even when both ids are null.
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
