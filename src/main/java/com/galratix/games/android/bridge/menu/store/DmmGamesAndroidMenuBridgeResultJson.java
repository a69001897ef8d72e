/*
 * Menu bridge result that adds an "isSuccess" flag to the base result. The error constructor
 * leaves the flag at its default of false, so a failure serialises as isSuccess false alongside
 * the error.
 */
package com.galratix.games.android.bridge.menu.store;

import com.galratix.games.bridge.basement.DmmGamesBridgeResultJson;
import com.google.gson.annotations.SerializedName;

public class DmmGamesAndroidMenuBridgeResultJson extends DmmGamesBridgeResultJson {

    @SerializedName("isSuccess")
    private boolean success;

    public DmmGamesAndroidMenuBridgeResultJson(Throwable error, String sdkVersion) {
        super(sdkVersion, error);
    }

    public DmmGamesAndroidMenuBridgeResultJson(boolean success, String sdkVersion) {
        super(sdkVersion);
        this.success = success;
    }

}
