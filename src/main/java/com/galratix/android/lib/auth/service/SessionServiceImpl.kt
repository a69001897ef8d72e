/*
 * Issues a session through the issue-session API client and keeps the returned secure ID and
 * unique ID in SessionIdPreferences. issueSessionID forwards each API callback to the optional
 * listener, storing the IDs first on success; getSessionID later rebuilds a SessionID from the
 * stored pair.
 */
package com.galratix.android.lib.auth.service

import android.util.Log
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.pref.SessionIdPreferences

internal class SessionServiceImpl(
        private val preferences: SessionIdPreferences,
        private val issueSessionIdApi: IssueSessionAPIClient
) : SessionService {

    /**
     * Both IDs are overwritten together, replacing any pair from an earlier session.
     */
    private fun save(response: SessionIDResponse) {
        preferences.putSecureId(response.body.secureId)
        preferences.putUniqueId(response.body.uniqueId)
    }

    /**
     * Returns null unless both IDs are stored; one missing value is enough.
     */
    override fun getSessionID(): SessionID? {
        val secureId = preferences.secureId ?: return null
        val uniqueId = preferences.uniqueId ?: return null
        return SessionID(secureId, uniqueId)
    }

    override fun issueSessionID(userId: String, accessToken: String, listener: SessionEventListener?) {
        issueSessionIdApi.issueSessionId(userId, accessToken, object : DMMOpenAPICallback<SessionIDResponse>() {

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "セッション発行処理開始")
                listener?.onStartSession()
            }

            override fun onSuccess(model: SessionIDResponse) {
                Log.d(TAG, "セッション発行成功")
                // Saving happens before the listener is told, so a listener calling getSessionID
                // sees the new pair; with a null listener the IDs are still stored.
                save(model)
                listener?.onCompleteSession(SessionID(model.body.secureId, model.body.uniqueId))
            }

            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "セッション発行失敗")
                // API-reported failures become ServerError, while exceptions in onError become
                // InternalError; both reach the listener through onFailedSession.
                val httpError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, httpError.logMessage)
                listener?.onFailedSession(httpError)
            }

            override fun onCancel() {
                Log.d(TAG, "セッション発行キャンセル")
                // Every cancellation is reported as NETWORK_INTERRUPT.
                listener?.onCancelSessions(SessionEventCancelReason.NETWORK_INTERRUPT)
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "セッション発行失敗")
                val httpError = HttpError.InternalError(e);
                Log.e(TAG, httpError.logMessage)
                listener?.onFailedSession(httpError)
            }
        })
    }

    companion object {
        internal const val TAG = "SessionServiceImpl"
    }
}
