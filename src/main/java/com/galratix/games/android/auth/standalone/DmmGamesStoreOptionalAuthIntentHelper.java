/*
 * Sets up the auth SDK once per process, builds the intent that starts
 * DmmGamesStoreOptionalAuthActivity, and turns that activity's result back into a
 * DmmGamesAndroidAuthError. init holds the class lock, runs the SDK's global init only the first
 * time, creates the shared SDK instance if it is absent, and then defers to the superclass. The
 * SDK Config comes from the settings, with fallbacks for each nullable value: 10000 ms for both
 * timeouts, automatic token extension on, and SSL checks not ignored. checkError reads the
 * RESULT_KEY_* extras the activity writes. logout goes through the shared static instance.
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.WebPageOption;
import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.ArrayList;
import java.util.List;

public class DmmGamesStoreOptionalAuthIntentHelper extends DmmGamesStoreAuthIntentHelper {

    /**
     * Fallback for both the connection and the read timeout when the setting leaves them null.
     */
    private static final int CONNECTION_TIMEOUT_MS = 10000;

    /**
     * Written by init, and again by DmmGamesStoreOptionalAuthActivity.onCreate, so logout() works
     * before that activity has been created in this process.
     */
    protected static DMMAuthSDK dmmAuthSDK;

    /**
     * Read and written only under the class lock in init, so DMMAuthSDK.init runs once even if
     * init is called repeatedly.
     */
    private static boolean isAuthSDKInitialized = false;

    /**
     * Returned by getAuthType whatever its argument is.
     */
    private static String AUTH_TYPE_STANDALONE = "standalone";

    /**
     * Filled once in the static initializer with two options, in this order, and handed to every
     * Config built here.
     */
    private static final List<WebPageOption> WEB_PAGE_OPTIONS;

    static {
        WEB_PAGE_OPTIONS = new ArrayList<WebPageOption>();
        WEB_PAGE_OPTIONS.add(WebPageOption.SNS_AUTH_LINK);
        WEB_PAGE_OPTIONS.add(WebPageOption.MEMBER_REGISTRATION_LINK);
    }

    /**
     * A null setting yields a null Config, which init still passes to DMMAuthSDK.init. Otherwise
     * each nullable value goes through the getters below, and the package name and activity class
     * name are filled in.
     */
    private static Config buildConfig(Context context, DmmGamesSdkSetting setting) {
        if (setting == null) {
            return null;
        }
        return new Config(
                setting.getClientId(),
                setting.getClientSecret(),
                setting.getRedirectUri(),
                setting.getSecretKey(),
                "games",
                context.getPackageName(),
                DmmGamesStoreOptionalAuthActivity.class.getName(),
                getAuthenticationConnectionTimeoutMillis(setting),
                getAuthenticationReadTimeoutMillis(setting),
                getIgnoreSSLSetting(setting),
                getExtendTokenAutomaticallySetting(setting),
                WEB_PAGE_OPTIONS,
                true
        );
    }

    /**
     * The setting's value wins when present, otherwise CONNECTION_TIMEOUT_MS; for example, a null
     * getter result gives 10000. The null check also prevents unboxing a null Integer.
     */
    private static int getAuthenticationConnectionTimeoutMillis(DmmGamesSdkSetting setting) {
        return setting != null && setting.getAuthenticationConnectionTimeoutMillis() != null ?
                setting.getAuthenticationConnectionTimeoutMillis() : CONNECTION_TIMEOUT_MS;
    }

    private static int getAuthenticationReadTimeoutMillis(DmmGamesSdkSetting setting) {
        return setting != null && setting.getAuthenticationReadTimeoutMillis() != null ?
                setting.getAuthenticationReadTimeoutMillis() : CONNECTION_TIMEOUT_MS;
    }

    /**
     * Automatic token extension defaults to on when the setting or its value is null.
     */
    private static boolean getExtendTokenAutomaticallySetting(DmmGamesSdkSetting setting) {
        return setting != null && setting.enableExtendTokenAutomatically() != null ?
                setting.enableExtendTokenAutomatically() : true;
    }

    /**
     * Ignoring SSL defaults to off when the setting or its value is null.
     */
    private static boolean getIgnoreSSLSetting(DmmGamesSdkSetting setting) {
        return setting != null && setting.isIgnoreSSL() != null ?
                setting.isIgnoreSSL() : false;
    }

    @Override
    public DmmGamesAndroidAuthError checkError(Context context, int resultCode, Intent data) {
        // Only a non-OK result that carries data counts as an error. RESULT_OK, or a cancel
        // without data such as a session cancel, returns null. A missing retry extra reads as
        // false.
        if (resultCode != Activity.RESULT_OK && data != null) {
            boolean isRetry = data.getBooleanExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_IS_RETRY, false);
            String errorMessage = data.getStringExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_ERROR_MESSAGE);
            String errorCode = data.getStringExtra(DmmGamesStoreOptionalAuthActivity.RESULT_KEY_ERROR_CODE);
            return new DmmGamesAndroidAuthError(
                    errorMessage,
                    errorCode,
                    isRetry
            );
        }

        return null;
    }

    @Override
    public Intent getAuthStartIntent(Context context, Bundle extras, boolean isGeneral) {
        // オプショナル認証の場合 extras は見ない
        Intent intent = new Intent(context, DmmGamesStoreOptionalAuthActivity.class);
        // The flag is passed through as the isGeneral extra that the activity hands to
        // launchLoginScreen.
        intent.putExtra(DmmGamesStoreOptionalAuthActivity.BUNDLE_KEY_IS_GENERAL, isGeneral);
        return intent;
    }

    @Override
    protected String getAuthType(String param) {
        return AUTH_TYPE_STANDALONE;
    }

    @Override
    public void init(Context appContext, DmmGamesSdkSetting setting) {
        // The lock makes the check-and-set atomic across threads; the first caller's setting
        // configures the SDK, and later settings are ignored for that step.
        synchronized (DmmGamesStoreOptionalAuthIntentHelper.class) {
            if (!isAuthSDKInitialized) {
                DMMAuthSDK.init(buildConfig(appContext, setting));
                isAuthSDKInitialized = true;
            }
            if (dmmAuthSDK == null) {
                dmmAuthSDK = new DMMAuthSDK(appContext.getApplicationContext());
            }
        }
        // The superclass init runs only after the SDK and the shared instance are ready.
        super.init(appContext, setting);
    }

    @Override
    public void logout() {
        // Requires dmmAuthSDK to have been set by init or by the activity's onCreate beforehand.
        dmmAuthSDK.logout();
    }
}
