/*
 * Shows an order card for a product ad. The constructor finds the views inside the given parent,
 * sets the buy button's text from RewardConfig, and sends clicks on the button, icon and text area
 * to a CardActionListener. bindData fills the icon, title, price and an optional platform logo
 * from the ad's product info. If the coupon list is empty it hides the list and calls the public
 * CouponEmptyListener, which must be assigned before binding in that case. Otherwise it shows the
 * list and posts a CouponListPopulator for this card.
 */
package com.kwad.components.ad.reward.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.ad.config.RewardConfig;
import com.kwad.components.ad.reward.widget.KSCouponLabelTextView;
import com.kwad.components.ad.widget.KsPriceView;
import com.kwad.components.core.widget.KSCornerImageView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.kwad.sdk.utils.OrientationUtils;
import com.kwad.sdk.utils.StringUtils;

/**
 * “下单”卡片
 */
public final class OrderCard extends BaseCard implements View.OnClickListener {

    private CardActionListener actionListener;

    private ViewGroup rootView;
    private KSCornerImageView iconView;
    private TextView titleView;
    /**
     * Package-visible, unlike the other views; it is the list the posted CouponListPopulator is
     * given access to through this card.
     */
    LinearLayout couponList;
    private KsPriceView priceView;
    private TextView buyButton;
    private View textArea;
    private KSCornerImageView kwaiLogoView;

    private ViewGroup parentView;
    /**
     * Public and not set by the constructor. bindData calls it whenever the product has no
     * coupons.
     */
    public CouponEmptyListener listener;

    public OrderCard(ViewGroup parentView, CardActionListener listener) {
        this.parentView = parentView;
        this.actionListener = listener;

        rootView = parentView.findViewById(R.id.ksad_reward_order_root);
        iconView = parentView.findViewById(R.id.ksad_reward_order_icon);
        titleView = parentView.findViewById(R.id.ksad_reward_order_title);
        couponList = parentView.findViewById(R.id.ksad_reward_order_coupon_list);
        priceView = parentView.findViewById(R.id.ksad_reward_order_price);
        buyButton = parentView.findViewById(R.id.ksad_reward_order_btn_buy);
        textArea = parentView.findViewById(R.id.ksad_reward_order_text_area);
        kwaiLogoView = parentView.findViewById(R.id.ksad_reward_order_kwai_logo);

        // The button text always comes from RewardConfig, not from the ad.
        buyButton.setText(RewardConfig.getOrderButtonText());
        buyButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        textArea.setOnClickListener(this);

        // 横屏裁剪
        Context context = this.parentView.getContext();
        // Unlike the other cards, the landscape width is applied to parentView rather than to
        // rootView, and only for FrameLayout params.
        if (!OrientationUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = this.parentView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) layoutParams;
                flParams.width = context.getResources().getDimensionPixelSize(R.dimen.ksad_reward_follow_card_width_horizontal);
                this.parentView.setLayoutParams(flParams);
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the returned view is not yet in parent; the caller must
     * add it. The cast assumes the layout's root is a KSCouponLabelTextView.
     */
    View createCouponView(Context context, CouponInfo couponInfo, ViewGroup parent) {
        KSCouponLabelTextView couponView = (KSCouponLabelTextView) LayoutInflater.from(context)
                .inflate(R.layout.ksad_reward_order_card_coupon, parent, false);
        couponView.setText(couponInfo.getDisplayName());
        return couponView;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void bindData(RewardTemplateData data) {
        super.bindData(data);

        // There is no null check on data or on the product info, so both must be present when
        // binding.
        final AdProductInfo productInfo = AdInfoHelper.getProductInfo(AdTemplateHelper.getAdInfo(data.getAdTemplate()));
        final AdTemplate adTemplate = data.getAdTemplate();

        KSImageLoader.loadImage(iconView, productInfo.getIcon(), adTemplate);
        titleView.setText(productInfo.getName());
        if (productInfo.isCouponListEmpty()) {
            couponList.setVisibility(View.GONE);
            listener.onCouponEmpty();
        } else {
            couponList.setVisibility(View.VISIBLE);
            // The populator runs later from the list's message queue, not during bindData itself.
            couponList.post(new CouponListPopulator(this, productInfo));
        }
        priceView.setPrice(productInfo.getPrice(), productInfo.getOriginPrice());

        String kwaiLogo = RewardConfig.getKwaiLogoUrl();
        // An empty logo URL skips loading, and kwaiLogoView keeps whatever it showed before.
        if (!StringUtils.isEmpty(kwaiLogo)) {
            KSImageLoader.loadImage(kwaiLogoView, kwaiLogo, adTemplate);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is dropped, including the buy button's.
        if (actionListener == null) {
            return;
        }
        if (v.equals(buyButton)) {
            actionListener.onBuyClick();
        } else if (v.equals(iconView)) {
            actionListener.onIconClick();
        } else if (v.equals(textArea)) {
            actionListener.onTextAreaClick();
        }
    }

    //监听优惠券状态
    public interface CouponEmptyListener {
        void onCouponEmpty();
    }
}
