/*
 * A frame layout that passes window attach and detach on to two overridable hooks, each called
 * after the superclass has handled the event.
 */
package com.kwad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout told when it is attached to and detached from its window.
 */
public class KSFrameLayout extends FrameLayout {

    public KSFrameLayout(Context context) {
        super(context);
    }

    public KSFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onViewAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onViewDetached();
    }

    /**
     * Does nothing here; subclasses override both hooks to react to attach and detach.
     */
    public void onViewAttached() {
    }

    public void onViewDetached() {
    }
}
