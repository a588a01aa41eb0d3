/*
 * Converts dp to pixels by delegating to DensityUtil for the context's density.
 */
package com.kwad.sdk.base.ui;

import android.content.Context;

import com.vivo.mobilead.util.DensityUtil;

public class UiUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
