/*
 * Intercepts navigation in an AuthWebView and routes each URL by pattern. Mail links go to a mail
 * app, login and sign-up links reload the matching screen, social-login redirects open in a Custom
 * Tab or browser, and the link-list page opens externally. A URL containing the configured
 * redirect URI yields an authorization code that is exchanged for a token once. Both
 * shouldOverrideUrlLoading overloads feed handleUrl. Main-frame load errors go through
 * hideErrorPage, whose errorFlag makes the following onPageFinished skip its success callback and
 * cookie logging.
 */
package com.galratix.android.lib.auth.view

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.galratix.android.lib.auth.AuthenticationType
import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.CustomTabsResolver
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.ServiceLocator
import com.galratix.android.lib.auth.isNightMode
import com.galratix.android.lib.auth.listener.AuthWebViewListener
import com.galratix.android.lib.auth.service.ConfigService

/**
 * AuthWebViewのカスタマイズを提供するクラス
 * リダイレクト制御のカスタマイズに必要となります
 */
class AuthWebViewClient(
    private val context: Context,
    private val dmmAuthSDK: DMMAuthSDK,
    private val config: Config,
    private val webViewListener: AuthWebViewListener? = null,
) : WebViewClient() {

    /**
     * Set by a load error of the page itself and cleared when that page finishes, so only the
     * failed page's success callback is skipped.
     */
    private var errorFlag: Boolean = false
    /**
     * Becomes true at the first authorization code and is never cleared. Later code-bearing
     * redirects on the same client are therefore consumed without a second token request.
     */
    private var hasSent: Boolean = false

    /**
     * 認可コードを取得する
     *
     * @param url 文字列のリダイレクトURL
     * @return 認可コード
     */
    private fun getAuthCodeFromURL(url: String): String? {
        // Example: for a URL ending in ?code=abc&state=x this returns abc. With no code parameter
        // it returns null.
        val uri = Uri.parse(url)
        return uri.getQueryParameter(AUTH_CODE_KEY)
    }

    /**
     * A false result lets the WebView follow the link itself. A true result means the page was
     * replaced by a fresh loadLogin or loadRegister that keeps the view's current isGeneral value.
     */
    private fun handleLoginRegisterUrl(
        webView: AuthWebView,
        urlViewType: AuthenticationType,
    ): Boolean {
        if (webView.viewType == urlViewType) {
            // 同じViewTypeの場合はWebViewにそのまま読み込ませる
            return false
        }
        // 別のViewTypeの画面を読み込む前に読み込み中の処理、履歴、キャッシュを破棄する
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        when (urlViewType) {
            AuthenticationType.LOGIN -> webView.loadLogin(webView.isGeneral)
            AuthenticationType.REGISTER -> webView.loadRegister(webView.isGeneral)
            else -> {}
        }
        // 自動でURLを読み込ませるのでtrueを返し後続処理を行わない
        return true
    }

    /**
     * URLを処理する
     *
     * @return trueの場合はSDK側が制御するので何もしない、falseの場合何かやる場合ホスト側で対応。
     */
    private fun handleUrl(webView: WebView?, url: String): Boolean {
        // Read before the type check. The redirect URI comes from ConfigService, not from the
        // config passed to this client, which is used only for toolbar colors.
        val redirectUri = ConfigService.config.redirectUri
        if (webView !is AuthWebView) {
            Log.d(LOG_TAG, "No AuthWebView")
            return false
        }
        // The first matching branch wins. For example, a mail, login or sign-up URL is never
        // tested against the redirect URI even if it contains it.
        return when {
            url.isBlank() -> {
                Log.d(LOG_TAG, "Url is Blank")
                false
            }
            MailTo.isMailTo(url) -> {
                Log.d(LOG_TAG, "URL is Mail")

                val sendIntent = Intent(Intent.ACTION_SENDTO, url.toUri())
                // メールアプリがない場合は何もしない
                try {
                    context.startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    // NOP
                }
                true
            }
            // After the word password the pattern allows only '=/...', '?...' or the end of the
            // string. A query therefore matches, but a further path segment such as /password/x
            // does not.
            url.matches(Regex(LOGIN_URL_PATTERN)) -> {
                Log.d(LOG_TAG, "URL is Login")
                handleLoginRegisterUrl(webView, AuthenticationType.LOGIN)
            }
            url.matches(Regex(REGISTER_URL_PATTERN)) -> {
                Log.d(LOG_TAG, "URL is Register")
                // The test looks for client_id anywhere in the URL, not only as a query key.
                if (!url.contains("client_id")) {
                    // client_idを含まない場合は外部ブラウザで開く
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                handleLoginRegisterUrl(webView, AuthenticationType.REGISTER)
            }
            url.matches(Regex(SNS_REDIRECT_PATTERN)) -> {
                Log.d(LOG_TAG, "URL is SocialRedirect")
                // When a browser supporting Custom Tabs is found, the toolbar takes the night or
                // day color from config if one is set, and the launch is pinned to that browser's
                // package.
                val info =
                    CustomTabsResolver.findSupportedCustomTabsBrowser(context.packageManager)

                var customTabsIntent: CustomTabsIntent? = null
                if (info != null) {
                    val customTabsIntentBuilder = CustomTabsIntent.Builder()

                    if (context.isNightMode()) {
                        config.colorStyle?.night?.let {
                            customTabsIntentBuilder.setToolbarColor(it)
                        }
                    } else {
                        config.colorStyle?.day?.let {
                            customTabsIntentBuilder.setToolbarColor(it)
                        }
                    }

                    customTabsIntent = customTabsIntentBuilder.build()
                    customTabsIntent.intent.data = url.toUri()
                    customTabsIntent.intent.setPackage(info.activityInfo.packageName)
                    customTabsIntent.launchUrl(context, url.toUri())
                }

                // Fallback when no Custom Tabs browser was found. FLAG_ACTIVITY_NO_HISTORY keeps
                // the opened activity out of the back stack once the user leaves it.
                if (customTabsIntent == null) {
                    val intent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    }

                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // NOP
                    }
                }
                return true
            }
            url.matches(Regex(SNS_LINK_LIST_PATTERN)) -> {
                Log.d(LOG_TAG, "URL is SocialLink.")
                val uri = url.toUri()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
                return true
            }
            // Reached only when no earlier pattern matched. This is a substring test, so the
            // redirect URI may appear anywhere in the URL. True is returned even without a code,
            // so the redirect page is not loaded in the WebView.
            url.contains(redirectUri) -> {
                // 遷移先のURLがリダイレクトURI（ログイン成功）
                Log.d(LOG_TAG, "URL is Login Success")
                val authCode = getAuthCodeFromURL(url)
                if (authCode == null) {
                    Log.d(LOG_TAG, "認可コードの取得に失敗しました")
                    return true
                }
                if (!hasSent) {
                    hasSent = true
                    // The token result is delivered through webViewListener, which is passed on
                    // as-is, including when it is null.
                    val tokenService = ServiceLocator.provideTokenService(context)
                    tokenService.issueAccessToken(authCode, webViewListener)
                }

                return true
            }
            else -> {
                // Returning false lets the WebView load the URL normally.
                Log.d(LOG_TAG, "Do no process")
                false
            }
        }
    }

    /**
     * エラーページを非表示にする
     *
     * @param view VebView
     * @param errorCode エラーコード
     * @param description エラー説明文
     * @param failingUrl 失敗したURL
     */
    private fun hideErrorPage(
        view: WebView?,
        errorCode: Int,
        description: String,
        failingUrl: String,
    ) {
        // Set before the redirect check so the failed page's onPageFinished skips its callback.
        errorFlag = true
        // リダイレクト時のエラーページは非表示にする
        val redirectUri = ConfigService.config.redirectUri
        // The view is reloaded with an empty URL only when the failing URL contains the redirect
        // URI. Other failures keep their page, but every failure is reported to the listener.
        if (failingUrl.contains(redirectUri) && view != null) {
            view.loadUrl("")
        }
        webViewListener?.onWebViewLoadFail(errorCode, description, failingUrl)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Cookie logging runs only together with the success callback.
        if (!errorFlag) {
            webViewListener?.onWebViewLoadSuccess(url)
            val cookieService = ServiceLocator.provideCookieService(context)
            cookieService.showLog()
        }
        errorFlag = false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // errorFlag is not cleared here, so a start that follows an error before the next finish
        // is also not reported.
        if (!errorFlag) {
            webViewListener?.onWebViewLoadStart(url)
        }
    }

    @Suppress("OverridingDeprecatedMember", "DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        // This overload only delegates to super, so errors delivered through it never reach
        // hideErrorPage or the listener.
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        super.onReceivedError(view, request, error)
        // Without both the error and the request there is no failing URL, so nothing is reported;
        // a failed subresource (an image or script) is not a failed page, so it is not reported.
        error ?: return
        request ?: return
        if (!request.isForMainFrame) return
        val errorCode = error.errorCode
        val description = error.description.toString()
        val failingUrl = request.url.toString()
        hideErrorPage(view, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Every SSL error cancels the load, so no certificate error is ever proceeded past. This
        // method itself makes no listener call.
        if (handler != null) {
            handler.cancel()
        }
    }

    @Suppress("RedundantOverride")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request becomes the text "null", which handleUrl then tests like any other URL.
        // An unhandled URL falls through to the superclass result.
        val handled = handleUrl(view, request?.url.toString())
        return if (!handled) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
            handled
        }
    }

    @Suppress("RedundantOverride")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null URL throws IllegalStateException instead of being passed to handleUrl.
        url ?: error("Can not Handle URL because URL is Null")

        val handled = handleUrl(view, url)
        return if (!handled) {
            super.shouldOverrideUrlLoading(view, url)
        } else {
            handled
        }
    }

    companion object {
        private const val AUTH_CODE_KEY = "code"

        /**
         * The group (dev-|stg-)* allows any number of these prefixes before the host, including
         * none.
         */
        private const val LOGIN_URL_PATTERN =
            "^(https?)://(dev-|stg-)*accounts\\.dmm\\.(com|co\\.jp)/app/service/login/password(=/.*|\\?.*|$)$"

        private const val REGISTER_URL_PATTERN =
            "^(https?)://(dev-|stg-)*accounts\\.dmm\\.(com|co\\.jp)/app/welcome/signup/email(=/.*|\\?.*|$)$"

        private const val SELECT_ACCOUNT_PATTERN = "app/service/login/select"

        private const val SNS_REDIRECT_PATTERN =
            "^(https?)://.+\\.dmm\\.(com|co\\.jp)/service/login/oauth/app-redirect.*$"

        private const val SNS_LINK_LIST_PATTERN =
            "^(https?)://.+\\.dmm\\.(com|co\\.jp)/my/-/social-login/link-list/*$"

        private const val LOG_TAG = "AuthWebViewClient"
    }
}
