package com.vivo.ad.view;

import android.view.View;

import com.vivo.mobilead.model.click.ClickInfo;

/**
 * Turns a view's click into an ad widget click with the view's measured and real sizes.
 */
public class AdWidgetClickAdapter implements View.OnClickListener {
    private final OnAdWidgetClickListener listener;
    private final boolean adButton;

    /** The adapter for listener, or null when listener is null. */
    public static AdWidgetClickAdapter of(OnAdWidgetClickListener listener, boolean adButton) {
        // Returning null lets setOnClickListener clear a handler instead of wrapping a null
        // listener that would throw on click.
        return listener == null ? null : new AdWidgetClickAdapter(listener, adButton);
    }

    private AdWidgetClickAdapter(OnAdWidgetClickListener listener, boolean adButton) {
        this.listener = listener;
        this.adButton = adButton;
    }

    @Override
    public void onClick(View v) {
        // The measured size comes from the last measure pass and the real size from layout. They
        // can differ.
        listener.onADWidgetClick(v, v.getMeasuredWidth(), v.getMeasuredHeight(), v.getWidth(), v.getHeight(), adButton,
                ClickInfo.CLICK);
    }
}
