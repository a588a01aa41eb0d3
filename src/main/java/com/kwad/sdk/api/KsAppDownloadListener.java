package com.kwad.sdk.api;

/**
 * Hears the download of an ad's app, on the UI thread.
 */
public interface KsAppDownloadListener {
    void onIdle();

    /**
     * progress is a percent from 0 to 100. It stays 0 when the download size is unknown.
     */
    void onProgressUpdate(int progress);

    void onPaused(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
