/*
 * Runs the SDK's startup screen: it shows the logo layout, checks maintenance, loads the remote
 * config, shows the logo, then after a delay opens the auth activity. Network steps run as
 * executor tasks that block on a request future and come back to the UI thread through
 * runOnUiThread or the handler. Every failure ends in a dialog whose button finishes the activity
 * with RESULT_CANCELED and an errorCode extra, plus, when known, the HTTP status, API error code,
 * throwable and response body. Subclasses supply the SDK instance, handle the auth and
 * profile-register results and react to a successful user check; no method in this class calls
 * startUserCheckApi, so that step starts from a subclass. After a good user check, tokens and
 * endpoints are set on the shared API classes and the terms re-agreement check runs before
 * onUserCheckSucceed.
 */
package com.galratix.games.android.sdk.basement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratix.games.android.auth.DmmGamesAndroidAuthError;
import com.galratix.games.android.maintenance.DmmGamesMaintenance;
import com.galratix.games.android.sdk.basement.error.DmmGamesSdkErrorCodeInterface;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeException;
import com.galratix.games.android.terms.TermsReAgreementController;
import com.galratix.games.android.terms.TermsReAgreementListener;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.mobile.ConfigGetApi;
import com.galratix.games.api.mobile.UserCheckApi;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.api.mobile.model.MobileApiModel;
import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.opensocial.DmmGamesOpenSocialApi;
import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DevelopmentMode;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Abstract base for the launch activity; the SDK instance must already exist when onCreate runs,
 * or creation throws.
 */
public abstract class DmmGamesSdkBasementMainActivity extends Activity {

    /**
     * Request codes that onActivityResult uses to route results; they only need to differ from
     * each other.
     */
    private static final int REQUEST_AUTH = 10000;
    private static final int REQUEST_PROFILE_REGISTER = 10001;
    /**
     * Keys of the extras in the result Intent set on every cancelled finish, so the caller can
     * read why startup stopped.
     */
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";
    public static final String RESULT_KEY_ERROR_HTTP_STATUS = "httpStatus";
    public static final String RESULT_KEY_ERROR_API_ERROR_CODE = "apiErrorCode";
    public static final String RESULT_KEY_ERROR_THROWABLE = "throwable";
    public static final String RESULT_KEY_ERROR_BODY = "body";

    /**
     * Created in onCreate on the UI thread, so postDelayed work such as authProc runs on the UI
     * thread; null before onCreate.
     */
    protected Handler handler;

    // Set and cleared on executor threads, read on the UI thread.
    private volatile TermsReAgreementController termsReAgreementController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logo);

        handler = new Handler();

        // Without the SDK instance every later step would fail on getSdkInstance, so creation
        // stops here.
        if (!isSdkInstantiation()) {
            throw new DmmGamesStoreSdkInitializeException("Call first DmmGamesStoreSdk#createInstance method.");
        }

        setSdkVersionText();

        // Only a fresh start runs the startup chain; an instance rebuilt from saved state does not
        // start it again.
        if (savedInstanceState == null) {
            checkMaintenanceProcedure();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Copied to a local because an executor thread may null the field between the check and
        // the call.
        final TermsReAgreementController controller = termsReAgreementController;
        if (controller != null) {
            // Lets the controller rebuild its terms dialog for the new configuration while
            // re-agreement is in progress.
            controller.reloadDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logo's delayed start of auth must not run for a screen that has gone.
        handler.removeCallbacks(authProc);
    }

    protected abstract void returnToPreviousScreen();

    protected abstract Context getMainActivityContext();

    protected abstract boolean isSdkInstantiation();

    protected abstract String getSdkVersion();

    protected abstract DmmGamesSdkBasement getSdkInstance();

    /**
     * True in sandbox mode or when the settings ask to skip; with no SDK or no settings it returns
     * false, so the maintenance API is called.
     */
    private boolean isSkipMaintenanceApi() {
        if (!isSdkInstantiation()) {
            return false;
        }

        DmmGamesSdkSetting settings = getSdkInstance().getSettings();
        if (settings == null) {
            return false;
        }

        return (settings.getDevelopmentMode() == DevelopmentMode.SANDBOX ||
                settings.isSkipMaintenanceApi());
    }

    /**
     * Empty hook for subclasses, called on an executor thread after the user id is stored and
     * before the tokens and endpoints are set.
     */
    protected void sendLoginEvent() {
    }

    protected void setSdkVersionText() {
        // Skipped without error when the layout has no version label.
        final TextView sdkVersionLabel = findViewById(R.id.splash_sdk_version);
        if (sdkVersionLabel != null) {
            sdkVersionLabel.setText(getString(R.string.sdk_version_label, getSdkVersion()));
        }
    }

    /**
     * The adult flag alone picks which logo is shown.
     */
    private int getLogoResourceId() {
        if (getSdkInstance().isAdult()) {
            return R.drawable.fanza_games_logo;
        } else {
            return R.drawable.dmmgames_logo;
        }
    }

    protected void setSplashLogo() {
        final ImageView splashLogo = findViewById(R.id.splash_logo);
        if (splashLogo != null) {
            splashLogo.setImageResource(getLogoResourceId());
            splashLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to the UI thread once the config is stored; it shows the logo and starts auth 3000 ms
     * later, so the logo stays up about three seconds.
     */
    private final Runnable setSplashLogoProc = new Runnable() {
        @Override
        public void run() {
            setSplashLogo();

            // A screen left while the config was loading starts no auth.
            if (!isDestroyed()) {
                handler.postDelayed(authProc, 3000);
            }
        }
    };

    /**
     * A maintenance result finishes the activity with the MAINTENANCE code; no maintenance, or a
     * failed maintenance fetch, goes on to the config request.
     */
    protected void checkMaintenanceProcedure() {
        DmmGamesMaintenance.getInstance().showMaintenanceDialogIfNeeded(DmmGamesSdkBasementMainActivity.this,
            new DmmGamesMaintenance.MaintenanceCallback() {
                @Override
                public void onSucceed(boolean isMaintenance, MaintenanceInfoModel.Maintenance maintenance) {
                    if (isMaintenance) {
                        //取り消しではなく、メンテのため処理を終了する
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.MAINTENANCE.getErrorCode());
                        // RESULT_CANCELED plus the MAINTENANCE code lets the caller tell this
                        // apart from a user cancel.
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    } else {
                        startConfigurationGetApi();
                    }
                }

                @Override
                public void onFailed() {
                    //取得失敗なので、いつも通り処理する
                    startConfigurationGetApi();
                }
            }, isSkipMaintenanceApi());
    }

    /**
     * Runs on the UI thread, from the handler delay or from the retry button; it passes this
     * activity's launch extras to the auth intent, with the third argument set to the inverse of
     * the adult flag.
     */
    private final Runnable authProc = new Runnable() {
        @Override
        public void run() {
            UsageLogSender.sendEvent(EventKind.LOGIN_START,"");

            Intent it = getSdkInstance().getIntentHelper().getAuthStartIntent(getMainActivityContext(),
                    getIntent().getExtras(),
                    !getSdkInstance().isAdult());
            // Its result comes back to onActivityResult under REQUEST_AUTH.
            startActivityForResult(it, REQUEST_AUTH);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AUTH) {
            authResultCallbackHandler(resultCode, data);
        } else if (requestCode == REQUEST_PROFILE_REGISTER) {
            profileRegisterCallbackHandler(resultCode, data);
        }
        // Other request codes reach only the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void authResultCallbackHandler(int resultCode, Intent data);

    protected abstract void profileRegisterCallbackHandler(int resultCode, Intent data);

    /**
     * Default for an unregistered user found by the user check; it opens profile registration, and
     * subclasses may override it.
     */
    protected void procNonRegisterUser() {
        openProfileRegisterWebView();
    }

    protected abstract void onUserCheckSucceed();

    /**
     * Reads the profile URL and title from the loaded config, so it only works after the config
     * request has succeeded.
     */
    private void openProfileRegisterWebView() {
        UsageLogSender.sendEvent(EventKind.REGISTER_PROFILE,"");

        final Intent it = new Intent(this, DmmGamesWebViewActivity.class);

        it.putExtra("bundlePageUrl", getSdkInstance().getConfig().getWebView().getProfile());
        it.putExtra("bundleDevelopmentMode", getSdkInstance().getSettings().getDevelopmentMode().name());
        it.putExtra("bundleUniqueId", getSdkInstance().getUniqueId());
        it.putExtra("bundleSecureId", getSdkInstance().getSecureId());
        it.putExtra("bundlePageTitle", getSdkInstance().getConfig().getTitles().getProfile());
        it.putExtra("bundleTimeoutMillis", getSdkInstance().getSettings().getWebViewTimeoutMillis());
        it.putExtra("bundleSdkVersion", getSdkInstance().getSettings().getSdkVersion());

        // Its result comes back to onActivityResult under REQUEST_PROFILE_REGISTER.
        startActivityForResult(it, REQUEST_PROFILE_REGISTER);
    }

    /**
     * A null error means the login was cancelled, logged and shown as LOGIN_CANCEL; a retryable
     * error gets a second button that runs authProc again, and either kind's close button finishes
     * with LOGIN_FAILED.
     */
    protected void showError(DmmGamesAndroidAuthError error) {
        if (error == null) {
            UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL.getErrorCode());
            //取り消し
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_CANCEL);
        } else {
            if (error.isRetry()) {
                //リトライ可能
                new SimpleAlertDialog(getString(R.string.error_dialog_title),
                        error.getErrorMessage(),
                        getString(R.string.error_dialog_button_label),
                        () -> {
                            final Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.getErrorCode());
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                        },
                        getString(R.string.error_dialog_button_retry_label),
                        () -> runOnUiThread(authProc))
                        .show(this);
            } else {
                //リトライ不可能
                new SimpleAlertDialog(getString(R.string.error_dialog_title),
                        error.getErrorMessage(),
                        getString(R.string.error_dialog_button_label),
                        () -> {
                            final Intent intent = new Intent();
                            intent.putExtra(RESULT_KEY_ERROR_CODE, DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED.getErrorCode());
                            setResult(Activity.RESULT_CANCELED, intent);
                            finish();
                        })
                        .show(this);
            }
        }
    }

    /**
     * Passes a null Throwable, so the next overload shows the error's own code as the number.
     */
    protected void showError(DmmGamesStoreSdkInitializeErrorCode error) {
        showError(error, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode error, String errorNumber, Integer httpStatus) {
        showError(error, errorNumber, httpStatus, null, null, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode error, String errorNumber, Integer httpStatus, Integer apiErrorCode) {
        showError(error, errorNumber, httpStatus, apiErrorCode, null, null);
    }

    protected void showError(DmmGamesStoreSdkInitializeErrorCode error, Throwable t) {
        // The number shown is the error's own code, for example a code of 12 adds "12" to the
        // message.
        showError(error, Integer.toString(error.getErrorCode()), null, null, t, null);
    }

    /**
     * Central error path: a null error shows nothing, a call off the UI thread reposts itself
     * there, and the dialog's single button finishes the activity.
     */
    protected void showError(DmmGamesSdkErrorCodeInterface error, String errorNumber, Integer httpStatus, Integer apiErrorCode, Throwable t, DmmGamesMakeRequestApi.Response.Model response) {
        if (error == null) {
            return;
        }

        if (!ThreadUtil.isUIThread()) {
            runOnUiThread(() -> showError(error, errorNumber, httpStatus, apiErrorCode, t, response));
            return;
        }

        String message = error.getErrorString(this);
        if (errorNumber != null) {
            // Appended with no separator; for example errorNumber "12_503" turns the message into
            // the error text followed by "12_503".
            message += errorNumber;
        }

        new SimpleAlertDialog(getString(R.string.error_dialog_title),
                message,
                getString(R.string.error_dialog_button_label),
                () -> {
                    final Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_ERROR_CODE, error.getErrorCode());
                    // Only values that are present become extras, so a caller must check for each
                    // key before reading it.
                    if (httpStatus != null) {
                        intent.putExtra(RESULT_KEY_ERROR_HTTP_STATUS, httpStatus.intValue());
                    }
                    if (apiErrorCode != null) {
                        intent.putExtra(RESULT_KEY_ERROR_API_ERROR_CODE, apiErrorCode.intValue());
                    }
                    if (t != null) {
                        intent.putExtra(RESULT_KEY_ERROR_THROWABLE, t);
                    }
                    if (response != null) {
                        intent.putExtra(RESULT_KEY_ERROR_BODY, response.getBody());
                    }
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                })
                .show(this);
    }

    protected void startConfigurationGetApi() {
        // Uses the consumer without an OAuth token, because no user has logged in at this stage.
        final ConfigGetApi.Request request = new ConfigGetApi.Request(getSdkInstance().getConsumerWithoutOAuthToken(), getSdkInstance().getPlayDevice());

        ExecutorService executor = getSdkInstance().getExecutor();
        final Future<ConfigGetApi.Response> future = request.execute(getSdkInstance().getExecutor());
        // The request runs on the executor, and a second task waits on its future there, so the UI
        // thread never blocks.
        executor.submit(new ConfigGetProcedure(future));
    }

    protected void startUserCheckApi() {
        // Identifies the user by the SDK's unique id; this activity's own code never calls this
        // method.
        final UserCheckApi.Request request = new UserCheckApi.Request(
                getSdkInstance().getConsumerWithoutOAuthToken(),
                getSdkInstance().getUniqueId(),
                getSdkInstance().getPlayDevice()
        );

        ExecutorService executor = getSdkInstance().getExecutor();
        final Future<UserCheckApi.Response> future = request.execute(executor);
        executor.submit(new UserCheckProcedure(future));
    }

    /**
     * Waits for the config response and maps each way of failing to its own error code:
     * ExecutionException for a failed request, InterruptedException for an interrupted wait, and
     * Throwable for anything else, including a runtime error thrown inside configGetProcedure.
     */
    private class ConfigGetProcedure implements Runnable {
        private final Future<ConfigGetApi.Response> future;

        public ConfigGetProcedure(final Future<ConfigGetApi.Response> future) {
            this.future = future;
        }

        @Override
        public void run() {
            try {
                final ConfigGetApi.Response response = future.get();
                configGetProcedure(response);

            } catch (ExecutionException e) {
                e.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_EXECUTION, e);
            } catch (InterruptedException e) {
                e.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_INTERRUPTED, e);
            } catch (Throwable t) {
                t.printStackTrace(Log.err());
                UsageLogSender.sendError(ErrorKind.INITIALIZE,DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_FATAL, t);
            }
        }

        private void configGetProcedure(final ConfigGetApi.Response response) {
            final ConfigGet body = response.get();
            // Checks run in order: a non-2xx status with no body gives HTTP_STATUS (404 gives 404
            // / 100 = 4); a missing body with a 2xx status gives RESULT_NONE; a body whose code is
            // not OK gives API_FAILED. A 500 with an OK body still succeeds, since the first check
            // needs a missing body.
            if (response.getHttpStatus() / 100 != 2 && body == null) {
                final DmmGamesStoreSdkInitializeErrorCode errorCode
                        = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_HTTP_STATUS;
                UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                // Shown number is the error code and the HTTP status joined by "_", for example
                // "12_503".
                showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(),
                        response.getHttpStatus());

            } else if (body == null) {
                final DmmGamesStoreSdkInitializeErrorCode errorCode
                        = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_RESULT_NONE;
                UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(),
                        response.getHttpStatus());

            } else if (body.getCode() != MobileApiModel.Code.OK) {
                Log.err().println(body.getErrorMessage());

                final DmmGamesStoreSdkInitializeErrorCode errorCode
                        = DmmGamesStoreSdkInitializeErrorCode.CONFIG_GET_API_FAILED;
                UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(),
                        response.getHttpStatus());

            } else {
                // Stored before the logo step, since later steps such as profile registration read
                // their URL and title from this config.
                getSdkInstance().setConfigEntry(body.getResult());

                // Logo and auth must start on the UI thread, and this runs on an executor thread.
                runOnUiThread(setSplashLogoProc);
            }
        }
    }

    /**
     * Same wait-and-map pattern as ConfigGetProcedure, using the USER_CHECK error codes.
     */
    private class UserCheckProcedure implements Runnable {
        private final Future<UserCheckApi.Response> future;

        public UserCheckProcedure(final Future<UserCheckApi.Response> future) {
            this.future = future;
        }

        @Override
        public void run() {
            try {
                final UserCheckApi.Response response = future.get();
                userCheckProcedure(response);

            } catch (ExecutionException e) {
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_EXECUTION, e);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE,DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_INTERRUPTED, e);
            } catch (Throwable t) {
                t.printStackTrace();
                UsageLogSender.sendError(ErrorKind.INITIALIZE,DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL.getErrorCode());
                showError(DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_FATAL, t);
            }
        }

        private void userCheckProcedure(final UserCheckApi.Response response) {
            final DmmGamesSdkBasement sdk
                    = getSdkInstance();

            final UserCheck body
                    = response.get();

            // Same order of checks as the config response, with one extra case for an API failure.
            if (response.getHttpStatus() / 100 != 2 && body == null) {
                final DmmGamesStoreSdkInitializeErrorCode errorCode
                        = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_HTTP_STATUS;
                UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(),
                        response.getHttpStatus());

            } else if (body == null) {
                final DmmGamesStoreSdkInitializeErrorCode errorCode
                        = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_RESULT_NONE;
                UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus(),
                        response.getHttpStatus());

            } else if (body.getCode() != MobileApiModel.Code.OK) {
                // Error number 2000 is the one API failure routed to procNonRegisterUser instead
                // of an error dialog.
                if (body.getErrorNumber() == 2000) {
                    procNonRegisterUser();
                } else {
                    final DmmGamesStoreSdkInitializeErrorCode errorCode
                            = DmmGamesStoreSdkInitializeErrorCode.USER_CHECK_API_FAILED;
                    UsageLogSender.sendError(ErrorKind.INITIALIZE,errorCode.getErrorCode(),response.getHttpStatus(),response.getRawBody());
                    // The API error number is also added to the number shown, for example
                    // "12_200_3001", and is passed on as the apiErrorCode extra.
                    showError(errorCode, errorCode.getErrorCode() + "_" + response.getHttpStatus() + "_" + body.getErrorNumber(),
                            response.getHttpStatus(), body.getErrorNumber());
                }

            } else {
                final UserCheck.Entry entry = body.getResult();
                // The user id is stored first, so sendLoginEvent can already read it.
                sdk.setUserId(entry.getUserId());

                sendLoginEvent();

                // Token, consumer and endpoints are set on static API classes, so they apply to
                // every later call in the process; the consumer gets its token before it is made
                // the default.
                DmmGamesMakeRequestApi.setSecurityToken(entry.getSecurityToken());
                sdk.getConsumer().setTokenWithSecret(entry.getOAuthToken(), entry.getOAuthTokenSecret(), entry.getUserId());
                DmmGamesOpenSocialApi.setDefaultConsumer(getSdkInstance().getConsumer());
                DmmGamesOpenSocialApi.setEndpoint(getSdkInstance().getEndpoint().getSocialApiEndpoint());
                DmmGamesMakeRequestApi.setEndpoint(getSdkInstance().getEndpoint().getMakeRequestApiEndpoint());

                // The open id, access token and adult flag are read now on this thread, and the
                // constructor sets the shared controller before the task is queued.
                sdk.getExecutor().submit(new TermsReAgreementProcedure(sdk.getOpenId(), sdk.getAccessToken(), sdk.isAdult()));
            }
        }
    }

    /**
     * Sets the shared controller when it is built, so a configuration change can reload its dialog
     * even before run starts.
     */
    private class TermsReAgreementProcedure implements Runnable {

        public TermsReAgreementProcedure(String openId, String accessToken, boolean isAdult) {
            termsReAgreementController = new TermsReAgreementController(openId, accessToken, isAdult);
        }

        @Override
        public void run() {
            DmmGamesSdkBasement sdk = getSdkInstance();
            // Sandbox skips terms re-agreement and reports success straight away, on the executor
            // thread.
            if (sdk.isSandbox()){
                onUserCheckSucceed();
            } else {
                termsReAgreementController.reAgreementTerms(DmmGamesSdkBasementMainActivity.this
                        , sdk.getExecutor(), new TermsReAgreementListener() {

                    @Override
                    public void onReAgreementCheckFinished() {
                        // Success is reported first; the controller is cleared after that, so no
                        // later configuration change reloads a dialog that is gone.
                        onUserCheckSucceed();
                        termsReAgreementController = null;
                    }

                });
            }
        }
    }
}
