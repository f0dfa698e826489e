/*
 * Eases holder 0 toward an orientation derived from a gyro string of underscore-separated numbers.
 * The first reading after setBaseVectorReset becomes the reference direction, and each later
 * reading is turned into the rotation from its direction to that reference.
 */
package com.melsatra.insta360.sdk.render.controller.gyro;

import android.text.TextUtils;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class BVideoGyroController extends BaseVideoGyroController {

	@Override
	public void update(String videoGyro) {
		if (TextUtils.isEmpty(videoGyro) && videoGyroGetter != null) {
			videoGyro = videoGyroGetter.getVideoGyro();
		}
		// Without a usable reading, holder 0 moves 10% of the way toward the identity on each
		// call, so the view settles back smoothly.
		if (!enabled || TextUtils.isEmpty(videoGyro) || !videoGyro.contains("_")) {
			if (getHolder(0) != null) {
				Quaternion toQuaternion = new Quaternion();
				Quaternion orientation = getHolder(0).getOrientation();
				Quaternion result = Quaternion.slerpAndCreate(orientation, toQuaternion, 0.1f);
				getHolder(0).setOrientation(result);
			}
			return;
		}
		String[] g = videoGyro.split("_");

		// Fewer than three parts leaves the holder unchanged; non-numeric parts make
		// Float.parseFloat throw.
		if (g == null || g.length < 3) {
			return;
		}

		if (baseVectorReset) {
			// Axes are remapped as (second, -first, -third) and normalized so only the direction
			// counts.
			baseVector = new Vector3(Float.parseFloat(g[1]), -Float.parseFloat(g[0]), -Float.parseFloat(g[2]));
			baseVector.normalize();
			baseVectorReset = false;
		}

		if (getHolder(0) != null) {
			Quaternion f = accelerationToQuaternion(baseVector, getHolder(0).getOrientation(), g, 0.1f);
			getHolder(0).setOrientation(f);
		}
	}

	@Override
	public Quaternion accelerationToQuaternion(Vector3 baseVector, Quaternion from, String[] g, float percent) {
		Vector3 newVector = new Vector3(Float.parseFloat(g[1]), -Float.parseFloat(g[0]), -Float.parseFloat(g[2]));
		newVector.normalize();
		// The target rotation turns the new direction onto the reference, and slerp moves the
		// given fraction of the way there from the holder's current orientation.
		Quaternion to = Quaternion.createFromRotationBetween(newVector, baseVector);
		return Quaternion.slerpAndCreate(from, to, percent);
	}
}
