/*
 * Holds per-camera field-of-view and camera-distance values, each with a range, plus a default
 * tilt about X, and serves them through the IRenderEffectStrategy getters. Camera id 0 reads the
 * primary set and any other id reads the secondary set. Subclasses fill every value in initValues,
 * which the constructor calls, so the values are ready once construction ends.
 * changeDefaultOrientation rebuilds an orientation from its yaw and pitch, puts the strategy's
 * degreeX in as the X angle and drops roll.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.math.Quaternion;

public abstract class AbstractRenderStrategy implements IRenderEffectStrategy{

    /**
     * Primary set, read when camId is 0; each of field of view and distance is a value with its
     * min and max.
     */
    protected double primaryFov;
    protected double primaryMinFov;
    protected double primaryMaxFov;

    protected double secondaryFov;
    protected double secondaryMinFov;
    protected double secondaryMaxFov;

    protected double primaryCameraDistance;
    protected double primaryMinCameraDistance;
    protected double primaryMaxCameraDistance;

    protected double secondaryCameraDistance;
    protected double secondaryMinCameraDistance;
    protected double secondaryMaxCameraDistance;

    protected double degreeX;
    /**
     * These initializers run before the constructor body, so initValues overwrites them.
     */
    protected double minDegreeX = -90;
    protected double maxDegreeX = 90;

    public AbstractRenderStrategy() {
        // initValues runs before any subclass field initializers, so a value it stores in a
        // subclass's own initialized field would be overwritten afterwards; only fields declared
        // here are set this way.
        initValues();
    }

    @Override
    public double getFov(int camId) {
        // Any id other than 0, negative ones included, falls to the secondary set.
        return camId == 0 ? primaryFov : secondaryFov;
    }

    @Override
    public double getMaxFov(int camId) {
        return camId == 0 ? primaryMaxFov : secondaryMaxFov;
    }

    @Override
    public double getMinFov(int camId) {
        return camId == 0 ? primaryMinFov : secondaryMinFov;
    }

    @Override
    public double getCameraDistance(int camId) {
        return camId == 0 ? primaryCameraDistance : secondaryCameraDistance;
    }

    @Override
    public double getMaxCameraDistance(int camId) {
        return camId == 0 ? primaryMaxCameraDistance : secondaryMaxCameraDistance;
    }

    @Override
    public double getMinCameraDistance(int camId) {
        return camId == 0 ? primaryMinCameraDistance : secondaryMinCameraDistance;
    }

    @Override
    public double getDegreeX() {
        return degreeX;
    }

    @Override
    public double getMaxDegreeX() {
        return maxDegreeX;
    }

    @Override
    public double getMinDegreeX() {
        return minDegreeX;
    }

    @Override
    public Quaternion changeDefaultOrientation(Quaternion orientation) {
        // Radians in {yaw, pitch, roll} order; roll is not used below.
        double[] eulers = QuaternionUtils.quaternion2euler(orientation);
        // degreeX is kept in degrees and converted here, e.g. LittleStarStrategy's -90 becomes
        // -π/2 as the X angle, while yaw and pitch pass through as the Y and Z angles.
        return QuaternionUtils.angleQuaternion(Math.toRadians(getDegreeX()), eulers[0], eulers[1]);
    }

    protected abstract void initValues();
}
