/*
 * Copies the creative's title, description and image URL list from JSON when it is constructed.
 */
package com.vivo.ad.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad's creative: title, description and image URLs.
 */
public class AdMaterial {
    private final String title;
    private final String description;
    private final List<String> imageUrls = new ArrayList<>();

    public AdMaterial(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        JSONArray urls = json.optJSONArray("imageUrls");
        // A missing imageUrls array leaves the list empty; the null check is part of the loop
        // condition, so it guards every pass.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            imageUrls.add(urls.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this model.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
