/*
 * Builds the app's small view animations, all using one shared accelerate-decelerate interpolator.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimHelper {

    /**
     * One instance, shared by every animation built here.
     */
    public static final TimeInterpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /** A short grow-and-shrink of the view. */
    public static void pulse(View view) {
        AnimatorSet pulse = new AnimatorSet();
        // Both axes go from 1 to 1.1 and back at the same time, so the view grows and shrinks
        // evenly over the 300 ms.
        pulse.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f));
        pulse.setDuration(300);
        pulse.setInterpolator(INTERPOLATOR);
        pulse.start();
    }

    public static Animator alphaAnimator(View view, float from, float to) {
        // Returned unstarted, so the caller sets duration and starts it, or joins it to a set.
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }
}
