/*
 * Error for an OpenAPI code that SpecifiedOpenApiError does not know. It keeps the raw code,
 * always shows the generic login-failed message, and always asks for both retry and re-login.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

import androidx.annotation.NonNull;

public class UndefinedOpenApiError implements ErrorWrapper {

    private final String errorCode;

    private static final int errorStringResId = R.string.error_login_failed;

    public UndefinedOpenApiError(@NonNull String errorCode) {
        this.errorCode = errorCode;
    }

    @NonNull
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorString(Context context) {
        if (context == null) {
            return null;
        }
        // The raw code is the format argument, so the generic message can show it.
        return context.getString(errorStringResId, errorCode);
    }

    @Override
    public boolean isReLogin() {
        return true;
    }

    @Override
    public boolean isRetry() {
        return true;
    }
}
