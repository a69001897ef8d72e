package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpStatus

/**
 * HTTP通信を行うためのレスポンスモデル。
 *
 * @property request リクエスト
 * @property responseCode HTTPレスポンスコード
 * @property responseMessage HTTPレスポンスメッセージ
 * @property header HTTPレスポンスヘッダ
 * @property body HTTPレスポンスBody
 */
internal data class HttpResponse(
    val request: HttpRequest,
    val responseCode: Int,
    val responseMessage: String,
    val header: Map<String, List<String>>,
    val body: String?
) {

    /**
     * A response with a non-success code is still delivered through onResponse, not onError, so
     * callers check this.
     */
    val isSuccess: Boolean
        get() = HttpStatus.isSuccess(responseCode)

}
