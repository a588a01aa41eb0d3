/*
 * Wraps one MediaPlayer for the draw ad's video. initPlayer makes the player, startPlay sets the
 * source and display and prepares it asynchronously, and the prepared callback seeks, starts,
 * tells the listeners and begins the progress ticks. pause and resume do nothing until the player
 * is prepared, and visibleListener maps page visibility to them unless the user paused.
 * videoPlayModule.release saves the position and frees the player, after which initPlayer must run
 * again before startPlay.
 */
package com.kwad.components.ad.draw.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.kwad.components.core.video.DetailVideoView;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.components.core.widget.visible.PageVisibleHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.VideoPlayPositionUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the draw ad's video on its DetailVideoView, pauses it while the view is hidden, and tells
 * its listeners the play state and, while playing, the progress every PROGRESS_INTERVAL_MS.
 */
public class DrawVideoController {
    /**
     * Gives about five progress callbacks per second of play.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    public final AdTemplate adTemplate;
    /**
     * When true, the page becoming visible again does not resume play.
     */
    public boolean pausedByUser;
    /** Player events reach the controller through this; once null, none does. */
    public MediaPlayer.OnPreparedListener playCallback;
    public final PageVisibleHelper visibleHelper;
    /**
     * Hiding the page pauses and showing it resumes; the controller does not register this
     * listener with visibleHelper itself.
     */
    public final PageVisibleHelper.PageVisibleListener visibleListener = new PageVisibleHelper.PageVisibleListener() {
        @Override
        public void onPageVisible() {
            if (!pausedByUser) {
                resume();
            }
        }

        @Override
        public void onPageInvisible() {
            pause();
        }
    };
    public final VideoPlayModule videoPlayModule = new VideoPlayModule();

    private final DetailVideoView videoView;
    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback; each loop sees
     * the list as it was when the loop began.
     */
    private final List<VideoPlayStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ticks run on the main looper, so progress callbacks arrive on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startPosition;
    private boolean prepared;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = videoPlayModule.getPlayer();
            // The tick reposts itself only while the player plays and playCallback is set; once
            // either fails the chain ends until onPlaying starts a new one.
            if (player != null && player.isPlaying() && playCallback != null) {
                for (VideoPlayStateListener listener : listeners) {
                    listener.onVideoPlayProgress(player.getDuration(), player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public DrawVideoController(AdTemplate adTemplate, DetailVideoView videoView, PageVisibleHelper visibleHelper) {
        this.adTemplate = adTemplate;
        this.videoView = videoView;
        this.visibleHelper = visibleHelper;
    }

    public void initPlayer() {
        // prepared stays false until the new player reports ready, so pause and resume are no-ops
        // meanwhile.
        prepared = false;
        playCallback = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                // Seeks to the position stored by startPlay, as int milliseconds, before starting.
                player.seekTo((int) startPosition);
                player.start();
                for (VideoPlayStateListener listener : listeners) {
                    listener.onVideoPlayStart();
                }
                onPlaying();
            }
        };
        videoPlayModule.player = new MediaPlayer();
        // The player's own listener forwards through the playCallback field, so setting that field
        // to null later silences preparation without touching the player.
        videoPlayModule.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (playCallback != null) {
                    playCallback.onPrepared(player);
                }
            }
        });
    }

    /** Prepares the video and plays it from positionMs. */
    public void startPlay(long positionMs) {
        // Stored before prepareAsync so the prepared callback can find it.
        startPosition = positionMs;
        // The player is null unless initPlayer ran after the last release, and setDataSource would
        // then throw NullPointerException.
        MediaPlayer player = videoPlayModule.getPlayer();
        try {
            player.setDataSource(AdTemplateHelper.getAdInfo(adTemplate).videoUrl);
            player.setDisplay(videoView.getHolder());
            player.prepareAsync();
        } catch (IOException e) {
            // Only IOException is wrapped; other exceptions from the player pass through
            // unchanged.
            throw new IllegalStateException("cannot play " + AdTemplateHelper.getAdInfo(adTemplate).videoUrl, e);
        }
    }

    public void pause() {
        MediaPlayer player = videoPlayModule.getPlayer();
        // Listeners hear onVideoPlayPaused only when play actually stops here; a pause before
        // preparation or while already paused does nothing.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTick);
            for (VideoPlayStateListener listener : listeners) {
                listener.onVideoPlayPaused();
            }
        }
    }

    public void resume() {
        MediaPlayer player = videoPlayModule.getPlayer();
        // Does nothing before preparation or while already playing.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            onPlaying();
        }
    }

    private void onPlaying() {
        for (VideoPlayStateListener listener : listeners) {
            listener.onVideoPlaying();
        }
        // Removing the pending tick first keeps a single tick chain when onPlaying runs more than
        // once.
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public void addVideoPlayStateListener(VideoPlayStateListener listener) {
        listeners.add(listener);
    }

    public void removeVideoPlayStateListener(VideoPlayStateListener listener) {
        listeners.remove(listener);
    }

    /** Holds the player. */
    public class VideoPlayModule {
        private MediaPlayer player;

        /** The player, or null before initPlayer and after release. */
        public MediaPlayer getPlayer() {
            return player;
        }

        /** Saves where play stopped and frees the player. */
        public void release() {
            // A second release, or a release before initPlayer, returns here.
            if (player == null) {
                return;
            }
            handler.removeCallbacks(progressTick);
            // The position is saved only once the player is prepared and holds a real position.
            if (prepared) {
                VideoPlayPositionUtils.savePlayPosition(adTemplate, player.getCurrentPosition());
            }
            player.release();
            // With the player gone and prepared cleared, pause, resume and the tick all find
            // nothing to act on.
            player = null;
            prepared = false;
        }
    }
}
