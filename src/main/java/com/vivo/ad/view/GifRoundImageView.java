/*
 * Draws its image inside a rounded rectangle of a fixed pixel radius. By default it clips the
 * canvas to that shape; after setGifRoundWithOverlayColor it instead paints the area outside the
 * shape in a solid colour. GIF input is decoded with ImageDecoder into a drawable, which is
 * started when it is animated; setGifData prefers the bytes to the file.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An image with rounded corners that also plays GIF data. Corners are clipped, or, once an overlay
 * colour is set, painted over in that colour.
 */
public class GifRoundImageView extends ImageView {
    private final int radius;
    private final Path path = new Path();
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Selects the drawing mode in onDraw; once set, nothing here clears it.
     */
    private boolean overlay;

    public GifRoundImageView(Context context, int radiusPx) {
        super(context);
        this.radius = radiusPx;
    }

    public void setGifRoundWithOverlayColor(int color) {
        overlay = true;
        overlayPaint.setColor(color);
        // Redraws so that the switch to overlay mode shows at once.
        invalidate();
    }

    public void setGifData(byte[] data, File file) {
        try {
            ImageDecoder.Source source = data != null
                    ? ImageDecoder.createSource(ByteBuffer.wrap(data)) : ImageDecoder.createSource(file);
            Drawable drawable = ImageDecoder.decodeDrawable(source);
            setImageDrawable(drawable);
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
        } catch (IOException e) {
            // A decode failure leaves the view empty rather than keeping the previous image.
            setImageDrawable(null);
        }
    }

    public void setOnADWidgetClickListener(OnAdWidgetClickListener listener) {
        setOnClickListener(AdWidgetClickAdapter.of(listener, false));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt on each draw so that it follows the view's current size.
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        if (overlay) {
            super.onDraw(canvas);
            // Inverse fill covers everything outside the rounded rectangle, hiding the image's
            // corners under the overlay colour.
            path.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, overlayPaint);
        } else {
            // Save and restore limit the clip to this view's content, so anything drawn on the
            // canvas afterwards is not clipped.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
