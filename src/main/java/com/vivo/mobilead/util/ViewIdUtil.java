/*
 * Hands out view ids from the platform generator, which avoids the ids generated at build time.
 */
package com.vivo.mobilead.util;

import android.view.View;

public class ViewIdUtil {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
