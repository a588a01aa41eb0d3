package com.kwad.components.ad.config;

/**
 * The SDK's settings for reward pages.
 */
public class RewardConfig {
    /**
     * volatile, so a value set on one thread is seen by readers on any other.
     */
    private static volatile String orderButtonText = "去下单";
    private static volatile String kwaiLogoUrl = "";

    public static String getOrderButtonText() {
        return orderButtonText;
    }

    public static void setOrderButtonText(String text) {
        orderButtonText = text;
    }

    /** The logo that reward cards show; empty until set. */
    public static String getKwaiLogoUrl() {
        return kwaiLogoUrl;
    }

    /**
     * Stored as given, null included.
     */
    public static void setKwaiLogoUrl(String url) {
        kwaiLogoUrl = url;
    }
}
