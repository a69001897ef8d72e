/*
 * Gson target for the function object: "kind" names the command and "params" carries the JSON
 * handed to the chosen interpreter. getFunctionKind resolves kind each time it is called, and
 * getRawFunctionKind keeps the original text for error messages.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * DMMGAMESのSDKコマンドを示すパラメータを取得するクラス
 */
public class DmmGamesStandaloneExtensionSdkBridgeFunction {

    /* 実行するコマンド */
    @SerializedName("kind") private String kind;

    /* 実行するコマンドに指定するJsonのパラメータ */
    @SerializedName("params") private JsonObject functionParameters;

    /**
     * コマンドパラメータを表すenumを取得します。
     *
     * @return コマンドパラメータを表すenum
     */
    public DmmGamesStandaloneExtensionSdkBridgeFunctionKind getFunctionKind() {
        // Nothing is cached; each call runs the enum lookup on the stored string again.
        return DmmGamesStandaloneExtensionSdkBridgeFunctionKind.valueFrom(kind);
    }

    /**
     * コマンドパラメータを表す文字列を取得します。
     *
     * @return コマンドパラメータを表す文字列
     */
    public String getRawFunctionKind() {
        return kind;
    }

    /**
     * Jsonのコマンドパラメータを取得します。
     *
     * @return コマンドパラメータ
     */
    public JsonObject getFunctionParameters() {
        return functionParameters;
    }

}
