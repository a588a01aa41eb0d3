package com.kwad.components.core.video;

/**
 * Hears a video's play, on the UI thread.
 */
public interface VideoPlayStateListener {
    /**
     * Extending VideoPlayStateListenerAdapter lets a listener override only some of these.
     */
    void onVideoPlayStart();

    void onVideoPlaying();

    void onVideoPlayPaused();

    void onVideoPlayProgress(long duration, long position);
}
