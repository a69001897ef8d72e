package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

/**
 * HTTP通信を行うためのリクエストモデル。
 *
 * @property url URL
 * @property method メソッド
 * @property header HTTPリクエストヘッダ
 * @property body HTTPリクエストBody
 */
internal data class HttpRequest(
    val url: URL,
    val method: HttpMethod,
    val header: Map<String, String>,
    val body: String
)
