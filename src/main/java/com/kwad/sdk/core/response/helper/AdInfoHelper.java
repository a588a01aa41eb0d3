/*
 * Read-only accessors over AdInfo fields, plus default texts for the convert button and the draw
 * ad's button timings. Most methods return the field as is, so null and empty values reach the
 * caller unchanged.
 */
package com.kwad.sdk.core.response.helper;

import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class AdInfoHelper {

    public static boolean isDownloadAd(AdInfo adInfo) {
        return adInfo.adType == AdInfo.AD_TYPE_DOWNLOAD;
    }

    public static boolean hasDrawExtra(AdInfo adInfo) {
        return adInfo.hasDrawExtra;
    }

    public static String getAppName(AdInfo adInfo) {
        return adInfo.appName;
    }

    public static String getAdTitle(AdInfo adInfo) {
        return adInfo.title;
    }

    /** The ad's own action text, or null. */
    public static String getButtonText(AdInfo adInfo) {
        return adInfo.actionText;
    }

    public static AdProductInfo getProductInfo(AdInfo adInfo) {
        return adInfo.adProductInfo;
    }

    public static String getAdDescription(AdInfo adInfo) {
        return adInfo.adDescription;
    }

    /** The ad's own action text, or the default one for its type. */
    public static String getActionText(AdInfo adInfo) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the type's default:
        // “立即下载” for a download ad and “了解更多” otherwise.
        if (!TextUtils.isEmpty(adInfo.actionText)) {
            return adInfo.actionText;
        }
        return isDownloadAd(adInfo) ? "立即下载" : "了解更多";
    }

    public static String getPausedText() {
        return "继续下载";
    }

    public static String getInstallText(AdTemplate adTemplate) {
        return "立即安装";
    }

    public static String getOpenAppText(AdInfo adInfo) {
        return "立即打开";
    }

    public static int getConvertButtonShowSeconds(AdInfo adInfo) {
        // This reads index 0 of drawButtonTimes; with the default {3, 5, 3} this gives 3 and the
        // light button gives 5. The array needs at least two entries.
        return getDrawButtonTimes(adInfo)[0];
    }

    public static int getLightButtonShowSeconds(AdInfo adInfo) {
        return getDrawButtonTimes(adInfo)[1];
    }

    /** Seconds of play before the normal button, before the light button, then before conversion. */
    public static int[] getDrawButtonTimes(AdInfo adInfo) {
        // This returns AdInfo's own array, so writing into it changes the ad.
        return adInfo.drawButtonTimes;
    }
}
