/*
 * Provides the shared flow for gyro-driven controllers. onUpdate filters by enabled state, holders
 * and flag, then passes the first argument as a gyro string to the subclass's update. The getter
 * supplies a reading when none is passed. setBaseVectorReset marks the next reading as the new
 * reference direction. Disabling snaps every holder back to the identity orientation.
 */
package com.melsatra.insta360.sdk.render.controller.gyro;

import com.melsatra.insta360.sdk.render.controller.PanoramaController;

import org.rajawali3d.ATransformable3D;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public abstract class BaseVideoGyroController extends PanoramaController {
	protected OnVideoGyroGetter videoGyroGetter;
	/**
	 * A one-shot request that the subclass consumes on its next parsed reading.
	 */
	protected boolean baseVectorReset = false;
	/**
	 * Reference direction used until a reset captures one from the data.
	 */
	protected Vector3 baseVector = new Vector3(0, -1, 0);

	public BaseVideoGyroController() {
		super();
		// Updates are accepted only for flag values sharing bit 1.
		flags = 2;
	}

	public void setVideoGyroGetter(OnVideoGyroGetter arg) {
		videoGyroGetter = arg;
	}

	public OnVideoGyroGetter getVideoGyroGetter() {
		return videoGyroGetter;
	}

	public void setBaseVector(Vector3 baseVector) {
		this.baseVector = baseVector;
	}

	public void setBaseVectorReset() {
		this.baseVectorReset = true;
	}

	@Override
	public void onUpdate(int flag, final Object... args) {
		if (!enabled || getHolders() == null || !hasFlag(flag)) {
			return;
		}

		// args[0] must be a String, or null; any other type throws ClassCastException here.
		String videoGyro = (String) args[0];
		update(videoGyro);
	}

	public abstract void update(String videoGyro);

	/**
	 * 角加速度转四元数
	 * @param baseVector -- 基础向量
	 * @param from -- 当前四元数
	 * @param g -- 角加速度字符串数组
	 * @param percent -- 插值比例
	 * @return 新的四元数
	 */
	public Quaternion accelerationToQuaternion(Vector3 baseVector, Quaternion from, String[] g, float percent) {
		// Returns null unless a subclass overrides it.
		return null;
	}

	@Override
	public void setEnabled(boolean enable) {
		boolean old = enabled;
		super.setEnabled(enable);
		// Only a change from enabled to disabled resets the holders, and it runs after
		// super.setEnabled has already updated the field.
		if (!enabled && old) {
			resetOrientation();
		}
	}

	private void setHolderOrientations(Quaternion q) {
		ATransformable3D[] holders = getHolders();
		if (holders != null) {
			for (ATransformable3D holder : holders) {
				if (holder != null) {
					holder.setOrientation(q);
				}
			}
		}
	}

	private void resetOrientation() {
		Quaternion q = new Quaternion();
		setHolderOrientations(q);
	}

	@Override
	public void destroy() {
		super.destroy();
		videoGyroGetter = null;
		baseVector = null;
	}

}
