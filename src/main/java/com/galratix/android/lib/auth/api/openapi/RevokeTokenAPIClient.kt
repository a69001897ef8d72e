/*
 * Revokes an access token: revokeAccessToken stores the token and calls connect, and createRequest
 * turns it into a form-encoded POST to the revoke path. The callback is typed to
 * DMMOpenAPIEmptyResponse, so DMMOpenAPICallback reports a success status without parsing a body.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import java.net.URL

/**
 * アクセストークンの取り消しAPIのAPIClient
 */
internal class RevokeTokenAPIClient(client: HttpClient) : DMMOpenAPIClient<DMMOpenAPIEmptyResponse>(client) {
    // 取り消し対象のアクセストークン
    private lateinit var accessToken: String

    /**
     * リクエスト発行用のHttpRequestを作成
     */
    override fun createRequest(): HttpRequest {
        // accessToken is lateinit and set only in revokeAccessToken, so building the request
        // before that call throws UninitializedPropertyAccessException.
        val url = URL(baseUrl + PATH_AUTHORIZATION_REVOKE)

        // The body is a single form field named token, matching the FORM content type set below;
        // unlike the session request, no Authorization header is added.
        val body = "token=$accessToken"

        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.FORM)
            body(body)
        }
        return builder.build()
    }

    /**
     * アクセストークン取り消しAPI
     * @param accessToken 取り消し対象のアクセストークン
     * @param callback 結果を通知するCallback
     */
    fun revokeAccessToken(
        accessToken: String,
        callback: DMMOpenAPICallback<DMMOpenAPIEmptyResponse>? = null
    ) {
        this.accessToken = accessToken
        super.connect(callback)
    }

    companion object {
        private const val PATH_AUTHORIZATION_REVOKE = "/authorization/v1/token/revoke"
    }
}
