/*
 * Receives each frame's interpolated yaw and pitch with the orientation reached so far.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

import org.rajawali3d.math.Quaternion;

public interface OrientationListener {
  void onUpdate(double yaw, double pitch, Quaternion newOrientation);
}
