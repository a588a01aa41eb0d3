/*
 * Routes a click on an ad. handleClick reads the ad's AdInfo from the builder's template and hands
 * a download ad to its AppDownloadHelper. Any other ad, or a download ad with no helper, opens
 * landingPageUrl. The click callback runs afterwards in both cases. Builder gathers these inputs
 * with chained setters and is passed whole to handleClick.
 */
package com.kwad.components.core.download.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * Converts an ad on a click: a download ad through its download helper, any other ad by opening
 * its landing page; then tells the click callback.
 */
public class AdClickHandler {

    public interface ClickCallback {
        void onAdClicked();
    }

    public static void handleClick(Builder builder) {
        AdInfo adInfo = AdTemplateHelper.getAdInfo(builder.adTemplate);
        // A download ad with no helper set takes the else branch and opens its landing page
        // instead.
        if (AdInfoHelper.isDownloadAd(adInfo) && builder.downloadHelper != null) {
            builder.downloadHelper.handleClick(builder.context);
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets the context be a non-Activity context, such as the
            // application context.
            builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.landingPageUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The callback is optional and runs only after the download or page has been started.
        if (builder.clickCallback != null) {
            builder.clickCallback.onAdClicked();
        }
    }

    public static class Builder {
        /**
         * The context is the only input fixed at construction; the template must also be set
         * before handleClick reads it.
         */
        private final Context context;
        private AdTemplate adTemplate;
        private AppDownloadHelper downloadHelper;
        private boolean fromConvertButton;
        private int clickPosition;
        private ClickCallback clickCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdTemplate(AdTemplate adTemplate) {
            this.adTemplate = adTemplate;
            return this;
        }

        public Builder setDownloadHelper(AppDownloadHelper downloadHelper) {
            this.downloadHelper = downloadHelper;
            return this;
        }

        public Builder setFromConvertButton(boolean fromConvertButton) {
            this.fromConvertButton = fromConvertButton;
            return this;
        }

        public Builder setClickPosition(int clickPosition) {
            this.clickPosition = clickPosition;
            return this;
        }

        public Builder setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
            return this;
        }
    }
}
