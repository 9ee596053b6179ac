package com.valretix.adutil.network;

/**
 * Events of one file download, told on the main thread.
 */
public interface DownloadCallback {
    void onDownloadStarted();

    void onDownloadProcess(double percent, long finished);

    void onDownloadCompleted();

    void onDownloadFailed(String errorMsg);
}
