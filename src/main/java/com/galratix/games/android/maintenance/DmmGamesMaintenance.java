/*
 * Checks the store's maintenance info off the UI thread and, if maintenance is announced, shows a
 * modal dialog before reporting back. showMaintenanceDialogIfNeeded handles null input and the
 * skip flag itself, then starts the request on a single-thread executor and queues handleResponse
 * on that same executor. handleResponse waits for the result and reports failure, "no
 * maintenance", or shows the dialog and reports success once it is closed. Every report from the
 * background path takes the callback out of a shared Holder, so that callback fires at most once.
 */
package com.galratix.games.android.maintenance;

import android.app.Activity;

import com.galratix.games.api.store.GetMaintenanceInfoApi;
import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.api.store.MaintenanceInfoModel.Maintenance;
import com.galratix.games.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DmmGamesMaintenance {
    /**
     * Both the connect and the read timeout are one second.
     */
    private static final long CONNECT_TIMEOUT_MILLIS = 1000L;
    private static final long READ_TIMEOUT_MILLIS = 1000L;

    // singleton
    private static final DmmGamesMaintenance INSTANCE = new DmmGamesMaintenance();

    private DmmGamesMaintenance() {
    }

    private static void callOnFailed(final Holder holder) {
        final MaintenanceCallback callback = getCallback(holder);
        if (callback != null) {
            callback.onFailed();
        }
    }

    private static void callOnSuccess(final Holder holder, final boolean isShowing, final Maintenance maintenance) {
        final MaintenanceCallback callback = getCallback(holder);
        if (callback != null) {
            callback.onSucceed(isShowing, maintenance);
        }
    }

    /**
     * Take-and-clear under the class lock: only the first caller gets the callback and later calls
     * get null, so a second failure or close report does nothing.
     */
    private static synchronized MaintenanceCallback getCallback(final Holder holder) {
        final MaintenanceCallback result = holder.callback;
        holder.callback = null; // NOSONAR
        return result;
    }

    public static DmmGamesMaintenance getInstance() {
        return INSTANCE;
    }

    private void handleResponse(final Future<GetMaintenanceInfoApi.Response> future, final Activity activity, final Holder holder) {
        // A null future means no request result will ever arrive, so this is reported as a
        // failure.
        if (future == null) {
            callOnFailed(holder);
            return;
        }

        try {
            // Blocks this executor thread until the request finishes; any exception it throws is
            // caught below and reported as onFailed.
            final GetMaintenanceInfoApi.Response response = future.get();
            final MaintenanceInfoModel model = response.get();

            if (model == null) {
                callOnFailed(holder);
                return;
            }

            final Maintenance maintenance = model.getMaintenance();
            if (maintenance == null) {
                // No maintenance entry counts as success with nothing shown, so isShowing is
                // false.
                callOnSuccess(holder, false, null);
                return;
            }

            // handleResponse runs on the executor thread, so the dialog is built and shown on the
            // UI thread, and the callback fires only when the user closes it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final DmmGamesMaintenanceDialogFragment dialog = DmmGamesMaintenanceDialogFragment.newInstance(maintenance);
                    dialog.setOnCloseCallback(new DmmGamesMaintenanceDialogFragment.OnCloseCallback() {
                        @Override
                        public void onClose(final Maintenance maintenance) {
                            callOnSuccess(holder, true, maintenance);
                        }
                    });
                    // Without this, the back key could dismiss the dialog without reaching
                    // onClose, and the caller would never hear back.
                    dialog.setCancelable(false);
                    dialog.show(activity.getFragmentManager(), dialog.getClass().getName());
                }
            });
        } catch (Throwable e) { // NOSONAR
            e.printStackTrace(Log.err());
            callOnFailed(holder);
        }
    }

    public void showMaintenanceDialogIfNeeded(final Activity activity, final MaintenanceCallback callback, final boolean forceToSkip) {
        // With no callback there is nobody to report to, so no request is made.
        if (callback == null) {
            return;
        }
        if (activity == null) {
            callback.onFailed();
            return;
        }
        // Skipping reports "no maintenance" right away, without any network call.
        if (forceToSkip) {
            callback.onSucceed(false, null);
            return;
        }

        final Holder holder = new Holder();
        holder.callback = callback;

        // The request and handleResponse share this executor. Because shutdown in finally lets
        // tasks already submitted run to completion, handleResponse still runs after shutdown has
        // been called.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            final GetMaintenanceInfoApi.Request request = new GetMaintenanceInfoApi.Request();
            request.setConnectionTimeout(CONNECT_TIMEOUT_MILLIS);
            request.setReadTimeoutMillis(READ_TIMEOUT_MILLIS);
            final Future<GetMaintenanceInfoApi.Response> future = request.execute(executor);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleResponse(future, activity, holder);
                }
            });
        } catch (Throwable e) { // NOSONAR
            e.printStackTrace(Log.err());
            callOnFailed(holder);
        } finally {
            executor.shutdown();
        }
    }

    public interface MaintenanceCallback {
        void onFailed();

        void onSucceed(boolean isShowing, Maintenance maintenance);
    }

    /**
     * A mutable box shared by the executor task and the dialog's close listener, so getCallback
     * can clear the callback after its first use.
     */
    private static class Holder {
        private MaintenanceCallback callback;
    }
}
