/*
 * Turns touch events into object rotation and camera zoom for a panorama view. Events arrive
 * through onUpdate: pointer down and up are handled here to detect a two-finger pinch, and
 * everything else goes to a GestureDetector whose callbacks come back to this class. gestureState
 * links the steps: onDown sets dragging, a wide enough second finger sets pinching, and onScroll
 * then either rotates every holder or scales the camera's field of view and Z distance within the
 * render strategy's limits. onFling hands the drag velocity to a FlingAnimator, which keeps moving
 * the holders through applyOrientation. Every callback also forwards to an optional outside
 * listener.
 */
package com.melsatra.insta360.sdk.render.controller;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.ATransformable3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Quaternion;

/**
 * Gesture controller which handles touch gestures: dragging rotates the attached objects, flinging keeps them
 * rotating for a while, and pinching changes the camera's field of view and distance.
 */
public class GestureController extends PanoramaController implements GestureDetector.OnGestureListener {
    /**
     * Public and non-final, so these tuning values are shared by all instances and read by
     * FlingAnimator.
     */
    public static int SPEED_DISTANT_FACTOR = 190;
    public static int SPEED_DURATION_FACTOR = 190;
    public static int MIN_DURATION_X = 325;
    public static int MIN_DURATION_Y = 100;
    public static double TOUCH_SCALE_FACTOR = .5f;

    public Camera mCamera;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;
    /**
     * Distance in pixels between the first two pointers at the previous pinch step; each pinch
     * move is scaled relative to it.
     */
    private double lastPinchDistance = 1;
    /**
     * 0 idle, 1 dragging (set in onDown), 2 pinching, 3 tapped, 4 long press; only 1 and 2 drive
     * onScroll, and only 1 starts a fling.
     */
    private int gestureState = 0;
    private FlingAnimator flingAnimator;

    private boolean horizontalEnabled = true;
    private boolean verticalEnabled = true;
    /**
     * Package-visible so FlingAnimator can reach the render strategy; while it is null, onScroll
     * does none of its own work.
     */
    Insta360PanoRenderer renderer = null;

    public GestureController(Context context, Camera mCamera) {
        this.mCamera = mCamera;
        gestureDetector = new GestureDetector(context, this);

        flags = 1;
    }

    public void setRenderer(Insta360PanoRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void destroy() {
        super.destroy();
        mCamera = null;
        gestureListener = null;
        flingAnimator = null;
        gestureDetector = null;
        renderer = null;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setCamera(Camera mCamera) {
        this.mCamera = mCamera;
    }

    @Override
    public void onUpdate(int event, Object[] data) {
        // When enabled with holders, pointer down and up are intercepted for pinching; otherwise
        // matching events still reach the detector, whose callbacks skip their own work but still
        // forward to gestureListener.
        if (enabled && getHolders() != null && hasFlag(event)) {
            handleTouch((MotionEvent) data[0]);
        } else if (hasFlag(event)) {
            gestureDetector.onTouchEvent((MotionEvent) data[0]);
        }
    }

    private void handleTouch(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastPinchDistance = getPinchDistance(e);
                // A second finger within 10 pixels of the first does not start a pinch, and
                // gestureState keeps its earlier value.
                if (lastPinchDistance > 10) {
                    gestureState = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting an extra finger ends the pinch and goes idle, so onScroll does nothing
                // more until the next onDown.
                gestureState = 0;
                break;
            default:
                // Pass through to gesture detector
                gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (enabled) {
            Logger.log("GestureController", "onDown");
            gestureState = 1;
            // A new touch stops a running fling so the finger takes over the orientation.
            if (flingAnimator != null) {
                flingAnimator.cancel();
                flingAnimator = null;
            }
        }
        return gestureListener != null ? gestureListener.onDown(e) : false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (enabled) {
            Logger.log("GestureController", "onShowPress");
        }
        if (gestureListener != null) {
            gestureListener.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (enabled) {
            Logger.log("GestureController", "onSingleTapUp");
            gestureState = 3;
        }
        return gestureListener != null ? gestureListener.onSingleTapUp(e) : false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (enabled && renderer != null) {
            IRenderEffectStrategy renderEffectStrategy = renderer.getRenderEffectStrategy();
            int screenType = renderer.getRenderScreen().getScreenType();

            if (gestureState == 2) {
                double pinchDistance = getPinchDistance(event2);

                // A ratio above 1 means the fingers spread apart; both field of view and camera Z
                // are divided by it. E.g. 200 to 250 pixels gives 1.25 and turns a field of view
                // of 90 into 72 before clamping.
                double increment = pinchDistance / lastPinchDistance;
                if (mCamera != null) {
                    double minFov = renderEffectStrategy.getMinFov(screenType);
                    double maxFov = renderEffectStrategy.getMaxFov(screenType);
                    double newFov = mCamera.getFieldOfView() / increment;
                    if (newFov > maxFov) {
                        newFov = maxFov;
                    } else if (newFov < minFov) {
                        newFov = minFov;
                    }

                    Log.i("jdoe", "minFov:" + minFov + " maxFov:" + maxFov + " newFov:" + newFov);
                    mCamera.setFieldOfView(newFov);

                    double minDistance = renderEffectStrategy.getMinCameraDistance(screenType);
                    double maxDistance = renderEffectStrategy.getMaxCameraDistance(screenType);
                    double curDistance = mCamera.getZ();
                    double newDistance = curDistance / increment;
                    if (newDistance > maxDistance) {
                        newDistance = maxDistance;
                    } else if (newDistance < minDistance) {
                        newDistance = minDistance;
                    }
                    mCamera.setZ(newDistance);
                    Log.i("jdoe", "minDistance:" + minDistance + " maxDistance:" + maxDistance + " newDistance:" + newDistance);
                }

                // Stored so the next step scales by the change since this step, not since the
                // pinch began.
                lastPinchDistance = pinchDistance;
            } else if (gestureState == 1) {
                Quaternion orientation = getCurrentOrientation();
                if (orientation == null) {
                    return false;
                }
                double[] radians = QuaternionUtils.quaternion2euler(orientation);
                double radianX = radians[2];
                double radianY = radians[0];
                double degrees = Math.toDegrees(radians[2]);
                // GestureDetector reports distance as previous minus current position, so the sign
                // is flipped to make the view follow the finger.
                distanceX = -1 * distanceX;
                distanceY = -1 * distanceY;
                if (!horizontalEnabled) {
                    distanceX = 0;
                }
                if (!verticalEnabled) {
                    distanceY = 0;
                }

                double newRadiansX, newRadiansY;
                // The X limits are tested on the angle before the step, so a single step can carry
                // past a limit; after that only moves back toward the range change the X angle,
                // while the Y angle always moves.
                if (degrees > renderEffectStrategy.getMinDegreeX() && degrees < renderEffectStrategy.getMaxDegreeX()) {
                    newRadiansY = radianY + distanceX * getRadiansPerPixel();
                    newRadiansX = radianX + distanceY * getRadiansPerPixel();
                } else if (degrees <= renderEffectStrategy.getMinDegreeX()) {
                    if (distanceY > 0) {
                        newRadiansX = radianX + distanceY * getRadiansPerPixel();
                    } else {
                        newRadiansX = radianX;
                    }
                    newRadiansY = radianY + distanceX * getRadiansPerPixel();
                } else if (degrees >= renderEffectStrategy.getMaxDegreeX()) {
                    if (distanceY < 0) {
                        newRadiansX = radianX + distanceY * getRadiansPerPixel();
                    } else {
                        newRadiansX = radianX;
                    }
                    newRadiansY = radianY + distanceX * getRadiansPerPixel();
                } else {
                    newRadiansX = 0;
                    newRadiansY = 0;
                }

                applyOrientation(QuaternionUtils.angleQuaternion(newRadiansX, newRadiansY, 0));
            }
        }
        // In the drag case the listener receives the negated distances, and zero for a disabled
        // axis.
        return gestureListener != null ? gestureListener.onScroll(event1, event2, distanceX, distanceY) : false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (enabled) {
            Logger.log("GestureController", "onLongPress");
            gestureState = 4;
        }
        if (gestureListener != null) {
            gestureListener.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        if (enabled) {
            Logger.log("GestureController", "onFling");
            if (gestureState == 1) {
                if (flingAnimator != null) {
                    flingAnimator.cancel();
                    flingAnimator = null;
                }
                if (!horizontalEnabled) {
                    velocityX = 0;
                }
                if (!verticalEnabled) {
                    velocityY = 0;
                }
                Logger.log("GestureController", "velocityX:" + velocityX + " velocityY:" + velocityY);
                // Velocities arrive in pixels per second; dividing by 1000 gives pixels per
                // millisecond, which FlingAnimator scales by its factors.
                flingAnimator = new FlingAnimator(this, velocityX / 1000, velocityY / 1000);
                flingAnimator.start();
            }
            // Any fling ends the gesture, including one outside the drag state that started no
            // animation.
            gestureState = 0;
        }
        return gestureListener != null ? gestureListener.onFling(event1, event2, velocityX, velocityY) : false;
    }

    /**
     * Returns the distance between pointer 0 and pointer 1. With only one pointer, getX(1) throws;
     * the exception is caught and the result is 0.
     */
    private double getPinchDistance(MotionEvent event) {
        double x = 0;
        double y = 0;

        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }


        return Math.sqrt(x * x + y * y);
    }

    private void stopFling() {
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * Sets the gesture state (see gestureState); 2 makes moves zoom rather than turn.
     */
    public void setMode(int mode) {
        gestureState = mode;
    }

    public void setHorizontalEnabled(boolean enabled) {
        horizontalEnabled = enabled;
    }

    public void setVerticalEnabled(boolean enabled) {
        verticalEnabled = enabled;
    }

    public boolean isHorizontalEnabled() {
        return horizontalEnabled;
    }

    public boolean isVerticalEnabled() {
        return verticalEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean wasEnabled = this.enabled;
        // The fling is stopped only on a change from enabled to disabled; every call still passes
        // the new value to the superclass.
        if (!enabled || !wasEnabled) {
            if (wasEnabled && !enabled) {
                stopFling();
            }
        }
        super.setEnabled(enabled);
    }

    /**
     * Only holder 0 is read, and its orientation stands for all holders; null when there is no
     * first holder.
     */
    final Quaternion getCurrentOrientation() {
        return getHolder(0) != null ? getHolder(0).getOrientation() : null;
    }

    /**
     * Sets the same quaternion on every non-null holder; does nothing when there are no holders.
     */
    void applyOrientation(Quaternion quaternion) {
        ATransformable3D[] holders = getHolders();
        if (holders != null) {
            for (ATransformable3D holder : holders) {
                if (holder != null) {
                    holder.setOrientation(quaternion);
                }
            }
        }
    }

    /**
     * 0.140625 degrees times TOUCH_SCALE_FACTOR; at 0.5 that is 0.0703125 degrees per pixel, so a
     * 100-pixel drag turns about 7 degrees.
     */
    final double getRadiansPerPixel() {
        return Math.toRadians(0.140625) * TOUCH_SCALE_FACTOR;
    }
}
