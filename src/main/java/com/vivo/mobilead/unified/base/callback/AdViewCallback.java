package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.click.ClickInfo;

/**
 * What an ad view tells the one who shows it.
 */
public interface AdViewCallback {
    void onAdClick(int x1, int y1, int x2, int y2, ClickInfo clickInfo);

    /**
     * width and height are the measured size; realWidth and realHeight are the laid-out size.
     */
    void onAdWidgetClick(int width, int height, int realWidth, int realHeight, ClickInfo clickInfo);

    void onCloseClick();

    /** The view is bound to the ad and ready to show. */
    void onBindFinished(View view, AdModel adModel);
}
