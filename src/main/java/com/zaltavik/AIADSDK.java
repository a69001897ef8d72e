/*
 * Static entry point that reports app events to a remote server. init() must run first: it stores
 * the application context, checks the manifest's permissions and URL-scheme metadata, and only
 * then builds the instance that holds the base URL. Each reporting method returns at once after
 * handing a Runnable to the shared thread pool. On that thread the Runnable builds the JSON body
 * with AIADUtil.createPostParameter, then submits a second task from Tasks that handles the
 * network step. A JSONException is logged and that event is dropped. Tasks read
 * sApplicationContext when they run, so events sent before init() get a null context.
 */
package com.zaltavik;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AIADSDK {

    /**
     * Checked against the permissions the manifest requests, not against runtime grants.
     */
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    static boolean sDebug = false;
    /**
     * A cached pool starts threads on demand and reuses idle ones. Each event uses two pool tasks:
     * one builds the body, and the task it submits does the send.
     */
    final static Executor sExecutor = Executors.newCachedThreadPool();
    /**
     * Set by init() to the application context rather than the caller's context, so an Activity is
     * not held for the life of the process.
     */
    private static Context sApplicationContext;
    /**
     * Stored without one trailing slash; every send path in this class starts with "/".
     */
    final String mBaseUrl;

    /**
     * Only one trailing slash is stripped: "x/" becomes "x", and "x//" becomes "x/". A null
     * baseUrl falls back to BuildConfig.HOST.
     */
    private AIADSDK(String baseUrl) {
        if (baseUrl != null) {
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            mBaseUrl = baseUrl;
        } else {
            mBaseUrl = BuildConfig.HOST;
        }
    }

    public static void boot(final long eventId) {
        boot(eventId, null);
    }

    /**
     * urlScheme may be null and is passed on unchanged. This single-event form sends eventId as a
     * JSON number and passes false as the last argument, where the list form passes true.
     */
    public static void boot(final long eventId, final String urlScheme) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, null);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createBootTask(sApplicationContext, data, urlScheme, false));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }

        };
        sExecutor.execute(task);
    }

    public static void boot(final List<Long> events) {
        boot(events, null);
    }

    /**
     * Here eventId becomes a JSON array, so events [3, 5] are sent as "eventId":[3,5].
     */
    public static void boot(final List<Long> events, final String urlScheme) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject postJson = AIADUtil
                            .createPostParameter(sApplicationContext, events, null);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createBootTask(sApplicationContext, data, urlScheme, true));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }

        };
        sExecutor.execute(task);
    }

    /**
     * Returns null until init() has completed without throwing.
     */
    static AIADSDK getInstance() {
        return instance;
    }

    private static AIADSDK instance;

    /**
     * Adds memberId and amount on top of the base fields and posts the body to "/charge". An
     * amount of NaN or infinity makes JSONObject.put throw JSONException, so that charge is only
     * logged.
     */
    public static void charge(final long eventId, final String memberId, final double amount) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    // Android's JSONObject.put removes the key when the value is null, so a null
                    // memberId leaves no memberId field in the body.
                    options.put("memberId", memberId);
                    options.put("amount", amount);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/charge", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    /**
     * Same body as login, with only memberId added, posted to "/comeback".
     */
    public static void comeback(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    options.put("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/comeback", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    /**
     * Returns "" before init() instead of throwing. After init() it returns the installation id,
     * which is null if the id file could not be written or read.
     */
    public static String getUuid() {
        Context applicationContext = AIADSDK.sApplicationContext;
        if (applicationContext == null) {
            __Log.w("ApplicationContext was null.");
            return "";
        }
        return AIADInstallation.id(applicationContext);
    }

    /**
     * Same body shape as login, posted to "/guest_play".
     */
    public static void guestPlay(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    options.put("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/guest_play", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    /**
     * The steps run in order. The context is stored first, so it is set even if a later check
     * throws. Permission checks throw IllegalStateException naming the first missing permission.
     * The instance is replaced only after both checks pass, so a failed init() leaves
     * getInstance() unchanged.
     */
    public static void init(Context context, String baseUrl) {
        sApplicationContext = context.getApplicationContext();

        // Validates permissions which are necessary.
        AIADUtil.checkPermissions(context, NEED_PERMISSIONS);

        // Validate UrlScheme.
        if (TextUtils.isEmpty(AIADUtil.getUrlScheme(sApplicationContext))) {
            // Thrown when the meta-data entry is missing or empty, or when the app's package info
            // cannot be read.
            throw new IllegalStateException(
                    "You MUST set URL Scheme in AndroidManifest.xml. like this: \n" +
                            "<meta-data android:name=\"com.zaltavik.url_scheme\" android:value=\"URL_SCHEME://\"/>\n "
            );
        }

        // Creates new instance.
        instance = new AIADSDK(baseUrl);

    }

    public static void input(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // The map from singletonMap is immutable. putAdditionalParameter only reads
                    // options, so it behaves like the HashMap used by the other events.
                    Map<String, Object> options = Collections.<String, Object>singletonMap("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/input", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    public static void login(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    options.put("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/login", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    /**
     * Same body as login, posted to "/promote".
     */
    public static void promote(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    options.put("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/promote", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    public static void signUp(final long eventId, final String memberId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Same as input, but the body is posted to "/sign_up".
                    Map<String, Object> options = Collections.<String, Object>singletonMap("memberId", memberId);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/sign_up", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

    /**
     * Same fields as charge, posted to "/spend"; the same rule for NaN or infinite amounts
     * applies.
     */
    public static void spend(final long eventId, final String memberId, final double amount) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> options = new HashMap<>();
                    options.put("memberId", memberId);
                    options.put("amount", amount);
                    JSONObject postJson = AIADUtil.createPostParameter(sApplicationContext, eventId, options);
                    String data = postJson.toString();

                    sExecutor.execute(Tasks.createSendTask(sApplicationContext, "/spend", data));
                } catch (JSONException e) {
                    __Log.e("err->" + e.getMessage());
                }
            }
        };
        sExecutor.execute(task);
    }

}
