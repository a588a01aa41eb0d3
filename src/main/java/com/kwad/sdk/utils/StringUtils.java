/*
 * Delegates to TextUtils, so both null and "" count as empty.
 */
package com.kwad.sdk.utils;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
