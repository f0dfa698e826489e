/*
 * Drives scene holders from the device head tracker and rotates the activity's requested screen
 * orientation to follow how the device is held. The constructor turns the activity's current
 * requested orientation into a bitmask of allowed rotations and starts an orientation listener,
 * whose callbacks update currentOrientation and the activity. On each matching onUpdate, the head
 * view matrix is read, turned into a quaternion, corrected for currentOrientation, and written to
 * every holder. For the first 60 holder writes after enabling, the orientation is eased in by
 * slerp. Enabling and disabling start and stop the tracker, guarded by the tracking flag.
 */
package com.melsatra.insta360.sdk.render.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

import com.melsatra.insta360.arutils.log.Logger;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import org.rajawali3d.ATransformable3D;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

/**
 * Orients the holders from the device's head tracker and follows the device
 * rotation by updating the activity's requested screen orientation.
 */
public class HeadTrackerController extends PanoramaController {

	private Activity activity;
	private HeadTracker headTracker;
	/**
	 * Set only by startHeadTracking and cleared only by stopHeadTracking, so repeated enable calls
	 * never start the tracker twice and stops are skipped when it never started.
	 */
	private boolean tracking = false;
	/**
	 * Each blended write moves a holder 10% of the way from its current orientation toward the
	 * tracked one.
	 */
	private float slerpFactor = 0.1f;
	/**
	 * Counts down blended writes; once it is zero or below, holders take the tracked orientation
	 * directly.
	 */
	private int slerpFrames = 0;
	private OrientationEventListener orientationListener;
	private int currentOrientation = 0;
	/**
	 * Bit n allows a rotation of n*90 degrees; the constructor replaces this starting value
	 * through setScreenOrientation.
	 */
	private int orientationMask = 0b0110;

	/**
	 * Receives the tracker's 4x4 head view matrix, which is copied into headMatrix before
	 * conversion to a quaternion.
	 */
	private float[] headView = new float[16];
	private Matrix4 headMatrix = new Matrix4();
	private Quaternion headOrientation = new Quaternion();

	public HeadTrackerController(Activity activity) {
		this.activity = activity;
		// Limits automatic rotation to the orientations the activity already requests, e.g.
		// SENSOR_LANDSCAPE gives 0b1010, allowing only 90 and 270 degrees.
		setScreenOrientation(this.activity.getRequestedOrientation());
		headTracker = new HeadTracker(activity.getApplicationContext());
		// onUpdate reacts only to flag values that share bit 1 with this mask.
		flags = 2;
		orientationListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int orientation) {
				handleOrientationChange(orientation);
			}
		};
		// The listener keeps running until destroy, whether or not the controller is enabled.
		orientationListener.enable();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Any error from stopping the tracker is ignored so the rest of the teardown still runs.
		try {
			if (headTracker != null) {
				headTracker.stopTracking();
				headTracker = null;
			}
		} catch (Throwable e) {
		}
		headOrientation = null;
		headMatrix = null;
		headView = null;
		activity = null;
		orientationListener.disable();
		orientationListener = null;
	}

	/**
	 * Sets which device rotations may change the requested orientation.
	 * Bit 0 allows 0 degrees, bit 1 90, bit 2 180 and bit 3 270 degrees.
	 *
	 * @see android.content.pm.ActivityInfo#screenOrientation
	 * 
	 * @param screenOrientation
	 */
	public void setScreenOrientation(int screenOrientation) {
		// Fixed orientations allow one bit, sensor-driven landscape or portrait allow the two
		// matching rotations, and free or unknown modes allow all four.
		switch (screenOrientation) {
		case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
		case ActivityInfo.SCREEN_ORIENTATION_USER:
		case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
			orientationMask = 0b1111;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			orientationMask = 0b1000;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_LOCKED:
			orientationMask = 0b0001;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
		case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
			orientationMask = 0b1010;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
			orientationMask = 0b0101;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
			orientationMask = 0b0010;
			break;
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			orientationMask = 0b0100;
			break;
		default:
			orientationMask = 0b1111;
			break;
		}
	}

	private boolean isOrientationAllowed(int orientation) {
		// orientation / 90 gives the bit index, e.g. 270 gives 2^3 = 8, which passes for mask
		// 0b1000 (LANDSCAPE) and fails for 0b0001.
		return (orientationMask & (int) Math.pow(2, orientation / 90)) != 0;
	}

	final void handleOrientationChange(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
			return;
		// The distance wraps around the circle, e.g. a reading of 350 against a current 0 gives
		// 350, then 360 - 350 = 10.
		int diff = Math.abs(orientation - currentOrientation);
		if (diff > 180)
			diff = 360 - diff;
		// The 60 degree threshold gives hysteresis: a reading of 300 against a current 0 is 60
		// away and changes nothing, while 250 is 110 away and does.
		if (diff > 60) {
			// Rounds to the nearest multiple of 90, wrapping 360 to 0, e.g. 250 gives 295 / 90 *
			// 90 = 270, and 350 gives 360 % 360 = 0.
			int newOrientation = ((orientation + 45) / 90 * 90) % 360;
			if (newOrientation != currentOrientation) {
				// check if we should turn
				if (isOrientationAllowed(newOrientation)) {
					currentOrientation = newOrientation;
					// Listener degrees map to the activity orientations: 0 is portrait, 90 reverse
					// landscape, 180 reverse portrait, and 270 landscape.
					switch (currentOrientation) {
						case 0:
							Log.i("pano", "mCurrentOrientation:" + currentOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							break;
						case 90:
							Log.i("pano", "mCurrentOrientation:" + currentOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							break;
						case 180:
							Log.i("pano", "mCurrentOrientation:" + currentOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							break;
						case 270:
							Log.i("pano", "mCurrentOrientation:" + currentOrientation);
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
					}
				}
			}
		}
	}

	private void updateHeadOrientation() {
		headTracker.getLastHeadView(headView, 0);
		headMatrix.setAll(headView);
		headOrientation.fromMatrix(headMatrix);

		// Turns the head pose into the current screen frame with an extra Z rotation for 0, 90 and
		// 180 degrees; other values leave the pose as tracked.
		switch (currentOrientation) {
		case 0:
			Matrix4 matrix0 = headOrientation.toRotationMatrix();
			matrix0.rotate(Vector3.Axis.Z, -90);
			headOrientation.fromMatrix(matrix0);
			break;
		case 90:
			Matrix4 matrix1 = headOrientation.toRotationMatrix();
			matrix1.rotate(Vector3.Axis.Z, -180);
			headOrientation.fromMatrix(matrix1);
			break;
		case 180:
			Matrix4 matrix2 = headOrientation.toRotationMatrix();
			matrix2.rotate(Vector3.Axis.Z, -270);
			headOrientation.fromMatrix(matrix2);
			break;
		case 270:
			// At 270 degrees the x, y and z parts are negated, giving the quaternion's conjugate,
			// which for a unit quaternion is the inverse rotation.
			headOrientation.x = headOrientation.x * -1.0d;
			headOrientation.y = headOrientation.y * -1.0d;
			headOrientation.z = headOrientation.z * -1.0d;
			break;
		}
	}

	@Override
	public void onUpdate(int flag, final Object... arguments) {
		if (!enabled || getHolders() == null || !hasFlag(flag))
			return;

		applyHeadOrientation();
	}

	/**
	 * poke the head orientation into the target
	 */
	private void applyHeadOrientation() {
		updateHeadOrientation();
		ATransformable3D[] holders = getHolders();
		if (holders != null) {
			for (ATransformable3D holder : holders) {
				if (holder != null) {
					// The counter drops once per holder on each update, so with two holders the
					// blended phase covers 30 updates instead of 60.
					if (slerpFrames-- > 0) {
						holder.setOrientation(Quaternion.slerpAndCreate(holder.getOrientation(), headOrientation,
								slerpFactor));
					} else {
						holder.setOrientation(headOrientation);
					}
				}
			}
		}
	}

	private void resetSlerpFrames() {
		slerpFrames = 60;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The transitions compare against this.enabled before super.setEnabled changes it, so the
		// tracker starts and stops only on a real change of state.
		if (enabled && !this.enabled) {
			resetSlerpFrames();
			startHeadTracking();
		} else if (this.enabled && !enabled) {
			stopHeadTracking();
		}
		super.setEnabled(enabled);
	}

	/**
	 * Follows the given tracker (one the screen starts and stops itself) instead of its own.
	 */
	public void setHeadTracker(HeadTracker tracker) {
		// Stops the current tracker through the tracking guard before swapping, then restarts
		// tracking on the new one only if the controller is enabled.
		stopHeadTracking();
		headTracker = tracker;
		if (enabled) {
			startHeadTracking();
		}
	}

	private void startHeadTracking() {
		if (tracking || headTracker == null)
			return;
		tracking = true;
		Logger.log("track", "start");
		headTracker.startTracking();
	}

	private void stopHeadTracking() {
		if (!tracking || headTracker == null)
			return;
		tracking = false;
		Logger.log("track", "stop");
		if (headTracker != null) {
			headTracker.stopTracking();
		}
	}
}
