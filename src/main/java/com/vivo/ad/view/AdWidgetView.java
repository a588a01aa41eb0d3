package com.vivo.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.ad.model.AdActionModel;

/**
 * Shows an interactive widget of the ad and reports a click on it.
 */
public class AdWidgetView extends TextView {

    public AdWidgetView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setDataToView(AdActionModel actionModel) {
        setText(actionModel.getText());
    }

    public void setOnADWidgetClickListener(OnAdWidgetClickListener listener) {
        // adButton is false because this is a widget, not the convert button.
        setOnClickListener(AdWidgetClickAdapter.of(listener, false));
    }
}
