/*
 * Makes the draw views for one AdTemplate: each getDrawView call builds a new DrawAdView that
 * holds the template, its AdInfo, a PageVisibleHelper and a DrawVideoController tied to the view's
 * video view. The interaction listener is kept in a field and given to every view made so far,
 * both when a view is made and each time the listener changes.
 */
package com.kwad.components.ad.draw;

import android.content.Context;
import android.view.View;

import com.kwad.components.ad.draw.video.DrawVideoController;
import com.kwad.components.core.widget.visible.PageVisibleHelper;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The draw ad of one AdTemplate.
 */
public class KsDrawAdControl implements KsDrawAd {
    private final AdTemplate adTemplate;
    private AdInteractionListener adInteractionListener;
    /** The views this ad has made, so that a listener set later reaches them too. */
    private final Set<DrawAdView> views = Collections.newSetFromMap(new WeakHashMap<DrawAdView, Boolean>());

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
        // Null until setAdInteractionListener is called; a later call still reaches this view
        // through the views set.
        view.setAdInteractionListener(adInteractionListener);
        views.add(view);
        return view;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.adInteractionListener = listener;
        // The set holds its keys weakly, so views no longer referenced elsewhere may already be
        // gone and are skipped.
        for (DrawAdView view : views) {
            view.setAdInteractionListener(listener);
        }
    }
}
