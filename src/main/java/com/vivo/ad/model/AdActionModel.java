package com.vivo.ad.model;

import android.content.Context;

import com.vivo.mobilead.util.DensityUtil;

import org.json.JSONObject;

/**
 * An interactive widget of the ad (the convert widget or the close widget): whether it is on,
 * its size in dp and the text it shows.
 */
public class AdActionModel {
    private final boolean enabled;
    private final int widthDp;
    private final int heightDp;
    private final String text;

    public AdActionModel(JSONObject json) {
        // A missing key reads as false, 0 or the empty string.
        enabled = json.optBoolean("enabled");
        widthDp = json.optInt("width");
        heightDp = json.optInt("height");
        text = json.optString("text");
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The width in px, or defaultDp when the ad gives none. */
    public int getWidth(Context context, int defaultDp) {
        // A width of 0 or less falls back to defaultDp. For example, 40 dp at density 2.75 gives
        // 110 px.
        return DensityUtil.dp2px(context, widthDp > 0 ? widthDp : defaultDp);
    }

    /** The height in px, or defaultDp when the ad gives none. */
    public int getHeight(Context context, int defaultDp) {
        return DensityUtil.dp2px(context, heightDp > 0 ? heightDp : defaultDp);
    }

    public String getText() {
        return text;
    }
}
