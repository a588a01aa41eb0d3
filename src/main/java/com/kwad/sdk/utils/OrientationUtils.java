/*
 * Reports portrait for every orientation other than landscape, including square and undefined.
 */
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
