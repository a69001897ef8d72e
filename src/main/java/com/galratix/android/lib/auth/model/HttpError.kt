/*
 * Turns API call failures into one serializable error type with two nested kinds: ServerError,
 * built from a parsed ApiError, and InternalError, built from a thrown Throwable. Each kind sets
 * errorCode and logMessage once in its init block, so callers can read both without checking which
 * kind they hold.
 */
package com.galratix.android.lib.auth.model

import com.galratix.android.lib.auth.api.NetworkException
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage
import java.io.Serializable

/**
 * api通信で発生したエラーデータモデル
 */
abstract class HttpError private constructor() : Serializable {
    companion object {
        /** ネットワークエラー */
        const val NETWORK_ERROR_CODE = 10000
        /** 接続失敗エラー  */
        const val CONNECTION_FAILED = 10001
        /** HttpErrorを生成するときに判別不可能なエラー */
        const val ERR_EXCEPTION = 10002
        /**  HttpErrorを生成するときに時間切れエラー  */
        const val ERR_TIMEOUT_EXCEPTION = 10003
        /**  HttpErrorを生成するときに json parseエラー  */
        const val ERR_JSON_EXCEPTION = 10004
        /** サーバーから返ってきたエラー  */
        const val API_ERROR = 10005
    }

    /**
     * サーバーから返ってきたエラー時のエラーデータ
     */
    class ServerError(error: ApiError) : HttpError() {
        /** エラー情報 */
        val apiError: DMMOpenAPIErrorMessage?

        /** ログ */
        override val logMessage : String

        /** エラーコード*/
        override val errorCode: Int

        init {
            val body = error.body
            // The lookup result is nullable, so the log line below reads its fields through safe
            // calls and prints "null" when the code is unknown.
            this.apiError = DMMOpenAPIErrorMessage.getErrorMessage(body.code)
            // Every server-reported error gets API_ERROR (10005), whatever body.code was.
            this.errorCode = API_ERROR
            this.logMessage = "response_id : " + error.header.responseId + " error_code : " + this.apiError?.name + " error_message : " + this.apiError?.reason
        }
    }

    /**
     * 内部処理で発生したエラーデータ
     */
    class InternalError(error: Throwable) : HttpError() {
        val message: String?
        override val logMessage: String
        /** エラーコード*/
        override val errorCode: Int

        init {
            this.message = error.message
            // A NetworkException gives NETWORK_ERROR_CODE (10000); any other Throwable gives
            // ERR_EXCEPTION (10002).
            this.errorCode = if (error is NetworkException) NETWORK_ERROR_CODE else ERR_EXCEPTION
            this.logMessage = "error_code : ${this.errorCode} error_message : $message"
        }
    }

    abstract val logMessage: String
    abstract val errorCode: Int
}
