/*
 * Gson target for a menu request. It keeps the raw "menuKind" string and converts it to
 * DmmGamesAndroidMenu.Kind on each call.
 */
package com.galratix.games.android.bridge.menu.store.parameter;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.google.gson.annotations.SerializedName;

public class DmmGamesAndroidBridgeMenuParameter {

    @SerializedName("menuKind")
    private String menuKind;

    public DmmGamesAndroidMenu.Kind getAndroidMenuKind() {
        return DmmGamesAndroidMenu.Kind.valueFrom(menuKind);
    }

    public String getMenuKind() {
        return menuKind;
    }
}
