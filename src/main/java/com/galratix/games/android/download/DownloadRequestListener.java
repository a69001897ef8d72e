package com.galratix.games.android.download;

/**
 * Callbacks for the outcome of a single DownloadRequest.
 */
public interface DownloadRequestListener {

    /**
     * This function is called when the download was successful.
     *
     * @param request Request
     */
    void downloadSuccess(DownloadRequest request);

    /**
     * This callback function is called when the download fails.
     *
     * @param request Request
     */
    void downloadFailed(DownloadRequest request);
}
