package com.kwad.components.ad.draw.base;

import com.kwad.sdk.mvp.Presenter;

/**
 * A presenter of the draw ad view, bound to its DrawCallerContext.
 */
public class DrawBasePresenter extends Presenter {
    protected DrawCallerContext callerContext;

    @Override
    protected void onBind() {
        super.onBind();
        // Only valid from onBind on. Throws ClassCastException if the caller context is not a
        // DrawCallerContext.
        callerContext = (DrawCallerContext) getCallerContext();
    }
}
