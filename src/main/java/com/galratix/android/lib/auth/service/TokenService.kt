/*
 * Declares the access-token operations: issuing from an authorization code, refreshing from the
 * stored refresh token, revoking, and loading the stored token, with issue and refresh reporting
 * to an optional listener.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken

interface TokenService {

    /**
     *  認可コードを元にアクセストークンを発行します
     */
    fun issueAccessToken(authCode: String, listener: TokenEventListener?)

    /**
     *  保存されたリフレッシュトークンを元にアクセストークンを再発行します。
     */
    fun refreshAccessToken(listener: TokenEventListener?)

    /**
     *  アクセストークンを無効にします。
     */
    fun revokeAccessToken()

    /**
     * 保存されているアクセストークンを取得します。
     */
    fun load(): AccessToken?
}
