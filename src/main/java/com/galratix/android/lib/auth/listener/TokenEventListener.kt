package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError

/**
 * AccessToken取得・更新イベントのリスナー
 */
interface TokenEventListener {
    /**
     * 処理前のハンドラ
     */
    fun onStartPublishToken()

    /**
     * 処理完了時のハンドラ
     * @param  accessToken AccessTokenの取得結果
     */
    fun onCompleteLogin(accessToken: String)

    /**
     * 処理途中停止時のハンドラ
     */
    fun onCancelLogin(reason: TokenEventCancelReason)

    /**
     * 処理失敗時のハンドラ
     * @param error APIエラーデータ
     * HttpError.ServerError : サーバーエラー
     * HttpError.InternalError : 内部エラー
     */
    fun onFailedLogin(error: HttpError)
}
