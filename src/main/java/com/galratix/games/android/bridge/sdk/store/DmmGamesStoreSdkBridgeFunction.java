/*
 * Gson binding target for one bridge call, holding the "kind" string and the "params" object. An
 * unrecognised kind does not stop parsing; it is resolved later in getFunctionKind, whose result
 * the caller checks for null.
 */
package com.galratix.games.android.bridge.sdk.store;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DmmGamesStoreSdkBridgeFunction {

    @SerializedName("kind")
    private String kind;

    @SerializedName("params")
    private JsonObject functionParameters;

    public DmmGamesStoreSdkBridgeFunctionKind getFunctionKind() {
        return DmmGamesStoreSdkBridgeFunctionKind.valueFrom(kind);
    }

    public String getRawFunctionKind() {
        return kind;
    }

    public JsonObject getFunctionParameters() {
        return functionParameters;
    }
}
