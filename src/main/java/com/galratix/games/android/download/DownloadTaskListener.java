package com.galratix.games.android.download;

/**
 * Lifecycle callbacks for a DownloadTask; exactly one of onPostExecute or onCancelled ends a task.
 */
public interface DownloadTaskListener {

    /**
     * Callback function called when download processing starts.
     *
     * @param task Download task
     */
    void onPreExecute(DownloadTask task);

    /**
     * Callback function called when download is complete.
     *
     * @param task Download task
     * @param result The download result is true on success and false on failure.
     */
    void onPostExecute(DownloadTask task, Boolean result);

    /**
     * Callback function called when a cancellation request is accepted.
     *
     * Note that this callback function may not be called immediately after the task is cancelled.
     *
     * @param task Download task
     */
    void onCancelled(DownloadTask task);
}
