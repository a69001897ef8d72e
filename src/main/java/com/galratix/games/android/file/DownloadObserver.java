/*
 * Watches one directory and, on each MODIFY event, turns the sizes of matching downloads into
 * whole kilobytes and writes them to registered progress bars. Callers register a download id with
 * its ProgressBar through addMonitorFile and drop it through removeMonitorFile. onEvent walks that
 * same list on the FileObserver thread, looks each id up through DownloadClient, and keeps a task
 * only if its request's file name equals the event path and its appId equals the observer's. Each
 * entry remembers the last value it wrote, so its bar only moves forward. Events arrive only after
 * the inherited startWatching is called.
 */
package com.galratix.games.android.file;

import android.os.FileObserver;
import android.widget.ProgressBar;

import com.galratix.games.android.download.DownloadClient;
import com.galratix.games.android.download.DownloadRequest;
import com.galratix.games.android.download.DownloadTask;
import com.galratix.games.log.Log;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadObserver extends FileObserver {

    // 監視対象のfile確認 (onEvent reads it on the observer's thread while the UI thread adds and removes)
    private final List<MonitoringFile> mFiles = new CopyOnWriteArrayList<MonitoringFile>();

    private String appId;

    // ONE_KB: 1024 を BigDecimal にしたもの
    protected static final BigDecimal ONE_KB = BigDecimal.valueOf(1024);

    // ONE_MB: 1024 を BigDecimal にしたもの
    protected static final BigDecimal ONE_MB = BigDecimal.valueOf(1024);

    /**
     * FileObserverのイベント監視タイプ<br>
     * 指定しているものはMODIFY、CLOSE_WRITE、OPEN、MOVED_FROM、DELETE
     */
    private static final int FLAGS = FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.OPEN
            | FileObserver.MOVED_FROM | FileObserver.DELETE;

    /**
     * @param appId 対象アプリのID
     * @param path  監視対象のディレクトリパス
     */
    public DownloadObserver(final String appId, final String path) {
        // FLAGS registers five event kinds, but onEvent acts only on MODIFY; the other kinds reach
        // it and fall through without effect.
        super(path, FLAGS);
        this.appId = appId;

        // A missing directory is only logged; construction still completes.
        if(!new File(path).exists()) {
            Log.err().println("Monitor File isn't exists!");
        }
    }

    /**
     * 監視対象に追加する
     *
     * @param id ダウンロードID
     * @param progressUpdate 更新するプログレスバー
     */
    public void addMonitorFile(final long id, final ProgressBar progressUpdate) {

        // Ids are not checked for duplicates: registering the same id twice adds two entries, each
        // with its own bar and its own progress mark.
        MonitoringFile monitorFile = new MonitoringFile();
        monitorFile.setId(id);
        monitorFile.setProgress(progressUpdate);

        mFiles.add(monitorFile);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.os.FileObserver#onEvent(int, java.lang.String) イベントが発生したとき
     * MODIFYの場合、ダウンロードの状況に応じてprogressBarのMaxとProgressを更新する
     */
    @Override
    public void onEvent(final int event, final String path) {

        // Some FileObserver events carry no path, and with no name to compare against request file
        // names there is nothing to update.
        if (path == null) {
            return;
        }

        if (event == FileObserver.MODIFY) {
            for (final MonitoringFile file : mFiles) {
                // An entry whose task or request cannot be found is skipped, not removed, so it
                // stays in the list until removeMonitorFile drops it.
                final DownloadTask task = DownloadClient.getInstance().findDownloadTaskFromId(file.getId());
                if (task == null) {
                    continue;
                }
                final DownloadRequest request = task.getRequest();
                if (request == null) {
                    continue;
                }
                // The event path is compared as given with the request's file name, so both must
                // name the file in the same form to match.
                if (path.equals(request.getFileName())) {
                    final String appId = request.getAppId();
                    // appIdが違う場合は次へ
                    if (!this.appId.equals(appId)) {
                        continue;
                    }

                    // Dividing by 1024 is always exact because 1024 is a power of two, so divide
                    // without a rounding mode cannot throw here.
                    final BigDecimal downloadSize = new BigDecimal(task.getDownloadFileSize());
                    final BigDecimal downloadedSize = new BigDecimal(task.getDownloadedSize());

                    // Kb単位で取得する
                    final BigDecimal downloadSizeKb = downloadSize.divide(ONE_KB);
                    final BigDecimal downloadedSizeKb = downloadedSize.divide(ONE_KB);

                    // intValue drops the fraction, so 1536 bytes gives 1.5 KB and then 1, and a
                    // 2,097,152-byte file gives a max of 2048.
                    final int setMax = downloadSizeKb.intValue();
                    final int setProgress = downloadedSizeKb.intValue();

                    // プログレスバー更新
                    if (file.oldSetProgress < setProgress) {

                        // This runs only when the whole-KB value has risen past the last one
                        // written; for example, 1.2 KB and then 1.9 KB both give 1, so only the
                        // first of those events touches the bar.
                        file.getProgress().setProgress(setProgress);
                        file.getProgress().setMax(setMax);

                        // The mark is per entry and only grows, so a lower value reported later
                        // never moves this bar backwards.
                        file.oldSetProgress = setProgress;
                    }
                }
            }
        }
    }

    /**
     * @param id 削除するファイルのID
     */
    public void removeMonitorFile(final long id) {
        // Iteration runs over a snapshot of the CopyOnWriteArrayList, so removing inside the loop
        // cannot throw ConcurrentModificationException.
        for (final MonitoringFile file : mFiles) {
            if (file.getId() == id) {
                // Only the first entry with this id is removed.
                mFiles.remove(file);
                break;
            }
        }
    }

    /**
     * Pairs a download id with the bar it drives; onEvent reads and writes oldSetProgress directly
     * rather than through accessors.
     */
    public static class MonitoringFile {

        private long id;
        private ProgressBar progress;
        // 前回設定した進捗値 (one per download, so another download's mark never holds this bar back)
        private int oldSetProgress = 0;

        public long getId() {
            return id;
        }

        public ProgressBar getProgress() {
            return this.progress;
        }

        public void setId(final long id) {
            this.id = id;
        }

        public void setProgress(final ProgressBar progress) {
            this.progress = progress;
        }
    }
}
