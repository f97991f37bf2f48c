package com.zalmevel.teams.imlib.callback;

/**
 * Progress and outcome of a file upload; onSuccess gets the server's file id.
 */
public interface UploadCallback {
    void onProgress(int progress);

    void onSuccess(String fileId);

    void onFailed();
}
