/*
 * Shows a product card for a reward ad and animates it after a delay. The constructor finds the
 * card's views inside the given parent and wires clicks. bindData copies the ad's product fields
 * into a ViewData holder and then applies them to the views. It also posts two timed animations on
 * the root view: after 3 s the card grows to its full height while the buy button fades in, and
 * after 5 s a light strip sweeps across the buy button three times. Clicks on the root and on the
 * buy button are reported through the RewardClickReporter with different argument pairs.
 */
package com.kwad.components.ad.reward.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.RewardClickReporter;
import com.kwad.components.ad.widget.KsPriceView;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.components.core.widget.KsStyledTextButton;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.kwad.sdk.utils.OrientationUtils;

/**
 * “金牛”卡片
 */
public final class JinniuCard extends BaseCard implements View.OnClickListener {

    /**
     * Receives every click the card handles; onClick dereferences it without a null check.
     */
    private RewardClickReporter clickReporter;
    private ViewGroup parentView;

    /**
     * Root of the card: it is the click target, the view whose height is animated, and the view
     * the delayed animation runnables are posted to.
     */
    private ViewGroup rootView;
    private KSCornerImageView iconView;
    private TextView titleView;
    private TextView descView;
    private KsPriceView priceView;
    private TextView rightLabelView;
    private KsStyledTextButton buyButton;
    private View couponLayout;
    private TextView couponView;
    private TextView couponPrefixView;
    /**
     * Light strip moved along X over the buy button by the 5-second sweep animation.
     */
    private ImageView lightSweepView;
    /**
     * Logo passed in by the caller. In portrait its margin params are handed to the size
     * animation's update listener.
     */
    private KsLogoView logoView;

    /**
     * Each view is looked up by id inside parentView and may come back null. Click listeners are
     * only set on views that were found.
     */
    public JinniuCard(RewardClickReporter clickReporter, ViewGroup parentView, KsLogoView logoView) {
        this.clickReporter = clickReporter;
        this.logoView = logoView;
        this.parentView = parentView;

        rootView = parentView.findViewById(R.id.ksad_reward_jinniu_root);
        iconView = parentView.findViewById(R.id.ksad_reward_jinniu_icon);
        titleView = parentView.findViewById(R.id.ksad_reward_jinniu_title);
        descView = parentView.findViewById(R.id.ksad_reward_jinniu_desc);
        priceView = parentView.findViewById(R.id.ksad_reward_jinniu_price);
        rightLabelView = parentView.findViewById(R.id.ksad_reward_jinniu_right_label);
        buyButton = parentView.findViewById(R.id.ksad_reward_jinniu_btn_buy);
        lightSweepView = parentView.findViewById(R.id.ksad_reward_jinniu_light_sweep);
        couponLayout = parentView.findViewById(R.id.ksad_reward_jinniu_coupon_layout);
        couponView = parentView.findViewById(R.id.ksad_reward_jinniu_coupon);
        couponPrefixView = parentView.findViewById(R.id.ksad_reward_jinniu_coupon_prefix);

        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }

        // 横屏裁剪
        Context context = rootView.getContext();
        // Width is replaced only in landscape, and only when the root's params are FrameLayout
        // params; any other params type is left as is.
        if (!OrientationUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) layoutParams;
                flParams.width = context.getResources().getDimensionPixelSize(R.dimen.ksad_reward_follow_card_width_horizontal);
                rootView.setLayoutParams(flParams);
            }
        }
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void bindData(RewardTemplateData data) {
        // The base class binds first, even for null data; this card then returns early and leaves
        // the views unchanged.
        super.bindData(data);
        if (data == null) {
            return;
        }

        final AdInfo adInfo = AdTemplateHelper.getAdInfo(data.getAdTemplate());
        final AdProductInfo productInfo = AdInfoHelper.getProductInfo(adInfo);

        // All display strings are collected first, so the view updates below read from one place.
        final ViewData viewData = new ViewData();
        viewData.productName = productInfo.getName();
        // An empty product name falls back to the ad title. A product name of "" shows the ad's
        // title instead.
        if (TextUtils.isEmpty(viewData.productName)) {
            viewData.productName = AdInfoHelper.getAdTitle(adInfo);
        }
        viewData.buttonText = AdInfoHelper.getButtonText(adInfo);
        viewData.iconUrl = productInfo.getIcon();
        viewData.description = AdInfoHelper.getAdDescription(adInfo);
        viewData.price = productInfo.getPrice();
        viewData.originPrice = productInfo.getOriginPrice();
        viewData.volume = productInfo.getVolume();
        viewData.rating = productInfo.getRating();

        // Only the first coupon is used. Both its formatted text and its prefix come from that one
        // coupon.
        if (!productInfo.isCouponListEmpty()) {
            CouponInfo coupon = productInfo.getFirstCoupon();
            if (coupon != null) {
                viewData.couponText = CouponInfo.jinniuFormatCoupon(coupon);
                viewData.couponPrefix = coupon.getFormattedJinniuPrefix();
            }
        }

        final AdTemplate adTemplate = data.getAdTemplate();
        KSImageLoader.loadAppIcon(iconView, viewData.iconUrl, adTemplate, 4);
        if (titleView != null) {
            titleView.setText(viewData.productName);
        }
        if (descView != null) {
            descView.setText(viewData.description);
        }
        if (priceView != null) {
            // The same dimension is used for both the price and the origin price text size, so the
            // two prices render at equal size.
            int priceSize = priceView.getResources().getDimensionPixelSize(
                    R.dimen.ksad_reward_jinniu_end_origin_text_size);
            int originColor = priceView.getResources().getColor(
                    R.color.ksad_jinniu_end_origin_color);
            priceView.getConfig().setPriceTextSize(priceSize).setOriginTextSize(priceSize).setOriginTextColor(originColor);
            priceView.setPriceStyled(viewData.price, viewData.originPrice, true);
        }
        if (rightLabelView != null) {
            // The right label prefers sales volume, then rating, and is hidden if both are empty.
            // With volume "" and rating "4.9", the label shows "4.9".
            if (!TextUtils.isEmpty(viewData.getVolume())) {
                rightLabelView.setText(viewData.getVolume());
            } else if (!TextUtils.isEmpty(viewData.getRating())) {
                rightLabelView.setText(viewData.getRating());
            } else {
                rightLabelView.setVisibility(View.GONE);
            }
        }
        // Empty coupon or button text leaves the view's existing text in place rather than
        // clearing it.
        if (couponView != null && !TextUtils.isEmpty(viewData.getCouponText())) {
            couponView.setText(viewData.getCouponText());
        }
        if (buyButton != null && !TextUtils.isEmpty(viewData.getButtonText())) {
            buyButton.setText(viewData.getButtonText());
        }

        // Visibility of the whole coupon area depends only on the coupon text. A prefix without
        // coupon text stays hidden because its layout is GONE.
        int couponVisible = TextUtils.isEmpty(viewData.getCouponText()) ? View.GONE : View.VISIBLE;
        if (couponLayout != null) {
            couponLayout.setVisibility(couponVisible);
        }
        if (couponPrefixView != null && !TextUtils.isEmpty(viewData.getCouponPrefix())) {
            couponPrefixView.setText(viewData.getCouponPrefix());
        }

        if (rootView != null) {
            // Runs 3000 ms after binding and reads the height at that moment. A height of 0,
            // meaning the root is not laid out, or missing layout params, skips the whole
            // animation.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int height = rootView.getHeight();
                    if (height > 0 && rootView.getLayoutParams() != null) {
                        Interpolator in = PathInterpolatorCompat.create(0.51f, 0f, 0.67f, 1f);
                        // Animates from the current height to the full-height dimension over 500
                        // ms. The SizeUpdateListener receives each animated value.
                        ValueAnimator sizeAnimator = ValueAnimator.ofInt(height,
                                rootView.getResources().getDimensionPixelSize(R.dimen.ksad_reward_jinniu_card_height_full)).setDuration(500);
                        sizeAnimator.setInterpolator(in);

                        // The logo's margin params and its starting bottom margin are passed to
                        // the listener only in portrait, when the logo exists and uses margin
                        // params. Otherwise the listener gets nulls and 0 for them.
                        if (OrientationUtils.isPortrait(rootView.getContext()) && logoView != null
                                && logoView.getLayoutParams() instanceof 
                                    ViewGroup.MarginLayoutParams) {
                            final ViewGroup.MarginLayoutParams lp =
                                    (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
                            final int lpOriginMargin = lp.bottomMargin;
                            sizeAnimator.addUpdateListener(
                                    new SizeUpdateListener(JinniuCard.this, height, lp, lpOriginMargin, logoView, rootView));
                        } else {
                            sizeAnimator.addUpdateListener(new SizeUpdateListener(JinniuCard.this, height, null, 0, null, rootView));
                        }

                        final AnimatorSet buyButtonAnimatorSet = new AnimatorSet();
                        // The 0→0 alpha step keeps the button invisible for 200 ms before the 300
                        // ms fade-in. 200 + 300 = 500 ms, which matches the size animation's
                        // length.
                        Animator buyHide = ObjectAnimator.ofFloat(buyButton, "alpha",
                                0f, 0f).setDuration(200);
                        Interpolator buyIn = PathInterpolatorCompat.create(0.86f, 0, 0.83f, 1);
                        Animator buyShow = ObjectAnimator.ofFloat(buyButton, "alpha",
                                0f, 1f).setDuration(300);
                        buyShow.setInterpolator(buyIn);
                        buyButtonAnimatorSet.playSequentially(buyHide, buyShow);

                        AnimatorSet animatorSet = new AnimatorSet();
                        // Resize and button fade start at the same time, so the button appears as
                        // the card finishes growing.
                        animatorSet.playTogether(sizeAnimator, buyButtonAnimatorSet);
                        animatorSet.start();
                    }
                }
            }, 3000);

            // The sweep starts 5000 ms after binding. It is dropped entirely if the buy button is
            // missing or still has zero width.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (buyButton == null || buyButton.getWidth() == 0) {
                        return;
                    }

                    // The target translationX is the button width plus the sweep width, which
                    // carries the strip fully past the button's right edge. A 300 px button and a
                    // 40 px strip give 340.
                    float right = buyButton.getWidth();
                    if (lightSweepView != null && lightSweepView.getWidth() > 0) {
                        ObjectAnimator translation = ObjectAnimator.ofFloat(lightSweepView, "translationX",
                                right + lightSweepView.getResources().getDimension(R.dimen.ksad_jinniu_light_sweep_width));
                        translation.setDuration(1000);
                        Interpolator in = PathInterpolatorCompat.create(0.42f, 0, 1, 1);
                        translation.setInterpolator(in);
                        // An alpha 1→1 animator changes nothing visible; it acts as a 1000 ms
                        // pause after each sweep.
                        Animator wait = ObjectAnimator.ofFloat(lightSweepView, "alpha",
                                1f, 1f).setDuration(1000);
                        final AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playSequentially(translation, wait);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            // Counts completed plays, starting at 1 for the first run. Ends at 1
                            // and 2 restart the set; at the end of play 3 the check returns, so
                            // the sweep runs three times in all.
                            private int playTimes = 1;

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (playTimes >= 3) {
                                    return;
                                }
                                animatorSet.start();
                                playTimes++;
                            }
                        });
                        animatorSet.start();
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onClick(View v) {
        // Root and buy button clicks are distinguished by view identity and reported with their
        // own argument pairs. Clicks on any other view are ignored.
        if (v.equals(rootView)) {
            clickReporter.reportClick(v.getContext(), 118, 2);
        } else if (v.equals(buyButton)) {
            clickReporter.reportClick(v.getContext(), 1, 1);
        }
    }

    /**
     * Holds the strings read from the ad for one bind. Getters exist for only some fields; the
     * rest are read directly within the outer class.
     */
    static final class ViewData {

        String productName;
        String iconUrl;
        String description;
        String price;
        String originPrice;
        String couponText;
        String buttonText;
        String couponPrefix;
        String volume;
        String rating;

        public String getCouponText() {
            return couponText;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getVolume() {
            return volume;
        }

        public String getRating() {
            return rating;
        }

        public String getCouponPrefix() {
            return couponPrefix;
        }
    }
}
