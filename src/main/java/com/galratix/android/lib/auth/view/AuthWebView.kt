/*
 * Provides a WebView that shows the login or sign-up page for the authentication flow, always
 * sending two fixed app headers and a user agent extended by overrideUserAgent. Each constructor
 * rewrites the user agent and sets isGeneral to true. loadLogin or loadRegister then records the
 * chosen type and flag before loading the URL built by generateUrl. AuthWebViewClient reads
 * viewType and isGeneral to decide whether a link switches screens. The back key finishes the
 * hosting Activity when the context is one.
 */
package com.galratix.android.lib.auth.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import com.galratix.android.lib.auth.AuthenticationType
import com.galratix.android.lib.auth.generateUrl
import com.galratix.android.lib.auth.isNightMode

/**
 * DMM ログイン/ 新規登録を実施するWebView画面
 */
class AuthWebView : WebView {

    constructor(context: Context) : super(context) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        settings.userAgentString =
            overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    /**
     * Null until loadLogin or loadRegister runs. handleLoginRegisterUrl compares it with a link's
     * type, so a null value always differs and forces a fresh load.
     */
    var viewType: AuthenticationType? = null
        private set
    var isGeneral: Boolean = false
        private set

    /**
     * Both keys carry the same value and differ only in underscore versus hyphen. A new map is
     * built on every load.
     */
    private fun getExtraHeaders(): Map<String, String> {
        return mapOf(
            DMM_SMARTPHONE_APP_HEADER_KEY_FOR_WWW to DMM_APP_HEADER_VALUE,
            DMM_SMARTPHONE_APP_HEADER_KEY_FOR_ACCOUNTS to DMM_APP_HEADER_VALUE,
        )
    }

    /**
     * The fields are set before loadUrl so the client sees the new type and flag when it inspects
     * links during this load. The night-mode state is read at call time.
     */
    fun loadLogin(isGeneral: Boolean) {
        this.isGeneral = isGeneral
        viewType = AuthenticationType.LOGIN
        loadUrl(
            generateUrl(AuthenticationType.LOGIN, isGeneral, context.isNightMode()),
            getExtraHeaders(),
        )
    }

    fun loadRegister(isGeneral: Boolean) {
        this.isGeneral = isGeneral
        viewType = AuthenticationType.REGISTER
        loadUrl(
            generateUrl(AuthenticationType.REGISTER, isGeneral, context.isNightMode()),
            getExtraHeaders(),
        )
    }

    /**
     * The check uses the event's key code rather than the keyCode parameter. The event is still
     * passed to WebView's own handling after finish is requested. A context that is not an
     * Activity finishes nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val TAG = "AuthWebView"

        private const val DMM_SMARTPHONE_APP_HEADER_KEY_FOR_WWW = "SMARTPHONE_APP"
        private const val DMM_SMARTPHONE_APP_HEADER_KEY_FOR_ACCOUNTS = "SMARTPHONE-APP"
        private const val DMM_APP_HEADER_VALUE = "DMM-APP"
    }
}
