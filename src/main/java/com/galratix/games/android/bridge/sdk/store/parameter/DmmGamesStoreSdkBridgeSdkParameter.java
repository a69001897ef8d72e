/*
 * Gson target for one bridge request: the command name under "sdkCommand", a free-form params
 * object for the command, and SDK settings under "setting".
 */
package com.galratix.games.android.bridge.sdk.store.parameter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;

@SuppressWarnings("unused")
public class DmmGamesStoreSdkBridgeSdkParameter {

    @SerializedName("sdkCommand")
    private String command;

    @SerializedName("params")
    private JsonObject params;

    @SerializedName("setting")
    private DmmGamesSdkJsonSetting settings;

    public String getCommand() {
        return command;
    }

    /**
     * Resolves the stored name on every call rather than caching it, and returns null for unknown
     * or missing commands.
     */
    public DmmGamesStoreSdkBridgeSdkCommandKind getCommandKind() {
        return DmmGamesStoreSdkBridgeSdkCommandKind.valueFrom(command);
    }

    public JsonObject getParams() {
        return params;
    }

    /**
     * The JSON-backed settings are returned as the general DmmGamesSdkSetting type that SDK
     * creation takes.
     */
    public DmmGamesSdkSetting getSettings() {
        return settings;
    }
}
