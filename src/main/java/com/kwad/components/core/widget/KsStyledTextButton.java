/*
 * A TextView with only the XML-inflation constructor; it adds no behavior of its own.
 */
package com.kwad.components.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button.
 */
public class KsStyledTextButton extends TextView {

    public KsStyledTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
