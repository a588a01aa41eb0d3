package com.kwad.sdk.core.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The ad's root container; it records where it was last touched.
 */
public class AdBaseFrameLayout extends FrameLayout {
    private final PointF touchCoords = new PointF();

    public AdBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The point is recorded before dispatch, so it is set for every event, even when a child
        // consumes it.
        touchCoords.set(event.getX(), event.getY());
        return super.dispatchTouchEvent(event);
    }

    /** The last touch, in this view's coordinates. */
    public PointF getTouchCoords() {
        // This is the live object, which the next touch overwrites, so copy it to keep a point.
        return touchCoords;
    }
}
