/*
 * A sealed set of network failures, each tied to a fixed three-digit code and a Japanese message,
 * with an optional cause. toString combines the code, the message and the cause.
 */
package com.galratix.android.lib.auth.api

sealed class NetworkException(
    val code: String,
    message: String,
    cause: Throwable?
) : Exception(message, cause) {

    /**
     * Also carries the parameter key and value that were rejected, so the caller can see them.
     */
    class IllegalParameterException(
        val key: String,
        val value: Any,
        cause: Throwable? = null
    ) : NetworkException(code = "001", message = "パラメータが不正です", cause = cause)

    class NotConnectNetworkException(
        cause: Throwable? = null
    ) : NetworkException(code = "002", message = "オフラインです", cause = cause)

    class ConnectionTimeoutException(
        cause: Throwable? = null
    ) : NetworkException(code = "003", message = "タイムアウトしました", cause = cause)

    class ReadTimeoutException(
        cause: Throwable? = null
    ) : NetworkException(code = "004", message = "読み込みタイムアウトしました", cause = cause)

    class FailedConnectException(
        cause: Throwable? = null
    ) : NetworkException(code = "005", message = "接続が失敗しました", cause = cause)

    class FailedSendException(
        cause: Throwable? = null
    ) : NetworkException(code = "006", message = "送信に失敗しました", cause = cause)

    class NotFoundResponse(
        cause: Throwable? = null
    ) : NetworkException(code = "007", message = "レスポンスが取得できませんでした", cause = cause)

    /**
     * Uses code 999, outside the 001 to 007 range of the other cases.
     */
    class UnknownException(
        cause: Throwable? = null
    ) : NetworkException(code = "999", message = "エラーが発生しました", cause = cause)

    /**
     * Example: code 002 with no cause prints "002: オフラインです " with a trailing space; any cause is
     * added after it in parentheses.
     */
    override fun toString(): String = "$code: ${message} " + (if (cause != null) "(${cause.toString()})" else "")

}
