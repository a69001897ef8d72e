/*
 * Mutable holder describing one file download: a display title, an application ID, a source URL, a
 * target file name and directory, a numeric ID and a listener for the outcome. Every field starts
 * as null or zero and is filled only through setters. Callers must therefore set each value a
 * consumer reads before handing the request over.
 */
package com.galratix.games.android.download;

public class DownloadRequest {

    private long id;

    private String title;
    private String appId;
    private String url;
    /**
     * Together with downloadDirPath, this names the destination file, and neither value is checked
     * for null here.
     */
    private String fileName;
    private String downloadDirPath;
    private DownloadRequestListener listener;

    public String getAppId() {
        return appId;
    }

    public String getDownloadDirPath() {
        return downloadDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getId() {
        return id;
    }

    public DownloadRequestListener getListener() {
        return listener;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setListener(DownloadRequestListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
