/*
 * Gson target for the interpreter's params object. It holds the "sdkCommand" text, a nested
 * "params" JSON object, and a "setting" object parsed as DmmGamesSdkJsonSetting. getCommandKind
 * resolves the text on every call through the enum's case-insensitive lookup, so an absent or
 * unknown command gives null. Fields missing from the JSON stay null.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension.parameter;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;

// SDKコマンド実行に必要なパラメータを取得するクラス
public class DmmGamesStandaloneExtensionSdkBridgeSdkParameter {

    /** SDKコマンド */
    @SerializedName("sdkCommand")
    private String command;

    /** SDKコマンドのパラメータJson */
    @SerializedName("params")
    private JsonObject params;

    /** SDK設定Json */
    @SerializedName("setting")
    private DmmGamesSdkJsonSetting settings;

    /**
     * コマンド文字列を取得する(default: null)
     *
     * @return コマンド文字列
     */
    public String getCommand() {
        return command;
    }

    /**
     * コマンド文字列を表すenumを取得する(default: null)
     *
     * @return コマンド文字列のenum
     */
    public DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind getCommandKind() {
        // Example: "LOGOUT", "logout" or "LogOut" all give LOGOUT.
        return DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind.valueFrom(command);
    }

    /**
     * コマンドパラメータを取得する(default: null)
     *
     * @return コマンドパラメータ
     */
    public JsonObject getParams() {
        return params;
    }

    /**
     * SDK Settingを取得する(なければnull)
     *
     * @return SDK Setting
     */
    public DmmGamesSdkSetting getSettings() {
        // The JSON setting is returned as its DmmGamesSdkSetting supertype, so callers see only
        // that interface.
        return settings;
    }

}
