/*
 * Wraps one AdTemplate for the reward cards and returns the same reference it was given.
 */
package com.kwad.components.ad.reward.card;

import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * The ad that a reward page shows.
 */
public class RewardTemplateData {
    private final AdTemplate adTemplate;

    public RewardTemplateData(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    public AdTemplate getAdTemplate() {
        return adTemplate;
    }
}
