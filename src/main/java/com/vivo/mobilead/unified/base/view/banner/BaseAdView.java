/*
 * Base frame layout for the ad views. Subclasses bind an ad and report default sizes. This class
 * keeps the callback and ad source set by the caller, and records the raw screen coordinates of
 * the latest touch down and up before children see the event. Those coordinates persist until the
 * next down or up overwrites them.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.unified.base.callback.AdViewCallback;

/**
 * The base of the ad views: holds the caller's callback and ad source, and records the last touch
 * down and up on the view.
 */
public abstract class BaseAdView extends FrameLayout {
    protected AdViewCallback adViewCallback;
    protected String adSource;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, truncated to int; upX and upY hold the same
     * for ACTION_UP.
     */
    protected int downX;
    protected int downY;
    protected int upX;
    protected int upY;
    protected View cachedView;

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdViewCallback(AdViewCallback adViewCallback) {
        this.adViewCallback = adViewCallback;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are recorded before dispatching, so they are already current when a child's
        // click handler runs on the up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        // The event is passed on unchanged; recording it never consumes it.
        return super.dispatchTouchEvent(event);
    }

    public abstract void bindAdData(AdModel adModel, int position);

    public abstract int getDefaultWidth();

    public abstract int getDefaultHeight();

    /**
     * Returns an empty string when the ad has no material, so callers need no null check for that
     * case.
     */
    protected String getAdDesc(AdModel adModel) {
        return adModel.getAdMaterial() == null ? "" : adModel.getAdMaterial().getDescription();
    }

    /**
     * Does nothing when no callback has been set.
     */
    protected void notifyBindFinished(View view, AdModel adModel) {
        if (adViewCallback != null) {
            adViewCallback.onBindFinished(view, adModel);
        }
    }
}
