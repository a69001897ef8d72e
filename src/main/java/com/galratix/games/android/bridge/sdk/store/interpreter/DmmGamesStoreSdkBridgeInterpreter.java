/*
 * Contract for handlers that turn engine and parameter JSON into a result string.
 */
package com.galratix.games.android.bridge.sdk.store.interpreter;

import com.google.gson.JsonObject;

public interface DmmGamesStoreSdkBridgeInterpreter {
    public String execute(JsonObject gameEngine, JsonObject params);
}
