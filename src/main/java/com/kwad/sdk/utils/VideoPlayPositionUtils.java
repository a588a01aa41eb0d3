package com.kwad.sdk.utils;

import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Where each ad's video stopped, so that its next play resumes there.
 */
public class VideoPlayPositionUtils {
    /**
     * Weak keys: an entry goes once its template is no longer reachable elsewhere, so positions
     * never outlive their ads.
     */
    private static final Map<AdTemplate, Long> POSITIONS = new WeakHashMap<>();

    public static synchronized long getPlayPosition(AdTemplate adTemplate) {
        Long position = POSITIONS.get(adTemplate);
        // A template that was never saved starts from 0 ms.
        return position == null ? 0 : position;
    }

    public static synchronized void savePlayPosition(AdTemplate adTemplate, long positionMs) {
        POSITIONS.put(adTemplate, positionMs);
    }
}
