/*
 * On bind it installs a converter on the shared AutoConvertHandler that handles the ad as a click
 * not from the convert button, and on unbind it removes that converter.
 */
package com.kwad.components.ad.draw.presenter.convert;

import com.kwad.components.ad.draw.base.DrawBasePresenter;
import com.kwad.components.core.download.helper.AdClickHandler;

/**
 * Gives the automatic conversion its converter: the ad is converted as a click would.
 */
public class AutoConvertPresenter extends DrawBasePresenter {

    @Override
    protected void onBind() {
        // super.onBind sets callerContext, so it must run first; autoConvertHandler must already
        // be set or the next line throws NullPointerException.
        super.onBind();
        callerContext.autoConvertHandler.converter = new AutoConvertHandler.Converter() {
            @Override
            public void convert() {
                // The context is taken from the root view when convert runs, not at bind time.
                AdClickHandler.handleClick(new AdClickHandler.Builder(getRootView().getContext())
                        .setAdTemplate(callerContext.adTemplate)
                        .setDownloadHelper(callerContext.appDownloadHelper)
                        .setFromConvertButton(false));
            }
        };
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Code that runs the conversion after unbind finds no converter.
        callerContext.autoConvertHandler.converter = null;
    }
}
