/*
 * Drives the ad's info area and convert buttons below the draw video. onCreate looks up the views.
 * onBind reads the template from the shared caller context, works out the timing thresholds and
 * registers a video progress listener, plus a download listener for download ads. As playback
 * advances, the normal convert button slides in at the first threshold and the light button
 * replaces it at the second. Past the total duration the auto-convert handler fires once. Clicks
 * go through AdClickHandler, whose callback reports the click and notifies the host listener, and
 * onUnbind cancels the animation and removes both listeners.
 */
package com.kwad.components.ad.draw.presenter;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.kwad.components.ad.draw.base.DrawBasePresenter;
import com.kwad.components.ad.draw.presenter.convert.AutoConvertHandler;
import com.kwad.components.ad.draw.view.DrawDownloadProgressBar;
import com.kwad.components.core.anim.AnimatorUtils;
import com.kwad.components.core.download.helper.AdClickHandler;
import com.kwad.components.core.download.helper.AppDownloadHelper;
import com.kwad.components.core.video.VideoPlayStateListener;
import com.kwad.components.core.video.VideoPlayStateListenerAdapter;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.base.ui.UiUtils;
import com.kwad.sdk.core.download.listener.SimpleAppDownloadListener;
import com.kwad.sdk.core.report.AdReportManager;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public final class DrawAdPresenter extends DrawBasePresenter implements View.OnClickListener {
    private ViewGroup normalContainer;
    private KsLogoView logoView;
    private TextView normalTitle;
    private TextView normalDesc;
    private TextView normalConvertButton;
    private DrawDownloadProgressBar lightConvertButton;

    private AppDownloadHelper appDownloadHelper;
    private AdTemplate adTemplate;
    private AdInfo adInfo;

    /**
     * These thresholds are in seconds, while playback position arrives in milliseconds, so each is
     * multiplied by 1000 before comparing.
     */
    private int buttonShowSeconds;
    private int lightShowSeconds;
    private int totalDurationSeconds;

    private ValueAnimator animator;

    private VideoPlayStateListener videoPlayListener = new VideoPlayStateListenerAdapter() {

        @Override
        public void onVideoPlayProgress(long duration, long position) {
            // Past the total display time the automatic conversion runs once
            if (position >= totalDurationSeconds * 1000) {
                AutoConvertHandler autoConvertHandler = callerContext.autoConvertHandler;
                // handled is set before the status check, so a download under way also uses up the
                // single attempt. The converter runs only when no interceptor is present or the
                // interceptor declines.
                if (!autoConvertHandler.handled) {
                    autoConvertHandler.handled = true;
                    if (AdTemplateHelper.getAdInfo(autoConvertHandler.adTemplate).status == AppDownloadHelper.STATUS_DOWNLOADING || AdTemplateHelper.getAdInfo(autoConvertHandler.adTemplate).status == AppDownloadHelper.STATUS_PAUSED || AdTemplateHelper.getAdInfo(autoConvertHandler.adTemplate).status == AppDownloadHelper.STATUS_FINISHED) {
                        return;
                    }
                    if ((autoConvertHandler.interceptor == null || !autoConvertHandler.interceptor.intercept()) && autoConvertHandler.converter != null) {
                        autoConvertHandler.converter.convert();
                    }
                }
                return;
            }
            // The thresholds are checked from highest to lowest. Example: with button 3, light 6
            // and an extra 3 (total 9), the normal button slides in at 4500 ms, the light button
            // replaces it at 6000 ms, and auto-convert runs at 9000 ms.
            if (position >= lightShowSeconds * 1000) {
                showLightButton();
            } else if (position >= buttonShowSeconds * 1000) {
                // Slides the normal convert button in unless a button is already shown
                if (normalConvertButton.getVisibility() != View.VISIBLE && lightConvertButton.getVisibility() != View.VISIBLE) {
                    // The click listener is attached only when the button first appears.
                    normalConvertButton.setOnClickListener(DrawAdPresenter.this);
                    normalConvertButton.setVisibility(View.VISIBLE);
                    // The height grows from 0 to 44 dp over 300 ms with deceleration. The animator
                    // is kept so onUnbind can cancel a slide-in that is still running.
                    animator = AnimatorUtils.createHeightAnimator(normalConvertButton, 0, UiUtils.dip2px(normalConvertButton.getContext(), 44.0f));
                    animator.setInterpolator(new DecelerateInterpolator(2.0f));
                    animator.setDuration(300L);
                    animator.start();
                }
            }
        }

        @Override
        public void onVideoPlayStart() {
        }
    };
    /**
     * Each callback writes the same label to both buttons. States that carry no progress fill the
     * light bar to its maximum, while a failed download falls back to the action label.
     */
    private KsAppDownloadListener downloadListener = new SimpleAppDownloadListener() {

        @Override
        public void onPaused(int progress) {
            super.onPaused(progress);
            normalConvertButton.setText(AdInfoHelper.getPausedText());
            lightConvertButton.updateProgress(AdInfoHelper.getPausedText(), progress);
        }

        @Override
        public void onDownloadFailed() {
            normalConvertButton.setText(AdInfoHelper.getActionText(adInfo));
            lightConvertButton.updateProgress(AdInfoHelper.getActionText(adInfo), lightConvertButton.getMax());
        }

        @Override
        public void onDownloadFinished() {
            normalConvertButton.setText(AdInfoHelper.getInstallText(adTemplate));
            lightConvertButton.updateProgress(AdInfoHelper.getInstallText(adTemplate), lightConvertButton.getMax());
        }

        @Override
        public void onIdle() {
            normalConvertButton.setText(AdInfoHelper.getActionText(adInfo));
            lightConvertButton.updateProgress(AdInfoHelper.getActionText(adInfo), lightConvertButton.getMax());
        }

        @Override
        public void onInstalled() {
            normalConvertButton.setText(AdInfoHelper.getOpenAppText(adInfo));
            lightConvertButton.updateProgress(AdInfoHelper.getOpenAppText(adInfo), lightConvertButton.getMax());
        }

        @Override
        public void onProgressUpdate(int progress) {
            // Example: progress 42 shows "42%" on both buttons and fills the light bar to 42.
            normalConvertButton.setText(progress + "%");
            lightConvertButton.updateProgress(progress + "%", progress);
        }
    };

    @Override
    public final void onBind() {
        super.onBind();
        this.adTemplate = this.callerContext.adTemplate;
        this.adInfo = AdTemplateHelper.getAdInfo(this.adTemplate);
        this.appDownloadHelper = this.callerContext.appDownloadHelper;
        this.buttonShowSeconds = AdInfoHelper.getConvertButtonShowSeconds(this.adInfo);
        this.lightShowSeconds = AdInfoHelper.getLightButtonShowSeconds(this.adInfo);
        // The third entry, when positive, sets the gap in seconds between the light button and
        // auto-convert; otherwise the gap is 3. Example: light 5 with entry 0 gives a total of 8
        // seconds. The array is assumed to have at least three entries.
        int[] buttonTimes = AdInfoHelper.getDrawButtonTimes(this.adInfo);
        int extraSeconds = buttonTimes[2] > 0 ? buttonTimes[2] : 3;
        this.totalDurationSeconds = this.lightShowSeconds + extraSeconds;
        this.logoView.bind(this.adTemplate);
        // Both buttons start hidden with the action label, and the progress listener reveals them
        // later. The container is visible and clickable from the start.
        this.normalConvertButton.setText(AdInfoHelper.getActionText(this.adInfo));
        this.normalConvertButton.setVisibility(View.GONE);
        this.lightConvertButton.updateProgress(AdInfoHelper.getActionText(this.adInfo), this.lightConvertButton.getMax());
        this.lightConvertButton.setVisibility(View.GONE);
        this.normalContainer.setVisibility(View.VISIBLE);
        this.normalContainer.setOnClickListener(this);
        // Only download ads show the app name and follow download state, and only when the context
        // carries a download helper.
        if (AdInfoHelper.isDownloadAd(this.adInfo)) {
            this.normalTitle.setText(AdInfoHelper.getAppName(this.adInfo));
            this.normalTitle.setVisibility(View.VISIBLE);
            if (this.appDownloadHelper != null) {
                this.appDownloadHelper.addDownloadListener(this.downloadListener);
            }
        } else {
            this.normalTitle.setVisibility(View.GONE);
        }
        this.normalDesc.setText(AdInfoHelper.getAdDescription(this.adInfo));
        this.callerContext.videoController.addVideoPlayStateListener(this.videoPlayListener);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.normalContainer = findViewById(R.id.ksad_ad_normal_container);
        this.normalTitle = findViewById(R.id.ksad_ad_normal_title);
        this.normalDesc = findViewById(R.id.ksad_ad_normal_des);
        this.logoView = findViewById(R.id.ksad_ad_normal_logo);
        this.normalConvertButton = findViewById(R.id.ksad_ad_normal_convert_btn);
        this.lightConvertButton = findViewById(R.id.ksad_ad_light_convert_btn);
        this.lightConvertButton.setTextSize(16);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Listeners are removed before cancel, because ValueAnimator.cancel notifies its listeners
        // of the cancel and the end.
        if (this.animator != null) {
            this.animator.removeAllListeners();
            this.animator.cancel();
        }
        if (this.appDownloadHelper != null && this.downloadListener != null) {
            this.appDownloadHelper.removeDownloadListener(this.downloadListener);
        }
        this.callerContext.videoController.removeVideoPlayStateListener(this.videoPlayListener);
    }

    @Override
    public final void onClick(View view) {
        // A container click is sent with the convert flag off and position 2. A normal-button
        // click first swaps in the light button, while a light-button click only handles the
        // click.
        if (view == this.normalContainer) {
            showLightButton();
            handleAdClick(false, 2);
        } else if (view == this.normalConvertButton) {
            showLightButton();
            handleAdClick(true, 1);
        } else if (view == this.lightConvertButton) {
            handleAdClick(true, 1);
        }
    }

    /**
     * AdClickHandler performs the click action. Its callback then reports the click with the root
     * container's touch coordinates and notifies the host listener, if one was set.
     */
    private void handleAdClick(boolean fromConvertButton, int clickPosition) {
        AdClickHandler.handleClick(new AdClickHandler.Builder(this.normalContainer.getContext()).setAdTemplate(this.adTemplate).setDownloadHelper(this.appDownloadHelper).setClickPosition(clickPosition).setFromConvertButton(fromConvertButton).setClickCallback(new AdClickHandler.ClickCallback() {

            @Override
            public void onAdClicked() {
                AdReportManager.reportAdClick(adTemplate, 1, callerContext.rootContainer.getTouchCoords());
                if (callerContext.adInteractionListener != null) {
                    callerContext.adInteractionListener.onAdClicked();
                }
            }
        }));
    }

    /**
     * The change applies only while the light button is not yet visible, so repeated calls do
     * nothing. The normal button is hidden so that only one convert button shows at a time.
     */
    private void showLightButton() {
        if (this.lightConvertButton.getVisibility() != View.VISIBLE) {
            this.lightConvertButton.setOnClickListener(this);
            this.lightConvertButton.setVisibility(View.VISIBLE);
            this.normalConvertButton.setVisibility(View.GONE);
        }
    }
}
