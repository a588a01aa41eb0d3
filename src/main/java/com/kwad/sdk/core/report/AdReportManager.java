package com.kwad.sdk.core.report;

import android.graphics.PointF;

import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what the user does with an ad to the ad service.
 */
public class AdReportManager {

    /** Sends the click report: the ad, the click type and where the ad was last touched. */
    public static void reportAdClick(AdTemplate adTemplate, int clickType, PointF touchCoords) {
        // touchCoords must not be null. x and y are in the coordinates of the view that recorded
        // them, such as AdBaseFrameLayout.
        AdInfo adInfo = AdTemplateHelper.getAdInfo(adTemplate);
        try {
            JSONObject report = new JSONObject()
                    .put("action", "click")
                    .put("creativeId", adInfo.creativeId)
                    .put("clickType", clickType)
                    .put("x", touchCoords.x)
                    .put("y", touchCoords.y);
            AdReportService.send(report);
        } catch (JSONException e) {
            // put() throws only for a non-finite number such as NaN. That failure surfaces here as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
