package com.kwad.components.core.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorUtils {

    /** An animator that sets the view's height in px from one value to the other. */
    public static ValueAnimator createHeightAnimator(final View view, int from, int to) {
        // from and to are heights in px, and nothing runs until the caller starts the animator.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params. Setting them back triggers a new
                // layout with the new height.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }
}
