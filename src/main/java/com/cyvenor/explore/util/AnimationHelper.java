package com.cyvenor.explore.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view out: it stays fully shown for timeOut milliseconds, then fades over duration.
 * The listener learns when the fade starts and ends.
 */
public class AnimationHelper {
    public void animateView(View view, long duration, long timeOut, Animation.AnimationListener listener) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(duration);
        fade.setStartOffset(timeOut);
        fade.setAnimationListener(listener);
        view.startAnimation(fade);
    }
}
