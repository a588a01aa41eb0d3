package com.kwad.components.ad.reward;

import android.content.Context;

/**
 * Reports a click on a reward page card; the reward page implements it.
 */
public interface RewardClickReporter {
    void reportClick(Context context, int itemClickType, int areaType);
}
