/*
 * Collects the method, headers and body for one URL, and build turns them into an HttpRequest. The
 * typed helpers all lead to header(String, String), so a later call for the same header replaces
 * the earlier value.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

/**
 * HTTP通信を行うためのリクエストビルダー.
 *
 */
internal class HttpRequestBuilder(private val url: URL) {

    companion object {
        const val CONTENT_TYPE_CHARSET = "; charset="
        const val AUTHORIZATION_BASIC = "Basic "
        const val AUTHORIZATION_BEARER = "Bearer "
    }

    private var method: HttpMethod? = null
    private val header = mutableMapOf<String, String>()
    private var body: String = ""

    fun accept(type: HttpMediaType) = accept(type.code)

    fun accept(value: String) = header(HttpHeader.Accept, value)

    fun authorization(value: String) = header(HttpHeader.Authorization, value)

    fun authorizationBasic(token: String) = authorization("$AUTHORIZATION_BASIC$token")

    fun authorizationBearer(token: String) = authorization("$AUTHORIZATION_BEARER$token")

    fun body(body: String) {
        this.body = body
    }

    fun build(): HttpRequest {
        // Counts UTF-8 bytes, not characters: a body of "あい" gives 6.
        header(HttpHeader.ContentLength, body.toByteArray().size.toString())

        return HttpRequest(
            url = url,
            method = method
                ?: throw IllegalStateException("HttpMethod is undefined. Make sure to call HttpRequestBuilder.method(HttpMethod)."),
            header = header,
            body = body
        )
    }

    fun contentType(type: HttpMediaType, charset: String? = null) {
        if (charset == null) {
            contentType(type.code)
        } else {
            // Example: a charset of "UTF-8" gives the type code followed by "; charset=UTF-8".
            contentType("${type.code}$CONTENT_TYPE_CHARSET$charset")
        }
    }

    fun contentType(value: String) = header(HttpHeader.ContentType, value)

    fun header(key: HttpHeader, value: String) = header(key.code, value)

    fun header(key: String, value: String) {
        header[key] = value
    }

    fun host(host: String) = header(HttpHeader.Host, host)

    fun method(method: HttpMethod) {
        this.method = method
    }

}
