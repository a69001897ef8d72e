package com.galratix.android.lib.auth.model

/**
 * AccessTokenデータモデル
 */
data class AccessToken(
        val token: String,
        val type: String,
        val expire: Int,
        val scope: String,
        val idToken: IDToken,
        val refreshToken: String
)
