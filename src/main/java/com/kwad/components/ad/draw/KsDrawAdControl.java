package com.kwad.components.ad.draw;

import android.content.Context;
import android.view.View;

import com.kwad.components.ad.draw.video.DrawVideoController;
import com.kwad.components.core.widget.visible.PageVisibleHelper;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * The draw ad of one AdTemplate.
 */
public class KsDrawAdControl implements KsDrawAd {
    private final AdTemplate adTemplate;
    private AdInteractionListener adInteractionListener;

    public KsDrawAdControl(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    @Override
    public View getDrawView(Context context) {
        DrawAdView view = new DrawAdView(context);
        view.adTemplate = adTemplate;
        view.adInfo = AdTemplateHelper.getAdInfo(adTemplate);
        PageVisibleHelper visibleHelper = new PageVisibleHelper(view);
        view.pageListener = visibleHelper;
        view.videoController = new DrawVideoController(adTemplate, view.videoView, visibleHelper);
        view.setAdInteractionListener(adInteractionListener);
        return view;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }
}
