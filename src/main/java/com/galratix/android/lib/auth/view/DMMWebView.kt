/*
 * Loads a URL in a WebView only after the auth SDK has issued a session ID. Each constructor
 * overrides the user agent and creates the SDK. loadUrlWithSession passes every session callback
 * on to the caller's optional listener. When the session completes, it stores the session, builds
 * the request headers, loads the rewritten URL, notifies the caller and then logs cookies.
 * makeSessionRestorableURL does the rewriting, wrapping any URL that is not already a "through"
 * link.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.ServiceLocator
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class DMMWebView : WebView {
    constructor(context: Context) : super(context) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        this.authSdk = DMMAuthSDK(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        this.authSdk = DMMAuthSDK(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        this.authSdk = DMMAuthSDK(context)
    }

    /**
     * This property has no initializer and is assigned in each constructor body, so any new
     * constructor must also assign it.
     */
    private val authSdk: DMMAuthSDK

    /**
     * WebViewでURLをロードします。
     *
     * @param sessionEventListener セッションイベントを受け取るリスナー
     * @param customHeaders SMARTPHONE_REQ_INTS 以外に独自に設定したいロードヘッダ
     */
    fun loadUrlWithSession(
        url: String,
        sessionEventListener: SessionEventListener? = null,
        customHeaders: Map<String, String> = mapOf(),
    ) {
        authSdk.issueSessionID(
            object : SessionEventListener {
                override fun onStartSession() {
                    sessionEventListener?.onStartSession()
                }

                override fun onCompleteSession(result: SessionID) {
                    authSdk.setDMMSession(result)
                    val headers = mutableMapOf(
                        HEADER_UNIQUE_ID to result.uniqueId,
                        HEADER_SMARTPHONE_FOR_WWW to VALUE_SMARTPHONE,
                        HEADER_SMARTPHONE_FOR_ACCOUNTS to VALUE_SMARTPHONE
                    )
                    // The caller's headers are added last, so a key equal to one of the three
                    // fixed names replaces that fixed value.
                    headers.putAll(customHeaders)

                    loadUrl(makeSessionRestorableURL(url), headers)
                    // The caller hears of completion only after loadUrl has been called with the
                    // session headers.
                    sessionEventListener?.onCompleteSession(result)

                    ServiceLocator.provideCookieService(context).showLog()
                }

                override fun onCancelSessions(reason: SessionEventCancelReason) {
                    sessionEventListener?.onCancelSessions(reason)
                }

                override fun onFailedSession(error: HttpError) {
                    sessionEventListener?.onFailedSession(error)
                }
            }
        )
    }

    companion object {
        private const val HEADER_UNIQUE_ID = "SMARTPHONE_REQ_INTS"
        private const val HEADER_SMARTPHONE_FOR_WWW = "SMARTPHONE_APP"
        private const val HEADER_SMARTPHONE_FOR_ACCOUNTS = "SMARTPHONE-APP"
        private const val VALUE_SMARTPHONE = "PORTAL-APP"
        private val TAG: String = "DMMWebView"
    }
}

fun makeSessionRestorableURL(url: String): String {
    val pattern = "^https?://www\\.portal\\.example/my/-/through"
    val regex = pattern.toRegex()
    return try {
        if (!regex.containsMatchIn(url)) {
            "https://www.portal.example/my/-/through/?path=" + URLEncoder.encode(
                url,
                Charsets.UTF_8.name()
            )
        } else {
            url
        }
    } catch (_: UnsupportedEncodingException) {
        url
    }
}
