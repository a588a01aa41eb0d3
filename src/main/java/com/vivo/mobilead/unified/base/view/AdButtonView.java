/*
 * A single-line, centred convert button. Its label is chosen from the ad's style, and its clicks
 * reach the listener flagged as coming from the ad button.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.ui.drawable.ShapeUtil;
import com.vivo.ad.view.AdWidgetClickAdapter;
import com.vivo.ad.view.OnAdWidgetClickListener;
import com.vivo.mobilead.util.DensityUtil;

/**
 * The ad's convert button. Its text follows the kind of the ad.
 */
public class AdButtonView extends TextView {

    public AdButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    /**
     * Clears the text and background and restores white text.
     */
    public void reset() {
        setText("");
        setTextColor(Color.WHITE);
        setBackground(null);
    }

    public void refreshStyle() {
        // Padding is 16dp by 6dp; at density 2.0 this gives 32px and 12px.
        int horizontal = DensityUtil.dp2px(getContext(), 16);
        int vertical = DensityUtil.dp2px(getContext(), 6);
        setPadding(horizontal, vertical, horizontal, vertical);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setBackground(ShapeUtil.createRoundDrawable(getContext(), 14, "#5C81FF"));
    }

    public void setText(AdModel adModel) {
        // Download ads read 立即下载, app-link and quick-app ads read 立即打开, and every other style,
        // website included, reads 查看详情.
        if (adModel.isDownloadAd()) {
            setText("立即下载");
        } else if (adModel.isAppLinkAd() || adModel.isQuickAppAd()) {
            setText("立即打开");
        } else {
            setText("查看详情");
        }
    }

    /**
     * The scene is ignored; the label depends only on the ad.
     */
    public void setAdData(AdModel adModel, int scene) {
        setText(adModel);
    }

    public void setOnAWClickListener(OnAdWidgetClickListener listener) {
        // true marks these clicks as coming from the ad button, whereas AdWidgetView and
        // GifRoundImageView pass false.
        setOnClickListener(AdWidgetClickAdapter.of(listener, true));
    }
}
