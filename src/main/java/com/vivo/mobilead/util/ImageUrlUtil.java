package com.vivo.mobilead.util;

import com.vivo.ad.model.AdModel;

public class ImageUrlUtil {

    /** The icon of the advertised app, or null when the ad has no app. */
    public static String getIconUrl(AdModel adModel) {
        // Also null when the app info has no iconUrl key.
        return adModel.getAppInfo() == null ? null : adModel.getAppInfo().getIconUrl();
    }
}
