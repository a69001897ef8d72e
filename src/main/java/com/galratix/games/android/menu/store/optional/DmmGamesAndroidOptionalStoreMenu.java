/*
 * Opens the announcement and my-game menu items as web pages in the browser when the games store
 * app is not installed. Every other kind, and those two when the store is present, go to the
 * parent store menu. The update view is an activity looked up by class name at runtime, with the
 * parent's update view as the fallback. Each page URL is built from a format string. Its domain is
 * chosen by the config's site, and the library format is chosen by the setting's staging flag.
 */
package com.galratix.games.android.menu.store.optional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu;
import com.galratix.games.android.util.store.DmmGamesAndroidStoreUtil;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.log.Log;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.Locale;

public class DmmGamesAndroidOptionalStoreMenu extends DmmGamesAndroidStoreMenu {
    /**
     * Resolved with Class.forName at runtime, so if this class is absent, openUpdateView catches
     * the failure and uses the parent implementation instead.
     */
    private static final String UPDATE_ACTIVITY_CLASS_NAME = "com.galratix.games.android.sdk.store.optional.DmmGamesUpdateGameActivity";
    private static final String ADULT_DOMAIN = "co.jp";
    private static final String GENERAL_DOMAIN = "com";
    /**
     * The single %s takes the value from getDomain, ADULT_DOMAIN for an adult site and
     * GENERAL_DOMAIN otherwise.
     */
    private static final String ANNOUNCE_WEB_PAGE_URL_FORMAT = "https://message.games.dmm.%s/list/";
    private static final String MY_GAME_WEB_PAGE_URL_FORMAT_PROD = "https://library.games.dmm.%s/";
    private static final String MY_GAME_WEB_PAGE_URL_FORMAT_STG = "https://library.stg.games.dmm.%s/";

    @Override
    protected void openUpdateView(Context context) {
        try {
            Class<?> cls = Class.forName(UPDATE_ACTIVITY_CLASS_NAME);
            Intent intent = new Intent(context, cls);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as the application context.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace(Log.err());
            super.openUpdateView(context);
        }
    }

    @Override
    public void openMenuItem(Context context, DmmGamesAndroidMenu.Kind kind) {
        // Only ANNOUNCEMENT and MY_GAME are handled here, and only while the games store app is
        // not installed.
        if (!isHandleMenuKind(context, kind)) {
            super.openMenuItem(context, kind);
        } else {
            String url = getTransitionUrl(kind);
            // getTransitionUrl returns null only for kinds other than the two handled ones, so a
            // null result keeps the parent behaviour.
            if (url == null) {
                super.openMenuItem(context, kind);
            } else {
                openBrowser(context, url);
            }
        }
    }

    private boolean isHandleMenuKind(Context context, DmmGamesAndroidMenu.Kind kind) {
        return (kind == DmmGamesAndroidMenu.Kind.ANNOUNCEMENT || kind == DmmGamesAndroidMenu.Kind.MY_GAME)
                && !DmmGamesAndroidStoreUtil.isGamesStoreInstalled(context);
    }

    private String getTransitionUrl(DmmGamesAndroidMenu.Kind kind) {
        if (kind == DmmGamesAndroidMenu.Kind.ANNOUNCEMENT) {
            return getAnnounceWebPageUrl();

        } else if (kind == DmmGamesAndroidMenu.Kind.MY_GAME) {
            return getMyGamePageUrl();
        }
        return null;
    }

    /**
     * With no config entry yet, the site counts as general, not adult.
     */
    private boolean isAdult() {
        ConfigGet.Entry configGet = getConfigGet();
        if (configGet == null) {
            return false;
        }
        return (configGet.getSite() == ConfigGet.Site.ADULT);
    }

    private String getDomain() {
        return (isAdult()) ? ADULT_DOMAIN : GENERAL_DOMAIN;
    }

    private String getAnnounceWebPageUrl() {
        return String.format(Locale.ENGLISH, ANNOUNCE_WEB_PAGE_URL_FORMAT, getDomain());
    }

    private String getMyGamePageUrl() {
        DmmGamesSdkSetting settings = getSetting();
        // Production is the default: null settings, a null environment or a non-staging
        // environment all choose the PROD format, and only a staging environment chooses STG.
        String format = (settings == null || settings.getEnvironment() == null
                || !settings.getEnvironment().isStaging())
                ? MY_GAME_WEB_PAGE_URL_FORMAT_PROD
                : MY_GAME_WEB_PAGE_URL_FORMAT_STG;
        return String.format(Locale.ENGLISH, format, getDomain());
    }
}
