/*
 * A horizontal ProgressBar on a 0 to 100 scale that draws its own text, centred, over the bar;
 * updateProgress sets the text and the fill together and redraws.
 */
package com.kwad.components.ad.draw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its text drawn over the fill.
 */
public class DrawDownloadProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public DrawDownloadProgressBar(Context context, AttributeSet attrs) {
        // The horizontal look comes through the defStyleAttr argument.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void updateProgress(String text, int progress) {
        this.text = text;
        // ProgressBar clamps the value to 0..max, so 150 shows as 100.
        setProgress(progress);
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** The text size in sp. */
    public void setTextSize(int sizeSp) {
        // Converts sp to px with the display metrics; until this is called the paint keeps its
        // default size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this centres the text vertically: with height 40, ascent -12 and
        // descent 3 the baseline is (40 - 3 + 12) / 2 = 24.5.
        float baseline = (getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
