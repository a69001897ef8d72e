/*
 * Sends one JSON body by POST to the SDK base URL plus /api/app/ev and a caller-supplied path,
 * then parses the reply's id and doSync into a ResponseModel. A connectivity check runs before any
 * request. Each failure ends in null: empty input, no network, an I/O error, an error status or
 * unparsable JSON. SendTask treats that null as a reason to retry.
 */
package com.zaltavik;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDKの通信処理をする
 * <p>
 * 通信は全てPOSTで統一。
 */
class HttpDispatcher {
    /**
     * Applied as both the connect and the read timeout, so a server that stalls cannot block the
     * sending thread with no limit.
     */
    private static final int TIMEOUT_MILLI_SEC = 1000 * 5;

    /**
     * POSTで通信
     *
     * @param context
     * @param path 送信先パス
     * @param json リクエスト本文
     * @return レスポンス
     */
    public static ResponseModel dispatchPost(Context context, String path, String json) {
        // An empty path or body short-circuits to null before any network access; a null argument
        // would throw NullPointerException here instead.
        if (path.isEmpty() || json.isEmpty()) {
            return null;
        }

        if (!HttpDispatcher.isConnected(context)) {
            __Log.w("connection was not arrive.");
            return null;
        }

        String urlString = AIADSDK.getInstance().mBaseUrl + "/api/app/ev" + path;
        __Log.d("URL:" + urlString);
        __Log.d("json:\n" + json);

        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body streams without a
            // Content-Length header.
            connection.setChunkedStreamingMode(0);
            connection.setConnectTimeout(TIMEOUT_MILLI_SEC);
            connection.setReadTimeout(TIMEOUT_MILLI_SEC);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // declared content type.
            out.write(json.getBytes());
            out.flush();

            connection.connect();

            int responseCode = connection.getResponseCode();
            __Log.d("response code: " + responseCode);

            // For a status of 400 or above, getInputStream throws IOException, so such replies
            // reach the catch below and the method returns null.
            InputStream in = connection.getInputStream();
            String response = AIADUtil.convertToString(in);
            try {
                __Log.d("response: " + response);
                // A reply that is not a JSON object, or lacks id or doSync, raises JSONException
                // and yields null; the finally block still disconnects.
                JSONObject responseJson = new JSONObject(response);

                return new ResponseModel(
                        responseCode,
                        responseJson.getString("id"),
                        responseJson.getBoolean("doSync")
                );
            } catch (JSONException e) {
                __Log.e("JSON PARSE EXCEPTION:" + e.getMessage());
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 接続確認メソッド
     * 
     * @param context
     * @return 接続しているかを返す
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nw = connMgr.getActiveNetwork();
        if (nw == null) return false;

        NetworkCapabilities actNw = connMgr.getNetworkCapabilities(nw);
        // Counts as connected only when the active network reports Wi-Fi, cellular, Ethernet or
        // Bluetooth transport; missing capabilities give false.
        return actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        );
    }
}
