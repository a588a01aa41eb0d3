package com.kwad.components.ad.reward.card;

import android.view.ViewGroup;

/**
 * A card that a reward page shows over its video: bound to the ad, told of orientation changes
 * and unbound when the page closes.
 */
public abstract class BaseCard {

    public abstract ViewGroup getRootView();

    /** Binds the card to the ad. */
    public final void bind(RewardTemplateData data) {
        // Final, so subclasses bind in bindData, whose default does nothing.
        bindData(data);
    }

    /** Tells the card that the screen turned. */
    public final void notifyOrientationChanged(boolean isPortrait) {
        onOrientationChanged(isPortrait);
    }

    protected void bindData(RewardTemplateData data) {
    }

    protected void onOrientationChanged(boolean isPortrait) {
    }

    /**
     * Does nothing unless a card overrides it.
     */
    public void onUnbind() {
    }
}
