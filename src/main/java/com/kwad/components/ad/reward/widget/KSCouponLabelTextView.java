/*
 * A plain TextView subclass for a coupon's label, adding only the constructor used when inflating
 * from XML.
 */
package com.kwad.components.ad.reward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label of one coupon.
 */
public class KSCouponLabelTextView extends TextView {

    public KSCouponLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
