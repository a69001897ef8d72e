/*
 * Runs a sign-in flow in one of three surfaces (an embedded WebView, a Custom Tab, or an external
 * browser) and turns the redirect deeplink that comes back into an access token or a
 * cancel/failure result. The first onResume picks the surface and records it in launchWebType;
 * each later onResume or onNewIntent reads that choice together with calledOnNewIntent to tell a
 * returning deeplink apart from the user simply coming back. Deeplinks are split by host into
 * either a token exchange or a "continue" hop that reopens a path in the same surface. Each
 * outcome is reported through AuthActivityObserver before the task is finished.
 */
package com.galratix.android.lib.auth

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.galratix.android.lib.auth.listener.AuthWebViewListener
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.view.AuthWebView
import com.galratix.android.lib.auth.view.AuthWebViewClient
import com.google.android.material.appbar.MaterialToolbar
import kotlin.properties.Delegates

class AuthActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra keys used by callers to start this activity; the remaining constants are
         * query parameter names and the deeplink host that this class parses itself.
         */
        const val KEY_AUTHENTICATION_REQUEST = "authentication_request"
        const val KEY_FORCE_LAUNCH_WEB_VIEW = "force_launch_web_view"
        private const val PARAMETER_AUTO_LOGIN = "skip_auto_login"
        private const val PARAMETER_PATH = "path"
        private const val PARAMETER_CODE = "code"
        private const val URI_HOST_CONTINUE = "authsdk-continue"
        /**
         * WebChromeClient reports page progress from 0 to 100, so only this value hides the
         * progress bar.
         */
        private const val PROGRESS_COMPLETE = 100
    }

    private lateinit var progress: ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var webView: AuthWebView
    private val dmmAuthSDK: DMMAuthSDK by lazy { DMMAuthSDK(this) }
    private var authenticationType: AuthenticationType? = null
    /**
     * Only assigned when onCreate finds a request; reading it before then throws, which onResume
     * avoids by checking authenticationType first.
     */
    private var isGeneral: Boolean by Delegates.notNull()
    /**
     * Set just before the Custom Tab or browser is started, so a later launch attempt without a
     * fresh intent finishes the task instead of opening a second one.
     */
    private var customTabOpened: Boolean = false
    private var browserOpened: Boolean = false
    /**
     * True from an onNewIntent until the following onResume clears it; this lets onResume know
     * that it was reached with a deeplink and not by the user backing out of the browser.
     */
    private var calledOnNewIntent: Boolean = false
    private var forceLaunchWebView: Boolean by Delegates.notNull()
    /**
     * NONE only before the first launch; onResume uses it to decide whether to open a surface or
     * treat the resume as a return.
     */
    private var launchWebType: LaunchWebType = LaunchWebType.NONE
    private enum class LaunchWebType { NONE, CUSTOM_TABS, BROWSER, WEB_VIEW }

    private lateinit var uriHostAuth: String

    /**
     * Read on every access rather than cached, so any change to ConfigService.config is picked up.
     */
    private val config get() = ConfigService.config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmm_auth_sdk)
        progress = findViewById(R.id.progress_bar)
        toolbar = findViewById(R.id.toolbar)
        webView = findViewById(R.id.auth_web_view)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { cancelByUser() }

        // A missing redirect URI shows up as a NullPointerException here and ends the flow with
        // NO_REDIRECT_URI before any request is read.
        val redirectUri = try {
            config.redirectUri.toUri()
        } catch (e: NullPointerException) {
            notifyCancelAndFinish(TokenEventCancelReason.NO_REDIRECT_URI)
            return
        }
        // Only deeplinks whose host equals this value go on to token exchange in handleDeeplink.
        uriHostAuth = redirectUri.host ?: ""

        val request = intent.getSerializableExtra(KEY_AUTHENTICATION_REQUEST) as? AuthenticationRequest
        // Without a request, authenticationType stays null and the next onResume cancels with
        // REQUEST_IS_NULL.
        if (request == null) {
            return
        } else {
            authenticationType = request.authenticationType
            isGeneral = request.isGeneral
            forceLaunchWebView = intent.getBooleanExtra(KEY_FORCE_LAUNCH_WEB_VIEW, false)
        }
    }

    override fun onDestroy() {
        AuthActivityObserver.cancel()
        customTabOpened = false
        browserOpened = false
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The base call finishes the activity first; cancelByUser then reports USER_OPERATION and
        // also removes the task.
        super.onBackPressed()
        cancelByUser()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Ends the task without sending a cancel reason, unlike the toolbar navigation click.
        finishCompletely()
        return super.onSupportNavigateUp()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The updated intent is stored so that later reads of intent in onResume see this deeplink
        // and not the launching one.
        setIntent(intent)
        calledOnNewIntent = true
        intent?.data?.let { uri: Uri ->
            handleDeeplink(uri) { issueAccessToken(uri) }
        }
    }

    override fun onResume() {
        super.onResume()
        // A VIEW intent reaching onResume without onNewIntent means a new instance was started
        // directly by the deeplink, so it hands the code on to the app's resume-login activity
        // rather than exchanging it here.
        if (intent.action == Intent.ACTION_VIEW && !calledOnNewIntent) {
            intent?.data?.let { uri: Uri ->
                handleDeeplink(uri) {
                    val intent = Intent().apply {
                        setComponent(ComponentName(config.appPackageName, config.resumeLoginClassName))
                        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target
                        // forward so that it receives the code through its own onNewIntent.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        // The code extra is added only when the query has one; the target is still
                        // started without it.
                        uri.getQueryParameter(PARAMETER_CODE)?.also {
                            putExtra(DMMAuthSDK.KEY_DMM_AUTH_CODE, it)
                        }
                    }
                    startActivity(intent)
                    finish()
                }
            }
            return
        } else {
            val type = authenticationType ?: run {
                notifyCancelAndFinish(TokenEventCancelReason.REQUEST_IS_NULL)
                return
            }
            val url = generateUrl(type, isGeneral, isNightMode())
            // Surface choice, in priority order: registration and no session sharing go to
            // WebView; on API 28 the external browser is used unless WebView is forced; on other
            // versions a Custom Tab is used when a supporting browser is found, otherwise WebView
            // if forced, otherwise the browser.
            if (launchWebType == LaunchWebType.NONE) {
                // 新規登録は常にWebViewで行う
                if (authenticationType == AuthenticationType.REGISTER) {
                    launchWebViewFirst(url)
                    launchWebType = LaunchWebType.WEB_VIEW
                } else if (!config.sessionSharing) {
                    launchWebViewFirst(url)
                    launchWebType = LaunchWebType.WEB_VIEW
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    if (forceLaunchWebView) {
                        launchWebViewFirst(url)
                        launchWebType = LaunchWebType.WEB_VIEW
                    } else {
                        launchBrowser(url)
                        launchWebType = LaunchWebType.BROWSER
                    }
                } else {
                    CustomTabsResolver
                        .findSupportedCustomTabsBrowser(packageManager)
                        ?.activityInfo
                        ?.packageName
                        ?.also { packageName ->
                            launchCustomTabs(packageName, url)
                            launchWebType = LaunchWebType.CUSTOM_TABS
                        }
                        ?: if (forceLaunchWebView) {
                            launchWebViewFirst(url)
                            launchWebType = LaunchWebType.WEB_VIEW
                        } else {
                            launchBrowser(url)
                            launchWebType = LaunchWebType.BROWSER
                        }
                }
            } else {
                // Returning from the browser or custom tab without a deeplink is treated as a user cancel.
                if (calledOnNewIntent) {
                    calledOnNewIntent = false
                } else if (!calledOnNewIntent && launchWebType != LaunchWebType.WEB_VIEW) {
                    cancelByUser()
                }
            }
        }
    }

    private fun cancelByUser() {
        notifyCancelAndFinish(TokenEventCancelReason.USER_OPERATION)
    }

    private fun issueAccessToken(uri: Uri) {
        // With no code parameter the exchange is skipped and the flow cancels with NO_AUTH_CODE.
        uri.getQueryParameter(PARAMETER_CODE)?.also { authCode ->
            ServiceLocator.provideTokenService(applicationContext)
                .issueAccessToken(authCode, object : TokenEventListener {
                    override fun onCancelLogin(reason: TokenEventCancelReason) {
                        dismissProgress()
                        // Whatever reason the token service gives, it is reported as
                        // NETWORK_INTERRUPT.
                        notifyCancelAndFinish(TokenEventCancelReason.NETWORK_INTERRUPT, uri.toString())
                    }

                    override fun onCompleteLogin(accessToken: String) {
                        dismissProgress()
                        AuthActivityObserver.notifySuccess(accessToken)
                        // Success and failure both hide the progress bar, notify the observer, and
                        // then remove the task.
                        finishCompletely()
                    }

                    override fun onFailedLogin(error: HttpError) {
                        dismissProgress()
                        AuthActivityObserver.notifyFailure(error)
                        finishCompletely()
                    }

                    override fun onStartPublishToken() {
                        // The bar is shown when token publishing starts and hidden by each
                        // terminal callback.
                        showProgress()
                    }
                })
        } ?: run {
            notifyCancelAndFinish(TokenEventCancelReason.NO_AUTH_CODE, uri.toString())
        }
    }

    private fun handleDeeplink(uri: Uri, loginProcess: () -> Unit) {
        when (uri.host) {
            uriHostAuth -> {
                // The toolbar and WebView are hidden before the login step runs, so only the
                // progress bar can show while the code is handled.
                supportActionBar?.hide()
                webView.isVisible = false
                loginProcess.invoke()
            }
            // The continue host never exchanges a code; it only opens another page.
            URI_HOST_CONTINUE -> continuesLogin(uri)
            else -> {
                notifyCancelAndFinish(TokenEventCancelReason.UNKNOWN_HOST, uri.toString())
            }
        }
    }

    private fun continuesLogin(uri: Uri) {
        // Refreshes cookies when the nested redirect asks to skip auto-login, so the next page
        // starts from a renewed cookie state.
        if (uri.isSkipAutoLogin()) {
            ServiceLocator.provideCookieService(applicationContext).renewalCookie()
        }

        uri.getQueryParameter(PARAMETER_PATH)?.also { path ->
            when {
                // dmm.com / dmm.co.jp / dmm-corp.com / galratix.com / galratix.co.jp ドメイン以外のパスは読み込まない
                !path.matches(InactivateAccountActivity.dmmDomainUrlPattern) -> {
                    notifyCancelAndFinish(TokenEventCancelReason.UNKNOWN_HOST, uri.toString())
                }
                // ウェブでのログインを強制する
                path.matchLogin() -> {
                    launchWebView(path)
                    this.launchWebType = LaunchWebType.WEB_VIEW
                }
                else -> when (this.launchWebType) {
                    LaunchWebType.CUSTOM_TABS -> {
                        CustomTabsResolver
                            .findSupportedCustomTabsBrowser(packageManager)
                            ?.activityInfo
                            ?.packageName
                            ?.also { packageName ->
                                launchCustomTabs(packageName, path.toUri().toString())
                            }
                    }
                    LaunchWebType.BROWSER -> {
                        launchBrowser(path)
                    }
                    else -> {
                        launchWebView(path)
                        this.launchWebType = LaunchWebType.WEB_VIEW
                    }
                }
            }
        } ?: run {
            // A continue deeplink without a path parameter cancels with NO_REDIRECT_PATH.
            notifyCancelAndFinish(TokenEventCancelReason.NO_REDIRECT_PATH)
        }
    }

    // The flag is read from the decoded query, where it sits inside the nested redirect URL
    private fun Uri.isSkipAutoLogin() =
        query?.let { Uri.parse(Uri.decode(it)).getQueryParameter(PARAMETER_AUTO_LOGIN) }.toBoolean()

    /**
     * Matches http or https, any run of dev-/stg- prefixes before the accounts host under either
     * top-level domain, then the password-login path, which may be followed by nothing, a query
     * beginning with "?", or "=" and any text.
     */
    private fun String.matchLogin(): Boolean {
        val targetUrlRegex = Regex("^(https?)://(dev-|stg-)*accounts\\.dmm\\.(com|co\\.jp)/app/service/login/password(=.*|\\?.*|$)$")
        return matches(targetUrlRegex)
    }

    private fun launchBrowser(url: String) {
        // Each launcher checks for a request first, so none of them opens a page for a flow that
        // has no request.
        authenticationType ?: run {
            notifyCancelAndFinish(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }
        // A second launch without a new intent means the user came back from the browser, so the
        // task ends instead of reopening it.
        if (browserOpened && calledOnNewIntent.not()) {
            finishCompletely()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        try {
            browserOpened = true
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // On devices with no activity that can view the URL, the flow falls back to the
            // WebView.
            launchWebViewFirst(url)
        }
    }

    private fun launchCustomTabs(packageName: String, url: String) {
        authenticationType ?: run {
            notifyCancelAndFinish(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }
        if (customTabOpened && calledOnNewIntent.not()) {
            finishCompletely()
            return
        }
        // The toolbar color follows the day or night color from config; when no color is set, the
        // Custom Tab keeps its default.
        CustomTabsIntent.Builder()
            .apply {
                if (this@AuthActivity.isNightMode()) {
                    config.colorStyle?.night?.let { colorScheme ->
                        setToolbarColor(colorScheme)
                    }
                } else {
                    config.colorStyle?.day?.let { colorScheme ->
                        setToolbarColor(colorScheme)
                    }
                }
            }
            .build()
            .apply { intent.setData(url.toUri()) }
            .apply { intent.setPackage(packageName) }
            .apply { customTabOpened = true }
            .launchUrl(this@AuthActivity, url.toUri())
    }

    private fun launchWebViewFirst(url: String) {
        authenticationType ?: run {
            notifyCancelAndFinish(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }
        // Cookies are renewed only before the first WebView load; later loads through
        // launchWebView keep the current cookies.
        ServiceLocator
            .provideCookieService(applicationContext)
            .renewalCookie()
        launchWebView(url)
    }

    private fun launchWebView(url: String) {
        // Skips a reload when the WebView is already showing and no new intent arrived, so
        // repeated calls do not restart the page.
        if (webView.isVisible && calledOnNewIntent.not()) {
            return
        }
        webView.isVisible = true
        // Night colors are used only on API 29 and later; older versions always get the day
        // toolbar and icon colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isNightMode()) {
                config.colorStyle?.night?.let { colorScheme ->
                    toolbar.setBackgroundColor(colorScheme)
                }
                config.colorStyle?.nightIcon?.let { colorScheme ->
                    toolbar.setNavigationIconTint(colorScheme)
                }
            } else {
                config.colorStyle?.day?.let { colorScheme ->
                    toolbar.setBackgroundColor(colorScheme)
                }
                config.colorStyle?.dayIcon?.let { colorScheme ->
                    toolbar.setNavigationIconTint(colorScheme)
                }
            }
        } else {
            config.colorStyle?.day?.let { colorScheme ->
                toolbar.setBackgroundColor(colorScheme)
            }
            config.colorStyle?.dayIcon?.let { colorScheme ->
                toolbar.setNavigationIconTint(colorScheme)
            }
        }
        val webViewClient = AuthWebViewClient(
            context = this,
            dmmAuthSDK = dmmAuthSDK,
            config = config,
            webViewListener = object : AuthWebViewListener {
                override fun onCancelLogin(reason: TokenEventCancelReason) {
                    notifyCancelAndFinish(TokenEventCancelReason.NETWORK_INTERRUPT, url)
                }

                override fun onCompleteLogin(accessToken: String) {
                    // With no observer registered, the result cannot be delivered here, so the
                    // resume-login activity is started with a completion flag instead.
                    if (AuthActivityObserver.hasObserver()) {
                        AuthActivityObserver.notifySuccess(accessToken)
                        finishCompletely()
                    } else {
                        val intent = Intent().apply {
                            setComponent(ComponentName(config.appPackageName, config.resumeLoginClassName))
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            putExtra(DMMAuthSDK.KEY_COMPLETE_CONTINUES_LOGIN, true)
                        }
                        startActivity(intent)
                        supportActionBar?.hide()
                        // The WebView is hidden before finish, so the finished page does not show
                        // while the next activity opens.
                        webView.isVisible = false
                        finish()
                    }
                }

                override fun onFailedLogin(error: HttpError) {
                    AuthActivityObserver.notifyFailure(error)
                    finishCompletely()
                }

                override fun onWebViewLoadStart(url: String?) {
                }

                override fun onWebViewLoadSuccess(url: String?) {
                }

                override fun onWebViewLoadFail(errorCode: Int, description: String?, failingUrl: String?) {
                }

                override fun onStartPublishToken() {
                }
            }
        )

        val webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == PROGRESS_COMPLETE) {
                    dismissProgress()
                } else {
                    showProgress()
                }
            }
        }
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        // JavaScript is enabled for every page this WebView loads, including the continue paths.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    private fun dismissProgress() {
        progress.isVisible = false
    }

    private fun showProgress() {
        progress.isVisible = true
    }

    private fun finishCompletely() {
        // Closes the activity and also removes its task from recents.
        finishAndRemoveTask()
    }

    private fun notifyCancelAndFinish(reason: TokenEventCancelReason, url: String? = null) {
        // The cancel reason goes to the observer before finishing, so the listener is told before
        // the activity closes.
        AuthActivityObserver.notifyCancel(reason)
        finishCompletely()
    }
}
