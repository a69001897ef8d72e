/*
 * Issues a session ID for a member: issueSessionId stores the member ID request and the access
 * token on the instance, then calls connect. createRequest builds a JSON POST to the issue-session
 * path from those fields, authorized with the token as a Bearer credential, and the result is
 * typed as SessionIDResponse for the callback.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.IssueSessionIdRequest
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import java.net.URL
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class IssueSessionAPIClient(client: HttpClient) : DMMOpenAPIClient<SessionIDResponse>(client) {
    // セッションIDの発行に必要な会員IDを含むリクエスト
    private var issueSessionIdRequest: IssueSessionIdRequest? = null
    // リクエストに使用するアクセストークン
    private var accessToken: String? = null

    /**
     * リクエスト発行用のHttpRequestを作成
     */
    override fun createRequest(): HttpRequest {
        // Both fields are set only by issueSessionId, so building the request before that call
        // fails with IllegalStateException.
        val request = issueSessionIdRequest ?: throw IllegalStateException("must set userId")
        val accessToken = accessToken ?: throw IllegalStateException("must set access_token")

        // baseUrl plus PATH_CONNECT_ISSUE_SESSION_ID gives the full endpoint.
        val url = URL(baseUrl + PATH_CONNECT_ISSUE_SESSION_ID)

        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            authorizationBearer(accessToken)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            // The member ID travels as the JSON-encoded IssueSessionIdRequest body, not as a query
            // parameter.
            body(Json.encodeToString(request))
        }

        return builder.build()
    }

    /**
     * セッションIDの発行API
     * @param userId 会員ID
     * @param accessToken AccessToken
     * @param callback 結果を通知するCallback
     */
    fun issueSessionId(
        userId: String,
        accessToken: String,
        callback: DMMOpenAPICallback<SessionIDResponse>? = null
    ) {
        // The fields are set before connect because the request is built from them, not from these
        // arguments.
        this.issueSessionIdRequest = IssueSessionIdRequest(userId)
        this.accessToken = accessToken
        super.connect(callback)
    }

    companion object {
        private const val PATH_CONNECT_ISSUE_SESSION_ID = "/connect/v1/issueSessionId"
    }
}
