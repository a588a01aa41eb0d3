/*
 * Parses one ad from JSON, building each nested part only when its object is present, and
 * classifies the ad by its style code. The style and all nested parts are fixed at construction.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * One ad as the ad service delivers it, filled from its JSON object.
 */
public class AdModel {
    public static final int STYLE_WEBSITE = 0;
    public static final int STYLE_DOWNLOAD = 1;
    public static final int STYLE_APP_LINK = 2;
    public static final int STYLE_QUICK_APP = 3;

    private final int adStyle;
    private final AdMaterial adMaterial;
    private final AdAppInfo appInfo;
    private final AdActionModel adWidget;
    private final AdActionModel closeWidget;

    public AdModel(JSONObject json) {
        // A missing adStyle falls back to the website style, as does any unknown code such as 5.
        // In both cases isDownloadAd, isAppLinkAd and isQuickAppAd all return false.
        adStyle = json.optInt("adStyle", STYLE_WEBSITE);
        JSONObject material = json.optJSONObject("material");
        // Each nested part is null when its key is missing or does not hold an object, so every
        // getter below may return null.
        adMaterial = material == null ? null : new AdMaterial(material);
        JSONObject app = json.optJSONObject("appInfo");
        appInfo = app == null ? null : new AdAppInfo(app);
        JSONObject widget = json.optJSONObject("adWidget");
        adWidget = widget == null ? null : new AdActionModel(widget);
        JSONObject close = json.optJSONObject("closeWidget");
        closeWidget = close == null ? null : new AdActionModel(close);
    }

    public boolean isDownloadAd() {
        return adStyle == STYLE_DOWNLOAD;
    }

    public boolean isAppLinkAd() {
        return adStyle == STYLE_APP_LINK;
    }

    public boolean isQuickAppAd() {
        return adStyle == STYLE_QUICK_APP;
    }

    public AdMaterial getAdMaterial() {
        return adMaterial;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public AdActionModel getAdWidget() {
        return adWidget;
    }

    public AdActionModel getCloseWidget() {
        return closeWidget;
    }
}
