package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

/**
 * SDK初期化時のエラーコードに関するクラスが実装するインターフェース
 */
public interface DmmGamesSdkErrorCodeInterface {

    /**
     * エラーコード取得
     *
     * @return エラーコード
     */
    int getErrorCode();

    /**
     * エラーコードに対応するエラーメッセージの文字列取得
     *
     * @param context Context
     * @return エラーメッセージの文字列
     */
    String getErrorString(Context context);
}
