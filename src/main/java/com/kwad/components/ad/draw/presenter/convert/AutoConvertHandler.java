package com.kwad.components.ad.draw.presenter.convert;

import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * The draw ad's one automatic conversion: whether it has run, what may stop it, and what does it.
 */
public class AutoConvertHandler {

    public interface Interceptor {
        /** True to stop the conversion. */
        boolean intercept();
    }

    public interface Converter {
        void convert();
    }

    public final AdTemplate adTemplate;
    /**
     * Whether the conversion has already run.
     */
    public boolean handled;
    public Interceptor interceptor;
    /**
     * Null while no AutoConvertPresenter is bound.
     */
    public Converter converter;

    public AutoConvertHandler(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }
}
