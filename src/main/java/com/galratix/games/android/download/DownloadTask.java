package com.galratix.games.android.download;

import android.os.AsyncTask;

import com.galratix.games.android.util.file.FileUtil;
import com.galratix.games.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the request's URL into its directory under its file name. The body is written as it
 * arrives, so the file grows while DownloadObserver watches it; the total and the bytes done are
 * kept for the progress. The task's listener hears the start and the end, then the request's own
 * listener hears success or failure. A cancelled task ends with onCancelled only.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Used for connecting and for each read; a stall longer than 30 s ends as a CONNECT error.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private final DownloadRequest request;
    private final int id;
    private final DownloadTaskListener listener;

    /**
     * Volatile so the getters see what the background thread writes; only that thread writes these
     * fields.
     */
    private volatile ErrorStatus errorStatus = ErrorStatus.NONE;
    /** Total size from the response's Content-Length, -1 while unknown. */
    private volatile long downloadFileSize = -1;
    private volatile long downloadedSize;

    public DownloadTask(DownloadRequest request, int id, DownloadTaskListener listener) {
        this.request = request;
        this.id = id;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public DownloadRequest getRequest() {
        return request;
    }

    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    @Override
    protected void onPreExecute() {
        listener.onPreExecute(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status outside 200 to 299 is a connection failure, e.g. 304 or 404 gives
            // CONNECT.
            if (connection.getResponseCode() / 100 != 2) {
                Log.debug().println("DOWNLOAD HTTP STATUS : " + connection.getResponseCode() + " " + request.getUrl());
                errorStatus = ErrorStatus.CONNECT;
                return false;
            }
            downloadFileSize = connection.getContentLengthLong();

            File dir = new File(request.getDownloadDirPath());
            // An existing directory is kept; only a failed mkdirs is a SYSTEM error.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                errorStatus = ErrorStatus.SYSTEM;
                return false;
            }
            if (!FileUtil.isAbleToSaveFile(dir.getAbsolutePath(), downloadFileSize)) {
                errorStatus = ErrorStatus.STORAGE;
                return false;
            }
            // An existing file of the same name is truncated and overwritten.
            return save(connection.getInputStream(), new File(dir, request.getFileName()));
        } catch (IOException e) {
            // Connecting or reading the body failed.
            e.printStackTrace(Log.err());
            errorStatus = ErrorStatus.CONNECT;
            return false;
        } catch (RuntimeException e) {
            e.printStackTrace(Log.err());
            errorStatus = ErrorStatus.SYSTEM;
            return false;
        } finally {
            // Runs on every return path, including the early error returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the body into the file; reading errors go up as connection errors, a failed write is
     * a storage error, and a body shorter than its Content-Length is a connection error.
     */
    private boolean save(InputStream in, File file) throws IOException {
        OutputStream out;
        try {
            // Failing to open the file is a SYSTEM error, unlike a failed write, which is STORAGE.
            out = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace(Log.err());
            errorStatus = ErrorStatus.SYSTEM;
            return false;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked once per buffer of up to 8 KiB; a cancel leaves errorStatus at NONE.
                if (isCancelled()) {
                    return false;
                }
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace(Log.err());
                    errorStatus = ErrorStatus.STORAGE;
                    return false;
                }
                // Counted only after a successful write, so progress never runs ahead of the file.
                downloadedSize += read;
            }
        } finally {
            in.close();
            out.close();
        }
        // Checked only when the length was known; e.g. 1000 bytes announced and 900 received fails
        // as CONNECT.
        if (downloadFileSize >= 0 && downloadedSize != downloadFileSize) {
            errorStatus = ErrorStatus.CONNECT;
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onPostExecute(this, result);
        DownloadRequestListener requestListener = request.getListener();
        // A request without a listener is allowed; only the task listener hears the end then.
        if (requestListener == null) {
            return;
        }
        if (result) {
            requestListener.downloadSuccess(request);
        } else {
            requestListener.downloadFailed(request);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled(this);
    }
}
