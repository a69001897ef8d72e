package com.galratix.games.android.download;

import android.content.Context;
import android.widget.Toast;

import com.galratix.games.android.util.file.FileUtil;
import com.galratix.games.log.Log;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton that runs at most three downloads at once and tracks them in taskList until each
 * finishes or is cancelled.
 */
public class DownloadClient {

    private static final int MAX_DOWNLOAD_TASK_COUNT = 3;
    private static final DownloadClient INSTANCE = new DownloadClient();

    public static final int NO_ID = 0;
    /**
     * Return value in case the number of downloads exceeds the limit
     */
    public static final int ERROR_MAX_TASK_COUNT = -1;

    /**
     * Tasks stay here from start until onPostExecute or onCancelled removes them, so the list size
     * is the number of active downloads.
     */
    private final List<DownloadTask> taskList = new LinkedList<>();

    private DownloadClient() {

    }

    /**
     * Builds a per-task listener that shows toasts and removes the task from taskList when it
     * ends.
     */
    private DownloadTaskListener createListener(final Context context) {
        return new DownloadTaskListener() {
            @Override
            public void onPreExecute(DownloadTask task) {
                // Show a toast showing the start of download
                String message = context.getString(R.string.file_download_started, task.getRequest().getTitle());
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPostExecute(DownloadTask task, Boolean result) {
                String title = task.getRequest().getTitle();
                // On failure a generic failure toast is shown first, then a second toast for the
                // specific error type; NONE adds nothing.
                if (result) {
                    // Success
                    String message = context.getString(R.string.file_download_completed, title);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } else {
                    // Failed
                    String message = context.getString(R.string.file_download_failed, title);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    // Display an error message for each type of error
                    switch (task.getErrorStatus()) {
                        case STORAGE:
                            message = context.getString(R.string.file_download_storage_shortage);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            break;
                        case CONNECT:
                            message = context.getString(R.string.file_download_network_error);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            break;
                        case SYSTEM:
                            message = context.getString(R.string.file_download_system_error);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                }
                // Removal frees a slot for addDownloadRequest; without it the limit would stay
                // reached.
                taskList.remove(task);
            }

            @Override
            public void onCancelled(DownloadTask task) {
                // Show a toast indicating that the download was canceled
                String message = context.getString(R.string.file_download_cancelled, task.getRequest().getTitle());
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Cancelled tasks free their slot as well, but only once this callback runs, which
                // may happen after cancel returns.
                taskList.remove(task);
            }
        };
    }

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    public static int getMaxDownloadTaskCount() {
        return MAX_DOWNLOAD_TASK_COUNT;
    }

    /**
     * Returns one more than the highest active ID, so IDs start at 1 and never equal NO_ID; e.g.
     * active IDs 1 and 3 give 4.
     */
    private int getNewId() {
        int id = 1;
        for (DownloadTask task : taskList) {
            if (task.getId() >= id) {
                id = task.getId() + 1;
            }
        }
        return id;
    }

    /**
     * Start download
     *
     * If the path of the download destination already exists as a file and the URL to be downloaded also exists in the DownloadTask
     * in progress, download will not be started.
     *
     * @param context Context object to display the Toast
     * @param request Request
     * @return Returns {@link #NO_ID} when download is not started, otherwise the ID of the new download task.
     */
    private int start(Context context, DownloadRequest request) {
        File file = new File(request.getDownloadDirPath(), request.getFileName());
        // The request is refused only when both the target file exists and the same URL is already
        // downloading; either condition alone still starts a new task.
        if (file.exists() && findDownloadTaskFromUrl(request.getUrl()) != null) {
            return NO_ID;
        }
        int newId = getNewId();
        DownloadTask task = new DownloadTask(request, newId, createListener(context));
        taskList.add(task);
        // The task is added to the list before execute so its callbacks can find and remove it.
        task.execute();
        return newId;
    }

    /**
     * Add a download request.
     *
     * If the number of downloads exceeds the limit, it will not be added as a request.
     * If the request is added, download will be started.
     *
     * @param context Context object to display the Toast
     * @param request Request
     * @return The ID of the started download task, or {@link #NO_ID} if the download was not started.
     *         If the limit is reached, {@link #ERROR_MAX_TASK_COUNT} which is the error value is returned.
     */
    public synchronized int addDownloadRequest(Context context, DownloadRequest request) {
        int maxTaskCount = getMaxDownloadTaskCount();
        // Checked under the instance lock; with the limit of 3, a fourth concurrent request gets
        // ERROR_MAX_TASK_COUNT.
        if (getTaskCount() >= maxTaskCount) {
            return ERROR_MAX_TASK_COUNT;
        }
        return start(context, request);
    }

    /**
     * Cancel the task with the specified id.
     *
     * @param id ID of the download task
     */
    public void cancel(int id) {
        // An unknown ID is ignored.
        DownloadTask task = findDownloadTaskFromId(id);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Delete files in the specified directory that are unnecessary for download.
     *
     * Files belonging to a running download task without an error are kept.
     * Other files are deleted when one of the following applies.
     * . After 5 minutes from the last update time
     * . The download task of the file has an error status
     *
     * @param dirName Directory name to be deleted
     */
    public void cleanDownloadDirectory(String dirName) {
        File[] downloadFiles;
        try {
            // A listing failure is logged and the cleanup is skipped entirely.
            downloadFiles = FileUtil.listFiles(dirName, FileUtil.TYPE_FILE);
        } catch (IllegalArgumentException e) {
            Log.debug().println("LOCAL FILE FAILED");
            return;
        }

        if (downloadFiles.length == 0) {
            return;
        }

        for (File downloadFile : downloadFiles) {
            String downloadFileName = downloadFile.getAbsolutePath();
            if (downloadFile.exists() && !downloadFile.isDirectory()) {
                boolean isDownloading = false;
                boolean isError = false;
                // A file is kept only if it belongs to an active task with ErrorStatus.NONE; files
                // of tasks with an error are deleted regardless of age.
                if (getTaskCount() > 0) {
                    DownloadTask task = findDownloadTaskFromFileName(downloadFile.getName());
                    if (task != null) {
                        isError = task.getErrorStatus() == ErrorStatus.NONE ? false : true;
                        isDownloading = !isError;
                    }
                }

                if (!isDownloading) {
                    if (downloadFile.exists() && downloadFile.isFile()) {
                        // Cutoff of 5 minutes before now; e.g. a file modified 6 minutes ago is
                        // deleted, one modified 4 minutes ago is kept.
                        Date timeLimit = new Date(System.currentTimeMillis() - (5 * 60 * 1000));
                        if (timeLimit.after(new Date(downloadFile.lastModified())) || isError) {
                            FileUtil.removeFile(downloadFileName);
                            Log.debug().println("DELETE : " + downloadFileName);
                        }
                    } else {
                        Log.debug().println("FILE NOT FOUND OR DIR : " + downloadFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Search a task that downloads apk with the specified application ID from the download request in process.
     *
     * @param appId Application ID to search for download request
     * @return If found, returns the download task that matches the condition
     *         Or {@code null}
     */
    public DownloadTask findDownloadTaskFromAppId(String appId) {
        // A null appId matches nothing.
        if (appId == null) {
            return null;
        }
        for (DownloadTask task : taskList) {
            DownloadRequest request = task.getRequest();
            if (request == null) {
                continue;
            }
            // Returns the first active task whose request has this appId; tasks without a request
            // are skipped.
            if (appId.equals(request.getAppId())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Search for download tasks using the specified file name from the downloads in process.
     *
     * @param fileName File name to search for download request
     * @return Download task that matches the condition
     */
    public DownloadTask findDownloadTaskFromFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        for (DownloadTask task : taskList) {
            DownloadRequest request = task.getRequest();
            if (request == null) {
                continue;
            }
            // Matches by file name only, not directory, so two requests with the same name in
            // different directories match the first.
            if (fileName.equals(request.getFileName())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Search for download tasks with the specified ID from the requests in process.
     *
     * @param id ID to search for download task
     * @return Download task that matches the condition
     */
    public DownloadTask findDownloadTaskFromId(long id) {
        for (DownloadTask task : taskList) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * Search for download tasks at the specified URL from the requests in process.
     *
     * @param url URL to search for download request
     * @return Download task that matches the condition
     */
    public DownloadTask findDownloadTaskFromUrl(String url) {
        for (DownloadTask task : taskList) {
            // Every task in the list is expected to have a request with a non-null URL.
            if (task.getRequest().getUrl().equals(url)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns the number of download tasks in process.
     *
     * @return Number of download tasks in process
     */
    public int getTaskCount() {
        return taskList.size();
    }

}
