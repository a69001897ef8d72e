/*
 * Sends a fire-and-forget page-view ping over HTTP GET. sendPv builds a Request, hands it a new
 * single-thread executor to get a Future of the Response, then queues a follow-up task on that
 * same executor. That task waits for the Future, logs the HTTP status and shuts the executor down.
 * The caller gets nothing back, and failures only reach the stack trace.
 */
package com.galratix.games.report;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.log.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

public class DmmGamesPageView {

    /**
     * Two %s slots, user ID first and app ID second; for example user "123" and app "abc" give
     * ...?user_id=123&app_id=abc&device=android_app, with the values inserted by String.format as
     * given.
     */
    private static final String PV_SEND_URL_FORMAT =
            "https://log-netgame.example/freegame_app_access.php" +
                    "?user_id=%s" +
                    "&app_id=%s" +
                    "&device=android_app"
            ;

    /**
     * PVを送信します。
     * ゲームごとのApp IDとDMMユーザーIDを渡してください。
     * 送信の成否に関わらず、呼び出し元には結果を返しません。
     *
     * @param gamesId DMMユーザーID
     * @param trackingId App ID
     */
    public static void sendPv(String trackingId, String gamesId) {
        // A fresh executor is made for each call, and the finally block below shuts it down
        // whether the wait succeeds or throws.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Request request = new Request(gamesId, trackingId);
        final Future<Response> future = request.execute(executor);

        Log.debug().println("Page View Sending : User ID : " + gamesId + ", App ID : " + trackingId);

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = future.get();
                    Log.debug().println("Page View HttpStatus : " + response.getHttpStatus());
                } catch (final Throwable t) {
                    t.printStackTrace();
                } finally {
                    executor.shutdown();
                }
            }
        });
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * The body is ignored, so the logged HTTP status is the only part of the reply that is
         * used.
         */
        @Override
        protected void parse(ResponseBody body) throws Throwable {
            // no-op
        }
    }

    public static class Request extends DmmGamesHttp.Request<Response> {

        private final String gamesId;
        private final String appId;

        protected Request(String gamesId, String appId) {
            super(Response.class);

            this.gamesId = gamesId;
            this.appId = appId;
        }

        @Override
        protected String getUrl() {
            return String.format(PV_SEND_URL_FORMAT, gamesId, appId);
        }

        @Override
        protected Method getHttpMethod() {
            return Method.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected byte[] getBody() {
            return null;
        }
    }
}
