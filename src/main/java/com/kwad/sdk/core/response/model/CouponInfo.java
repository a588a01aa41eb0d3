package com.kwad.sdk.core.response.model;

import android.text.TextUtils;

/**
 * A coupon of the advertised product, filled by the caller.
 */
public class CouponInfo {
    public String displayName;
    /** The amount off, in yuan. */
    public String displayValue;
    /** The least order the coupon takes, in yuan; empty when it takes any. */
    public String displayBase;

    public String getDisplayName() {
        return displayName;
    }

    /** The coupon's amount as the Jinniu card shows it ("¥10"), or null when it has none. */
    public static String jinniuFormatCoupon(CouponInfo couponInfo) {
        // The coupon must not be null. A null or empty amount gives null rather than a bare "¥".
        return TextUtils.isEmpty(couponInfo.displayValue) ? null : "¥" + couponInfo.displayValue;
    }

    /** When the coupon can be used, shown before its amount: "满99可用", or "无门槛". */
    public String getFormattedJinniuPrefix() {
        // A null base is handled the same as an empty one.
        return TextUtils.isEmpty(displayBase) ? "无门槛" : "满" + displayBase + "可用";
    }
}
