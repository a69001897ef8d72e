/*
 * Sends the token API's three grants (authorization code, refresh, exchange) as a JSON POST
 * through the DMMOpenAPIClient base class. Each public call stores its TokenRequest in
 * tokenRequest and then calls connect. createRequest later reads that field to build the request.
 * The Json instance writes the grant's type into the body under "grant_type".
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.TokenRequest
import com.galratix.android.lib.auth.api.json.TokenResponse
import java.net.URL
import kotlinx.serialization.json.Json

/**
 * アクセストークンの発行・更新・延長APIのAPIClient
 */
internal class TokenAPIClient(client: HttpClient) : DMMOpenAPIClient<TokenResponse>(client) {
    // 送信するトークンリクエスト(grant_type ごとの本文)
    private var tokenRequest: TokenRequest? = null

    /**
     * リクエスト発行用のHttpRequestを作成
     */
    override fun createRequest(): HttpRequest {
        // createRequest depends on one of the three public calls having set tokenRequest first;
        // before any of them it throws IllegalStateException.
        val request = tokenRequest ?: throw IllegalStateException("must set token request")

        // The path is appended to baseUrl as plain text, so baseUrl is used exactly as configured.
        val url = URL(baseUrl + PATH_AUTHORIZATION_TOKEN)

        // The client authenticates with its Basic key; the body names the grant in "grant_type".
        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            authorizationBasic(authKey)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            // Encoding through TokenRequest.serializer() with this Json adds the subtype's serial
            // name under "grant_type", next to that grant's own fields.
            body(json.encodeToString(TokenRequest.serializer(), request))
        }
        return builder.build()
    }

    /**
     * 認可コードからアクセストークンを発行するAPI
     * @param authCode 認可コード
     * @param callback 結果を通知するCallback
     */
    fun issueAccessToken(authCode: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        // Passes redirectUri from the base class together with the code.
        request(TokenRequest.AuthorizationCode(authCode, redirectUri), callback)
    }

    /**
     * リフレッシュトークンからアクセストークンを再発行するAPI
     * @param refreshToken リフレッシュトークン
     * @param callback 結果を通知するCallback
     */
    fun refreshToken(refreshToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        // The second argument of RefreshToken is left null here.
        request(TokenRequest.RefreshToken(refreshToken, null), callback)
    }

    /**
     * アクセストークンを有効期限の長いトークンに交換するAPI
     * @param accessToken 交換するアクセストークン
     * @param callback 結果を通知するCallback
     */
    fun exchangeToken(accessToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        request(TokenRequest.ExchangeToken(accessToken), callback)
    }

    private fun request(request: TokenRequest, callback: DMMOpenAPICallback<TokenResponse>?) {
        // The field is set before connect because createRequest reads it; each new call replaces
        // the grant stored by the previous one.
        this.tokenRequest = request
        super.connect(callback)
    }

    companion object {
        private const val PATH_AUTHORIZATION_TOKEN = "/authorization/v1/token"
        /**
         * A single shared instance whose classDiscriminator is "grant_type", so the polymorphic
         * type key appears under that name and not as "type".
         */
        private val json = Json { classDiscriminator = "grant_type" }
    }
}
