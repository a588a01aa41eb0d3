/*
 * Clips the image to a rounded rectangle. The 8dp radius is turned into pixels once, in the
 * constructor. Each draw rebuilds the path from the current size, so resizes are followed.
 */
package com.kwad.components.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.kwad.sdk.base.ui.UiUtils;

/**
 * An image with its corners rounded by 8dp.
 */
public class KSCornerImageView extends ImageView {
    private final Path path = new Path();
    private final float radius;

    public KSCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = UiUtils.dip2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this image's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
