/*
 * Common shape of an auth failure: a code, a localized message, and whether to retry or log out.
 */
package com.galratix.games.android.auth.standalone;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ErrorWrapper {
    @NonNull
    String getErrorCode();

    String getErrorString(Context context);

    boolean isReLogin();

    boolean isRetry();
}
