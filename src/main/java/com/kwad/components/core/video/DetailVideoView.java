package com.kwad.components.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a video plays on.
 */
public class DetailVideoView extends SurfaceView {
    private boolean isAd;

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the video is an ad. */
    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }
}
