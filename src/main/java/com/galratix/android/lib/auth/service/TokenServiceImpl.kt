/*
 * Manages the token lifecycle for the auth library. It requests tokens through TokenAPIClient,
 * stores the response fields in TokenPreferences and rebuilds an AccessToken from them on load.
 * Issuance and refresh both end in save, and when config.extendTokenAutomatically is set they
 * chain into exchangeAccessToken, so the listener hears onCompleteLogin only after the last
 * request in the chain succeeds. Issued tokens are stored only after JWTService verifies the id
 * token with the configured secret key. Issuance failures and revocation wipe stored tokens and
 * renew cookies through clearLocalData, while refresh and exchange failures leave stored data
 * untouched.
 */
package com.galratix.android.lib.auth.service

import android.util.Log

import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.TokenResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.pref.TokenPreferences

import java.util.Calendar
import java.util.Date

import org.json.JSONException

/**
 * Outcomes reach callers only through the optional listener, so with a null listener the only
 * visible effects are logging and changes to preferences and cookies.
 */
internal class TokenServiceImpl(
    private val preferences: TokenPreferences,
    private val jwtService: JWTService,
    private val cookieService: CookieService,
    private val tokenApi: TokenAPIClient,
    private val revokeTokenApi: RevokeTokenAPIClient
) : TokenService {

    companion object {
        private const val TAG = "TokenServiceImpl"
    }

    override fun issueAccessToken(
        authCode: String,
        listener: TokenEventListener?
    ) {
        // An empty code is rejected before any request is sent. The listener gets NO_AUTH_CODE and
        // stored data is not touched.
        if (authCode.isEmpty()) {
            listener?.onCancelLogin(TokenEventCancelReason.NO_AUTH_CODE)
            return
        }

        tokenApi.issueAccessToken(authCode, object : DMMOpenAPICallback<TokenResponse>() {
            override fun onCancel() {
                Log.d(TAG, "トークン発行キャンセル")
                // Each failed or cancelled issuance path calls clearLocalData, so an interrupted
                // login leaves no earlier tokens or cookies behind.
                clearLocalData()
                listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "トークン発行失敗")
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
                clearLocalData()
                listener?.onFailedLogin(error)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "トークン発行失敗")
                val serverError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, serverError.logMessage)
                clearLocalData()
                listener?.onFailedLogin(serverError)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "トークン発行処理開始")
                listener?.onStartPublishToken()
            }

            override fun onSuccess(model: TokenResponse) {
                val jwt = model.body.idToken
                val key = ConfigService.config.secretKey
                // The id token in the response is verified with the configured secret key before
                // anything is stored. Only a Success result lets the tokens reach preferences.
                val certificateResult = jwtService.certificate(jwt, key)

                when (certificateResult) {
                    is CertificateResult.Success -> {
                        save(model)

                        // With automatic extension on, the freshly saved access token is exchanged
                        // at once, and completion is reported from exchangeAccessToken instead of
                        // here. The tokens saved above stay stored even if that exchange fails.
                        if (ConfigService.config.extendTokenAutomatically) {
                            // アクセストークン延長呼び出し
                            exchangeAccessToken(model.body.accessToken, listener)
                        } else {
                            listener?.onCompleteLogin(model.body.accessToken)
                        }
                    }
                    is CertificateResult.Failure -> {
                        Log.d(TAG, "トークン発行失敗")
                        // A failed verification clears local data and reports the verifier's
                        // throwable as an InternalError. The unverified response is not saved.
                        clearLocalData()
                        val error = HttpError.InternalError(certificateResult.throwable)
                        listener?.onFailedLogin(error)
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the token only when every required preference is present. A missing or unparsable
     * id token (JSONException), or a missing access token, type, expiry, scope or refresh token,
     * all yield null. Other exceptions from parseIdToken are not caught here.
     */
    override fun load(): AccessToken? {
        val idToken = preferences.idToken

        val parsedIdToken = idToken?.let {
            try {
                jwtService.parseIdToken(it)
            } catch(e: JSONException) {
                null
            }
        } ?: return null

        val accessToken = preferences.accessToken ?: return null
        val accessTokenType = preferences.accessTokenType ?: return null
        val accessTokenExpire = preferences.accessTokenExpire
        val accessTokenScope = preferences.accessTokenScope
        val refreshToken = preferences.refreshToken

        // The returns inside the constructor arguments are non-local returns from load, which
        // Kotlin allows because let is inline. They make a missing scope or refresh token return
        // null, just as a missing expiry does.
        return accessTokenExpire?.let {
            AccessToken(
                accessToken,
                accessTokenType,
                it,
                accessTokenScope ?: return null,
                parsedIdToken,
                refreshToken ?: return null)
        }
    }

    override fun refreshAccessToken(listener: TokenEventListener?) {
        // Without a complete stored token there is nothing to refresh. The listener gets
        // FAIL_LOAD_PREFERENCE and no request is sent.
        val accessToken = load() ?: run {
            listener?.onCancelLogin(TokenEventCancelReason.FAIL_LOAD_PREFERENCE)
            return
        }

        val currentTime = System.currentTimeMillis()
        // A refresh happens only when the stored expiry falls within the next hour (see
        // needRefresh). Otherwise the call is cancelled with TOKEN_IS_IN_PERIOD.
        if (!needRefresh(accessToken.expire, currentTime)) {
            Log.d(TAG, String.format("トークン有効期間に猶予があるためリフレッシュしませんでした。(%s)", accessToken.expire.toString()))
            listener?.onCancelLogin(TokenEventCancelReason.TOKEN_IS_IN_PERIOD)
            return
        }

        val refreshToken = accessToken.refreshToken
        // load already returns null for a missing refresh token, so in practice this check catches
        // an empty stored value.
        if (refreshToken.isNullOrEmpty()) {
            Log.e(TAG, "refresh_token文字列が空です")
            listener?.onCancelLogin(TokenEventCancelReason.NO_REFRESH_TOKEN)
            return
        }

        tokenApi.refreshToken(refreshToken, object : DMMOpenAPICallback<TokenResponse>() {
            // Unlike issuance, a refresh that fails or is cancelled keeps the stored tokens, so
            // the same refresh token stays available for a later call.
            override fun onCancel() {
                Log.d(TAG, "トークンリフレッシュキャンセル")
                listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
            }

            override fun onError(e: Throwable) {
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
                listener?.onFailedLogin(error)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                val serverError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, serverError.logMessage)
                listener?.onFailedLogin(serverError)
            }

            // The listener gets no onStartPublishToken for a refresh, only for issuance.
            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "トークンリフレッシュ処理開始")
            }

            override fun onSuccess(model: TokenResponse) {
                Log.d(TAG, "トークンリフレッシュ成功")
                // The refreshed response overwrites the stored fields. If it carries no id token
                // or refresh token, save keeps the previous ones.
                save(model)

                if (ConfigService.config.extendTokenAutomatically) {
                    // アクセストークン延長呼び出し
                    exchangeAccessToken(model.body.accessToken, listener)
                } else {
                    listener?.onCompleteLogin(model.body.accessToken)
                }
            }
        })
    }

    override fun revokeAccessToken() {
        val revokeAccessToken = preferences.accessToken
        val revokeRefreshToken = preferences.refreshToken

        // The != true comparison treats both null and an empty string as missing. A missing token
        // of either kind aborts the whole revocation and leaves stored data untouched.
        if (revokeAccessToken?.isNotEmpty() != true) {
            Log.e(TAG, "access_tokenが空です")
            return
        }

        if (revokeRefreshToken?.isNotEmpty() != true) {
            Log.e(TAG, "refresh_tokenが空です")
            return
        }

        // アクセストークンとリフレッシュトークン双方のリボークを行う。

        // レスポンス処理関連なし
        val accessTokenCallback = object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
            override fun onCancel() {
                Log.d(TAG, "アクセストークン削除処理キャンセル")
            }

            override fun onError(e: Throwable) {
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                val serverError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, serverError.logMessage)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "アクセストークン削除処理開始")
            }

            override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                Log.d(TAG, "アクセストークン削除成功")
            }
        }

        // The two revocation requests are dispatched one after another without waiting on each
        // other, and their callbacks only log.
        revokeTokenApi.revokeAccessToken(revokeAccessToken, accessTokenCallback)

        val refreshTokenCallback = object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
            override fun onCancel() {
                Log.d(TAG, "リフレッシュトークン削除処理キャンセル")
            }

            override fun onError(e: Throwable) {
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                val serverError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, serverError.logMessage)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "リフレッシュトークン削除処理開始")
            }

            override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                Log.d(TAG, "リフレッシュトークン削除成功")
            }
        }

        // The refresh token goes through the same revokeAccessToken call as the access token.
        // Local data is cleared right after dispatch, whatever either revocation's outcome.
        revokeTokenApi.revokeAccessToken(revokeRefreshToken, refreshTokenCallback)
        clearLocalData()
    }

    /**
     * Swaps the given access token for an extended one. On success the result is saved and
     * reported with onCompleteLogin. Any failure is reported without clearing stored data.
     */
    private fun exchangeAccessToken(accessToken: String, listener: TokenEventListener?) {
        if (accessToken.isEmpty()) {
            Log.e(TAG, "access_token文字列が空です")
            listener?.onCancelLogin(TokenEventCancelReason.NO_ACCESS_TOKEN)
            return
        }

        tokenApi.exchangeToken(accessToken, object : DMMOpenAPICallback<TokenResponse>() {
            override fun onCancel() {
                Log.d(TAG, "トークン延長キャンセル")
                listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "トークン延長失敗")
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
                listener?.onFailedLogin(error)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "トークン延長失敗")
                val serverError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, serverError.logMessage)
                listener?.onFailedLogin(serverError)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "トークン延長処理開始")
            }

            override fun onSuccess(model: TokenResponse) {
                Log.d(TAG, "トークン延長成功")
                save(model)
                listener?.onCompleteLogin(model.body.accessToken)
            }
        })
    }

    /**
     * Access token, type, expiry and scope are always overwritten. The id token and refresh token
     * are written only when the response has them, so a response without them keeps the previously
     * stored values.
     */
    private fun save(response: TokenResponse) {
        response.body.run {
            preferences.putAccessToken(accessToken)
            preferences.putAccessTokenType(tokenType)
            preferences.putAccessTokenExpire(expiresIn)
            preferences.putAccessTokenScope(scope)

            idToken?.let {
                preferences.putIdToken(it)
            }

            refreshToken?.let {
                preferences.putRefreshToken(it)
            }
        }
    }

    // アクセストークンの有効期限が現在時刻から1時間以内の場合
    fun needRefresh(expireTime: Int, currentTimeMillis: Long): Boolean {
        // Moves the current time forward by one hour, so the comparison below asks whether expiry
        // comes before now plus one hour.
        val calendar = Calendar.getInstance().apply {
            time = Date(currentTimeMillis)
            add(Calendar.HOUR, 1)
        }
        val current = calendar.time
        // expireTime is read as seconds since the epoch, and multiplying by the Long 1000L keeps
        // the product from overflowing Int. For example, currentTimeMillis 1_000_000_000_000 gives
        // a threshold of 1_000_003_600_000 ms. An expireTime of 1_000_003_000 becomes
        // 1_000_003_000_000 ms, which is earlier, so the result is true. An expireTime of
        // 1_000_004_000 gives false.
        val expireDate = Date(expireTime * 1000L)

        Log.d(TAG, "current：$current")
        Log.d(TAG, "expireDate：$expireDate")

        // An expiry exactly one hour away compares equal, so the result is false and no refresh
        // happens.
        return current > expireDate
    }

    /**
     * Wipes all stored token fields and renews cookies through cookieService. It runs after failed
     * issuance and after revocation.
     */
    private fun clearLocalData() {
        preferences.clear()
        cookieService.renewalCookie()
        Log.d(TAG, "内部データ削除完了")
    }
}
