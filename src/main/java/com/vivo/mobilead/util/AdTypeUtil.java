package com.vivo.mobilead.util;

import android.text.TextUtils;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdModel;

public class AdTypeUtil {

    /**
     * An app ad shows its details (version, size, developer) when its app info has a version and a
     * developer to show; otherwise it shows its score and download count.
     */
    public static boolean shouldShowAppDetail(AdModel adModel) {
        AdAppInfo appInfo = adModel.getAppInfo();
        // False when there is no app info, or when its version name or developer is missing or
        // empty.
        return appInfo != null && !TextUtils.isEmpty(appInfo.getVersionName())
                && !TextUtils.isEmpty(appInfo.getDeveloper());
    }
}
