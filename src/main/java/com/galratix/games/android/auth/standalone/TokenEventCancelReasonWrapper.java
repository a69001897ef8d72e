/*
 * Wraps the SDK's token cancel reasons as ErrorWrapper values with message resources and
 * retry/re-login flags. valueFrom maps each reason to its constant by identity, and falls back to
 * UNKNOWN_ERROR for null or unmatched reasons. Most constants use the two-argument constructor and
 * so ask for both retry and re-login. The activity treats TOKEN_IS_IN_PERIOD as success and
 * finishes with any other constant.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;

public enum TokenEventCancelReasonWrapper implements ErrorWrapper {

    /**
     * The activity never reports this constant as an error; it goes straight to session issuance.
     * Its flags matter only if the wrapper is used elsewhere.
     */
    TOKEN_IS_IN_PERIOD(TokenEventCancelReason.TOKEN_IS_IN_PERIOD, R.string.error_login_failed, true, false),
    FAIL_LOAD_PREFERENCE(TokenEventCancelReason.FAIL_LOAD_PREFERENCE, R.string.error_login_failed),
    UNKNOWN_HOST(TokenEventCancelReason.UNKNOWN_HOST, R.string.error_login_failed),
    REQUEST_IS_NULL(TokenEventCancelReason.REQUEST_IS_NULL, R.string.error_login_failed),
    NO_AUTH_CODE(TokenEventCancelReason.NO_AUTH_CODE, R.string.error_login_failed),
    NO_REDIRECT_PATH(TokenEventCancelReason.NO_REDIRECT_PATH, R.string.error_login_failed),
    NO_REDIRECT_URI(TokenEventCancelReason.NO_REDIRECT_URI, R.string.error_login_failed),
    /**
     * User cancellation: no retry and no logout, with its own message resource.
     */
    USER_OPERATION(TokenEventCancelReason.USER_OPERATION, R.string.error_login_cancel, false, false),
    NO_REFRESH_TOKEN(TokenEventCancelReason.NO_REFRESH_TOKEN, R.string.error_login_failed),
    NO_ACCESS_TOKEN(TokenEventCancelReason.NO_ACCESS_TOKEN, R.string.error_login_failed),
    /**
     * Network interruption keeps the login and allows a retry, matching the network branch of
     * handleHttpError.
     */
    NETWORK_INTERRUPT(TokenEventCancelReason.NETWORK_INTERRUPT, R.string.error_network, true, false),
    /**
     * Has a null reason, so valueFrom returns it only through its explicit fallbacks and never
     * through the matching loop, because the loop checks for null input first.
     */
    UNKNOWN_ERROR(null, R.string.error_login_failed);


    private final TokenEventCancelReason reason;
    private final int errorMessageResId;

    private final boolean isRetryReason;
    private final boolean isReLoginReason;

    /**
     * Defaults both retry and re-login to true.
     */
    TokenEventCancelReasonWrapper(TokenEventCancelReason reason, int errorMessageResId) {
        this(reason, errorMessageResId, true, true);
    }

    TokenEventCancelReasonWrapper(
            TokenEventCancelReason reason,
            int errorMessageResId,
            boolean isRetryReason,
            boolean isReLoginReason
    ) {
        this.reason = reason;
        this.errorMessageResId = errorMessageResId;
        this.isRetryReason = isRetryReason;
        this.isReLoginReason = isReLoginReason;
    }

    /**
     * Compares by reference, which is enough for enum constants.
     */
    public static TokenEventCancelReasonWrapper valueFrom(TokenEventCancelReason event) {
        if (event == null) {
            return UNKNOWN_ERROR;
        }
        TokenEventCancelReasonWrapper[] values = values();
        for (TokenEventCancelReasonWrapper value : values) {
            if (event == value.reason) {
                return value;
            }
        }
        return UNKNOWN_ERROR;
    }

    @NonNull
    @Override
    public String getErrorCode() {
        // The code is this constant's own name, such as USER_OPERATION, and not an SDK value.
        return name();
    }

    @Override
    public String getErrorString(Context context) {
        if (context == null) {
            return null;
        }
        return context.getString(errorMessageResId, name());
    }

    @Override
    public boolean isReLogin() {
        return isReLoginReason;
    }

    @Override
    public boolean isRetry() {
        return isRetryReason;
    }
}
