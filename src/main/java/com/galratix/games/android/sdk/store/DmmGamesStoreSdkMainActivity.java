/*
 * Drives the store SDK start screen on top of the basement activity, feeding it the store SDK
 * instance and reacting to its login, profile and user check steps. After a successful auth result
 * it copies the ids and token into the SDK, its menu and the request API, then runs the user
 * check. A passing check returns to the game's main activity after a short delay. Users without a
 * profile either go through the basement's registration flow or, when settings allow skipping, are
 * registered automatically on the SDK executor. Each failure reports a usage error and shows an
 * error with its own initialisation code.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.auth.DmmGamesAndroidAuthData;
import com.galratix.games.android.auth.DmmGamesAndroidAuthFailedException;
import com.galratix.games.android.menu.DmmGamesAndroidMenuFactory;
import com.galratix.games.android.menu.internal.DmmGamesAndroidInternalMenu;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasement;
import com.galratix.games.android.sdk.basement.DmmGamesSdkBasementMainActivity;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.galratix.games.api.store.StoreWebApiErrorModel;
import com.galratix.games.api.store.user.ProfileAutoRegisterApi;
import com.galratix.games.api.store.user.ProfileAutoRegisterResponseModel;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.report.DmmGamesPageView;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DmmGamesStoreSdkMainActivity extends DmmGamesSdkBasementMainActivity {

    @Override
    protected Context getMainActivityContext() {
        return this;
    }

    @Override
    protected String getSdkVersion() {
        return DmmGamesStoreSdk.getSdkVersion();
    }

    @Override
    protected void returnToPreviousScreen() {

        // Sandbox starts send no page view.
        if (!getSdkInstance().isSandbox()) {
            DmmGamesPageView.sendPv(getSdkInstance().getSettings().getAppId(), getSdkInstance().getGamesId());
        }

        final DmmGamesSdkSetting settings = getSdkInstance().getSettings();
        // The main activity is looked up by class name and started 1000 ms later on the inherited
        // handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent startMainActivity = new Intent(getMainActivityContext(),
                                                                Class.forName(settings.getMainActivityName()));

                    startActivity(startMainActivity);
                    setResult(RESULT_OK);
                } catch (final Throwable t) {
                    t.printStackTrace(Log.debug());
                    // A configured main activity that cannot be loaded or started ends the start as
                    // FATAL. JSON settings (INIT from the running game) name none; that start ends OK.
                    if (settings.getMainActivityName() != null) {
                        setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_KEY_ERROR_CODE,
                                DmmGamesStoreSdkInitializeErrorCode.FATAL.getErrorCode()));
                    } else {
                        setResult(RESULT_OK);
                    }
                } finally {
                    // This activity finishes whether or not the main activity could be started.
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void profileRegisterCallbackHandler (final int resultCode, final Intent data) {
        // A completed registration sends the flow back through the user check; any other result
        // code counts as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            startUserCheckApi();

        } else {
            UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_REGISTER_CANCEL.getErrorCode());
            showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_REGISTER_CANCEL);
        }
    }

    @Override
    protected DmmGamesSdkBasement getSdkInstance() {
        return DmmGamesStoreSdk.getInstance();
    }

    @Override
    protected boolean isSdkInstantiation () {
        // True once createInstance has built the store SDK.
        return DmmGamesStoreSdk.getInstance() != null;
    }

    @Override
    protected void sendLoginEvent() {

        DmmGamesStoreSdk.getInstance().sendLoginEvent();
    }

    @Override
    protected void authResultCallbackHandler(int resultCode, Intent data) {

        // A non-OK result is turned into an error code by the intent helper before anything is
        // read from data.
        if (resultCode != Activity.RESULT_OK) {
            showError(getSdkInstance().getIntentHelper().checkError(DmmGamesStoreSdkMainActivity.this, resultCode, data));
            return ;
        }

        DmmGamesAndroidAuthData authData = null;
        try {
            // Parses the auth data from the result; a failed parse ends the start as LOGIN_FAILED.
            authData = getSdkInstance().getIntentHelper().handleActivityResult(this, resultCode, data);

        } catch (final DmmGamesAndroidAuthFailedException e) {
            e.printStackTrace();
            showError(DmmGamesStoreSdkInitializeErrorCode.LOGIN_FAILED, e);
            return;
        }

        final DmmGamesStoreSdk storeSdk = DmmGamesStoreSdk.getInstance();

        // Builds the menu from the SDK's config and settings and gives it the same unique and
        // secure ids as the SDK.
        final DmmGamesAndroidInternalMenu internalMenu =
                DmmGamesAndroidMenuFactory.createMenu(storeSdk.getConfig(),
                        storeSdk.getSettings(),
                        DmmGamesStoreSdk.getSdkVersion());

        internalMenu.setAuthData(authData.getUniqueId(), authData.getSecureId());
        storeSdk.setMenu(internalMenu);
        storeSdk.setUniqueId(authData.getUniqueId());
        // The open id and access token stored here are what the automatic profile registration in
        // procNonRegisterUser sends.
        storeSdk.setOpenId(authData.getOpenId());
        storeSdk.setAccessToken(authData.getAccessToken());

        // The request API keeps its own static copy of the unique id.
        DmmGamesMakeRequestApi.setUniqueId(authData.getUniqueId());
        storeSdk.setSecureId(authData.getSecureId());

        UsageLogSender.sendLoginSuccessEvent(authData.getAuthType());

        // All ids are stored before the user check starts, because later steps read them back from
        // the SDK.
        startUserCheckApi();
    }

    @Override
    protected void startConfigurationGetApi() {

        // The base request runs first; then the chosen AiADSdk gets a boot event with the
        // application context.
        super.startConfigurationGetApi();
        DmmGamesStoreSdk.getInstance().getAiADSdk().boot(getApplicationContext());
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        final DmmGamesStoreSdk storeSdk = DmmGamesStoreSdk.getInstance();
        // Restores the splash logo only when the SDK and its settings are present; super runs
        // afterwards either way.
        if (storeSdk != null
                && storeSdk.getSettings() != null) {

            setSplashLogo();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onUserCheckSucceed() {
        returnToPreviousScreen();
    }

    @Override
    protected void procNonRegisterUser() {

        final DmmGamesSdkBasement sdk = getSdkInstance();
        final DmmGamesSdkSetting settings = sdk.getSettings();
        // A null flag counts as false, so without explicit skip permission the base registration
        // flow runs.
        if (settings == null
                || settings.isProfileRegisterSkipEnable() == null
                || settings.isProfileRegisterSkipEnable() == false) {

            super.procNonRegisterUser();
            return;
        }

        // プロフィール登録のスキップが有効な場合は自動的に登録処理を行う。
        // 自動登録に失敗した場合は、ユーザーにはエラーダイアログでエラー表示を行う。

        final ExecutorService executor = sdk.getExecutor();
        // The request runs on the SDK executor. The task submitted below waits on its Future on
        // that same executor and then sorts the result.
        final Future<ProfileAutoRegisterApi.Response> future = new ProfileAutoRegisterApi
                .Request(sdk.getOpenId(), sdk.getAccessToken())
                .execute(executor);

        executor.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    final ProfileAutoRegisterApi.Response res = future.get();
                    // The checks run in a fixed order: network error, request error, missing body,
                    // then status and body error code.
                    final Throwable connectionError = res.getNetworkError();
                    if (connectionError != null) {
                        showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTH_REGISTER_CONNECTION, connectionError);
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTH_REGISTER_CONNECTION.getErrorCode());
                        return;
                    }

                    final Throwable ex = res.getError();
                    if (ex != null) {
                        showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_API_FAILED, ex);
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_API_FAILED.getErrorCode());
                        return;
                    }

                    final int httpStatus = res.getHttpStatus();
                    final ProfileAutoRegisterResponseModel resModel = res.getResponseModel();
                    if (resModel == null) {
                        showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL);
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL.getErrorCode());
                        return;
                    }

                    DmmGamesStoreSdkInitializeErrorCode errCode = DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_API_FAILED;
                    // Compares status classes. A 404 gives 4, not 2, so it becomes an HTTP status
                    // error; a 201 gives 2 and passes.
                    if (httpStatus/100 != HttpURLConnection.HTTP_OK/100) {
                        errCode = DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS;
                    }

                    final StoreWebApiErrorModel.Error err = resModel.getError();
                    // A body error wins and is reported with the status and its own code. With a
                    // 2xx status it keeps the API failure code.
                    if (err != null) {
                        showError(errCode, null, httpStatus, err.getCode());
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errCode.getErrorCode(), httpStatus, res.getRawBody());
                        return;
                    }

                    // A non-2xx status with no body error is reported from the status alone.
                    if (errCode == DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS) {
                        // bodyにエラーコードない
                        showError(errCode, null, httpStatus);
                        UsageLogSender.sendError(ErrorKind.INITIALIZE, errCode.getErrorCode(), httpStatus, res.getRawBody());
                        return;
                    }

                    // Registration is done, so the user check runs again.
                    startUserCheckApi();
                } catch (final ExecutionException e) {
                    showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_EXECUTION, e);
                    UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_EXECUTION.getErrorCode());
                    return;
                } catch (final InterruptedException e) {
                    showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED, e);
                    UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED.getErrorCode());
                    return;
                } catch (final Throwable t) {
                    showError(DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_FATAL, t);
                    UsageLogSender.sendError(ErrorKind.INITIALIZE, DmmGamesStoreSdkInitializeErrorCode.PROFILE_AUTO_REGISTER_FATAL.getErrorCode());
                    return;
                }

            }
        });



    }
}
