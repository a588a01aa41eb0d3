/*
 * Hosts a draw-style video ad and wires its video, click handling and presenters. The constructor
 * inflates the layout and sends clicks on the video surface and its control button to one shared
 * handler. The package-private fields adTemplate, adInfo, videoController and pageListener must be
 * set before attach, because onViewAttached reads videoController and pageListener without null
 * checks. Attaching builds a fresh DrawCallerContext, assembles a presenter tree chosen by the
 * ad's style flags, binds it and starts playback from a saved position. Detaching releases the
 * page listener, unhooks and releases the controller's player, releases the context and destroys
 * the presenters.
 */
package com.kwad.components.ad.draw;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kwad.components.ad.draw.base.DrawCallerContext;
import com.kwad.components.ad.draw.presenter.DrawAdPresenter;
import com.kwad.components.ad.draw.presenter.DrawControlPresenter;
import com.kwad.components.ad.draw.presenter.DrawExtraPresenter;
import com.kwad.components.ad.draw.presenter.DrawInfoPresenter;
import com.kwad.components.ad.draw.presenter.card.DrawCardPresenter;
import com.kwad.components.ad.draw.presenter.card.InteractionCardPresenter;
import com.kwad.components.ad.draw.presenter.convert.AutoConvertCardPresenter;
import com.kwad.components.ad.draw.presenter.convert.AutoConvertHandler;
import com.kwad.components.ad.draw.presenter.convert.AutoConvertPresenter;
import com.kwad.components.ad.draw.presenter.play.DrawPlayPresenter;
import com.kwad.components.ad.draw.video.DrawVideoController;
import com.kwad.components.ad.interaction.InteractionCardHelper;
import com.kwad.components.core.download.helper.AdClickHandler;
import com.kwad.components.core.download.helper.AppDownloadHelper;
import com.kwad.components.core.video.DetailVideoView;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.components.core.video.VideoPlayStateListenerAdapter;
import com.kwad.components.core.widget.visible.PageVisibleHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdStyleHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseFrameLayout;
import com.kwad.sdk.mvp.Presenter;
import com.kwad.sdk.utils.VideoPlayPositionUtils;
import com.kwad.sdk.widget.KSFrameLayout;

public final class DrawAdView extends KSFrameLayout {
    /**
     * These fields are not assigned in this class and must be filled in before the view is
     * attached.
     */
    AdTemplate adTemplate;
    AdInfo adInfo;
    DrawVideoController videoController;
    PageVisibleHelper pageListener;
    private KsDrawAd.AdInteractionListener adInteractionListener;
    private DrawCallerContext drawContext;
    private Presenter presenter;
    /**
     * Only the click handler below flips this, so a pause caused by anything else leaves it
     * unchanged.
     */
    private boolean paused;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each click on the video or the control button goes to the shared click handler with
            // the convert-button flag off and click position 3. The callback is empty, so nothing
            // more is reported from here.
            AdClickHandler.handleClick(new AdClickHandler.Builder(drawContext.rootContainer.getContext()).setAdTemplate(drawContext.adTemplate).setDownloadHelper(drawContext.appDownloadHelper).setFromConvertButton(false).setClickPosition(3).setClickCallback(new AdClickHandler.ClickCallback() {

                @Override
                public void onAdClicked() {
                }
            }));
            AdInfo info = AdTemplateHelper.getAdInfo(drawContext.adTemplate);
            // A material jump type of 3 also pauses or resumes the video on click
            if (3 == (info.downloadSafeInfo.complianceInfo == null ? -1 : info.downloadSafeInfo.complianceInfo.materialJumpType)) {
                // pausedByUser takes its value from the state before the toggle: a click that
                // pauses sets it true, and a click that resumes sets it false.
                videoController.pausedByUser = !paused;
                if (!paused) {
                    videoController.pause();
                } else {
                    videoController.resume();
                }
                paused = !paused;
            }
        }
    };
    private Context context;
    private AdBaseFrameLayout rootContainer;
    private ImageView videoControlButton;
    DetailVideoView videoView;
    /**
     * Shows the control button whenever playback pauses and hides it when playback starts or
     * continues.
     */
    private VideoPlayStateListener videoPlayListener = new VideoPlayStateListenerAdapter() {

        @Override
        public void onVideoPlayPaused() {
            super.onVideoPlayPaused();
            videoControlButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVideoPlaying() {
            super.onVideoPlaying();
            videoControlButton.setVisibility(View.GONE);
        }

        @Override
        public void onVideoPlayStart() {
            super.onVideoPlayStart();
            videoControlButton.setVisibility(View.GONE);
        }
    };

    public DrawAdView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated into this view itself, so the lookups below search its newly
        // added children.
        inflate(context, R.layout.ksad_draw_layout, this);
        this.rootContainer = findViewById(R.id.ksad_root_container);
        this.videoControlButton = this.rootContainer.findViewById(R.id.ksad_video_control_button);
        this.videoView = this.rootContainer.findViewById(R.id.ksad_video_player);
        this.videoView.setAd(true);
        // The video surface and the control button share one listener, so tapping either one does
        // the same thing.
        this.videoView.setOnClickListener(this.clickListener);
        this.videoControlButton.setOnClickListener(this.clickListener);
    }

    public final void setAdInteractionListener(KsDrawAd.AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public final void onViewDetached() {
        // The null checks let detach run safely even if attach never completed. The play callback
        // is cleared and the visibility listener is unregistered before the player module is
        // released.
        super.onViewDetached();
        if (pageListener != null) {
            pageListener.release();
        }
        if (videoController != null) {
            videoController.playCallback = null;
            videoController.visibleHelper.unregisterListener(videoController.visibleListener);
            videoController.videoPlayModule.release();
            this.videoController.removeVideoPlayStateListener(this.videoPlayListener);
        }
        if (drawContext != null) {
            drawContext.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public final void onViewAttached() {
        super.onViewAttached();
        // A new context is built on every attach. A download helper is created only for download
        // ads, and an interaction card helper only when the style has an interaction card.
        DrawCallerContext callerContext = new DrawCallerContext();
        callerContext.adInteractionListener = this.adInteractionListener;
        callerContext.rootContainer = this.rootContainer;
        callerContext.adTemplate = this.adTemplate;
        if (AdInfoHelper.isDownloadAd(this.adInfo)) {
            callerContext.appDownloadHelper = new AppDownloadHelper(this.adTemplate);
        }
        callerContext.videoController = this.videoController;
        callerContext.autoConvertHandler = new AutoConvertHandler(this.adTemplate);
        if (AdStyleHelper.hasInteractionCard(this.adTemplate)) {
            callerContext.interactionCardHelper = new InteractionCardHelper();
        }
        this.drawContext = callerContext;
        // Presenters are added in a fixed sequence. The auto-convert card, interaction card and
        // extra presenters are included only when the template or ad info calls for them.
        Presenter presenter = new Presenter();
        presenter.addPresenter(new DrawPlayPresenter());
        presenter.addPresenter(new DrawInfoPresenter());
        presenter.addPresenter(new DrawControlPresenter());
        presenter.addPresenter(new DrawAdPresenter());
        presenter.addPresenter(new AutoConvertPresenter());
        if (AdStyleHelper.hasAutoConvertCard(this.adTemplate)) {
            presenter.addPresenter(new AutoConvertCardPresenter());
        }
        presenter.addPresenter(new DrawCardPresenter());
        if (AdStyleHelper.hasInteractionCard(this.adTemplate)) {
            presenter.addPresenter(new InteractionCardPresenter());
        }
        if (AdInfoHelper.hasDrawExtra(this.adInfo)) {
            presenter.addPresenter(new DrawExtraPresenter());
        }
        this.presenter = presenter;
        // create must come before bind. During create the presenters look up their views in the
        // root container, and bind then hands them the context they read from.
        presenter.create(this.rootContainer);
        presenter.bind(this.drawContext);
        // Unlike in onViewDetached, pageListener is not null-checked here, so it must already be
        // set.
        this.pageListener.startObserve();
        // Playback starts from the position stored for the controller's template. A player is
        // created only when the module has none, so an existing one is reused.
        long startPosition = VideoPlayPositionUtils.getPlayPosition(videoController.adTemplate);
        if (videoController.videoPlayModule.getPlayer() == null) {
            videoController.initPlayer();
        }
        videoController.startPlay(startPosition);
        // Both listeners are added after playback starts and are removed again in onViewDetached.
        videoController.visibleHelper.registerListener(videoController.visibleListener);
        this.videoController.addVideoPlayStateListener(this.videoPlayListener);
    }
}
