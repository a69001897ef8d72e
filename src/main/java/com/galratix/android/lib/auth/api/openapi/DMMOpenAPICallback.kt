/*
 * Turns an OpenAPI HTTP response into a call of onSuccess, onFailure or onError. onResponse first
 * rejects non-success HTTP status, then short-circuits when the model type is the empty response,
 * and otherwise reads the header result code from the JSON body. A non-zero code is decoded as an
 * error model for onFailure, while code 0 decodes the body into the subclass's model type through
 * clazz. Exceptions raised along the way end in onError.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpCallback
import com.galratix.android.lib.auth.api.HttpResponse
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * OpenAPI用APIClientから結果を受け取るCallback.
 * 受け取るレスポンスはDMMOpenAPIResponseを継承したものとする
 */
internal abstract class DMMOpenAPICallback<T : DMMOpenAPIResponse>(vararg type: T) : HttpCallback {
    /**
     * Type変換のためClassを持っておく.
     * 空のvararg配列の要素型から型引数のClassを取得する.
     */
    @Suppress("UNCHECKED_CAST")
    private val clazz: Class<T> = type.javaClass.componentType as Class<T>

    /**
     * API呼び出し成功時にコールされる
     */
    abstract fun onSuccess(model: T)
    /**
     * API呼び出し失敗時にコールされる.
     */
    abstract fun onFailure(error: DMMOpenAPIError)

    /**
     * HttpClientの通信が成功した場合に呼び出される
     * @param response HTTPのレスポンス
     */
    override fun onResponse(response: HttpResponse) {
        // Every throw below, including the explicit IllegalStateExceptions and serialization
        // failures, is caught at the end and reported through onError, not onFailure.
        try {
            if (!response.isSuccess) {
                throw IllegalStateException("API Error: Status Code -> ${response.responseCode}")
            }

            // レスポンス(response body)なしケース(処理としては正常)
            if (HttpStatus.isSuccess(response.responseCode) && clazz.isAssignableFrom(DMMOpenAPIEmptyResponse::class.java)) {
                onSuccess(DMMOpenAPIEmptyResponse(DMMOpenAPIResponse.Header(0, "")) as T)
                return
            }

            val responseBody = response.body ?: throw IllegalStateException("Can not found Response")
            // Only the header object is decoded first, so the result code can be checked before
            // choosing between the error shape and the success shape of the body.
            val resultCode = Json
                .parseToJsonElement(responseBody)
                .jsonObject["header"]
                .toString()
                .let {
                    Json.decodeFromString<DMMOpenAPIResponse.Header>(it).resultCode
                }

            if (resultCode != RESPONSE_CODE_SUCCESS) {
                // API Error処理
                val model = Json.decodeFromString<DMMOpenAPIError>(responseBody)
                // A reason sent by the server takes priority over the local message table.
                if (model.body.reason.isNotBlank()) {
                    onFailure(model)
                    return
                }

                // With a blank reason, the local table is looked up by error code; on a hit, a
                // copy of the model with that reason is reported, otherwise the model goes out
                // unchanged.
                val dmmOpenAPIErrorMessage = DMMOpenAPIErrorMessage.getErrorMessage(model.body.code)
                if (dmmOpenAPIErrorMessage != null) {
                    onFailure(
                        model.copy(
                            body = model.body.copy(reason = dmmOpenAPIErrorMessage.reason)
                        )
                    )
                    return
                }

                onFailure(model)
                return
            }

            // clazz supplies the runtime type for the serializer lookup, since T itself is erased
            // here.
            onSuccess(Json.decodeFromString(Json.serializersModule.serializer(clazz), responseBody) as T)
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    companion object {
        /**
         * 成功の場合にレスポンスに含まれるコード
         */
        private const val RESPONSE_CODE_SUCCESS = 0
    }
}
