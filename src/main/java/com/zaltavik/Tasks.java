/*
 * Builds Runnables that deliver SDK events through HttpDispatcher.dispatchPost. They block on the
 * network and on retry sleeps, so they belong on a background thread. SendTask calls preAction
 * before each attempt and retries on a null result or a 5xx status, sleeping a growing number of
 * minutes between attempts. It calls postAction once with a result that needs no retry.
 * BootSendTask posts to /boot or /multi_boot and, when the server answers doSync, opens the
 * browser on the sync URL.
 */
package com.zaltavik;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

class Tasks {
    private Tasks() {
    }

    public static Runnable createBootTask(Context context, String json, boolean isMultiBoot) {
        return createBootTask(context, json, null, isMultiBoot);
    }

    public static Runnable createBootTask(Context context, String json, String scheme, boolean isMultiBoot) {
        // isMultiBoot only picks the endpoint: true gives /multi_boot and false gives /boot;
        // scheme may be null, as the three-argument overload passes.
        return new BootSendTask(context, isMultiBoot ? "/multi_boot" : "/boot", json, scheme);
    }

    public static Runnable createSendTask(Context context, String path, String json) {
        return new SendTask(context, path, json);
    }

    static class SendTask implements Runnable {
        private static final int MAX_RETRY_COUNT = 6;
        /**
         * Kept per instance and never reset, so running the same task object again continues from
         * the count left by its earlier run.
         */
        private int retryCount = 0;
        private final String mPath;
        private final String mJson;

        protected final Context mContext;

        public SendTask(Context context, String path, String json) {
            mContext = context;
            mPath = path;
            mJson = json;
        }

        @Override
        public void run() {
            __Log.d("send start.");

            // Because retries re-enter run, preAction is called again before every attempt, not
            // once per task.
            preAction();

            ResponseModel result = HttpDispatcher.dispatchPost(mContext, mPath, mJson);

            if (needRetry(result)) {
                __Log.d("retry.");

                // Since the count is checked before it is incremented, at most seven retries
                // follow the first attempt, eight attempts in all, before the task gives up
                // without calling postAction.
                if (retryCount > MAX_RETRY_COUNT) {
                    __Log.w("over retry count.");
                    return;
                }

                retryCount++;
                try {
                    __Log.d("sleep " + retryCount + "mins...");
                    // Linear backoff: 1, 2, ... 7 minutes, 28 minutes of sleep in the worst case.
                    // An interrupt (an executor shutting down) ends the task.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(retryCount));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                // Retries by recursion on the same instance; the innermost call runs postAction
                // with its own result, so this frame, holding the failed result, returns.
                this.run();
                return;
            }

            // Only a result that needs no retry reaches postAction here.
            if (result != null) {
                postAction(result);
            }
            __Log.d("send end.");
        }

        /**
         * 送信前に動かすメソッド
         */
        protected void preAction() {
            // NOOP
        }

        /**
         * 送信後に動かすメソッド
         *
         * @param responseModel レスポンス
         */
        protected void postAction(ResponseModel responseModel) {
            // NOOP
        }

        /**
         * 再送の必要性チェック
         *
         * @param responseModel 送信のレスポンス
         * @return 再送の必要がある場合にtrueを返す
         */
        private static boolean needRetry(ResponseModel responseModel) {
            // Null covers every failure inside dispatchPost. A 5xx status is retried as well,
            // while any other parsed reply goes on to postAction.
            return responseModel == null ||
                    (responseModel.getResponseCode() >= 500 && responseModel.getResponseCode() < 600);
        }
    }


    static class BootSendTask extends SendTask {

        private final String mUrlScheme;

        public BootSendTask(Context context, String path, String json, String urlScheme) {
            super(context, path, json);
            this.mUrlScheme = urlScheme;
        }

        @Override
        protected void postAction(ResponseModel responseModel) {
            // responseModel is non-null here because run passes only non-null results; a false
            // doSync leaves nothing to do.
            if (responseModel.isDoSync()) {
                // The URL scheme, which may be null, goes into the parameter map that becomes the
                // query string of the sync URL opened in the browser.
                Map<String, String> param = AIADUtil.createVirginParameterAsMap(mContext, mUrlScheme);
                String url = AIADSDK.getInstance().mBaseUrl + "/api/app/sync?"
                        + AIADUtil.buildQuery(param);
                AIADUtil.openBrowser(mContext, url);
            }
        }
    }
}
