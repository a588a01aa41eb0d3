package com.vivo.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;

/**
 * The ad mark, with the source of the ad in front of it.
 */
public class AdLogoView extends TextView {

    public AdLogoView(Context context) {
        super(context);
        setSingleLine();
    }

    public void setTextStyle(int color, float sizeSp) {
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setAdData(AdModel adModel, String adSource) {
        // adModel is not read. A null or empty source shows the bare mark alone.
        setText(TextUtils.isEmpty(adSource) ? "广告" : adSource + " 广告");
    }
}
