package com.kwad.sdk.core.response.model;

/**
 * One ad as delivered: the caller fills its AdInfo.
 */
public class AdTemplate {
    /**
     * Starts with an empty AdInfo, so getAdInfo returns non-null unless the field is reassigned.
     */
    public AdInfo adInfo = new AdInfo();
}
