/*
 * Reads the interaction-card and auto-convert-card flags from the template's AdInfo; both are
 * false unless the caller sets them.
 */
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;

public class AdStyleHelper {

    public static boolean hasInteractionCard(AdTemplate adTemplate) {
        return AdTemplateHelper.getAdInfo(adTemplate).hasInteractionCard;
    }

    public static boolean hasAutoConvertCard(AdTemplate adTemplate) {
        return AdTemplateHelper.getAdInfo(adTemplate).hasAutoConvertCard;
    }
}
