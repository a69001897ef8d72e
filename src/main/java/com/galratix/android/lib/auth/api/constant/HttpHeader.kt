/*
 * Gives each request header its exact name on the wire, in code.
 */
package com.galratix.android.lib.auth.api.constant

/**
 * HTTPリクエストヘッダ名.
 */
enum class HttpHeader(val code: String) {
    Accept("Accept"),
    Authorization("Authorization"),
    ContentLength("Content-Length"),
    ContentType("Content-Type"),
    Host("Host"),
}
