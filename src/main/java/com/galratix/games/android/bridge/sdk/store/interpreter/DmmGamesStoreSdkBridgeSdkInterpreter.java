/*
 * Parses a game engine's store SDK request into a command, settings and nested params, resolves
 * the command name to a kind, and dispatches on it. A helper looked up from the engine description
 * supplies the current activity and callback target. INIT creates the shared SDK instance and
 * launches a start-up activity, and every command other than INIT and IS_INITIALIZED first checks
 * that the shared instance exists and reports initialized. Each branch returns a JSON string that
 * Gson builds from a result object. For INIT and OPEN_PAYMENT, having no callback target means the
 * SDK main activity or a direct SDK call is used; otherwise a bridge activity is started with the
 * engine JSON and a kind tag.
 */
package com.galratix.games.android.bridge.sdk.store.interpreter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.menu.store.DmmGamesAndroidMenuBridge;
import com.galratix.games.android.bridge.sdk.error.DmmGamesAndroidSdkBridgeNotInitializationException;
import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridgeActivity;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeOpenPaymentViewParameter;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSdkCommandKind;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSdkParameter;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeSendSpendParameter;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeGetReceiptAuthDataResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeOpenPaymentResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkGetGamesIdResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkInitResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkIsInitResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSimpleResult;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

public class DmmGamesStoreSdkBridgeSdkInterpreter implements DmmGamesStoreSdkBridgeInterpreter {

    /**
     * One Gson instance serves all parsing and result serialization; Gson instances are
     * thread-safe, so a shared static is fine.
     */
    private static final Gson GSON = new Gson();

    /**
     * Parses, validates and dispatches one command. Example: sdkCommand "isInit" resolves to
     * IS_INITIALIZED and returns that result's JSON without starting any activity.
     */
    @Override
    public String execute(final JsonObject gameEngine, final JsonObject params) {
        final DmmGamesStoreSdkBridgeSdkParameter bridgeSdkParams;
        try {
            bridgeSdkParams = GSON.fromJson(params, DmmGamesStoreSdkBridgeSdkParameter.class);
        } catch (Throwable e) {
            // 変換に失敗した場合は JSON 形式エラーを投げる
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }

        // Gson returns null for a null params element, so an absent request body ends here with
        // the same error as unparsable input.
        if (bridgeSdkParams == null) {
            throw new DmmGamesBridgeJsonFormatException("params must not be empty.");
        }
        final DmmGamesStoreSdkBridgeSdkCommandKind commandKind = bridgeSdkParams.getCommandKind();
        // valueFrom gives null both for a missing sdkCommand and for a name no kind accepts, so
        // both cases end here; for a missing one the message shows the text null.
        if (commandKind == null) {
            throw new DmmGamesBridgeParameterException("sdkCommand: \""
                + bridgeSdkParams.getCommand() + "\" is not implemented.");
        }

        // The helper is looked up for every command, including the ones that never use it.
        final DmmGamesAndroidBridgeGameEngineParameter gameEngineParams
            = DmmGamesAndroidBridgeGameEngineParameter.valueFrom(gameEngine);
        final DmmGamesAndroidBridgeHelper helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParams);

        switch (commandKind) {
            case INIT:
                // A repeated INIT after success neither recreates the instance nor starts an
                // activity, and its result flags (true, false) differ from the fresh start's
                // (false, true).
                if (isInitializedSdk()) {
                    return GSON.toJson(new DmmGamesStoreSdkBridgeSdkInitResult(true, false));
                }
                // startActivity only queues the launch, so this result reports that start-up was
                // requested, not that the SDK is ready.
                callInitActivity(helper, bridgeSdkParams.getSettings(), gameEngine, gameEngineParams);
                return GSON.toJson(new DmmGamesStoreSdkBridgeSdkInitResult(false, true));
            case IS_INITIALIZED:
                return GSON.toJson(new DmmGamesStoreSdkBridgeSdkIsInitResult(isInitializedSdk()));

            // Every command from here on reads DmmGamesStoreSdk.getInstance() with no null check
            // of its own, so each one needs this guard.
            case RECEIPT_AUTH_DATA:
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                return getReceiptAuthDataJson();
            case MENU:
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                return openMenu(gameEngineParams, bridgeSdkParams.getParams());
            case OPEN_PAYMENT:
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                return openPaymentView(helper, gameEngine, bridgeSdkParams.getParams());
            case SEND_SPEND_EVENT:
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                return sendSpendEvent(bridgeSdkParams.getParams());
            case GET_DMM_GAMES_ID:
                if (!isInitializedSdk()) {
                    throw new DmmGamesAndroidSdkBridgeNotInitializationException("Init Sdk first.");
                }
                return getGamesId();
            default:
                break;
        }
        return null;
    }

    /**
     * False when no instance has been created yet, which lets callers guard before dereferencing
     * getInstance().
     */
    private static boolean isInitializedSdk() {
        if (DmmGamesStoreSdk.getInstance() == null) {
            return false;
        }
        return DmmGamesStoreSdk.getInstance().isInitialized();
    }

    /**
     * Creates the shared SDK instance from the current activity and settings, then starts the next
     * activity and copies the current activity's intent extras onto it. Without a callback target
     * the SDK main activity is started; with one, the bridge activity receives the engine JSON as
     * a string and the INIT kind name.
     */
    private static void callInitActivity(final DmmGamesAndroidBridgeHelper helper,
                                         final DmmGamesSdkSetting setting, JsonObject gameEngine,
                                         DmmGamesAndroidBridgeGameEngineParameter gameEngineParams) {

        final Activity activity = helper.getCurrentActivity();
        Intent sourceIntent = activity.getIntent();
        // Extras stay null when the activity has no intent or the intent has no extras, and both
        // cases skip putExtras below.
        Bundle extras = null;
        if (sourceIntent != null) {
            extras = sourceIntent.getExtras();
        }
        // Createインスタンスをする
        DmmGamesStoreSdk.createInstance(activity, setting, gameEngineParams.getGameEngine());

        // Both branches copy the same extras. Only the bridge branch adds the engine JSON and
        // kind, and it puts them after the copy, so they override any extras with the same names.
        if (helper.getCallbackTarget() == null) {
            final Intent intent = new Intent(activity, DmmGamesStoreSdkMainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        } else {
            final Intent intent = new Intent(activity, DmmGamesStoreSdkBridgeActivity.class);
            if(extras != null) {
                intent.putExtras(extras);
            }
            // A Gson JsonObject's toString yields its JSON text, which the bridge activity
            // receives as a plain string extra.
            intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_GAME_ENGINE, gameEngine.toString());
            intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_KIND, DmmGamesStoreSdkBridgeActivity.Kind.INIT.name());
            activity.startActivity(intent);
        }
    }

    /**
     * Packs the instance's open ID and access token into a result object; the caller must have
     * checked initialization first, because getInstance() is dereferenced directly.
     */
    private static String getReceiptAuthDataJson() {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeGetReceiptAuthDataResult result
            = new DmmGamesStoreSdkBridgeGetReceiptAuthDataResult(sdk.getOpenId(), sdk.getAccessToken());
        return GSON.toJson(result);
    }

    /**
     * Hands this instance's menu to the menu bridge through its static setter before opening, and
     * the menu bridge builds the returned string.
     */
    private static String openMenu(final DmmGamesAndroidBridgeGameEngineParameter gameEngineParams,
                                   final JsonObject params) {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        DmmGamesAndroidMenuBridge.setMenu(sdk.getMenu());
        return DmmGamesAndroidMenuBridge.openMenu(gameEngineParams, params);
    }

    /**
     * Both branches report true as soon as the request is dispatched. Without a callback target
     * the SDK opens the payment view on the current activity; otherwise a bridge activity is
     * launched with the payment params. The flag is set before any payment outcome exists.
     */
    private static String openPaymentView(final DmmGamesAndroidBridgeHelper helper, JsonObject gameEngine, final JsonObject params) {
        if (helper.getCallbackTarget() == null) {
            // Activityで処理する場合
            callPaymentActivity(helper.getCurrentActivity(), params);
            return GSON.toJson(new DmmGamesStoreSdkBridgeOpenPaymentResult(true));
        } else {
            callPaymentActivity(helper.getCurrentActivity(), gameEngine, params);
            return GSON.toJson(new DmmGamesStoreSdkBridgeOpenPaymentResult(true));
        }
    }

    /**
     * Validates the payment JSON, then calls the SDK directly. Null or unparsable params, a
     * missing requestCode and a missing payment each raise a parameter error before
     * openPaymentView runs. Example: {"requestCode": 3} parses but fails the payment check.
     */
    private static void callPaymentActivity(final Activity activity, final JsonObject params) {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeOpenPaymentViewParameter openPaymentParams;
        try {
            openPaymentParams = GSON.fromJson(params, DmmGamesStoreSdkBridgeOpenPaymentViewParameter.class);
        } catch (Throwable e) {
            // 変換に失敗した場合
            throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
        }
        if (openPaymentParams == null) {
            throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
        }
        if (openPaymentParams.getRequestCode() == null) {
            throw new DmmGamesBridgeParameterException("RequestCode must not be null.");
        }
        if (openPaymentParams.getPayment() == null) {
            throw new DmmGamesBridgeParameterException("Payment must not be null.");
        }
        sdk.openPaymentView(activity, openPaymentParams.getRequestCode(), openPaymentParams.getPayment());
    }

    /**
     * Hands the payment to the bridge activity: the engine JSON, the OPEN_PAYMENT kind name and
     * the raw params text go into the intent, and no field is validated here.
     */
    private static void callPaymentActivity(final Activity activity, JsonObject gameEngine, final JsonObject params) {
        final Intent intent = new Intent(activity, DmmGamesStoreSdkBridgeActivity.class);
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_GAME_ENGINE, gameEngine.toString());
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_KIND, DmmGamesStoreSdkBridgeActivity.Kind.OPEN_PAYMENT.name());
        intent.putExtra(DmmGamesStoreSdkBridgeActivity.BUNDLE_KEY_PAYMENT, params.toString());
        activity.startActivity(intent);
    }

    /**
     * Parses the spend amount, forwards it to the SDK and returns a plain success result.
     */
    private static String sendSpendEvent(final JsonObject params) {
        final DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        final DmmGamesStoreSdkBridgeSendSpendParameter sendSpendParams;
        try {
            // Missing or JSON null params parse to null, which is checked below.
            sendSpendParams = GSON.fromJson(params, DmmGamesStoreSdkBridgeSendSpendParameter.class);
        } catch (Throwable e) {
            // 変換に失敗した場合
            throw new DmmGamesBridgeParameterException("Illegal send spend parameters");
        }
        if (sendSpendParams == null) {
            throw new DmmGamesBridgeParameterException("Illegal send spend parameters");
        }
        // amount is a primitive double, so a params object that lacks amount sends 0.0 rather than
        // failing.
        sdk.sendSpendEvent(sendSpendParams.getAmount());
        return GSON.toJson(new DmmGamesStoreSdkBridgeSimpleResult(true));
    }

    /**
     * Reads the games ID from the initialized instance and wraps it in its result type for
     * serialization.
     */
    private static String getGamesId() {
        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        return GSON.toJson(new DmmGamesStoreSdkBridgeSdkGetGamesIdResult(sdk.getGamesId()));
    }
}
