/*
 * Runs an account inactivation flow inside a WebView and reports the outcome through
 * InactivateAccountObserver. onCreate loads the start page with a session and installs a
 * WebViewClient. That client sends every navigation through onShouldOverrideUrlLoading, and
 * doUpdateVisitedHistory watches for the exact completion or cancel URL to end the activity. The
 * mutable flag isPaymentContentsBasePage carries over between navigations and changes how later
 * URLs are filtered. Page start and finish toggle the progress bar together with a click-blocking
 * view.
 */
package com.galratix.android.lib.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.InactivateError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.view.DMMWebView
import com.google.android.material.appbar.MaterialToolbar

class InactivateAccountActivity : AppCompatActivity() {

    companion object {

        /**
         * 呼び出し元が一般アプリかどうかを Boolean で渡すための Intent extra のキー（未指定時は true）
         * 一般アプリの場合、FANZAドメイン（dmm.co.jp）のページは WebView で読み込まない
         */
        const val KEY_IS_GENERAL = "key_is_general"

        /**
         * Injected after each page commit; it appends a style rule hiding header and footer
         * elements, wrapped in a self-invoking function so its variable stays out of the page's
         * global scope.
         */
        internal val hiddenHeaderFooterScript = """
            (function() {
              var styleElement = document.createElement('style');
              styleElement.type = 'text/css';
              styleElement.appendChild(document.createTextNode('header, footer { display: none !important; }'));
              document.head.appendChild(styleElement);
            })();
        """.trimIndent()

        /**
         * Substrings marking pages of the flow; a navigation URL containing any of them recomputes
         * isPaymentContentsBasePage, and other URLs leave the flag unchanged.
         */
        private val inactivateUrlPatternList = listOf(
            "settings/inactivate",
            "inactivate/payment",
            "inactivate/reason",
            "inactivate/r18com",
            "inactivate/complete",
            "mail-information",
            "settings/premium/cancel",
            "settings/premium"
        )

        /**
         * Compared by exact string equality, so a URL differing only by a missing slash, a query
         * or a fragment does not match.
         */
        private const val inactivateUrl = "https://accounts.galratix.com/settings/inactivate/"

        private const val cancelInactivateUrl = "https://accounts.galratix.com/settings/inactivate/cancel"

        private const val completeInactivateUrl = "https://accounts.galratix.com/settings/inactivate/complete"

        private const val paymentContentsPage = "inactivate/payment"

        /**
         * Checked with contains against the whole URL, so it also hits when this text appears in a
         * path or query.
         */
        private const val fanzaDomain = "galratix.co.jp"

        /**
         * Optional http/https scheme, any number of subdomain labels, one of the listed domains,
         * then optionally a path starting with a slash. A port, or a query directly after the host
         * with no slash, fails the match. For example, a URL whose host is one of these domains
         * followed by ".example.org" fails, because only a slash or the end may follow the domain.
         */
        internal val dmmDomainUrlPattern = Regex("""^((http|https):\/\/)?([a-zA-Z0-9-]+\.)*(dmm\.com|dmm\.co\.jp|dmm-corp\.com|galratix\.com|galratix\.co\.jp)(\/.*)?$""")
    }

    /**
     * Used only by completeInactivate to log out after success.
     */
    private val dmmAuthSDK: DMMAuthSDK by lazy {
        DMMAuthSDK(this)
    }

    private val progress: ProgressBar by lazy {
        findViewById(R.id.progress_bar)
    }

    private val toolbar: MaterialToolbar by lazy {
        findViewById(R.id.toolbar)
    }

    private val blockedClickView: View by lazy {
        findViewById(R.id.blocked_click_view)
    }

    /**
     * Like the other view fields, this resolves on first access, so it must not be read before
     * setContentView in onCreate.
     */
    internal val webView: DMMWebView by lazy {
        findViewById(R.id.web_view)
    }

    /**
     * Defaults to true when the extra is missing, so general-app filtering applies unless the
     * caller passes false.
     */
    private val isGeneral: Boolean by lazy {
        intent.getBooleanExtra(KEY_IS_GENERAL, true)
    }

    /**
     * 退会関連のURLに遷移した際、そのURLに "inactivate/payment" が含まれるかどうかを保持するフラグ。
     * true の間は、ドメインが対象内であればすべてのページを WebView 内で読み込む。
     */
    private var isPaymentContentsBasePage: Boolean = false

    /**
     * Notifies first, because every notify call clears the listener. Logout and finish follow.
     */
    internal fun completeInactivate() {
        InactivateAccountObserver.notifySuccess()
        dmmAuthSDK.logout()
        finish()
    }

    internal fun cancelInactivate(reason: InactivateCancelReason) {
        InactivateAccountObserver.notifyCancel(reason)
        finish()
    }

    private fun startBrowser(url: String) {
        // 開けるアプリがない場合は何もしない
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // NOP
        }
    }


    /**
     * A true return stops the WebView from loading the URL. Off-domain URLs open externally. An
     * empty URL, which replaces a null, fails the pattern and is also handed to startBrowser.
     * Example: a URL containing "inactivate/payment" sets the flag, and later in-domain URLs load
     * in the WebView even on the restricted domain. The flag stays set until a URL such as
     * "inactivate/reason" clears it.
     */
    internal fun onShouldOverrideUrlLoading(url: String, shouldOverrideUrlLoading: () -> Boolean): Boolean {
        // dmm.com / dmm.co.jp / dmm-corp.com / galratix.com / galratix.co.jp ドメイン以外の画面は外部ブラウザで表示する
        if (!url.matches(dmmDomainUrlPattern)) {
            startBrowser(url)
            return true
        }

        // URLパターンが含まれるか確認し、含まれる場合は isPaymentContentsBasePage を設定
        if (inactivateUrlPatternList.any { url.contains(it) }) {
            isPaymentContentsBasePage = url.contains(paymentContentsPage)
        }

        // While set, this skips the domain restriction and the default handling.
        if (isPaymentContentsBasePage) {
            return false
        }

        // 一般アプリの場合、FANZAドメインは読み込まない
        return if (isGeneral && url.contains(fanzaDomain)) {
            // Blocks the load without opening a browser, so the page simply stays where it was.
            true
        } else {
            shouldOverrideUrlLoading()
        }
    }

    internal fun isCompletedInactivate(url: String): Boolean {
        return completeInactivateUrl == url
    }

    internal fun isCanceledInactivate(url: String): Boolean {
        return cancelInactivateUrl == url
    }

    /**
     * The back key reaches here only when onKeyDown did not consume it, which happens when the
     * WebView has no history left. Cancel is then reported as a user operation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelInactivate(InactivateCancelReason.USER_OPERATION)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inactivate_dmm_account)

        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener {
            // ユーザーがツールバーのナビゲーションボタンを押した
            cancelInactivate(InactivateCancelReason.USER_OPERATION)
        }

        // Needed for the pages' own scripts and for the header/footer injection.
        webView.settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A null URL becomes an empty string, which the domain check then rejects.
                return onShouldOverrideUrlLoading(url ?: "") {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                return onShouldOverrideUrlLoading(request?.url?.toString() ?: "") {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            // Runs for every committed page, so each page in the flow gets the style again.
            override fun onPageCommitVisible(view: WebView, url: String) {
                super.onPageCommitVisible(view, url)

                // ヘッダーフッターを非表示に
                webView.evaluateJavascript(hiddenHeaderFooterScript, null)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                setLoading(true)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                setLoading(false)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)

                // Reported only when the page itself fails, not one of its subresources; the
                // activity stays open, and the failure clears the listener, so later results are
                // not delivered.
                if (request.isForMainFrame) {
                    InactivateAccountObserver.notifyFailure(
                        InactivateError.WebViewError(error)
                    )
                }
            }

            // Fires for each URL entering history, including the initial load and reloads. An
            // exact match on the completion or cancel URL ends the activity.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)

                if (isCompletedInactivate(url)) {
                    completeInactivate()
                } else if (isCanceledInactivate(url)) {
                    cancelInactivate(InactivateCancelReason.USER_OPERATION)
                }
            }

        }

        // Of the session callbacks, only failure and cancel act. Failure reports SessionError and
        // finishes without a cancel notification.
        webView.loadUrlWithSession(
            inactivateUrl,
            object : SessionEventListener {
                override fun onStartSession() {
                }

                override fun onCompleteSession(result: SessionID) {
                }

                override fun onFailedSession(error: HttpError) {
                    InactivateAccountObserver.notifyFailure(
                        InactivateError.SessionError(error)
                    )
                    finish()
                }

                override fun onCancelSessions(reason: SessionEventCancelReason) {
                    // Maps by enum name; a session reason with no matching inactivation constant
                    // makes valueOf throw.
                    cancelInactivate(reason.toInactivateCancelReason())
                }
            }
        )
    }

    /**
     * With WebView history, back navigates inside the page and shows loading right away;
     * onPageFinished hides it again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        /**
         * Handle back button
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            setLoading(true)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    internal fun setLoading(isLoading: Boolean) {
        progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The click blocker is shown along with the progress bar, keeping taps off a page that is
        // still loading.
        blockedClickView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
