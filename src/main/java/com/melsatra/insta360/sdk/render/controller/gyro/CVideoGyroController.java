/*
 * Eases holder 0 toward an orientation derived from a gyro string of underscore-separated numbers.
 * It uses the axis mapping (-first, second, -third) and hands the math to
 * QuaternionUtils.accelerationToQuaternionC. Each raw reading and its result are logged.
 */
package com.melsatra.insta360.sdk.render.controller.gyro;

import android.text.TextUtils;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class CVideoGyroController extends BaseVideoGyroController {


	public CVideoGyroController() {

	}

	public CVideoGyroController(OnVideoGyroGetter videoGyroGetter) {
		this.videoGyroGetter = videoGyroGetter;
	}


	@Override
	public void update(String videoGyro) {
		if (TextUtils.isEmpty(videoGyro) && videoGyroGetter != null) {
			videoGyro = videoGyroGetter.getVideoGyro();
		}
		// Without a usable reading, holder 0 moves 10% of the way toward the identity on each
		// call.
		if (!enabled || TextUtils.isEmpty(videoGyro) || !videoGyro.contains("_")) {
			if (getHolder(0) != null) {
				Quaternion toQuaternion = new Quaternion();
				Quaternion orientation = getHolder(0).getOrientation();
				Quaternion result = Quaternion.slerpAndCreate(orientation, toQuaternion, 0.1f);
				getHolder(0).setOrientation(result);
			}
			return;
		}
		Logger.log("pano", "gyro:" + videoGyro);
		String[] g = videoGyro.split("_");

		if (g == null || g.length < 3) {
			return;
		}

		if (baseVectorReset) {
			// The first reading after a reset, with axes remapped and normalized, becomes the
			// reference direction for later readings.
			baseVector = new Vector3(-Float.parseFloat(g[0]), Float.parseFloat(g[1]), -Float.parseFloat(g[2]));
			baseVector.normalize();
			baseVectorReset = false;
		}

		if (getHolder(0) != null) {
			// Blends 10% of the way from holder 0's current orientation toward the rotation
			// computed from this reading and the reference.
			Quaternion f = QuaternionUtils.accelerationToQuaternionC(baseVector, getHolder(0).getOrientation(), g, 0.1f);
			Logger.log("pano", "result:" + f);
			getHolder(0).setOrientation(f);
		}
	}

	@Override
	public Quaternion accelerationToQuaternion(Vector3 baseVector, Quaternion from, String[] g, float percent) {
		// Applies the same axis mapping as the reference vector in update, so the rotation between
		// the two directions is measured in one frame.
		Vector3 newVector = new Vector3(-Float.parseFloat(g[0]), Float.parseFloat(g[1]), -Float.parseFloat(g[2]));
		newVector.normalize();
		Quaternion to = Quaternion.createFromRotationBetween(newVector, baseVector);
		return Quaternion.slerpAndCreate(from, to, percent);

	}
}
