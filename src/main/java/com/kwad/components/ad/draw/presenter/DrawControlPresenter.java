package com.kwad.components.ad.draw.presenter;

import com.kwad.components.ad.draw.base.DrawBasePresenter;

/**
 * Its place in the draw ad view's presenter chain; it adds no behaviour of its own.
 */
public class DrawControlPresenter extends DrawBasePresenter {
}
