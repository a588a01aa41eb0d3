package com.kwad.components.ad.reward.card;

/**
 * Hears the taps on a product card; the reward page implements it.
 */
public interface CardActionListener {
    void onBuyClick();

    void onIconClick();

    void onTextAreaClick();
}
