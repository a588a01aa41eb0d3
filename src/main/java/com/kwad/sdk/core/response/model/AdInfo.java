package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one ad, filled by the caller.
 */
public class AdInfo {
    public static final int AD_TYPE_LANDING_PAGE = 0;
    public static final int AD_TYPE_DOWNLOAD = 1;

    /**
     * Sent as creativeId in click reports.
     */
    public long creativeId;
    /**
     * The default is a landing-page ad. Only AD_TYPE_DOWNLOAD makes a click go through the
     * download helper.
     */
    public int adType = AD_TYPE_LANDING_PAGE;
    public String title;
    public String adDescription;
    public String actionText;
    public String appName;
    public String appPackageName;
    public String appDownloadUrl;
    public String landingPageUrl;
    public String videoUrl;
    /** Seconds of play before the normal button, before the light button, then before conversion. */
    public int[] drawButtonTimes = {3, 5, 3};
    public boolean hasInteractionCard;
    public boolean hasAutoConvertCard;
    public boolean hasDrawExtra;
    /** The app download's state, kept by AppDownloadHelper. */
    public int status;
    /** The app download's progress in percent, and the number of its run that may write the file. */
    public int downloadProgress;
    public int downloadRun;
    /**
     * Starts non-null, while the complianceInfo inside it starts null.
     */
    public DownloadSafeInfo downloadSafeInfo = new DownloadSafeInfo();
    public AdProductInfo adProductInfo = new AdProductInfo();
    /** The live stream that the ad asks to reserve. */
    public String liveAuthorName;
    public String liveAuthorIcon;
    public int liveReservationCount;
    /**
     * Starts as an empty list, not null.
     */
    public List<String> liveFollowerAvatars = new ArrayList<>();

    public static class DownloadSafeInfo {
        /**
         * Null unless the caller sets it.
         */
        public ComplianceInfo complianceInfo;
    }

    public static class ComplianceInfo {
        /** 3: a tap on the video also pauses or resumes it. */
        public int materialJumpType;
    }
}
