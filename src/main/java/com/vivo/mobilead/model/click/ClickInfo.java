package com.vivo.mobilead.model.click;

/**
 * How an ad was clicked.
 */
public enum ClickInfo {
    /** A plain click. */
    CLICK
}
