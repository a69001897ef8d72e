/*
 * Models each kind of token request as one sealed hierarchy, so kotlinx.serialization can encode
 * or decode any of them through TokenRequest. Each subclass's SerialName is written as the class
 * discriminator, and the SerialName on a field sets its snake_case JSON key.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed, so the serializer knows every subclass at compile time and needs no module registration
 * to handle them polymorphically.
 */
@Serializable
internal sealed class TokenRequest {

    @Serializable
    @SerialName("client_credential")
    data class ClientCredential(
        val scope: String?,
    ) : TokenRequest()

    @Serializable
    @SerialName("authorization_code")
    data class AuthorizationCode(
        val code: String,
        @SerialName("redirect_uri")
        val redirectUri: String,
    ) : TokenRequest()

    @Serializable
    @SerialName("password")
    data class Password(
        @SerialName("login_id")
        val loginId: String?,
        val email: String?,
        val password: String,
        val scope: String?,
    ) : TokenRequest()

    @Serializable
    @SerialName("refresh_token")
    data class RefreshToken(
        @SerialName("refresh_token")
        val refreshToken: String,
        val scope: String?,
    ) : TokenRequest()

    @Serializable
    @SerialName("administrator")
    data class Administrator(
        @SerialName("user_id")
        val userId: String,
        val scope: String?,
    ) : TokenRequest()

    @Serializable
    @SerialName("exchange_token")
    data class ExchangeToken(
        @SerialName("access_token")
        val accessToken: String,
    ) : TokenRequest()

    @Serializable
    @SerialName("one_time_code")
    data class OneTimeCode(
        @SerialName("one_time_code")
        val oneTimeCode: String,
        val scope: String?,
    ) : TokenRequest()
}
