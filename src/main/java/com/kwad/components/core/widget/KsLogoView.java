/*
 * A TextView used as the ad label: bind sets its text to the fixed label “广告” and makes the view
 * visible.
 */
package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * The ad mark.
 */
public class KsLogoView extends TextView {

    public KsLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AdTemplate adTemplate) {
        setText("广告");
        setVisibility(VISIBLE);
    }
}
