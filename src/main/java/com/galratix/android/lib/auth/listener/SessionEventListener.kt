package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

/**
 * SessionID取得イベントのリスナー
 */
interface SessionEventListener {
    /**
     * 処理前のハンドラ
     */
    fun onStartSession()

    /**
     * 処理完了時のハンドラ
     * @param  result SessionIDの取得結果
     */
    fun onCompleteSession(result: SessionID)

    /**
     * 処理途中停止時のハンドラ
     */
    fun onCancelSessions(reason: SessionEventCancelReason)

    /**
     * 処理失敗時のハンドラ
     * @param error APIエラーデータ
     * HttpError.ServerError : サーバーエラー
     * HttpError.InternalError : 内部エラー
     */
    fun onFailedSession(error: HttpError)
}
