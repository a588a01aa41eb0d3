package com.vivo.ad.ui.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.vivo.mobilead.util.DensityUtil;

public class ShapeUtil {

    /** A rectangle of the given colour ("#RRGGBB" or "#AARRGGBB") with corners of radiusDp. */
    public static GradientDrawable createRoundDrawable(Context context, float radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        // Callers give the radius in dp; it becomes px here.
        drawable.setCornerRadius(DensityUtil.dp2px(context, radiusDp));
        // Throws IllegalArgumentException for a colour string it cannot parse.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
