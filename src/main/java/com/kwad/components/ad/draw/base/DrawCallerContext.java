/*
 * Holds what the draw view's presenters share while attached: the listener, root container,
 * template, download helper, video controller, auto-convert handler and interaction card helper,
 * as public fields with no checks.
 */
package com.kwad.components.ad.draw.base;

import com.kwad.components.ad.draw.presenter.convert.AutoConvertHandler;
import com.kwad.components.ad.draw.video.DrawVideoController;
import com.kwad.components.ad.interaction.InteractionCardHelper;
import com.kwad.components.core.download.helper.AppDownloadHelper;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseFrameLayout;

/**
 * What the draw ad view's presenters share for one attach.
 */
public class DrawCallerContext {
    public KsDrawAd.AdInteractionListener adInteractionListener;
    public AdBaseFrameLayout rootContainer;
    public AdTemplate adTemplate;
    public AppDownloadHelper appDownloadHelper;
    public DrawVideoController videoController;
    public AutoConvertHandler autoConvertHandler;
    public InteractionCardHelper interactionCardHelper;

    /**
     * Only the download helper is released, and only if one is set; the other fields keep their
     * values.
     */
    public void release() {
        if (appDownloadHelper != null) {
            appDownloadHelper.release();
        }
    }
}
