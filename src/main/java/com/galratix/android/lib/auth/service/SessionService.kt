package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.SessionID

/**
 * Issues and reads the stored session identifiers.
 */
interface SessionService {

    /**
     * セッション発行APIを呼び出しSessionIDを取得する
     *
     * @param userId: ユーザーID
     * @param accessToken: アクセストークン
     * @param listener： セッション発行イベントリスナー
     */
    fun issueSessionID(userId: String, accessToken: String, listener: SessionEventListener?)

    /**
     * SecureIDとUniqueIDを取得する
     *
     * @return SecureIDとUniqueID
     */
    fun getSessionID(): SessionID?
}
