/*
 * Runs one store SDK step for a game engine and reports its outcome as a JSON string. onCreate
 * picks the bridge helper from the engine named in the intent, then the kind extra selects the
 * step: INIT forwards all extras to the SDK main activity, and OPEN_PAYMENT parses a payment JSON
 * and opens the SDK payment view. Each step is started under its kind's request code.
 * onActivityResult maps that code back to the kind, builds the JSON, sends it through the helper
 * to its callback target and finishes.
 */
package com.galratix.games.android.bridge.sdk.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.games.android.bridge.helper.DmmGamesAndroidBridgeHelper;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.sdk.store.parameter.DmmGamesStoreSdkBridgeOpenPaymentViewParameter;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkInitErrorResult;
import com.galratix.games.android.bridge.sdk.store.result.DmmGamesStoreSdkBridgeSdkIsInitResult;
import com.galratix.games.android.sdk.basement.error.DmmGamesStoreSdkInitializeErrorCode;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DmmGamesStoreSdkBridgeActivity extends Activity {

    /**
     * Intent extra keys the caller sets: the engine name, the step name (matched
     * case-insensitively), and for OPEN_PAYMENT the payment parameters as a JSON string.
     */
    public static final String BUNDLE_KEY_GAME_ENGINE = "gameEngine";
    public static final String BUNDLE_KEY_KIND = "kind";
    public static final String BUNDLE_KEY_PAYMENT = "payment";

    /**
     * Each kind's request code tags the activity it starts so the result can be routed back; the
     * codes must stay distinct for requestCodeFrom to find the right kind.
     */
    public enum Kind {
        INIT(10000),
        OPEN_PAYMENT(20000);

        public final int requestCode;

        Kind(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Case-insensitive name match, e.g. "open_payment" gives OPEN_PAYMENT; null or an unknown
         * name gives null, and launchActivity then finishes without doing anything.
         */
        public static Kind valueFrom(String text) {
            if (text == null) {
                return null;
            }
            for (Kind kind : Kind.values()) {
                if (kind.name().equalsIgnoreCase(text)) {
                    return kind;
                }
            }
            return null;
        }

        /**
         * Reverse lookup for onActivityResult; a code owned by neither kind, e.g. 0, gives null,
         * and the activity finishes without sending a callback.
         */
        public static Kind requestCodeFrom(int requestCode) {
            for (Kind kind : Kind.values()) {
                if (kind.requestCode == requestCode) {
                    return kind;
                }
            }
            return null;
        }
    }

    private static final Gson GSON = new Gson();

    /**
     * Chosen in onCreate from the intent's game engine; onActivityResult relies on it to deliver
     * every result.
     */
    private DmmGamesAndroidBridgeHelper helper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        DmmGamesAndroidBridgeGameEngineParameter gameEngine
                = DmmGamesAndroidBridgeGameEngineParameter.valueFrom(intent.getStringExtra(BUNDLE_KEY_GAME_ENGINE));
        this.helper = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngine);
        launchActivity(gameEngine, intent);
    }

    private void launchActivity(DmmGamesAndroidBridgeGameEngineParameter engine, Intent intent) {
        Kind kind = Kind.valueFrom(intent.getStringExtra(BUNDLE_KEY_KIND));
        if (kind == null) {
            finish();
            return;
        }

        if (kind == Kind.INIT) {
            final Intent startBridgeIntent = new Intent(this, DmmGamesStoreSdkMainActivity.class);
            // Copying every extra, the bridge's own keys included, passes the caller's settings on
            // to the SDK main activity; with no extras it starts bare.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                startBridgeIntent.putExtras(extras);
            }
            startActivityForResult(startBridgeIntent, kind.requestCode);
            return;
        }
        if (kind == Kind.OPEN_PAYMENT) {
            DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
            String paymentParameterJson = intent.getStringExtra(BUNDLE_KEY_PAYMENT);
            DmmGamesStoreSdkBridgeOpenPaymentViewParameter parameter;
            try {
                // Gson returns null for a null or empty string, which the next check turns into
                // the same error as malformed JSON.
                parameter = GSON.fromJson(paymentParameterJson, DmmGamesStoreSdkBridgeOpenPaymentViewParameter.class);
            } catch (Throwable th) {
                throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
            }
            if (parameter == null) {
                throw new DmmGamesBridgeParameterException("Illegal Payment parameters");
            }
            // The parsed request code is only checked for presence; the payment view is started
            // with the OPEN_PAYMENT code so its result routes back through onActivityResult.
            if (parameter.getRequestCode() == null) {
                throw new DmmGamesBridgeParameterException("RequestCode must not be null.");
            }
            if (parameter.getPayment() == null) {
                throw new DmmGamesBridgeParameterException("Payment must not be null.");
            }
            sdk.openPaymentView(this, kind.requestCode, parameter.getPayment());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Kind kind = Kind.requestCodeFrom(requestCode);
        if (kind == null) {
            finish();
            return;
        }

        String json = null;

        if (kind == Kind.INIT) {
            //初期化結果をStringで返す
            if (resultCode == Activity.RESULT_OK) {
                // On success the JSON carries only whether the SDK reports itself initialized.
                DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
                DmmGamesStoreSdkBridgeSdkIsInitResult result = new DmmGamesStoreSdkBridgeSdkIsInitResult(sdk.isInitialized());
                json = GSON.toJson(result);
            } else {
                // Negative values mean the extra was absent. A missing error code becomes FATAL,
                // and a missing HTTP status or API error code becomes null in the JSON. A result
                // without data (the user pressed back) has none of the extras.
                final Intent errorData = data != null ? data : new Intent();
                // For example, an intent holding only errorCode 3 yields errorCode 3 with
                // httpStatus and apiErrorCode null.
                int errorCode = errorData.getIntExtra("errorCode", -1);
                if (errorCode < 0) {
                    errorCode = DmmGamesStoreSdkInitializeErrorCode.FATAL.errorCode;
                }
                Integer httpStatus = errorData.getIntExtra("httpStatus", -1);
                if (httpStatus < 0) {
                    httpStatus = null;
                }
                Integer apiErrorCode = errorData.getIntExtra("apiErrorCode", -1);
                if (apiErrorCode < 0) {
                    apiErrorCode = null;
                }

                // The extra is used only if it is a Throwable; any other object, or none, selects
                // the constructor without it.
                Object exception = errorData.getSerializableExtra("throwable");
                DmmGamesStoreSdkBridgeSdkInitErrorResult result;
                if (exception instanceof Throwable) {
                    result = new DmmGamesStoreSdkBridgeSdkInitErrorResult((Throwable) exception, errorCode, httpStatus, apiErrorCode);
                } else {
                    result = new DmmGamesStoreSdkBridgeSdkInitErrorResult(errorCode, httpStatus, apiErrorCode);
                }
                json = GSON.toJson(result);
            }
        } else if (kind == Kind.OPEN_PAYMENT) {
            Map<String, Object> result;
            // A payment result's extras are passed through key by key, while a result with no data
            // at all is reported as {"cancel": true}.
            if (data != null) {
                result = convertToMap(data.getExtras());
            } else {
                result = new HashMap<>();
                result.put("cancel", true);
            }
            json = GSON.toJson(result);
        }

        // Each of the two kinds sets json above, so the helper always receives a string before the
        // activity closes.
        helper.sendCallback(helper.getCallbackTarget(), json);

        finish();
    }

    /**
     * Copies non-null bundle values into a map for Gson, dropping null entries instead of
     * serializing them; a null bundle yields the same cancel marker as a result with no data.
     */
    private Map<String, Object> convertToMap(Bundle bundle) {
        Map<String, Object> parameters = new HashMap<>();
        if (bundle == null) {
            parameters.put("cancel", true);
            return parameters;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            parameters.put(key, bundle.get(key));
        }
        return parameters;
    }
}
