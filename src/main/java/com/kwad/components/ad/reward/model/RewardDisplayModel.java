/*
 * Gives the live-stream card its texts and images from the AdInfo that create resolves once from
 * the template. Each getter reads that AdInfo's fields at call time, so later edits to them show,
 * while showFollowers is fixed when the model is made.
 */
package com.kwad.components.ad.reward.model;

import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.List;

/**
 * What the live-stream reservation card shows of an ad.
 */
public class RewardDisplayModel {
    private final AdTemplate adTemplate;
    private final AdInfo adInfo;
    /** Whether anyone has reserved yet, so that the followers are shown. */
    public final boolean showFollowers;

    private RewardDisplayModel(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
        this.adInfo = AdTemplateHelper.getAdInfo(adTemplate);
        // A count of 128 gives true; 0 or less gives false.
        this.showFollowers = adInfo.liveReservationCount > 0;
    }

    public static RewardDisplayModel create(AdTemplate adTemplate) {
        return new RewardDisplayModel(adTemplate);
    }

    public AdTemplate getAdTemplate() {
        return adTemplate;
    }

    public String getName() {
        return adInfo.liveAuthorName;
    }

    public String getDescription() {
        return adInfo.adDescription;
    }

    public String getAvatarUrl() {
        return adInfo.liveAuthorIcon;
    }

    public String getSubscribeCount() {
        // Returned as text, so 128 becomes "128".
        return String.valueOf(adInfo.liveReservationCount);
    }

    public List<String> getFollowerAvatars() {
        // The AdInfo's own list is returned, so changes made through it reach the AdInfo.
        return adInfo.liveFollowerAvatars;
    }
}
