/*
 * Parses the top-level request JSON. The "sdkType" name selects the interpreter, while the
 * "function" and "gameEngine" objects pass through unparsed to its execute method. valueFrom must
 * be used to build the object.
 */
package com.galratix.games.android.bridge.sdk;

import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DmmGamesAndroidSdkBridgeParameter {

    private static final Gson GSON = new Gson();

    @SerializedName("sdkType")
    private String sdkType;

    @SerializedName("function")
    private JsonObject function;

    @SerializedName("gameEngine")
    private JsonObject gameEngine;

    public static DmmGamesAndroidSdkBridgeParameter valueFrom(String jsonStr) {

        try {
            return GSON.fromJson(jsonStr, DmmGamesAndroidSdkBridgeParameter.class);
        } catch (Throwable t) {
            // Any Gson failure becomes a JSON format error that carries only this fixed message.
            throw new DmmGamesBridgeJsonFormatException("Illegal json format.");
        }

    }

    public JsonObject getFunction() {
        return function;
    }

    public JsonObject getGameEngine() {
        return gameEngine;
    }

    public String getRawSdkType() {
        return sdkType;
    }

    /**
     * Resolves the name again on every call and returns null for unknown names, while
     * getRawSdkType keeps the original text for error messages.
     */
    public DmmGamesAndroidSdkBridgeSdkType getSdkType() {
        return DmmGamesAndroidSdkBridgeSdkType.valueFrom(this.sdkType);
    }

}
