/*
 * Gives callers one errorCode and logMessage pair whether a failure came from an HttpError or a
 * WebView's WebResourceError.
 */
package com.galratix.android.lib.auth.model

import android.webkit.WebResourceError
import java.io.Serializable

/**
 * Constructor arguments are not kept, because both values are copied out on creation.
 */
sealed class InactivateError : Serializable {
    abstract val errorCode: Int
    abstract val logMessage: String

    class SessionError(httpError: HttpError) : InactivateError() {
        override val errorCode: Int = httpError.errorCode
        override val logMessage: String = httpError.logMessage
    }

    class WebViewError(webResourceError: WebResourceError) : InactivateError() {
        override val errorCode: Int = webResourceError.errorCode
        /**
         * description is a CharSequence, so toString() fixes its text here.
         */
        override val logMessage: String = webResourceError.description.toString()
    }
}
