package com.kwad.components.ad.reward.card;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.kwad.components.core.widget.KsLogoView;

/**
 * Each frame of the Jinniu card's growth: sets the root's height and, when given logo params,
 * moves the logo's bottom margin from its original value by the same change.
 */
class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final int startHeight;
    private final ViewGroup.MarginLayoutParams logoParams;
    private final int logoOriginMargin;
    private final KsLogoView logoView;
    private final ViewGroup rootView;

    SizeUpdateListener(JinniuCard card, int startHeight, ViewGroup.MarginLayoutParams logoParams,
                       int logoOriginMargin, KsLogoView logoView, ViewGroup rootView) {
        this.startHeight = startHeight;
        this.logoParams = logoParams;
        this.logoOriginMargin = logoOriginMargin;
        this.logoView = logoView;
        this.rootView = rootView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integers, as ofInt does; any other value type throws
        // ClassCastException here.
        int height = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = height;
        rootView.setLayoutParams(params);
        // Without logo params only the root's height changes.
        if (logoParams != null) {
            // The logo follows the growth. For example, start 200, origin margin 16 and height 260
            // give a bottom margin of 76.
            logoParams.bottomMargin = logoOriginMargin + height - startHeight;
            logoView.setLayoutParams(logoParams);
        }
    }
}
