package com.soldalin.mpa.common.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a bottom panel out of view (down by its height) or back in; each animation starts at
 * once, after the delay, and is returned so the caller can cancel it.
 */
public class AnimationUtil {

    public static ObjectAnimator animateOut(View view, long startDelay, long duration) {
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getHeight()), startDelay, duration);
    }

    public static ObjectAnimator animateIn(View view, long startDelay, long duration) {
        return start(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), 0f), startDelay, duration);
    }

    private static ObjectAnimator start(ObjectAnimator animator, long startDelay, long duration) {
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
