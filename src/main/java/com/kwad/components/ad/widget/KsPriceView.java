/*
 * A TextView that shows "¥" and the price, then a space and the struck-through "¥" origin price
 * when one is given. setPrice ignores the Config and includes any non-empty origin price, while
 * setPriceStyled applies the Config's sizes and colour and shows the origin price only when asked.
 */
package com.kwad.components.ad.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A price, followed by the struck-through origin price.
 */
public class KsPriceView extends TextView {
    /**
     * One Config per view; changes made through getConfig take effect at the next setPriceStyled
     * call.
     */
    private final Config config = new Config();

    public KsPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config getConfig() {
        return config;
    }

    public void setPrice(String price, String originPrice) {
        setText(format(price, originPrice, true, false));
    }

    /** Shows the prices in the sizes and colour of getConfig(); the origin price only if showOrigin. */
    public void setPriceStyled(String price, String originPrice, boolean showOrigin) {
        setText(format(price, originPrice, showOrigin, true));
    }

    private CharSequence format(String price, String originPrice, boolean showOrigin, boolean styled) {
        // Built by string concatenation, so a null price shows as "¥null".
        SpannableStringBuilder text = new SpannableStringBuilder("¥" + price);
        // The size is in pixels; 0 leaves the view's own text size.
        if (styled && config.priceTextSize > 0) {
            text.setSpan(new AbsoluteSizeSpan(config.priceTextSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null or empty originPrice leaves only the price.
        if (showOrigin && !TextUtils.isEmpty(originPrice)) {
            // The plus one skips the space: for "39" and "59" the text is "¥39 ¥59", start is 4,
            // and the strike covers "¥59".
            int start = text.length() + 1;
            text.append(" ¥").append(originPrice);
            text.setSpan(new StrikethroughSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (styled && config.originTextSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(config.originTextSize), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 0 means unset, so fully transparent black cannot be chosen as the colour.
            if (styled && config.originTextColor != 0) {
                text.setSpan(new ForegroundColorSpan(config.originTextColor), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Sizes in px and the origin price's colour; 0 keeps the view's own. */
    public static class Config {
        private int priceTextSize;
        private int originTextSize;
        private int originTextColor;

        /**
         * Each setter returns this so calls can be chained.
         */
        public Config setPriceTextSize(int px) {
            priceTextSize = px;
            return this;
        }

        public Config setOriginTextSize(int px) {
            originTextSize = px;
            return this;
        }

        public Config setOriginTextColor(int color) {
            originTextColor = color;
            return this;
        }
    }
}
