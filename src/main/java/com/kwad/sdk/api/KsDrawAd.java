package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A loaded draw (full-screen video) ad.
 */
public interface KsDrawAd {

    /**
     * The app implements this to hear clicks on the ad.
     */
    interface AdInteractionListener {
        void onAdClicked();
    }

    /** A new view that plays the ad once attached to a window. */
    View getDrawView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);
}
