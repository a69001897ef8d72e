package com.galratix.games.android.bridge.sdk.standalone.extension.interpreter;

import com.google.gson.JsonObject;

/**
 * コマンドを処理するクラスのインターフェース
 */
public interface DmmGamesStandaloneExtensionSdkBridgeInterpreter {

    /**
     * コマンドを処理する(戻り値に結果Jsonを返す)
     *
     * @param clientParameter クライアント側が設定した情報(ゲームエンジン判定で利用)
     * @param commandParam    コマンドに渡すパラメータ情報
     * @return コマンド結果
     */
    String execute(final JsonObject clientParameter, final JsonObject commandParam);

}
