/*
 * Holds the advertised product's text fields and coupon list, filled by the caller. The getters
 * return the fields unchanged, so any of them may be null.
 */
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The product that an ad sells, filled by the caller.
 */
public class AdProductInfo {
    public String name;
    public String icon;
    public String price;
    public String originPrice;
    public String volume;
    public String rating;
    public List<CouponInfo> couponList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getVolume() {
        return volume;
    }

    public String getRating() {
        return rating;
    }

    public List<CouponInfo> getCouponList() {
        return couponList;
    }

    public boolean isCouponListEmpty() {
        // A null list and an empty list both count as empty, so callers need only this one check.
        return couponList == null || couponList.isEmpty();
    }

    /** The first coupon, or null when there is none. */
    public CouponInfo getFirstCoupon() {
        // The emptiness check comes first, so get(0) never runs on a null or empty list.
        return isCouponListEmpty() ? null : couponList.get(0);
    }
}
