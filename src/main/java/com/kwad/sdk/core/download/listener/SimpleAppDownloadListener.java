/*
 * An empty KsAppDownloadListener: every callback does nothing, so a subclass overrides only the
 * download states it needs.
 */
package com.kwad.sdk.core.download.listener;

import com.kwad.sdk.api.KsAppDownloadListener;

/**
 * A download listener that does nothing; override what you need.
 */
public class SimpleAppDownloadListener implements KsAppDownloadListener {

    @Override
    public void onIdle() {
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onPaused(int progress) {
    }

    @Override
    public void onDownloadFinished() {
    }

    @Override
    public void onDownloadFailed() {
    }

    @Override
    public void onInstalled() {
    }
}
