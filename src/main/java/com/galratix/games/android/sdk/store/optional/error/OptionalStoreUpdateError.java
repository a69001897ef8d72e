/*
 * Lists error cases for SDK setup, access token, package detail, download and banner handling,
 * each with a numeric code, a message string resource and two flags. The constructors chain down
 * to the four-argument form, and omitted flags default to false. The two getErrorMessage overloads
 * redirect to each other based on whether the case takes an extended code. Banner cases use -1 as
 * their resource id, so their messages come back null.
 */
package com.galratix.games.android.sdk.store.optional.error;

import android.content.Context;

import com.galratix.games.android.sdk.store.optional.internal.R;

public enum OptionalStoreUpdateError {

    // global
    SDK_NOT_INITIALIZED_AT_ACTIVITY(90000, R.string.error_optional_sdk_not_initialized),
    SDK_NOT_INITIALIZED_AT_FRAGMENT(90001, R.string.error_optional_sdk_not_initialized),
    SETTING_IS_NULL(90002, R.string.error_optional_sdk_not_initialized),

    // access token
    ACCESS_TOKEN_FAILED(true, 90003,R.string.error_optional_access_token_failed, true),

    // apk detail
    APK_DETAIL_FUTURE_NULL(90004, R.string.error_optional_system),
    APK_DETAIL_ERROR_API(true, 90005, R.string.error_optional_apk_detail_api_error),
    APK_DETAIL_NETWORK_ERROR(90006, R.string.error_optional_network, true),
    APK_DETAIL_HTTP_STATUS(true, 90007, R.string.error_optional_apk_detail_http_status_error),
    APK_DETAIL_MODEL_NULL(90008, R.string.error_optional_apk_detail_error),
    APK_DETAIL_BODY_NULL(90009, R.string.error_optional_apk_detail_error),
    APK_DETAIL_EXCEPTION(90010, R.string.error_optional_system),

    // download
    APK_DOWNLOAD_DISCONNECTED(90011, R.string.error_optional_network_disconnect, true),
    APK_DOWNLOAD_TASK_MAX(90012, R.string.error_optional_system),
    APK_DOWNLOAD_FAILED(90013, R.string.error_optional_apk_download_failed, true),

    // banner
    FLEXIBLE_BANNER_FUTURE_NULL(90014, -1),
    FLEXIBLE_BANNER_ERROR_API(90015, -1),
    FLEXIBLE_BANNER_NETWORK_ERROR(90016, -1),
    FLEXIBLE_BANNER_HTTP_STATUS(90017, -1),
    FLEXIBLE_BANNER_MODEL_NULL(90018, -1),
    FLEXIBLE_BANNER_LIST_NULL(90019, -1);



    private final int errorCode;
    private final int errorMessageResId;
    /**
     * When true, the message resource takes a second format argument for an extended code; only
     * ACCESS_TOKEN_FAILED, APK_DETAIL_ERROR_API and APK_DETAIL_HTTP_STATUS set it.
     */
    private final boolean isExtendErrorCodeRequires;
    /**
     * True only for ACCESS_TOKEN_FAILED, APK_DETAIL_NETWORK_ERROR, APK_DOWNLOAD_DISCONNECTED and
     * APK_DOWNLOAD_FAILED.
     */
    private final boolean isRetryError;

    OptionalStoreUpdateError(int errorCode, int resId) {
        this(errorCode, resId, false);
    }

    OptionalStoreUpdateError(int errorCode, int resId, boolean isRetryError) {
        this(false, errorCode, resId, isRetryError);
    }

    OptionalStoreUpdateError(boolean isExtendErrorCodeRequires, int errorCode, int resId) {
        this(isExtendErrorCodeRequires, errorCode, resId, false);
    }

    OptionalStoreUpdateError(boolean isExtendErrorCodeRequires, int errorCode, int resId, boolean isRetryError) {
        this.isExtendErrorCodeRequires = isExtendErrorCodeRequires;
        this.errorCode = errorCode;
        this.errorMessageResId = resId;
        this.isRetryError = isRetryError;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage(Context context) {
        if(isExtendErrorCodeRequires) {
            // Cases that take an extended code fall through with -1, so ACCESS_TOKEN_FAILED is
            // formatted with 90003 and -1.
            return getErrorMessage(context, -1);
        }
        // A -1 resource id marks a case with no message; that case, or a null context, yields
        // null.
        if(context == null || errorMessageResId == -1) {
            return null;
        } else {
            return context.getString(errorMessageResId, errorCode);
        }
    }

    public String getErrorMessage(Context context, int extendErrorCode) {
        if(!isExtendErrorCodeRequires) {
            // Without an extended code in the resource, the extra code is appended as text: a
            // message M with 42 becomes "M: (42)", and a null message becomes "null: (42)".
            return getErrorMessage(context) + ": (" + extendErrorCode + ")";
        }
        if(context == null || errorMessageResId == -1) {
            return null;
        } else {
            // Format arguments are passed in order: error code first, then extended code.
            return context.getString(errorMessageResId, errorCode, extendErrorCode);
        }
    }

    public boolean isRetryError() {
        return this.isRetryError;
    }
}
