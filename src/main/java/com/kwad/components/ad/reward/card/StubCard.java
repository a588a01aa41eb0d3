package com.kwad.components.ad.reward.card;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * A card whose layout waits behind a ViewStub until the card is made.
 */
public abstract class StubCard extends BaseCard {
    protected ViewGroup rootView;

    /**
     * Inflates the stub stubId in parent, or else takes the view rootId already there; rootView
     * stays null when there is neither.
     */
    protected void initViews(ViewGroup parent, int stubId, int rootId) {
        View stub = parent.findViewById(stubId);
        if (stub instanceof ViewStub) {
            // Inflating replaces the stub in the tree, so a later call finds no stub and takes
            // rootId. The stub's layout must have a ViewGroup root.
            rootView = (ViewGroup) ((ViewStub) stub).inflate();
        } else {
            rootView = parent.findViewById(rootId);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }
}
