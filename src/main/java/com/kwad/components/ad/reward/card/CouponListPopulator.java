/*
 * A Runnable that rebuilds the order card's coupon row from the product's coupons in list order.
 * It adds each coupon while its measured width plus margins fits the room left, and stops at the
 * first that does not fit.
 */
package com.kwad.components.ad.reward.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.CouponInfo;

/**
 * Fills the order card's coupon row with as many of the product's coupons as fit its width.
 */
class CouponListPopulator implements Runnable {
    private final OrderCard card;
    private final AdProductInfo productInfo;

    CouponListPopulator(OrderCard card, AdProductInfo productInfo) {
        this.card = card;
        this.productInfo = productInfo;
    }

    @Override
    public void run() {
        LinearLayout list = card.couponList;
        // Clearing first lets the row be rebuilt without duplicates.
        list.removeAllViews();
        // Reads the laid-out width, so this must run after layout; at width 0 nothing fits.
        int room = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        for (CouponInfo coupon : productInfo.getCouponList()) {
            View view = card.createCouponView(list.getContext(), coupon, list);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // createCouponView must give the view MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int width = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            // Stops at the first coupon that is too wide even if a later one would fit: with 300
            // px of room and coupons 120, 120 and 80 px wide, two are added with 60 px left, and
            // the 80 px coupon ends the loop.
            if (width > room) {
                break;
            }
            room -= width;
            list.addView(view);
        }
    }
}
