/*
 * Shows an update screen for the host app: it fetches update details and a list of promotional
 * banners on two background executors, fills the view on the UI thread, and lets the user download
 * and install a new APK. onCreate builds the Volley queue, image loader and executors once, since
 * the instance is retained, and each onCreateView starts both requests again. A good update-info
 * response stores updateDetailData, which the download request, file name and observer all read.
 * The update button gets its listener only after startObserver has run. Failures are reported
 * through UsageLogSender and shown in SimpleAlertDialog, whose close button can finish the
 * activity and whose retry button reruns the failed step.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galratix.games.android.app.PackageUtil;
import com.galratix.games.android.download.DownloadClient;
import com.galratix.games.android.download.DownloadRequest;
import com.galratix.games.android.download.DownloadRequestListener;
import com.galratix.games.android.download.DownloadTask;
import com.galratix.games.android.file.DownloadObserver;
import com.galratix.games.android.net.NetworkUtil;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.android.sdk.store.optional.cache.ImageCache;
import com.galratix.games.android.sdk.store.optional.collections.FlexibleBannerOrderComparator;
import com.galratix.games.android.sdk.store.optional.error.OptionalStoreUpdateError;
import com.galratix.games.android.sdk.store.optional.internal.R;
import com.galratix.games.android.util.concurrent.ThreadUtil;
import com.galratix.games.android.util.file.FileUtil;
import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.galratix.games.api.store.FreeBannerModel;
import com.galratix.games.api.store.GetFreeBannerApi;
import com.galratix.games.api.store.GetUpdateInfo;
import com.galratix.games.api.store.UpdateInfoModel;
import com.galratix.games.log.Log;
import com.galratix.games.log.usage.ErrorKind;
import com.galratix.games.log.usage.EventKind;
import com.galratix.games.log.usage.UsageLogSender;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.galratix.games.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Retained across configuration changes (see onCreate), so the fields below outlive a rotation
 * while the view does not; work that starts on background threads is reposted to the UI thread
 * through runOnUiThread.
 */
public class DmmGamesUpdateGameFragment extends Fragment {

    /**
     * Appended to the application cache directory, giving <cache>/apk/; the download target, the
     * observer and the cleanup all use this folder.
     */
    private static final String DOWNLOAD_DIR = "/apk/";

    /**
     * Built by getCache during init only when still null, then shared with the ImageLoader;
     * dropped again in onDestroy.
     */
    private ImageLoader.ImageCache cache;
    private DownloadClient downloadClient;
    /**
     * Created lazily by startObserver and kept for the fragment's life; downloadApk registers each
     * download id with its ProgressBar here, and success, failure, cancel and onDestroy remove it.
     */
    private DownloadObserver downloadObserver;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Update-info calls and banner calls get separate single-thread executors, so each handler can
     * block in Future.get without holding the UI thread or delaying the other queue.
     */
    private ExecutorService apiDetailExecutorService;
    private ExecutorService bannerExecutorService;
    /**
     * Written on the update-info executor thread by handleUpdateInfoApi and read later on the UI
     * thread; while it is null, createDownloadRequest and getFileName return null.
     */
    private UpdateInfoModel.Body updateDetailData;
    /**
     * Holds the banner list after it is sorted with FlexibleBannerOrderComparator; each successful
     * banner response replaces it.
     */
    private List<FreeBannerModel.Banner> banners;
    /** 可変長バナーのビューのIDリスト */
    private static final int[] FLEXIBLE_BANNER_LAYOUT_IDS = {
        R.id.flexible_banner_1,
        R.id.flexible_banner_2,
        R.id.flexible_banner_3,
        R.id.flexible_banner_4,
        R.id.flexible_banner_5,
    };

    /** アップデートボタンのクリックリスナ */
    private final View.OnClickListener onUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            downloadApk();
        }
    };

    /** 固定バナーのクリックリスナ */
    private final View.OnClickListener fixedBannerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();

            // Falls back to the id "unknown" when the SDK or its settings are missing, so a URL
            // can still be formatted from the resource.
            String gameId = "unknown";
            if (sdk != null && sdk.getSettings() != null) {
                gameId = sdk.getSettings().getAppId();
            }

            boolean isAdultGame = (sdk != null) && sdk.isAdult();
            String url;
            // The adult flag chooses between two URL format resources, and both receive the same
            // game id as their argument.
            if (isAdultGame) {
                url = getString(R.string.update_footer_banner_transition_url_adult, gameId);
            } else {
                url = getString(R.string.update_footer_banner_transition_url_general, gameId);
            }

            // The click is logged with the final URL before the view intent starts;
            // FLAG_ACTIVITY_NEW_TASK lets the target open as its own task.
            UsageLogSender.sendEvent(EventKind.OPTIONAL_UPDATE_FIXED_BANNER_CLICK, url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DmmGamesUpdateGameFragment.this.startActivity(intent);
        }
    };

    /** エラー発生時に表示するダイアログのクローズボタンのコールバック */
    private final SimpleAlertDialog.OnCloseCallback errorDialogCallback = new SimpleAlertDialog.OnCloseCallback() {

        @Override
        public void onClose() {
            // The null check covers a dialog that is closed after the fragment has detached;
            // otherwise the host activity is finished, which closes the update screen.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of setRetainInstance(true), onCreate and onDestroy do not run again on rotation,
        // so this event and the objects built by init exist once per instance while onCreateView
        // repeats.
        UsageLogSender.sendEvent(EventKind.OPTIONAL_UPDATE_PAGE, "");
        setRetainInstance(true);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        // Without SDK settings there is no app id to query, so an error dialog is shown whose
        // close button finishes the activity, and no view is returned.
        if (sdk == null || sdk.getSettings() == null) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_FRAGMENT.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_FRAGMENT);
            return null;
        }
        // The fixed banner's image URL and its description text both follow the SDK's adult flag.
        String bannerUrl = sdk.isAdult() ? getString(R.string.update_footer_banner_url_adult)
            : getString(R.string.update_footer_banner_url_general);
        View view = inflater.inflate(R.layout.fragment_update, container, false);

        NetworkImageView appIconView = (NetworkImageView) view.findViewById(R.id.update_app_icon);
        appIconView.setDefaultImageResId(R.drawable.icon_loading);

        NetworkImageView bannerView = (NetworkImageView) view.findViewById(R.id.update_fixed_banner);
        bannerView.setDefaultImageResId(R.drawable.banner_loading);
        // The listener shows banner_loading both while loading and on error; setImageUrl then
        // binds the view to the same URL and loader.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(bannerView,
            R.drawable.banner_loading, R.drawable.banner_loading);
        imageLoader.get(bannerUrl, listener);
        bannerView.setImageUrl(bannerUrl, imageLoader);
        bannerView.setClickable(true);
        bannerView.setOnClickListener(fixedBannerClick);

        TextView descriptionView = (TextView)view.findViewById(R.id.update_fixed_banner_description);
        descriptionView.setText(sdk.isAdult() ? R.string.update_footer_description_adult : R.string.update_footer_description_general);

        // アップデート情報API
        requestGetUpdateInfo();
        // 固定バナー取得(可変長バナー)API
        requestFlexibleBannerInfo();

        // Both API calls run again on every view creation, including after rotation, because their
        // results are written into the newly inflated view.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getDownloadId looks up the running task by the SDK's app id; 0 means no task was found,
        // so nothing is unregistered before the observer stops.
        if (downloadObserver != null) {
            int id = getDownloadId();
            if (id != 0) {
                downloadObserver.removeMonitorFile(id);
            }
            downloadObserver.stopWatching();
        }
        // The queue is stopped but kept referenced; shutdown lets handlers already queued on the
        // executors finish but refuses new ones, and the fields are nulled afterwards.
        requestQueue.stop();
        imageLoader = null;
        cache = null;
        if (apiDetailExecutorService != null) {
            apiDetailExecutorService.shutdown();
            apiDetailExecutorService = null;
        }
        if (bannerExecutorService != null) {
            bannerExecutorService.shutdown();
            bannerExecutorService = null;
        }
    }

    /**
     * A null banner yields a null listener, which setOnClickListener accepts; each listener
     * captures its own banner so it can log that banner's log id and open its URL.
     */
    private View.OnClickListener createBannerClick(final FreeBannerModel.Banner banner) {
        if (banner == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageLogSender.sendEvent(EventKind.OPTIONAL_UPDATE_FLEXIBLE_BANNER_CLICK, banner.getLogId());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(banner.getUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
    }

    private DownloadRequest createDownloadRequest() {
        // Without update details there is nothing to download; otherwise the request carries the
        // URL, app id, title, the target <cache>/apk/<appId>.apk and the listener that handles
        // completion.
        if (updateDetailData == null) {
            return null;
        }
        String fileName = getFileName();
        String dirPath = getDownloadDir();
        DownloadRequest request = new DownloadRequest();
        request.setUrl(updateDetailData.getDownloadUrl());
        request.setAppId(updateDetailData.getAppId());
        request.setTitle(updateDetailData.getAppTitle());
        request.setFileName(fileName);
        request.setDownloadDirPath(dirPath);
        request.setListener(getDownloadRequestListener());
        return request;
    }

    private void downloadApk() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // When offline, a retry dialog without the finishing close button is shown, and retry
        // calls downloadApk again, so the online check repeats on each attempt.
        if (!NetworkUtil.isOnline(activity.getApplicationContext())) {
            showErrorDialog(OptionalStoreUpdateError.APK_DOWNLOAD_DISCONNECTED, false, new SimpleAlertDialog.OnCloseCallback() {
                @Override
                public void onClose() {
                    downloadApk();
                }
            });
            return;
        }

        DownloadRequest request = createDownloadRequest();
        // The client returns a task id or one of two sentinel values; both sentinels are reported
        // to the user as the task-limit error.
        int id = downloadClient.addDownloadRequest(activity.getApplicationContext(), request);
        if (id == DownloadClient.NO_ID || id == DownloadClient.ERROR_MAX_TASK_COUNT) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.APK_DOWNLOAD_TASK_MAX.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.APK_DOWNLOAD_TASK_MAX);
            return;
        }

        // Order matters: the cancel button is bound to this id before the progress area appears,
        // and the progress bar is registered with the observer last; if the view is already gone,
        // the download keeps running without a visible bar.
        setDownloadCancelButtonClickEvent(id);
        setProgressAreaVisible(true);
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.update_progress);
        downloadObserver.addMonitorFile(id, bar);
    }

    private static ImageLoader.ImageCache getCache() {
        // Heap ceiling in KiB, one eighth of it goes to the cache; for example, a 256 MiB limit
        // gives 262144 KiB and a cache size of 32768.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024) ;
        int cacheSize = maxMemory / 8;
        return new ImageCache(cacheSize);
    }

    private String getDownloadDir() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Returns a path such as <cache>/apk/, or null once the fragment is detached.
        return activity.getApplicationContext().getCacheDir().getAbsolutePath() + DOWNLOAD_DIR;
    }

    private int getDownloadId() {
        // Every missing piece (client, SDK, settings, or a task registered for this app id)
        // returns 0 as "no task".
        if (downloadClient == null) {
            return 0;
        }
        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        if (sdk == null) {
            return 0;
        }
        DmmGamesSdkSetting settings = sdk.getSettings();
        if (settings == null) {
            return 0;
        }
        DownloadTask task = downloadClient.findDownloadTaskFromAppId(settings.getAppId());
        if (task == null) {
            return 0;
        }
        return task.getId();
    }

    private DownloadRequestListener getDownloadRequestListener() {
        // The path parts are captured when the listener is built, so a later detach does not
        // change where the finished file is looked for.
        final String folderPath = getDownloadDir();
        final String fileName = getFileName();
        final String fullFileName = folderPath + "/" + fileName;
        return new DownloadRequestListener() {
            @Override
            public void downloadSuccess(final DownloadRequest request) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Monitoring for this id ends first, then the file is made executable, the
                // installer is launched, and the button area replaces the progress area.
                downloadObserver.removeMonitorFile(request.getId());
                FileUtil.setPermissionToExecute(new File(folderPath, fileName));
                installApk(activity.getApplicationContext(), fullFileName);
                setProgressAreaVisible(false);
            }

            @Override
            public void downloadFailed(final DownloadRequest request) {
                // On failure the progress bar is unregistered and the buttons come back before the
                // dialog opens; the dialog has no finishing close button.
                downloadObserver.removeMonitorFile(request.getId());
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.APK_DOWNLOAD_FAILED.getErrorCode());
                setProgressAreaVisible(false);
                showErrorDialog(OptionalStoreUpdateError.APK_DOWNLOAD_FAILED, false, new SimpleAlertDialog.OnCloseCallback() {

                    @Override
                    public void onClose() {
                        // Retry first runs cleanDownloadDirectory on the download folder and then
                        // starts a new download through downloadApk.
                        downloadClient.cleanDownloadDirectory(getDownloadDir());
                        downloadApk();
                    }
                });
            }
        };
    }

    private String getFileName() {
        if (updateDetailData == null) {
            return null;
        }
        // For example, app id 123 gives "123.apk"; createDownloadRequest and the success listener
        // both use this name.
        return updateDetailData.getAppId() + ".apk";
    }

    private void handleFlexibleBannerResult(final Future<GetFreeBannerApi.Response> future) {
        // Banners are optional: every failure path here is only logged or printed, and the screen
        // keeps the banner views it already had.
        if (future == null) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_FUTURE_NULL.getErrorCode());
            return;
        }

        try {
            // Blocks this executor thread until the response arrives; the checks then run in
            // order: network error, API error, non-2xx status, null model, null list.
            GetFreeBannerApi.Response response = future.get();
            if (response.getNetworkError() != null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_NETWORK_ERROR.getErrorCode());
                return;
            }
            else if (response.getError() != null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_ERROR_API.getErrorCode());
                return;
            }
            else if (response.getHttpStatus() / 100 != 2) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_HTTP_STATUS.getErrorCode());
                return;
            }

            FreeBannerModel model = response.get();
            if (model == null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_MODEL_NULL.getErrorCode());
                return;
            }
            List<FreeBannerModel.Banner> newBanners = model.getBanners();
            if (newBanners == null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.FLEXIBLE_BANNER_LIST_NULL.getErrorCode());
                return;
            }

            // order順にソートする
            Collections.sort(newBanners, new FlexibleBannerOrderComparator());
            // The list is sorted on the executor thread before it is published;
            // updateFlexibleBannerView then moves to the UI thread by itself.
            banners = newBanners;
            updateFlexibleBannerView();
        } catch (ExecutionException e) {
            // Execution and interruption failures are only printed to the error log, and no dialog
            // is shown.
            e.printStackTrace(Log.err());
        } catch (InterruptedException e) {
            e.printStackTrace(Log.err());
        }
    }

    private void handleUpdateInfoApi(final Future<GetUpdateInfo.Response> future) {
        // Unlike the banner path, every failure here opens a dialog whose close button finishes
        // the activity, because the screen has nothing to offer without details.
        if (future == null) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.APK_DETAIL_FUTURE_NULL.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_FUTURE_NULL);
            return;
        }

        try {
            GetUpdateInfo.Response response = future.get();
            if (response.getNetworkError() != null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.APK_DETAIL_NETWORK_ERROR.getErrorCode());
                // In this method only the network-error case passes a retry callback, and that
                // callback reissues the whole request; the retry button appears only if the error
                // reports isRetryError.
                showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_NETWORK_ERROR, new SimpleAlertDialog.OnCloseCallback() {

                    @Override
                    public void onClose() {
                        requestGetUpdateInfo();
                    }
                });
                response.getNetworkError().printStackTrace(Log.err());
                return;
            }
            else if (response.getError() != null) {
                // API and status failures also log the HTTP status and the raw body with the error
                // code.
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE,
                    OptionalStoreUpdateError.APK_DETAIL_ERROR_API.getErrorCode(),
                    response.getHttpStatus(), response.getRawBody());
                showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_ERROR_API);
                response.getError().printStackTrace(Log.err());
                return;
            }
            else if (response.getHttpStatus() / 100 != 2) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE,
                    OptionalStoreUpdateError.APK_DETAIL_HTTP_STATUS.getErrorCode(),
                    response.getHttpStatus(), response.getRawBody());
                // The status is passed as an extended code so that it appears in the message, for
                // example 503.
                showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_HTTP_STATUS, response.getHttpStatus());
                return;
            }

            UpdateInfoModel model = response.get();
            if (model == null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE,
                    OptionalStoreUpdateError.APK_DETAIL_MODEL_NULL.getErrorCode(),
                    response.getHttpStatus(), response.getRawBody());
                showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_MODEL_NULL);
                return;
            }

            UpdateInfoModel.Body body = model.getBody();
            if (body == null) {
                UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE,
                    OptionalStoreUpdateError.APK_DETAIL_BODY_NULL.getErrorCode(),
                    response.getHttpStatus(), response.getRawBody());
                showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_BODY_NULL);
                return;
            }

            // The details are stored before the view update, which reads them after moving to the
            // UI thread.
            updateDetailData = body;
            updateAppDetailView();
        } catch (Throwable t) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.APK_DETAIL_EXCEPTION.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.APK_DETAIL_EXCEPTION);
            t.printStackTrace(Log.err());
        }
    }

    private void init() {
        // Runs from onCreate, after the fragment is attached, so getActivity() is available for
        // the queue's context.
        downloadClient = DownloadClient.getInstance();
        if (cache == null) {
            cache = getCache();
        }
        // The queue is built on the application context, so it is not tied to one activity
        // instance, and it lives until onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, cache);
        apiDetailExecutorService = Executors.newSingleThreadExecutor();
        bannerExecutorService = Executors.newSingleThreadExecutor();
    }

    private static boolean installApk(Context context, String apkFullPath) {
        // Returns false without launching anything when the context is null, the path is empty or
        // the file is missing.
        if (context == null) {
            return false;
        }
        if (StringUtil.isEmpty(apkFullPath)) {
            return false;
        }
        File file = new File(apkFullPath);
        if (file.exists()) {
            Log.debug().println("install : pkg : " + context.getPackageName());
            // The authority is "<package>.fileprovider"; FileProvider needs a matching provider
            // and path configuration, and FLAG_GRANT_READ_URI_PERMISSION lets the installer read
            // the content URI.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private void requestFlexibleBannerInfo() {
        // Returns silently when the SDK, its settings or the app id is missing;
        // requestGetUpdateInfo reports those cases to the user.
        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        if (sdk == null || sdk.getSettings() == null) {
            return;
        }
        String gameId = sdk.getSettings().getAppId();
        if (gameId == null) {
            return;
        }
        GetFreeBannerApi.Request request = new GetFreeBannerApi.Request(gameId, sdk.isAdult());
        // execute is given the banner executor and returns a future; the handler is queued on the
        // same single thread, so its wait in future.get stays off the UI thread.
        final Future<GetFreeBannerApi.Response> future = request.execute(bannerExecutorService);
        bannerExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                handleFlexibleBannerResult(future);
            }
        });
    }

    private void requestGetUpdateInfo() {
        DmmGamesStoreSdk sdk = DmmGamesStoreSdk.getInstance();
        if (sdk == null || sdk.getSettings() == null) {
            // Also reached from the network-error retry callback, so a later retry checks the SDK
            // again.
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_FRAGMENT.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.SDK_NOT_INITIALIZED_AT_FRAGMENT);
            return;
        }
        String gameId = sdk.getSettings().getAppId();
        if (gameId == null) {
            UsageLogSender.sendError(ErrorKind.OPTIONAL_UPDATE, OptionalStoreUpdateError.SETTING_IS_NULL.getErrorCode());
            showErrorDialog(OptionalStoreUpdateError.SETTING_IS_NULL);
            return;
        }

        GetUpdateInfo.Request request = new GetUpdateInfo.Request(gameId);
        // The update-info executor receives the request, and the handler queued after it blocks in
        // future.get on that thread.
        final Future<GetUpdateInfo.Response> future = request.execute(apiDetailExecutorService);
        apiDetailExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                handleUpdateInfoApi(future);
            }
        });
    }

    /**
     * ダウンロードキャンセルボタンのクリックイベントハンドラーを追加するメソッド
     * @param id ダウンロード対象ファイルのID
     */
    private void setDownloadCancelButtonClickEvent(final int id) {
        // Returns if the view is gone; the download itself has already been queued by then.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View cancelButton = rootView.findViewById(R.id.update_cancel);
        if (cancelButton == null) {
            return;
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unregisters the progress bar, cancels the task by id and restores the
                // button area, in that order.
                downloadObserver.removeMonitorFile(id);
                downloadClient.cancel(id);
                setProgressAreaVisible(false);
            }
        });
    }

    /**
     * ダウンロードプログレスエリア表示・非表示メソッド
     */
    private void setProgressAreaVisible(final boolean isVisible) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Download callbacks and API handlers can call this from other threads, so the call
        // reposts itself to the UI thread with the same argument and returns.
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressAreaVisible(isVisible);
                }
            });
            return;
        }
        int buttonAreaVisibility;
        int progressAreaVisibility;
        // The two areas are exclusive: true hides the buttons and shows the progress, and false
        // does the reverse.
        if (isVisible) {
            buttonAreaVisibility = View.GONE;
            progressAreaVisibility = View.VISIBLE;
        }
        else {
            buttonAreaVisibility = View.VISIBLE;
            progressAreaVisibility = View.GONE;
        }

        View rootView = getView();
        if (rootView == null) {
            return;
        }
        View buttonArea = rootView.findViewById(R.id.update_button_area);
        if (buttonArea != null) {
            buttonArea.setVisibility(buttonAreaVisibility);
        }

        View progressArea = rootView.findViewById(R.id.update_progress_area);
        if (progressArea != null) {
            progressArea.setVisibility(progressAreaVisibility);
        }
    }

    /**
     * アップデートボタンの活性状態を設定するメソッド
     * @param isClickable アップデート対象であるか
     */
    private void setUpdateButton(final boolean isClickable) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpdateButton(isClickable);
                }
            });
            return;
        }
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // The disabled state changes both the text and the background and turns off clicks;
        // enabling does not attach the click listener, which updateAppDetailView does.
        int textId = isClickable ? R.string.update_button_text : R.string.update_disable_button_text;
        int bgId = isClickable ? R.drawable.button_update_app : R.drawable.disable_button_update_app;
        View view = rootView.findViewById(R.id.update_app_button);
        if (view != null) {
            view.setBackgroundResource(bgId);
            view.setClickable(isClickable);
        }
        TextView textView = (TextView)rootView.findViewById(R.id.update_app_button_text);
        if (textView != null) {
            textView.setText(textId);
        }
    }

    private void showErrorDialog(OptionalStoreUpdateError error) {
        // A null without a cast selects the Integer overload, since a primitive boolean parameter
        // cannot take null; the close button then defaults to finishing the activity.
        showErrorDialog(error, null, null);
    }

    private void showErrorDialog(OptionalStoreUpdateError error, int extendErrorCode) {
        showErrorDialog(error, Integer.valueOf(extendErrorCode), null);
    }

    private void showErrorDialog(OptionalStoreUpdateError error, SimpleAlertDialog.OnCloseCallback retryCallback) {
        showErrorDialog(error, null, retryCallback);
    }

    private void showErrorDialog(final OptionalStoreUpdateError error, final Integer extendErrorCode, final SimpleAlertDialog.OnCloseCallback retryCallback) {
        showErrorDialog(error, true, extendErrorCode, retryCallback);
    }

    /**
     * Used where closing must not finish the activity: false replaces errorDialogCallback with
     * null.
     */
    private void showErrorDialog(OptionalStoreUpdateError error, boolean visibleCancelButton, SimpleAlertDialog.OnCloseCallback retryCallback) {
        showErrorDialog(error, visibleCancelButton, null, retryCallback);
    }

    private void showErrorDialog(final OptionalStoreUpdateError error, final boolean visibleCancelButton, final Integer extendErrorCode, final SimpleAlertDialog.OnCloseCallback retryCallback) {
        if (error == null) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Called from executor threads by the API handlers, so the call reposts itself with all
        // arguments to the UI thread.
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showErrorDialog(error, visibleCancelButton, extendErrorCode, retryCallback);
                }
            });
            return;
        }

        String title = getString(R.string.error_optional_dialog_title);
        // With an extended code, the message formatter also receives it, for example the HTTP
        // status from handleUpdateInfoApi.
        String message = (extendErrorCode == null)
            ? error.getErrorMessage(activity.getApplicationContext())
            : error.getErrorMessage(activity.getApplicationContext(), extendErrorCode);
        String closeLabel = getString(R.string.error_optional_close_button_label);
        SimpleAlertDialog dialog;
        // Non-retry errors get only the close button, while retry errors add a retry button wired
        // to retryCallback.
        if (!error.isRetryError()) {
            // When visibleCancelButton is false, the close callback is null, so closing the dialog
            // leaves the screen open.
            dialog = new SimpleAlertDialog(title, message, closeLabel, visibleCancelButton ? errorDialogCallback : null);
        } else {
            String retryLabel = getString(R.string.error_optional_retry_button_label);
            dialog = new SimpleAlertDialog(title, message, closeLabel, visibleCancelButton ? errorDialogCallback : null, retryLabel, retryCallback);
        }
        dialog.show(activity);
    }

    private void startObserver() {
        // The retained fragment loads the update info again when its view is rebuilt (rotation);
        // the observer of the first load keeps watching, with the running download's progress.
        if (downloadObserver != null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The folder is created if missing and emptied of earlier downloads; a failure during
        // cleaning is only logged, so the observer still starts.
        final String folderPath = getDownloadDir();
        if (folderPath == null) {
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            downloadClient.cleanDownloadDirectory(folderPath);
        } catch (Exception e) {
            e.printStackTrace(Log.err());
        }

        // The observer is keyed on the app id without the .apk suffix, in the folder the download
        // writes to; only updateAppDetailView calls this, after updateDetailData is set.
        String fileName = updateDetailData.getAppId();
        downloadObserver = new DownloadObserver(fileName, folderPath);
        downloadObserver.startWatching();
    }

    private void updateFlexibleBannerItem(FreeBannerModel.Banner banner, NetworkImageView bannerView) {
        if (bannerView == null) {
            return;
        }
        // A null banner means this slot has no data, so its view is hidden.
        if (banner == null) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        String url = banner.getImageUrl();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(bannerView,
            R.drawable.banner_loading, R.drawable.banner_loading);
        // The 0, 0 arguments place no size limit on the decoded bitmap, and FIT_CENTER sets the
        // scale type; setImageUrl then binds the view to the same URL and loader.
        imageLoader.get(url, listener, 0, 0, ImageView.ScaleType.FIT_CENTER);

        bannerView.setImageUrl(url, imageLoader);
        bannerView.setDefaultImageResId(R.drawable.banner_loading);
        bannerView.setClickable(true);
        bannerView.setOnClickListener(createBannerClick(banner));
        bannerView.setVisibility(View.VISIBLE);
    }

    private void updateFlexibleBannerView() {
        // A missing or empty list returns early and leaves the slots as they were laid out.
        if (banners == null || banners.size() == 0) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFlexibleBannerView();
                }
            });
            return;
        }

        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Fills the five slots in sorted order: with 3 banners, slots 4 and 5 are hidden, and with
        // 7 banners, the last 2 are not shown.
        for (int i = 0; i < FLEXIBLE_BANNER_LAYOUT_IDS.length; ++i) {
            FreeBannerModel.Banner banner = (i < banners.size()) ? banners.get(i) : null;
            NetworkImageView bannerView = (NetworkImageView) rootView.findViewById(FLEXIBLE_BANNER_LAYOUT_IDS[i]);
            updateFlexibleBannerItem(banner, bannerView);
        }
    }

    private void updateAppDetailView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!ThreadUtil.isUIThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateAppDetailView();
                }
            });
            return;
        }
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.update_app_title)).setText(updateDetailData.getAppTitle());
        ((TextView) rootView.findViewById(R.id.update_app_version)).setText(updateDetailData.getAppVersionName());
        ((TextView) rootView.findViewById(R.id.update_app_size)).setText(getString(R.string.update_app_size_value_format, updateDetailData.getFileSize()));
        ((TextView) rootView.findViewById(R.id.update_app_date)).setText(updateDetailData.getUpdateDate());

        // getPackageUrl supplies the image that is loaded into the app icon view.
        String packageUrl = updateDetailData.getPackageUrl();
        NetworkImageView appIconView = (NetworkImageView) rootView.findViewById(R.id.update_app_icon);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(appIconView, R.drawable.icon_loading, R.drawable.icon_loading);
        imageLoader.get(packageUrl, listener);
        appIconView.setDefaultImageResId(R.drawable.icon_loading);
        appIconView.setImageUrl(packageUrl, imageLoader);

        // startObserver runs before the button can be enabled, so the observer has been set up
        // whenever onUpdateClick reaches downloadApk.
        startObserver();
        // PackageUtil.isAbleToUpdate decides from the received version code and package name; when
        // it returns false, no click listener is attached.
        if (!PackageUtil.isAbleToUpdate(activity.getApplicationContext(), updateDetailData.getAppVersionCodeInt(), updateDetailData.getPackageName())) {
            // アップデート対象でない場合はボタンを非活性にする
            setUpdateButton(false);
            return;
        }
        setUpdateButton(true);
        rootView.findViewById(R.id.update_app_button).setOnClickListener(onUpdateClick);
    }

}
