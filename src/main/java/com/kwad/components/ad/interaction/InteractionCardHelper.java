package com.kwad.components.ad.interaction;

/**
 * Made for a draw ad whose template has an interaction card; it holds no behaviour of its own.
 */
public class InteractionCardHelper {
}
