/*
 * Chooses a menu implementation by the standalone-auth flag in the SDK setting and loads it by
 * class name through reflection. The SDK version is set during creation, then the site config and
 * setting are injected before the menu is returned. Null inputs, or a class that cannot be loaded
 * by either path, lead to a null menu, so callers must check the result.
 */
package com.galratix.games.android.menu;

import com.galratix.games.android.menu.internal.DmmGamesAndroidInternalMenu;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.log.Log;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * ゲーム内から使用可能なメニュー画面を提供するクラスです。
 */
public class DmmGamesAndroidMenuFactory {
    private enum Implementations {
        STORE("com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu", false),
        OPTIONAL_STORE("com.galratix.games.android.menu.store.optional.DmmGamesAndroidOptionalStoreMenu", true),
        ;

        private final String className;
        private final boolean isStandaloneAuthEnable;

        Implementations(String className, boolean isStandaloneAuthEnable) {
            this.className = className;
            this.isStandaloneAuthEnable = isStandaloneAuthEnable;
        }

        /**
         * Returns the first constant whose flag matches: true gives OPTIONAL_STORE and false gives
         * STORE.
         */
        public static Implementations valueFrom(boolean isStandaloneAuthEnable) {
            for (Implementations implementations : values()) {
                if (implementations.isStandaloneAuthEnable == isStandaloneAuthEnable) {
                    return implementations;
                }
            }
            return STORE;
        }

        public DmmGamesAndroidInternalMenu createInstance(String sdkVersion) {
            DmmGamesAndroidInternalMenu menu = null;
            try {
                // Any failure here is caught as Throwable and leaves menu null. This covers a
                // missing class, a failing constructor or a class that is not a menu.
                menu = (DmmGamesAndroidInternalMenu) Class.forName(className).newInstance();
                menu.setSdkVersion(sdkVersion);
            } catch (Throwable e) {
                e.printStackTrace(Log.err());
            }
            // Falls back to STORE when loading fails. If STORE itself cannot load, null is returned.
            return menu != null || this == STORE ? menu : STORE.createInstance(sdkVersion);
        }

    }

    private DmmGamesAndroidMenuFactory() {}
    /**
     * メニューを生成します。
     *
     * @param configGet 公式サイト情報JSON
     * @param setting   SDK設定
     * @param sdkVersion SDK Version
     * @return メニュ－プロバイダ
     */
    public static DmmGamesAndroidInternalMenu createMenu(final ConfigGet.Entry configGet,
                                                       final DmmGamesSdkSetting setting,
                                                       final String sdkVersion) {

        if (configGet == null || setting == null) {
            return null;
        }

        Implementations implementation = Implementations.valueFrom(setting.isStandaloneAuthEnable());
        DmmGamesAndroidInternalMenu menu = implementation.createInstance(sdkVersion);

        if (menu == null) {
            return null;
        }

        // Authentication ids are not set here. setAuthData has to be called separately before
        // web-view pages receive them.
        menu.setConfigGet(configGet);
        menu.setSetting(setting);
        return menu;
    }

}
