/*
 * Helpers that collect the device and app fields sent with each request and read settings from the
 * app's manifest. Both createPostParameter overloads start from one shared base object: request
 * id, installation id, app version and SDK version. They add the event id as a number or an array,
 * and putAdditionalParameter then appends the advertising id and the caller's options.
 * createVirginParameterAsMap gathers similar fields as a string map, which buildQuery can turn
 * into a URL query. getAdId picks its source from the device brand and turns every failure into
 * null, so callers treat null as no advertising id. The Google advertising client blocks and must
 * not be called on the main thread, which is why the SDK builds bodies on pool threads.
 */
package com.zaltavik;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AIADUtil {
    private static final String META_KEY_URL_SCHEME = "com.zaltavik.url_scheme";
    private static final String BRAND_AMAZON = "Amazon";
    private static final String UTF_8 = "UTF-8";

    /**
     * Each key and value is URL-encoded with UTF-8 and the pairs are joined with "&", so {"a":"x
     * y"} becomes "a=x+y". Pair order follows the map's iteration order, which a HashMap does not
     * fix.
     */
    static public String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        String key;
        String[] query = new String[params.size()];
        int i = 0;
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); i++) {
            key = it.next();
            try {
                sb.append(URLEncoder.encode(key, UTF_8) + "=" +
                        URLEncoder.encode(params.get(key), UTF_8));
                // The builder is cleared after each pair so it can be reused for the next one.
                query[i] = sb.toString();
                sb.setLength(0);
            } catch (UnsupportedEncodingException e) {
            }
        }
        String queryStr = TextUtils.join("&", query);
        __Log.v("query: " + queryStr);
        return queryStr;
    }

    /**
     * Compares against the permissions the manifest requests, stopping at the first need that is
     * missing. An empty or null needs list passes without any lookup.
     */
    static public void checkPermissions(Context context, String... needs) {

        // Null guard.
        if (needs == null || needs.length == 0) {
            return;
        }

        // Get current permission settings.
        String[] available = getPermissionList(context);
        // A null list means the manifest requests no permissions, or the package lookup failed.
        // Treating it as empty makes every needed permission fail the check.
        if (available == null) {
            available = new String[0];
        }

        // Compare.
        for (String need : needs) {
            boolean exists = false;
            for (String avail : available) {
                if (need.equals(avail)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                throw new IllegalStateException(
                        "You MUST set Permission: " + need);
            }
        }
    }

    /**
     * Converts an {@link InputStream} to {@link String}.
     */
    static public String convertToString(InputStream inputStream)
            throws IOException {
        // A null stream is reported as an IOException with no message, so callers handle it like a
        // read failure.
        if (inputStream == null) {
            throw new IOException();
        }

        final Writer writer = new StringWriter();
        // Reads in chunks of 10 KiB chars until read() returns -1. The finally block closes both
        // the writer and the stream even when reading throws.
        char[] buffer = new char[10 * 1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream));

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            writer.flush();
        } finally {
            writer.close();
            inputStream.close();
        }

        return writer.toString();
    }

    /**
     * A null installation id removes the "uuid" key, so the body then has no uuid field.
     */
    private static JSONObject createBasePostParameter(Context context) throws JSONException {
        JSONObject postJson = new JSONObject();
        // The request id has the form "<millis>_<uuid>", so two requests in the same millisecond
        // still get different ids.
        postJson.put("id", generateRequestId())
                .put("uuid", AIADInstallation.id(context))
                .put("appVersion", getVersionName(context))
                .put("sdkVersion", BuildConfig.SDK_VERSION);
        return postJson;
    }

    static public JSONObject createPostParameter(Context context, long event, Map<String, Object> options) throws JSONException {
        JSONObject postJson = createBasePostParameter(context);
        postJson.put("eventId", event);

        return putAdditionalParameter(context, postJson, options);
    }

    static public JSONObject createPostParameter(Context context, List<Long> events, Map<String, Object> options) throws JSONException {
        JSONObject postJson = createBasePostParameter(context);
        // The list elements are copied into a JSON array: [3, 5] becomes "eventId":[3,5].
        postJson.put("eventId", new JSONArray(events));

        return putAdditionalParameter(context, postJson, options);
    }

    /**
     * Unlike the JSON path, every value here is a string; the ad-tracking flag becomes "true" or
     * "false". An empty urlScheme argument falls back to the manifest meta-data, and if both are
     * empty an IllegalStateException is thrown.
     */
    static public Map<String, String> createVirginParameterAsMap(Context context, String urlScheme) {
        Map<String, String> values = new HashMap<>();
        values.put("id", generateRequestId());
        values.put("uuid", AIADInstallation.id(context));

        // Advertising Id.
        ADIDParam adIdInfo = getAdId(context);
        if (adIdInfo != null) {
            values.put("advertisingIdentifier", adIdInfo.adid);
            values.put("advertisingIdentifierEnable", String.valueOf(adIdInfo.enabled));
        }

        // Url Scheme.
        if (TextUtils.isEmpty(urlScheme)) {
            urlScheme = getUrlScheme(context);
        }

        if (TextUtils.isEmpty(urlScheme)) {
            throw new IllegalStateException("URLスキームが設定されていません。");
        }

        values.put("urlScheme", urlScheme);

        // App's version.
        values.put("appVersion", getVersionName(context));
        // Sdk's Version.
        values.put("sdkVersion", BuildConfig.SDK_VERSION);

        return values;
    }

    private static String generateRequestId() {
        return String.valueOf(System.currentTimeMillis())
                + "_" + UUID.randomUUID().toString();
    }

    /**
     * Any exception from either source, including ones thrown outside their own handlers, yields
     * null.
     */
    static public ADIDParam getAdId(Context context) {
        try {
            if (isKindle(context)) {
                return getKindleAdId(context);
            } else {
                return getGoogleAdId(context);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static ADIDParam getGoogleAdId(Context context) {
        try {
            Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo == null) {
                return null;
            }
            String idStr = adInfo.getId();
            // The flag is inverted, so enabled is true when the user has not limited ad tracking.
            boolean enabled = !adInfo.isLimitAdTrackingEnabled();
            return new ADIDParam(idStr, enabled);
        } catch (IOException e) {
            __Log.e("can not get Advertising Id: reason ->" +
                    e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            __Log.e("can not get Advertising Id: reason ->" +
                    e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            __Log.e("can not get Advertising Id: reason ->" +
                    e.getMessage());
        } catch (Exception e) {
            __Log.e("can not get Advertising Id: reason ->" +
                    e.getMessage());
        }
        return null;
    }

    /**
     * Reads both values from Settings.Secure. getInt throws SettingNotFoundException when
     * limit_ad_tracking is absent, giving null. getString may return null, which leaves adid null
     * inside a non-null result.
     */
    private static ADIDParam getKindleAdId(Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Here enabled is true when limit_ad_tracking is 0, which gives the same meaning of
            // "enabled" as in the Google branch.
            boolean enabled = Settings.Secure.getInt(cr, "limit_ad_tracking") == 0;
            String idStr = Settings.Secure.getString(cr, "advertising_id");
            return new ADIDParam(idStr, enabled);
        } catch (SettingNotFoundException e) {
        }
        return null;
    }

    /**
     * requestedPermissions is null when the manifest declares no uses-permission entries.
     */
    private static String[] getPermissionList(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (NameNotFoundException e) {
            return null;
        }
        return packageInfo.requestedPermissions;
    }

    /**
     * Returns null in three cases: the application has no meta-data bundle, the key is absent, or
     * the package lookup fails.
     */
    static public String getUrlScheme(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            return metaData.getString(META_KEY_URL_SCHEME);
        } catch (NameNotFoundException e) {
        }
        return null;
    }

    public static String getVersionName(Context context) {
        // "1.0.0" is kept only if the package lookup fails. A manifest without versionName still
        // yields null.
        String versionName = "1.0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * The choice depends on Build.BRAND alone; context is not read.
     */
    static public boolean isKindle(Context context) {
        return BRAND_AMAZON.equals(Build.BRAND);
    }

    static public void openBrowser(Context context, String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context such as
        // the application context. startActivity throws ActivityNotFoundException if no app
        // handles the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Options are applied after the advertising fields, so an option with the same key replaces
     * them. As with any JSONObject.put, a null option value removes that key.
     */
    private static JSONObject putAdditionalParameter(
            Context context, JSONObject postJson, Map<String, Object> options) throws JSONException {
        ADIDParam adIdInfo = getAdId(context);
        if (adIdInfo != null) {
            postJson.put("advertisingIdentifier", adIdInfo.adid)
                    .put("advertisingIdentifierEnable", adIdInfo.enabled);
        }
        // Puts options.
        if (options != null) {
            for (Iterator<String> it = options.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                postJson.put(key, options.get(key));
            }
        }

        return postJson;
    }

    /**
     * Immutable pair of the advertising id and the tracking-allowed flag; adid may be null.
     */
    static public class ADIDParam {
        final String adid;
        final boolean enabled;

        public ADIDParam(String adid, boolean enabled) {
            super();
            this.adid = adid;
            this.enabled = enabled;
        }
    }

}
