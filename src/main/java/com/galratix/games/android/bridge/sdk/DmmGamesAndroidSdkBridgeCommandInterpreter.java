/*
 * Contract for the interpreters that DmmGamesAndroidSdkBridgeSdkType creates by reflection.
 * execute receives the engine and function JSON objects.
 */
package com.galratix.games.android.bridge.sdk;

import com.google.gson.JsonObject;

public interface DmmGamesAndroidSdkBridgeCommandInterpreter {
    String getSdkVersion();
    String getSdkTypeName();

    JsonObject getSupportedFeatures(JsonObject parameter);

    String execute(JsonObject gameEngineParameter, JsonObject functionParameter);
}
