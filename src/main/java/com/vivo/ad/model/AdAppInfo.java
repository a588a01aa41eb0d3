/*
 * Reads the advertised app's fields from one JSON object once, in the constructor, and exposes
 * them read-only.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

/**
 * The advertised app of a download, app-link or quick-app ad.
 */
public class AdAppInfo {
    private final String name;
    private final String versionName;
    private final long size;
    private final String developer;
    private final float score;
    private final String downloadCount;
    private final String iconUrl;

    public AdAppInfo(JSONObject json) {
        name = json.optString("name");
        versionName = json.optString("versionName");
        // A missing size reads as 0.
        size = json.optLong("size");
        developer = json.optString("developer");
        // A missing or non-numeric score becomes 0.
        score = (float) json.optDouble("score", 0);
        downloadCount = json.optString("downloadCount");
        // Unlike the other strings, which become empty when missing, a missing icon URL stays
        // null, so callers must check for null.
        iconUrl = json.optString("iconUrl", null);
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    /** The package size in KB. */
    public long getSize() {
        return size;
    }

    public String getDeveloper() {
        return developer;
    }

    public float getScore() {
        return score;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
