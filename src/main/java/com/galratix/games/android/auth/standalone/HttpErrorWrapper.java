/*
 * Holds a fixed code, a message resource and explicit retry and re-login flags, for failures that
 * carry no API error code, such as network errors or null error objects.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

import androidx.annotation.NonNull;

public class HttpErrorWrapper implements ErrorWrapper {

    /**
     * Codes the activity assigns to these failures; each one also becomes the format argument of
     * its message.
     */
    public static final String ERROR_AUTH_EXCEPTION = "AUTH_EXCEPTION";
    public static final String ERROR_NETWORK = "AUTH_NETWORK_ERROR";
    public static final String ERROR_OBJECT_NULL = "ERROR_OBJECT_NULL";
    public static final String ERROR_SERVER_OBJECT_NULL = "SERVER_ERROR_OBJECT_NULL";
    public static final String ERROR_OPEN_API_NULL = "OPEN_API_ERROR_CODE_NOT_FOUND";

    private final String errorCode;
    private final int errorStringResId;
    private final boolean isRetry;
    private final boolean isReLogin;

    public HttpErrorWrapper(
            @NonNull String errorCode,
            int errorStringResId,
            boolean isRetry,
            boolean isReLogin
    ) {
        this.errorCode = errorCode;
        this.errorStringResId = errorStringResId;
        this.isRetry = isRetry;
        this.isReLogin = isReLogin;
    }

    @NonNull
    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getErrorString(Context context) {
        if (context == null) {
            return null;
        }
        // The code is passed as a format argument, so the message resource can embed it; a null
        // context gives null.
        return context.getString(errorStringResId, errorCode);
    }

    @Override
    public boolean isReLogin() {
        return this.isReLogin;
    }

    @Override
    public boolean isRetry() {
        return this.isRetry;
    }
}
