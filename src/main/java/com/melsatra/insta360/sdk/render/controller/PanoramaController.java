/*
 * Holds the state shared by panorama controllers: the enabled switch, the holders they orient, and
 * a flag mask that subclasses check in onUpdate to decide whether an update is meant for them.
 */
package com.melsatra.insta360.sdk.render.controller;

import org.rajawali3d.ATransformable3D;
import org.rajawali3d.math.Quaternion;

public abstract class PanoramaController implements IPanoController {

	protected boolean enabled = false;
	protected ATransformable3D[] holders;
	protected int flags = 0;

	public PanoramaController() {
	}

	public void resetHolders() {
		if (holders != null) {
			for (ATransformable3D t : holders) {
				// Each holder is reset to the identity quaternion, meaning no rotation.
				t.setOrientation(new Quaternion());
			}
		}
	}

	@Override
	public void destroy() {
		holders = null;
	}

	@Override
	public void setHolders(ATransformable3D... holders) {
		this.holders = holders;
	}

	@Override
	public ATransformable3D[] getHolders() {
		return holders;
	}

	@Override
	public ATransformable3D getHolder(int index) {
		// Returns null when no holders are set or the index is past the end, so callers test for
		// null instead of catching an exception.
		return holders == null || index >= holders.length ? null : holders[index];
	}

	@Override
	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void onUpdate(int flag, final Object... args) {

	}

	protected boolean hasFlag(int flag) {
		// True when any bit is shared, e.g. flags 2 with flag 3 gives 2 & 3 = 2.
		return (flags & flag) != 0;
	}
}
