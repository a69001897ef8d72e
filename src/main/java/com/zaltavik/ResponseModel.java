/*
 * Immutable result of one POST from HttpDispatcher: the HTTP status, the reply's id and the doSync
 * flag that BootSendTask checks before opening the sync page.
 */
package com.zaltavik;

class ResponseModel {
    private final int responseCode;
    private final String id;
    private final boolean doSync;

    public ResponseModel(int responseCode, String id, boolean doSync) {
        this.responseCode = responseCode;
        this.id = id;
        this.doSync = doSync;
    }

    public String getId() {
        return id;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isDoSync() {
        return doSync;
    }
}
