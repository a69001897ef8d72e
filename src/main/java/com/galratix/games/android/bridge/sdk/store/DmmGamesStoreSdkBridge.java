/*
 * Turns a JSON function object from the game engine into a call on a store interpreter. Gson binds
 * the object to a function holder, its kind picks an interpreter, and that interpreter runs with
 * the caller's context and the function's params object, its string result going straight back.
 * Binding failures become a JSON format exception, while a null function, an unresolved kind or a
 * kind without an interpreter each become a parameter exception.
 */
package com.galratix.games.android.bridge.sdk.store;

import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridgeCommandInterpreter;
import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeInterpreter;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DmmGamesStoreSdkBridge implements DmmGamesAndroidSdkBridgeCommandInterpreter {

    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    @Override
    public String execute(JsonObject context, JsonObject functionJson) {
        DmmGamesStoreSdkBridgeFunction function;
        try {
            function = GSON.fromJson(functionJson, DmmGamesStoreSdkBridgeFunction.class);
        } catch (Throwable e) {
            // Any failure while binding is wrapped, so callers see one exception type for
            // malformed input.
            throw new DmmGamesBridgeJsonFormatException(e);
        }
        // A missing or JSON-null function object maps to null without an exception.
        if (function == null) {
            throw new DmmGamesBridgeParameterException("\"function\" parameter must be set.");
        }

        DmmGamesStoreSdkBridgeFunctionKind kind = function.getFunctionKind();
        if (kind == null) {
            // The raw string is reported because the resolved kind is null; for example, kind
            // "foo" gives the message functionKind: "foo" is not implemented.
            throw new DmmGamesBridgeParameterException("functionKind: \"" + function.getRawFunctionKind() + "\" is not implemented.");
        }

        DmmGamesStoreSdkBridgeInterpreter interpreter = kind.newInterpreter();
        if (interpreter == null) {
            throw new DmmGamesBridgeParameterException("functionKind: \"" + function.getRawFunctionKind() + "\" is not implemented.");
        }

        return interpreter.execute(context, function.getFunctionParameters());
    }

    @Override
    public JsonObject getSupportedFeatures(JsonObject context) {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return DmmGamesStoreSdk.getSdkVersion();
    }

    @Override
    public String getSdkTypeName() {
        return null;
    }
}
