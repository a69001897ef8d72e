/*
 * Runs a sign-in flow on the auth SDK and reports the outcome to the caller through setResult.
 * onCreate picks one of three ways in. An auth code in the intent is exchanged for an access
 * token. Without authorization, the login screen is shown. Otherwise a session ID is issued at
 * once. Every way that succeeds ends in issueSessionID, and the only RESULT_OK comes from
 * onCompleteSession, carrying the user id, access token, unique id and secure id. Failures become
 * an ErrorWrapper, which decides whether to log out and which retry flag, message and code go back
 * with RESULT_CANCELED. Every step reads the SDK instance from the helper's static field, which
 * onCreate replaces each time.
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

public class DmmGamesStoreOptionalAuthActivity extends Activity {

    /**
     * Result extra keys that DmmGamesStoreOptionalAuthIntentHelper.checkError reads back when the
     * result is not RESULT_OK.
     */
    public static final String RESULT_KEY_IS_RETRY = "isRetry";
    public static final String RESULT_KEY_ERROR_MESSAGE = "errorMessage";
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";

    /**
     * Written by getAuthStartIntent; when the extra or the intent is absent, isGeneral falls back
     * to true.
     */
    public static final String BUNDLE_KEY_IS_GENERAL = "isGeneral";

    /**
     * Compared by identity in handleServerError; this works because convertOpenApiError returns
     * the enum constant itself for a known code.
     */
    private static final SpecifiedOpenApiError ERROR_ACCESS_TOKEN_EXPIRED = SpecifiedOpenApiError.E210013;

    /**
     * Used only when onCreate finds no authorization; on success the authorization code argument
     * is not used, and the flow goes straight to session issuance.
     */
    private final AuthenticationListener authenticationListener = new AuthenticationListener() {
        @Override
        public void onCancel(TokenEventCancelReason cancelReason) {
            handleTokenCancel(cancelReason);
        }

        @Override
        public void onFailure(HttpError httpError) {
            handleHttpError(httpError);
        }

        @Override
        public void onSuccess(String authorizationCode) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
        }
    };

    /**
     * Last stage shared by all successful paths: token exchange, token refresh, login screen, an
     * in-period token and an already authorized start.
     */
    private final SessionEventListener sessionEventListener = new SessionEventListener() {
        @Override
        public void onStartSession() {
            // nop
        }

        @Override
        public void onCompleteSession(SessionID sessionID) {
            // User id and access token are read from the SDK when the session completes, so they
            // reflect any token just issued or refreshed.
            complete(DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.getUserId(),
                    DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.getAccessToken(),
                    sessionID.getUniqueId(),
                    sessionID.getSecureId());
        }

        @Override
        public void onCancelSessions(SessionEventCancelReason cancelReason) {
            // Sets RESULT_CANCELED with no data intent, so checkError returns null here, unlike
            // the error results built by finish(ErrorWrapper).
            cancel();
        }

        @Override
        public void onFailedSession(HttpError httpError) {
            handleHttpError(httpError);
        }
    };

    /**
     * Receives results of both issueAccessToken (auth code path) and refreshAccessTokenIfNeeded
     * (expired token path); either success moves on to session issuance.
     */
    private final TokenEventListener tokenEventListener = new TokenEventListener() {
        @Override
        public void onStartPublishToken() {
            // nop
        }

        @Override
        public void onCompleteLogin(String accessToken) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
        }

        @Override
        public void onFailedLogin(HttpError httpError) {
            handleHttpError(httpError);
        }

        @Override
        public void onCancelLogin(TokenEventCancelReason cancelReason) {
            handleTokenCancel(cancelReason);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Window features must be requested before content is added; no content is set anywhere in
        // this activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Each creation builds a fresh SDK instance and overwrites the one init stored; the
        // listeners below read the field at call time, so they use this instance.
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK = new DMMAuthSDK(getApplicationContext());
        // An auth code takes priority over the authorization check, so an incoming code is
        // exchanged even when the user is already authorized.
        String authCode = getAuthCodeFromIntent(intent);
        if (authCode != null) {
            handleAuthCode(authCode);
            return;
        }
        if (!DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.isAuthorized()) {
            launchLoginScreen(isGeneral(intent));
            return;
        }

        // Already authorized: skip the login and token steps.
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void complete(String dmmID, String accessToken, String uniqueID, String secureID) {
        Intent intent = new Intent();
        intent.putExtra("exploitIdFromPortalApp", uniqueID);
        intent.putExtra("secureIdFromPortalApp", secureID);
        intent.putExtra("com.galratix.app.store.dmmOpenId", dmmID);
        intent.putExtra("com.galratix.app.store.dmmAccessToken", accessToken);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps an API error to a wrapper. Null gives OPEN_API_ERROR_CODE_NOT_FOUND with retry and
     * re-login. A name matching a SpecifiedOpenApiError code, compared case-insensitively, gives
     * that constant: E210013 becomes SpecifiedOpenApiError.E210013. Any other name gives an
     * UndefinedOpenApiError carrying that name.
     */
    private ErrorWrapper convertOpenApiError(DMMOpenAPIErrorMessage error) {
        if (error == null) {
            return new HttpErrorWrapper(HttpErrorWrapper.ERROR_OPEN_API_NULL, R.string.error_login_failed, true, true);
        }
        String errorCode = error.name();
        ErrorWrapper specifiedOpenApiError = SpecifiedOpenApiError.valueFrom(errorCode);
        if (specifiedOpenApiError != null) {
            return specifiedOpenApiError;
        }
        return new UndefinedOpenApiError(errorCode);
    }

    /**
     * Logs out before reporting when the wrapper asks for re-login. The message is built with this
     * activity as the Context, so it is never null here.
     */
    private void finish(ErrorWrapper errorWrapper) {
        if (errorWrapper.isReLogin()) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.logout();
        }
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_IS_RETRY, errorWrapper.isRetry());
        intent.putExtra(RESULT_KEY_ERROR_MESSAGE, errorWrapper.getErrorString(this));
        intent.putExtra(RESULT_KEY_ERROR_CODE, errorWrapper.getErrorCode());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private String getAuthCodeFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("dmm_auth_code");
    }

    /**
     * The outcome arrives later on tokenEventListener, not through a return value.
     */
    private void handleAuthCode(String authCode) {
        if (authCode == null) {
            return;
        }
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueAccessToken(authCode, tokenEventListener);
    }

    /**
     * Checks run in order: a null error, then a server error, then the network error code, then
     * anything else. Only the network case keeps the login (retry true, re-login false); the rest
     * both retry and log out.
     */
    private void handleHttpError(HttpError error) {
        if (error == null) {
            finish(new HttpErrorWrapper(HttpErrorWrapper.ERROR_OBJECT_NULL, R.string.error_login_failed, true, true));
            return;
        }
        if (error instanceof HttpError.ServerError) {
            handleServerError((HttpError.ServerError) error);
            return;
        }
        if (error.getErrorCode() == HttpError.NETWORK_ERROR_CODE) {
            finish(new HttpErrorWrapper(HttpErrorWrapper.ERROR_NETWORK, R.string.error_network, true, false));
            return;
        }
        finish(new HttpErrorWrapper(HttpErrorWrapper.ERROR_AUTH_EXCEPTION, R.string.error_login_failed, true, true));
    }

    private void handleServerError(HttpError.ServerError serverError) {
        if (serverError == null) {
            finish(new HttpErrorWrapper(HttpErrorWrapper.ERROR_SERVER_OBJECT_NULL, R.string.error_login_failed, true, true));
            return;
        }
        ErrorWrapper errorWrapper = convertOpenApiError(serverError.getApiError());
        // An expired access token triggers a refresh instead of an error result; a successful
        // refresh continues through onCompleteLogin to session issuance.
        if (errorWrapper == ERROR_ACCESS_TOKEN_EXPIRED) {
            tokenRefresh();
            return;
        }
        finish(errorWrapper);
    }

    /**
     * TOKEN_IS_IN_PERIOD counts as success and proceeds to session issuance. Any other reason,
     * including a null or unmapped one (UNKNOWN_ERROR), finishes with that wrapper's flags; for
     * example, USER_OPERATION returns retry false without logging out.
     */
    private void handleTokenCancel(TokenEventCancelReason cancelReason) {
        TokenEventCancelReasonWrapper reasonWrapper = TokenEventCancelReasonWrapper.valueFrom(cancelReason);
        if (reasonWrapper == TokenEventCancelReasonWrapper.TOKEN_IS_IN_PERIOD) {
            DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.issueSessionID(sessionEventListener);
            return;
        }
        finish(reasonWrapper);
    }

    private boolean isGeneral(Intent intent) {
        if (intent == null) {
            return true;
        }
        return intent.getBooleanExtra(BUNDLE_KEY_IS_GENERAL, true);
    }

    private void launchLoginScreen(boolean isGeneral) {
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.launchLoginScreen(isGeneral, authenticationListener);
    }

    private void tokenRefresh() {
        DmmGamesStoreOptionalAuthIntentHelper.dmmAuthSDK.refreshAccessTokenIfNeeded(tokenEventListener);
    }
}
