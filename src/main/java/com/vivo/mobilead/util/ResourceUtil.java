package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    /** The image in the asset of that file name, or null when there is none. */
    public static Drawable getDrawable(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // An asset that exists but does not decode gives a drawable holding a null bitmap, not
            // null.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
