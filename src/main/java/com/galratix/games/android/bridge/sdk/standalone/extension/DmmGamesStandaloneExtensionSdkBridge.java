/*
 * Routes one bridge.js command for the store SDK's standalone extension. execute parses params
 * with Gson into a function object holding "kind" and nested "params", resolves kind to an enum,
 * asks that enum for an interpreter, and hands the platform object plus the nested params to it.
 * The interpreter's JSON string becomes the result. Parse failures surface as
 * DmmGamesBridgeJsonFormatException; a missing function, an unresolved kind or no interpreter
 * surface as DmmGamesBridgeParameterException. Only getSdkVersion returns real data: it forwards
 * the store SDK's version.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension;

import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridgeCommandInterpreter;
import com.galratix.games.android.bridge.sdk.standalone.extension.interpreter.DmmGamesStandaloneExtensionSdkBridgeInterpreter;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * DmmGamesStore(プレイストア）のSDKのbridge.jsのコマンドを実行するオブジェクトを取得するクラス。
 */
public class DmmGamesStandaloneExtensionSdkBridge implements DmmGamesAndroidSdkBridgeCommandInterpreter {

    /* GSONクラス*/
    private static final Gson GSON = new Gson();

    /**
     * No type name is reported; callers receive null.
     */
    @Override
    public String getSdkTypeName() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return DmmGamesStoreSdk.getSdkVersion();
    }

    /**
     * No feature map is built; callers receive null.
     */
    @Override
    public JsonObject getSupportedFeatures(final JsonObject platform) {
        return null;
    }

    @Override
    public String execute(final JsonObject platform, final JsonObject params) {
        final DmmGamesStandaloneExtensionSdkBridgeFunction bridgeFunction;

        try {
            // Any Gson failure, including a params value of the wrong shape, is wrapped with its
            // cause.
            bridgeFunction = GSON.fromJson(params, DmmGamesStandaloneExtensionSdkBridgeFunction.class);
        } catch (Throwable t) {
            throw new DmmGamesBridgeJsonFormatException(t);
        }
        // A missing or JSON-null function object maps to null without an exception.
        if (bridgeFunction == null) {
            throw new DmmGamesBridgeParameterException("\"function\" parameter must be set.");
        }

        final DmmGamesStandaloneExtensionSdkBridgeFunctionKind sdkFunctionKind = bridgeFunction.getFunctionKind();

        // The raw kind may itself be null, in which case the message reads functionKind: "null".
        if (sdkFunctionKind == null) {
            throw new DmmGamesBridgeParameterException("functionKind: \"" + bridgeFunction.getRawFunctionKind()
                + "\" is not implemented.");
        }

        // A resolved kind can still lack an interpreter, so the result is checked separately, with
        // the same message as an unknown kind.
        final DmmGamesStandaloneExtensionSdkBridgeInterpreter sdk = sdkFunctionKind.newInterpreter();

        if (sdk == null) {
            throw new DmmGamesBridgeParameterException("functionKind: \"" + bridgeFunction.getRawFunctionKind()
                + "\" is not implemented.");
        }

        // Only the nested "params" object reaches the interpreter; "kind" is consumed here.
        return sdk.execute(platform, bridgeFunction.getFunctionParameters());
    }

}
