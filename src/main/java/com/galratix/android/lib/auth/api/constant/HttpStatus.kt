package com.galratix.android.lib.auth.api.constant

/**
 * HTTPステータスコードの判定.
 */
object HttpStatus {

    /**
     * 2xx の場合に成功とする.
     */
    fun isSuccess(code: Int): Boolean = code in 200..299
}
