/*
 * Defines the menu targets a game can open and a single entry point to open them. Kind.valueFrom
 * maps text to a target.
 */
package com.galratix.games.android.menu;

import android.content.Context;

import com.galratix.games.versioning.DmmGamesSdkVersion;

/**
 * メニュー項目を開くためのインターフェイスです。
 */
public interface DmmGamesAndroidMenu extends DmmGamesSdkVersion {
    public enum Kind {
        DMM_GAMES_STORE,
        POINT_CHARGE,
        SETTINGS,
        MY_GAME,
        COMMUNITY,
        TERM,
        INQUIRY,
        ANNOUNCEMENT,
        DMM_ACCOUNT_PAGE,
        APPLICATION_UPDATE,
        SUBSCRIPTION_CONTRACT_PAGE,
        ;

        /**
         * Case-insensitive name match: "settings" and "SETTINGS" both give SETTINGS. Null or an
         * unknown name gives null instead of throwing as valueOf would.
         */
        public static Kind valueFrom(String name) {
            if (name == null) {
                return null;
            }
            for (Kind kind : values()) {
                if (name.equalsIgnoreCase(kind.name())) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * 指定したタイプに応じたメニューを開きます。
     *
     * @param context コンテキスト
     * @param kind    メニュ－の種類
     */
    void openMenuItem(Context context, Kind kind);

}
