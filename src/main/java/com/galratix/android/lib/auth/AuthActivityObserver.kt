/*
 * Holds at most one AuthenticationListener for the authentication flow. observe keeps the first
 * listener until it is cleared, and each notify method reports to it and then clears it, so a
 * listener hears at most one result.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

internal object AuthActivityObserver {

    private var listener: AuthenticationListener? = null

    fun cancel() {
        listener = null
    }

    fun hasObserver(): Boolean {
        return listener != null
    }

    fun notifyCancel(reason: TokenEventCancelReason) {
        listener?.onCancel(reason)
        listener = null
    }

    fun notifyFailure(error: HttpError) {
        listener?.onFailure(error)
        listener = null
    }

    fun notifySuccess(accessToken: String) {
        listener?.onSuccess(accessToken)
        listener = null
    }

    fun observe(listener: AuthenticationListener) {
        if (AuthActivityObserver.listener == null) {
            AuthActivityObserver.listener = listener
        }
    }
}
