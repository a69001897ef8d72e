/*
 * Shared base for the OpenAPI clients, reading client ID, secret and redirect URI from
 * ConfigService at construction and exposing them to subclasses with a fixed base URL and a
 * Basic-auth key.
 */
package com.galratix.android.lib.auth.api.openapi

import android.util.Base64
import com.galratix.android.lib.auth.api.APIClient
import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import com.galratix.android.lib.auth.service.ConfigService

/**
 * OpenAPI用APIClient抽象クラス.
 */
internal abstract class DMMOpenAPIClient<T: DMMOpenAPIResponse>(client: HttpClient) : APIClient<DMMOpenAPICallback<T>>(client) {

    /**
     * These values are captured once when the client is built, so a later change to the config
     * does not reach an existing instance.
     */
    private val config = ConfigService.config
    private val clientId = config.clientID
    private val clientSecret = config.clientSecret
    private val clientRedirectUri = config.redirectUri

    /**
     * 認証時に使用するAuthKey(Basic認証 Base64でエンコードした文字列)
     */
    protected val authKey: String
        get() = Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP)

    /**
     * APIのベースURL
     */
    protected val baseUrl: String
    get() = "https://gw.openapi.example"

    /**
     * 設定されたRedirectUri
     * リクエスト生成時に設定が必要な場合はこのパラメータを使用する
     */
    protected val redirectUri: String
        get() = clientRedirectUri
}
