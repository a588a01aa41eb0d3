package com.vivo.ad.view;

import android.view.View;

import com.vivo.mobilead.model.click.ClickInfo;

/**
 * A click on an ad widget, with the clicked view's measured size and its real (laid out) size.
 */
public interface OnAdWidgetClickListener {
    /**
     * adButton is true for the convert button and false for the other widgets.
     */
    void onADWidgetClick(View view, int width, int height, int realWidth, int realHeight, boolean adButton,
                         ClickInfo clickInfo);
}
