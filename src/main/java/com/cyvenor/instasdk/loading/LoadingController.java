package com.cyvenor.instasdk.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

/**
 * The players' loading animation: it runs while a video loads and stops while the screen is
 * hidden.
 */
public class LoadingController {
    private final AnimationDrawable animation;

    public LoadingController(Context context, AnimationDrawable animation) {
        this.animation = animation;
    }

    public void start() {
        if (animation != null) {
            animation.start();
        }
    }

    public void stop() {
        if (animation != null) {
            animation.stop();
        }
    }
}
