/*
 * Holds a token API reply, decoded with kotlinx.serialization: the shared OpenAPI header, plus a
 * body whose snake_case JSON keys map to the camelCase properties through SerialName.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * アクセストークン発行・更新・延長APIのレスポンス.
 * id_token と refresh_token は返らない場合がある.
 */
@Serializable
data class TokenResponse(
    override val header: DMMOpenAPIResponse.Header,
    val body: Body,
) : DMMOpenAPIResponse() {

    /**
     * idToken and refreshToken default to null when their keys are absent, while every other field
     * must be present for decoding to succeed.
     */
    @Serializable
    data class Body(
        @SerialName("access_token")
        val accessToken: String,
        @SerialName("token_type")
        val tokenType: String,
        @SerialName("expires_in")
        val expiresIn: Int,
        val scope: String,
        @SerialName("id_token")
        val idToken: String? = null,
        @SerialName("refresh_token")
        val refreshToken: String? = null,
    )
}
