/*
 * Entry point of the SDK. A static init stores the Config, and each instance wraps token, session
 * and cookie services obtained from ServiceLocator. The token properties reload the stored token
 * model through tokenService on every read, so they return null when nothing is stored. The launch
 * methods register a listener with an observer object before starting the auth or withdrawal
 * activity, which reports the result back. issueSessionID checks the stored token before any
 * request is made.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.Intent
import android.util.Log

import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.IDToken
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.TokenService

/**
 * 認可トークンの取得, ログイン画面, アカウント登録, セッション発行を扱います.
 *
 * このクラスのインスタンスを生成する前に Config を初期化する.
 *
 * @property accessToken アクセストークンを取得します.
 * @property refreshToken リフレッシュトークンを取得します.
 * @property tokenExpire アクセストークンの有効期限を取得します.
 * @property tokenScope アクセストークンに含まれるスコープを取得します.
 * @property tokenType アクセストークンの種類を取得します.
 * @property userId アクセストークンに含まれるuser idを取得します.
 *
 */
class DMMAuthSDK(private val context: Context) {

    companion object {
        private const val TAG = "DMMAuthSDK"
        const val KEY_COMPLETE_CONTINUES_LOGIN = "complete_continues_login"
        const val KEY_DMM_AUTH_CODE = "dmm_auth_code"

        /**
         * Config を初期化する.
         *
         * @param config 外部から設定された Config.
         */
        @JvmStatic
        fun init(config: Config) {
            // This must run before an instance is created, as the class doc says; generateUrl also
            // reads ConfigService.config.
            ConfigService.initConfig(config)
        }
    }

    /**
     * Every property below calls tokenService.load anew rather than caching a model in this
     * object.
     */
    val accessToken: String?
        get() = getTokenModel()?.token

    val refreshToken: String?
        get() = getTokenModel()?.refreshToken

    val tokenExpire: Int?
        get() = getTokenModel()?.expire

    val tokenScope: String?
        get() = getTokenModel()?.scope

    val tokenType: String?
        get() = getTokenModel()?.type

    val idToken: IDToken?
        get() = getTokenModel()?.idToken

    val userId: String?
        get() = getTokenModel()?.idToken?.userId

    private val tokenService: TokenService = ServiceLocator.provideTokenService(context)
    private val sessionService: SessionService = ServiceLocator.provideSessionService(context)
    private val cookieService: CookieService = ServiceLocator.provideCookieService(context)

    private fun getTokenModel() = tokenService.load()

    /**
     * 認可の状態を返します.
     *
     * @return true:アクセストークンの存在する場合, false:アクセストークンの存在しない場合.
     */
    fun isAuthorized(): Boolean {
        // A blank token counts as unauthorized, just like a null one; expiry is not checked here.
        return !accessToken.isNullOrBlank()
    }

    /**
     * 認証コードからアクセストークンを発行します.
     *
     * @param authCode 認証コード.
     * @param listener 発行処理の状態リスナー.
     */
    fun issueAccessToken(authCode: String, listener: TokenEventListener? = null) {
        tokenService.issueAccessToken(authCode, listener)
    }

    /**
     * セッションIDを取得する.
     *
     * @param listener 発行処理の状態リスナー.
     */
    fun issueSessionID(listener: SessionEventListener? = null) {
        // The checks run in order, user id first, so a missing user id is reported as NO_USER_ID
        // even when the access token is also missing. No request is made on either cancel.
        val userId = userId
        if (userId.isNullOrBlank()) {
            Log.d(TAG, "セッション発行キャンセル")
            listener?.onCancelSessions(SessionEventCancelReason.NO_USER_ID)
            return
        }
        // Local copies give stable non-null values for the call, since each property read reloads
        // the token.
        val accessToken = accessToken
        if (accessToken.isNullOrBlank()) {
            Log.d(TAG, "セッション発行キャンセル")
            listener?.onCancelSessions(SessionEventCancelReason.NO_ACCESS_TOKEN)
            return
        }
        sessionService.issueSessionID(userId, accessToken, listener)
    }

    /**
     * ログイン画面に遷移する.
     *
     * @param listener 認可の状態を受け取ることができます.
     */
    fun launchLoginScreen(isGeneral: Boolean, listener: AuthenticationListener) {
        // If a flow is already pending, the call returns silently: the new listener is not
        // registered and gets no callback.
        if (AuthActivityObserver.hasObserver()) {
            return
        }
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java).also {
            it.putExtra(AuthActivity.KEY_AUTHENTICATION_REQUEST, AuthenticationRequest(isGeneral, AuthenticationType.LOGIN))
            // NEW_TASK lets startActivity work from a non-activity Context such as the application
            // context.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * WebViewでの表示を指定してログイン画面に遷移する.
     *
     * @param listener 認可の状態を受け取ることができます.
     */
    fun launchLoginScreenForIntent(isGeneral: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.hasObserver()) {
            return
        }
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java).also {
            it.putExtra(AuthActivity.KEY_AUTHENTICATION_REQUEST, AuthenticationRequest(isGeneral, AuthenticationType.LOGIN))
            // This extra is the only difference from launchLoginScreen.
            it.putExtra(AuthActivity.KEY_FORCE_LAUNCH_WEB_VIEW, true)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * アカウント登録画面に遷移する.
     *
     * @param listener 認可の状態を受け取ることができます.
     */
    fun launchRegisterScreen(isGeneral: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.hasObserver()) {
            return
        }
        AuthActivityObserver.observe(listener)
        context.startActivity(Intent(context, AuthActivity::class.java).also {
            // Registration uses the same guard and observer as login, so a pending login also
            // blocks registration.
            it.putExtra(AuthActivity.KEY_AUTHENTICATION_REQUEST, AuthenticationRequest(isGeneral, AuthenticationType.REGISTER))
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * ログアウトします.
     *
     * ログアウトと同時に認可をrevokeします.
     */
    fun logout() {
        // Logout is delegated wholly to the revoke call, and no listener reports its outcome.
        tokenService.revokeAccessToken()
    }

    /**
     * 必要に応じてアクセストークンをリフレッシュする.
     *
     * @param listener リフレッシュ処理の状態リスナー.
     */
    fun refreshAccessTokenIfNeeded(listener: TokenEventListener? = null) {
        // Any check of whether a refresh is needed happens inside refreshAccessToken; this method
        // calls it unconditionally.
        tokenService.refreshAccessToken(listener)
    }

    /**
     * 退会画面を開く
     *
     * @param isGeneral 総合サイト認可の場合true, 団体認可の場合false
     * @param listener 退会の結果を受け取ることができるリスナー
     */
    fun withdraw(isGeneral: Boolean, listener: InactivateAccountListener) {
        // Withdrawal has its own observer, so it can start while a login flow is pending, but not
        // while another withdrawal is.
        if (InactivateAccountObserver.hasObserver) {
            return
        }
        InactivateAccountObserver.observe(listener)
        context.startActivity(Intent(context, InactivateAccountActivity::class.java).also {
            it.putExtra(InactivateAccountActivity.KEY_IS_GENERAL, isGeneral)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * DMMセッションをCookieに設定する.
     */
    internal fun setDMMSession(sessionID: SessionID) {
        // This is internal, so apps cannot call it; the session is written only through
        // cookieService.
        cookieService.setDMMSession(sessionID)
    }
}
