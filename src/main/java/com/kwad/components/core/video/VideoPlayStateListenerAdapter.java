package com.kwad.components.core.video;

/**
 * A play listener that does nothing; override what you need.
 */
public class VideoPlayStateListenerAdapter implements VideoPlayStateListener {

    /**
     * Every body is empty, so any event that is not overridden is dropped without effect.
     */
    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlaying() {
    }

    @Override
    public void onVideoPlayPaused() {
    }

    @Override
    public void onVideoPlayProgress(long duration, long position) {
    }
}
