/*
 * Animates a view from a current orientation toward a target over one decelerating second,
 * reporting each frame to an OrientationListener. On each frame, yaw and pitch move linearly by
 * the animated fraction and the quaternion moves a fixed step toward the target by slerp. A
 * playing player is paused when the animation starts and resumed on end or cancel only if this
 * object paused it. start must run on a Looper thread, and release cancels only when called from
 * that same thread.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;

import com.melsatra.insta360.sdk.render.player.PlayerDelegate;

import org.rajawali3d.math.Quaternion;

public class OrientationAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private double startYaw;
    private double endYaw;
    private double startPitch;
    private double endPitch;

    private Quaternion currentOrientation;
    private Quaternion targetOrientation;

    private OrientationListener updateListener;
    private Animator.AnimatorListener externalListener;

    private PlayerDelegate player;

    /**
     * release clears this so later frames do nothing; volatile so a release on another thread is
     * seen by the update callback.
     */
    private volatile boolean running = true;
    /**
     * True only when this animator paused the player, so end or cancel never starts a player that
     * was already stopped.
     */
    private boolean pausedPlayer = false;

    private ValueAnimator animator;
    private Looper looper;

    public OrientationAnimator(PlayerDelegate player, Quaternion currentOrientation,
                               double fromYaw, double fromPitch, Quaternion targetOrientation, double toYaw, double toPitch,
                               OrientationListener updateListener) {
        this.player = player;
        this.currentOrientation = currentOrientation;
        // normalize works in place, so the caller's quaternion is changed too.
        this.currentOrientation.normalize();
        startYaw = fromYaw;
        startPitch = fromPitch;
        endYaw = toYaw;
        endPitch = toPitch;
        this.updateListener = updateListener;

        this.targetOrientation = targetOrientation;
        this.targetOrientation.normalize();

        // Fraction runs from 0 to 1 over 1000 ms, slowing near the end; this object receives both
        // update and lifecycle events.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    public void setExternalListener(Animator.AnimatorListener externalListener) {
        this.externalListener = externalListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if(player != null && player.isPlaying()) {
            player.pause();
            pausedPlayer = true;
        }
        if(externalListener != null) {
            externalListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(player != null && pausedPlayer) {
            player.start();
        }
        if(externalListener != null) {
            externalListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if(player != null && pausedPlayer) {
            player.start();
        }
        if(externalListener != null) {
            externalListener.onAnimationCancel(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if(externalListener != null) {
            externalListener.onAnimationRepeat(animation);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(running) {
            float delta = (float) animation.getAnimatedValue();
            // The frame at fraction 0 is skipped, so no update is sent before any movement.
            if (delta == 0) {
                return;
            }
            // Linear in the eased fraction: with startYaw 0, endYaw 90 and delta 0.5, yaw is 45.
            double yaw = startYaw + delta * (endYaw - startYaw);
            double pitch = startPitch + delta * (endPitch - startPitch);
            Quaternion from = currentOrientation;
            Quaternion to = this.targetOrientation;
            if (from == null || to == null) {
                return;
            }
            // Moves a fixed 10% of the remaining way per frame, whatever delta is, so how close
            // the orientation gets depends on how many frames run within the second.
            Quaternion newOrientation = Quaternion.slerpAndCreate(from, to, 0.1f);
            newOrientation.normalize();
            // The next frame slerps from this result, giving a stepwise approach to the target.
            this.currentOrientation = newOrientation;
            // Read into a local so a release that nulls the field between the check and the call
            // does not matter.
            OrientationListener listener = updateListener;
            if (listener != null) {
                listener.onUpdate(yaw, pitch, newOrientation);
            }
        }
    }

    public void start() {
        animator.start();
        // Remembers the starting thread's Looper so release cancels only from that thread.
        looper = Looper.myLooper();
    }

    public void release(){
        running = false;
        // Cancelling reaches onAnimationCancel and onAnimationEnd, which resume a player this
        // animator paused; from another thread the animator is left running but muted by running.
        if(animator != null && Looper.myLooper() == looper) {
            try {animator.cancel();} catch (Exception ignore) {}
        }
        looper = null;
        animator = null;
        currentOrientation = null;
        targetOrientation = null;
        updateListener = null;
    }
}
