/*
 * Keeps a drag going after the finger lifts. It runs a decelerating 0-to-1 ValueAnimator, and on
 * each frame it sets the controller's holders to an orientation built from the start angles plus
 * velocity times the animated value. GestureController creates one for each fling, start() runs
 * it, and cancel() stops it when a new touch arrives or the controller is disabled. The start
 * angles are read once in the constructor, so each frame writes an absolute orientation instead of
 * adding to the last one. The X-angle limits used for dragging are checked again on every frame.
 */
package com.melsatra.insta360.sdk.render.controller;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;

import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.math.Quaternion;

class FlingAnimator implements ValueAnimator.AnimatorUpdateListener {
    final GestureController controller;
    private ValueAnimator animator;
    private float velocityX;
    private float velocityY;
    /**
     * Cleared by cancel(), so an update already queued after cancelling changes nothing.
     */
    private boolean running = true;
    /**
     * Euler angles at index 2 and index 0, captured at construction; every frame adds its offset
     * to these.
     */
    private double startAngleA;
    private double startAngleB;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (running) {
            // The DecelerateInterpolator shapes this value, so the movement per frame shrinks
            // toward the end; the frame at 0 is skipped because it would only reapply the start
            // orientation.
            float animatedFraction = (float) animation.getAnimatedValue();
            if (animatedFraction != 0) {
                // The distance in pixels at full progress is velocity (px/ms) times
                // SPEED_DISTANT_FACTOR; e.g. velocityX 2.0 gives 380 pixels, which
                // getRadiansPerPixel turns into about 26.7 degrees.
                double[] duration = computeTargetAngles(velocityX * GestureController.SPEED_DISTANT_FACTOR * animatedFraction,
                        velocityY * GestureController.SPEED_DISTANT_FACTOR * animatedFraction);
                // null means there is no holder orientation or no renderer, so this frame applies
                // nothing.
                if (duration != null) {
                    Quaternion q = QuaternionUtils.angleQuaternion(duration[0], duration[1], 0);
                    controller.applyOrientation(q);
                    animator = null;
                }
            }
        }
    }

    /**
     * Returns {X angle, Y angle} in radians, or null without an orientation or renderer. At or
     * below the strategy's minimum X degree only a positive vertical offset applies, and at or
     * above the maximum only a negative one; otherwise the X angle stays at its current value
     * while the Y angle still moves.
     */
    private double[] computeTargetAngles(float velocityX, float velocityY) {
        double[] result = new double[2];
        Quaternion orientation = controller.getCurrentOrientation();
        if (orientation != null && controller.renderer != null) {
            IRenderEffectStrategy renderEffectStrategy = controller.renderer.getRenderEffectStrategy();
            double[] radians = QuaternionUtils.quaternion2euler(controller.getCurrentOrientation());
            double degrees = Math.toDegrees(radians[2]);

            if (degrees > renderEffectStrategy.getMinDegreeX() && degrees < renderEffectStrategy.getMaxDegreeX()) {
                result[1] = startAngleB + velocityX * controller.getRadiansPerPixel();
                result[0] = startAngleA + velocityY * controller.getRadiansPerPixel();
            } else if (degrees <= renderEffectStrategy.getMinDegreeX()) {
                if (velocityY > 0) {
                    result[0] = startAngleA + velocityY * controller.getRadiansPerPixel();
                } else {
                    result[0] = radians[2];
                }
                result[1] = startAngleB + velocityX * controller.getRadiansPerPixel();
            } else if (degrees >= renderEffectStrategy.getMaxDegreeX()) {
                if (velocityY < 0) {
                    result[0] = startAngleA + velocityY * controller.getRadiansPerPixel();
                } else {
                    result[0] = radians[2];
                }
                result[1] = startAngleB + velocityX * controller.getRadiansPerPixel();
            }
        } else {
            result = null;
        }
        return result;
    }

    FlingAnimator(GestureController mPanoramaCameraController, float velocityX,
                  float velocityY) {
        controller = mPanoramaCameraController;
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        long durationMult;
        // Only the dominant direction of the fling is animated
        if (Math.abs(this.velocityX) > Math.abs(this.velocityY)) {
            // Duration is half of the axis minimum plus |velocity × SPEED_DURATION_FACTOR|
            // truncated to int; e.g. velocityX 2.0 gives (325 + 380) × 0.5 = 352 ms. A tie,
            // including both velocities 0, takes the vertical branch, which gives 50 ms.
            durationMult = (long) ((float) (GestureController.MIN_DURATION_X + Math.abs((int) (this.velocityX * GestureController.SPEED_DURATION_FACTOR))) * 0.5F);
            animator.setDuration(durationMult > 0L ? durationMult : 0L);
            this.velocityY = 0.0F;
        } else {
            durationMult = (long) ((float) (GestureController.MIN_DURATION_Y + Math.abs((int) (this.velocityY * GestureController.SPEED_DURATION_FACTOR))) * 0.5F);
            animator.setDuration(durationMult > 0L ? durationMult : 0L);
            this.velocityX = 0.0F;
        }
        animator.setInterpolator(new DecelerateInterpolator());
        Quaternion currentOrientation = controller.getCurrentOrientation();
        if (currentOrientation != null) {
            double[] radians = QuaternionUtils.quaternion2euler(currentOrientation);
            startAngleA = radians[2];
            startAngleB = radians[0];
            // The listener is added only if an orientation exists now; without one the animation
            // runs but moves nothing.
            animator.addUpdateListener(this);
        }
    }

    public void start() {
        animator.start();
    }

    /**
     * ValueAnimator.cancel is called only on the main looper thread, and any exception it throws
     * is swallowed; running is cleared first in every case, so later updates do nothing.
     */
    public void cancel() {
        running = false;
        if (animator != null && Looper.myLooper() == Looper.getMainLooper()) {
            try {
                animator.cancel();
            } catch (Exception ignored) {
            }
        }

        animator = null;
    }
}
