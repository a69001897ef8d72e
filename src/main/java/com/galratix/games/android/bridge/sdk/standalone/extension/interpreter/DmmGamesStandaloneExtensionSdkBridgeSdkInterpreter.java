/*
 * Runs SDK commands for the standalone extension. execute parses commandParam into an SDK
 * parameter object, resolves its sdkCommand to an enum, and picks an Android helper from the
 * game-engine settings in clientParameter. Only then does it switch on the command. For LOGOUT it
 * requires an initialized store SDK and logs out through the helper's current Activity. It returns
 * the outcome as a serialized simple-result JSON string.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension.interpreter;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.android.bridge.sdk.standalone.extension.parameter.DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind;
import com.galratix.games.android.bridge.sdk.standalone.extension.parameter.DmmGamesStandaloneExtensionSdkBridgeSdkParameter;
import com.galratix.games.android.bridge.sdk.standalone.extension.result.DmmGamesStandaloneExtensionSdkBridgeSimpleResult;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.DmmGamesStoreSdkStandaloneExtension;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * SDKに対するコマンド処理を行うクラス
 */
public class DmmGamesStandaloneExtensionSdkBridgeSdkInterpreter
        implements DmmGamesStandaloneExtensionSdkBridgeInterpreter {

    /* GSON */
    private static final Gson GSON = new Gson();

    /**
     * Sdkの初期化済みの確認を行う
     *
     * @return 初期化済みか否か (true:初期化済み)
     */
    private static boolean isInitializedSdk() {
        // A missing instance counts as not initialized rather than failing, so callers get the
        // initialization error instead of a NullPointerException.
        boolean ret;

        if (DmmGamesStoreSdk.getInstance() == null) {
            ret = false;
        } else {
            // getInstance is read a second time here, not reused from the null check above.
            ret = DmmGamesStoreSdk.getInstance().isInitialized();
        }

        return ret;
    }

    /**
     * ログアウトする
     *
     * @param helper 現在のActivityを取得するヘルパー
     * @return 成功か否か (true:成功)
     */
    private static boolean logout(final DmmGamesAndroidBridgeHelper helper) {
        // The extension's boolean becomes the result's success flag unchanged.
        return DmmGamesStoreSdkStandaloneExtension.logout(helper.getCurrentActivity());
    }

    @Override
    public String execute(final JsonObject clientParameter, final JsonObject commandParam) {
        final DmmGamesStandaloneExtensionSdkBridgeSdkParameter bridgeSdkParam;

        try {
            // A null commandParam makes Gson return null instead of throwing, which the null check
            // below turns into the same empty-params error.
            bridgeSdkParam = GSON.fromJson(commandParam, DmmGamesStandaloneExtensionSdkBridgeSdkParameter.class);
        } catch (Throwable t) {
            // Jsonの変換に失敗した場合
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }

        if (bridgeSdkParam == null) {
            // GSON.fromJsonが正常終了したのにnullの場合
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }

        final DmmGamesStandaloneExtensionSdkBridgeSdkCommandKind sdkCommand = bridgeSdkParam.getCommandKind();

        // Absent or unrecognized text such as "login" yields null; the raw command appears in the
        // message.
        if (sdkCommand == null) {
            throw new DmmGamesBridgeParameterException("sdkCommand: \"" + bridgeSdkParam.getCommand()
                    + "\" is not implemented.");
        }

        // The helper is chosen before the switch, so its lookup runs before the initialization
        // check.
        final DmmGamesAndroidBridgeGameEngineParameter gameEngineParam =
                DmmGamesAndroidBridgeGameEngineParameter.valueFrom(clientParameter);

        final DmmGamesAndroidBridgeHelper helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParam);

        // コマンド毎の処理
        switch (sdkCommand) {
            case LOGOUT: {
                // Parameter errors are reported first; initialization is checked only once a valid
                // command is known, so bad params never raise the initialization error.
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                // ログアウトする
                final boolean result = logout(helper);
                // 結果のJsonを生成して返す
                return GSON.toJson(new DmmGamesStandaloneExtensionSdkBridgeSimpleResult(result));
            }
            // LOGOUT is the enum's only constant, so this branch cannot be reached at present.
            default: {
                return null;
            }
        }
    }

}
