/*
 * Fetches the terms documents, shows them in a dialog, and sends the IDs the user agreed to back
 * to the server. reAgreementTerms runs the fetch on the given executor, and a second task on the
 * same executor waits for its result. A usable document list is handed to
 * showTermsReAgreementDialog, which moves itself onto the UI thread. The dialog's completion
 * callback starts requestReAgreement. That method retries when the server reports error code 2001
 * and otherwise ends in finish. The dialog field is shared state: the UI thread sets it when a
 * dialog is shown, while finish clears it and reloadDialog reads it.
 */
package com.galratix.games.android.terms;

import android.app.Activity;
import android.view.Window;

import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.api.store.StoreWebApiErrorModel;
import com.galratix.games.api.store.terms.Document;
import com.galratix.games.api.store.terms.GetTermsApi;
import com.galratix.games.api.store.terms.GetTermsResponseModel;
import com.galratix.games.api.store.terms.ReAgreementApi;
import com.galratix.games.api.store.terms.ReAgreementRequestModel;
import com.google.gson.Gson;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.UsageLogSender;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 規約再同意確認実施 Controllerクラス.<br/>
 * 1. 規約の全文を取得
 * 2. 取得した文章を dialog に渡して表示
 * 3. dialog が最後まで表示された場合、文章から取得したIDを元に同意完了のリクエストを送信
 */
public class TermsReAgreementController {
    /** エラーコード：同意書IDリスト指定異常. */
    private static final int ERROR_AGREEMENT_API_TOKEN = 2001;
    /** 同意書APIエラーリトライ数. */
    private static final int AGREEMENT_TOKEN_ERROR_MAX_RETRY_COUNT = 3;
    /** json変換処理. */
    private static final Gson GSON = new Gson();

    /**
     * The dialog currently tracked as on screen. It is assigned only inside the UI-thread runnable
     * of showTermsReAgreementDialog. dismissDialog sets it back to null, so after finish
     * reloadDialog does nothing.
     */
    private TermsReAgreementDialog dialog;
    /**
     * The same openId and accessToken are sent with both the terms fetch and the re-agreement
     * request.
     */
    private final String openId;
    private final String accessToken;
    private final boolean isAdult;

    /**
     * Constructor.
     *
     * @param openId open ID
     * @param accessToken access token
     * @param isAdult 成人向けフラグ
     */
    public TermsReAgreementController(String openId, String accessToken, boolean isAdult) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.isAdult = isAdult;
    }

    /**
     * 全文の取得 → dialog の表示.
     *
     * @param activity 親になるActivity
     * @param executor 規約再同意実施に使用する ExecutorService
     * @param reAgreementListener 再同意処理イベントリスナー
     */
    public void reAgreementTerms(final Activity activity, final ExecutorService executor,
                                 final TermsReAgreementListener reAgreementListener) {
        // Both the API request and the task that waits on its Future are run by this executor, so
        // it must exist before anything starts.
        if (executor == null) {
            throw new IllegalArgumentException("ExecutorService is null!");
        }
        if (reAgreementListener == null) {
            throw new IllegalArgumentException("TermsReAgreementDialogListener is null!");
        }

        // すべてのドキュメントを取得
        GetTermsApi.Request getTermsApiRequest = new GetTermsApi.Request(isAdult, openId, accessToken);
        // execute returns a Future at once. The submitted Runnable below blocks on it, so the
        // caller's thread, which may be the UI thread, is never blocked by the network call.
        final Future<GetTermsApi.Response> getTermsApiFuture = getTermsApiRequest.execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // get blocks until the request completes. An ExecutionException or
                    // InterruptedException thrown here is caught by the Throwable handler below
                    // and logged as GET_TERMS_FATAL.
                    GetTermsApi.Response response = getTermsApiFuture.get();
                    if (response == null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_RESPONSE_NULL.code); // ログ送信(response == null)
                        finish(reAgreementListener);
                        return;
                    }

                    // 通信エラー
                    Throwable e = response.getNetworkError();
                    // The checks run in a fixed order: network error, API error, HTTP status, then
                    // model. The first failing check logs its own error code and finishes, so one
                    // response produces only one error log.
                    if (e != null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_CONNECTION.code, -1, e.getMessage()); // ログ送信(通信エラー)
                        finish(reAgreementListener);
                        return;
                    }

                    // API例外
                    e = response.getError();
                    if (e != null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_API_EXCEPTION.code, -1, e.getMessage()); // ログ送信(API例外)
                        finish(reAgreementListener);
                        return;
                    }

                    // HttpStatusのチェック
                    int httpStatus = response.getHttpStatus();
                    // Integer division keeps only the hundreds digit. For example, 200 and 204
                    // give 2 and pass, 304 gives 3 and fails, and -1 gives 0 and fails.
                    if (httpStatus / 100 != 2) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_HTTP_STATUS.code, httpStatus, response.getRawBody()); // ログ送信(HTTPステータスエラー)
                        finish(reAgreementListener);
                        return;
                    }

                    // レスポンス取得
                    GetTermsResponseModel responseModel = response.get();
                    if (responseModel == null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_MODEL_NULL.code); // ログ送信(modelデータNULL)
                        finish(reAgreementListener);
                        return;
                    }

                    final List<Document> documents = responseModel.getDocuments();
                    // A null or empty list means there is nothing to re-agree to. The flow
                    // finishes without sending any error log.
                    if (documents == null || documents.size() == 0) {
                        finish(reAgreementListener);
                        return;
                    }

                    // dialog の表示
                    showTermsReAgreementDialog(activity, documents, executor, reAgreementListener);
                } catch (Throwable th) {
                    // Any other throwable, including a failure while showing the dialog, is logged
                    // with only its message. The listener is still notified, so the caller is not
                    // left waiting.
                    UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.GET_TERMS_FATAL.code, -1, th.getMessage()); // ログ送信(getTermsApi予期せぬエラー).
                    th.printStackTrace();
                    finish(reAgreementListener);
                }
            }
        });
    }

    /**
     * dialog の表示.<br/>
     *
     * @param activity 親Activity
     * @param documents 取得した文章
     * @param reAgreementListener 再同意処理イベントリスナー
     * @param executor dialogの操作に使用する、指定したインスタンスを渡す.
     */
    private void showTermsReAgreementDialog(final Activity activity,
                                            final List<Document> documents,
                                            final ExecutorService executor,
                                            final TermsReAgreementListener reAgreementListener) {
        // メインスレッドで実行する
        if (!ThreadUtil.isUIThread()) {
            // When called from the executor thread, the method re-posts itself to the UI thread
            // and returns. Everything below this block therefore runs only on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTermsReAgreementDialog(activity, documents, executor, reAgreementListener);
                }
            });
            return;
        }

        // The dialog is built before the Activity check. If the Activity is finishing, it is
        // simply never shown and is not stored in the field.
        final TermsReAgreementDialog dialog =
                new TermsReAgreementDialog(activity, documents, new TermsReAgreementDialogListener() {
                    // ドキュメント全てを再同意した場合のみ来る
                    @Override
                    public void onAgreementFinished(List<Integer> agreementFinishedIds) {
                        // The dialog calls this only after every document has been confirmed, so
                        // the request starts with the full list of agreed IDs.
                        requestReAgreement(executor, reAgreementListener, agreementFinishedIds);
                    }
                });

        // Activityが無効の場合表示しない
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Because execution is already on the UI thread here, runOnUiThread runs this runnable
        // immediately rather than queuing it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // The new dialog is shown first, then any previously tracked dialog that is still
                // showing is dismissed. After that the field points only at the newest one.
                if (TermsReAgreementController.this.dialog != null && TermsReAgreementController.this.dialog.isShowing()) {
                    TermsReAgreementController.this.dialog.dismiss();
                }
                TermsReAgreementController.this.dialog = dialog;
            }
        });
    }

    /**
     * 各ドキュメントに対しての再同意 処理実行.
     * @param executor 再同意リクエストに使用する ExecutorService
     * @param reAgreementListener 再同意処理イベントリスナー
     * @param agreementIds 同意したドキュメントのID
     */
    private void requestReAgreement(final ExecutorService executor,
                                    final TermsReAgreementListener reAgreementListener, List<Integer> agreementIds) {
        // The first attempt starts with a retry count of 0.
        requestReAgreement(executor, reAgreementListener, agreementIds, 0);
    }

    /**
     * 各ドキュメントに対しての再同意 処理実行.
     *
     * @param executor 再同意リクエストに使用する ExecutorService
     * @param reAgreementListener 再同意処理イベントリスナー
     * @param agreementIds 同意したドキュメントのID
     * @param retryCount これまでのリトライ回数
     */
    private void requestReAgreement(final ExecutorService executor,
                                    final TermsReAgreementListener reAgreementListener, final List<Integer> agreementIds,
                                    final int retryCount) {
        if (executor == null) {
            throw new IllegalArgumentException("ExecutorService is null!");
        }

        if (reAgreementListener == null) {
            throw new IllegalArgumentException("TermsReAgreementDialogListener is null!");
        }

        //dialogで同意したdocumentのIDを渡す
        ReAgreementRequestModel reAgreementRequestModel = new ReAgreementRequestModel(agreementIds);
        ReAgreementApi.Request reAgreementApiRequest = new ReAgreementApi.Request(reAgreementRequestModel, openId, accessToken);
        // This uses the same pattern as the terms fetch: execute the request, then wait for its
        // Future in a separate task on the same executor.
        final Future<ReAgreementApi.Response> reAgreementApiFuture = reAgreementApiRequest.execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ReAgreementApi.Response response = reAgreementApiFuture.get();
                    if (response == null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_RESPONSE_NULL.code); // ログ送信(response == null)
                        finish(reAgreementListener);
                        return;
                    }

                    // 通信エラー
                    Throwable th = response.getNetworkError();
                    if (th != null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_CONNECTION.code, -1, th.getMessage()); // ログ送信(通信エラー)
                        finish(reAgreementListener);
                        return;
                    }

                    // API例外
                    th = response.getError();
                    if (th != null) {
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_API_EXCEPTION.code, -1, th.getMessage()); // ログ送信(API例外)
                        finish(reAgreementListener);
                        return;
                    }

                    // HttpStatusのチェック
                    int httpStatus = response.getHttpStatus();
                    // A non-2xx status is logged first. The raw body is then parsed to decide
                    // whether the request should be retried.
                    if (httpStatus / 100 != 2) {
                        String errorBody = response.getRawBody();
                        UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_HTTP_STATUS.code, httpStatus, errorBody); // ログ送信(HTTPステータスエラー)
                        // Without a body there is no error code to inspect, so the request is
                        // treated as finished.
                        if (errorBody == null) {
                            finish(reAgreementListener);
                            return;
                        }

                        StoreWebApiErrorModel storeWebApiErrorModel;
                        try {
                            storeWebApiErrorModel = GSON.fromJson(errorBody, StoreWebApiErrorModel.class);

                            if (storeWebApiErrorModel != null) {
                                StoreWebApiErrorModel.Error error = storeWebApiErrorModel.getError();
                                // エラーコード2001番 規約ApiToken異常の場合は、再リクエストを行う
                                if (error != null && error.getCode() == ERROR_AGREEMENT_API_TOKEN) {
                                    // エラーコード2001番 規約ApiToken異常の場合は、3回リトライする
                                    if (retryCount < AGREEMENT_TOKEN_ERROR_MAX_RETRY_COUNT) {
                                        // Returning here skips the finish call at the end of this
                                        // task. The retried request's own task calls finish later
                                        // instead.
                                        requestReAgreement(executor, reAgreementListener, agreementIds, retryCount + 1);
                                        return;
                                    }
                                }
                            }
                        }
                        catch (Throwable e) {
                            // A body that is not valid JSON is logged with its status and body.
                            // The code then falls through to finish with no retry.
                            UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_JSON_PARSE.code, httpStatus, errorBody); // ログ送信(JSON変換エラー)
                        }
                    }
                    // ログは送らない
                } catch (Throwable th) {
                    UsageLogSender.sendError(ErrorKind.TERMS_RE_AGREEMENT, TermsReAgreementErrorCode.AGREEMENT_FATAL.code, -1, th.getMessage()); // ログ送信(agreementApi予期せぬエラー).
                    th.printStackTrace();
                }
                // リクエストが成功しても失敗しても 終了とする.
                finish(reAgreementListener);
            }
        });
    }

    /**
     * Dialog を閉じて、再同意処理イベントリスナーの onReAgreementCheckFinished を実行して完了.
     *
     * @param reAgreementListener 再同意処理イベントリスナー
     */
    private void finish(TermsReAgreementListener reAgreementListener) {
        // The dialog is closed before the listener is notified, so the listener runs after
        // dismissDialog has already cleared the field.
        dismissDialog();
        if (reAgreementListener != null) {
            reAgreementListener.onReAgreementCheckFinished();
        }
    }

    /**
     * dialog の 非表示処理を実行する.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later reloadDialog call
        // becomes a no-op.
        dialog = null;
    }

    /**
     * 規約 Dialog を再読み込みする.
     */
    public void reloadDialog() {
        // The reload happens only while the tracked dialog is visible. After finish, or before the
        // first show, this does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.reload();
        }
    }
}
