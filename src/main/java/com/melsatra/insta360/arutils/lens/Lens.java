package com.melsatra.insta360.arutils.lens;

import java.util.Locale;

/**
 * One fisheye lens of a frame: where its image circle sits (centre and radius in pixels of a
 * width x height frame) and how the lens is turned (yaw, pitch, roll in degrees). The lens maps
 * angles to radii linearly (equidistant fisheye) over a field of view of 180 + EXTRA_ANGLE degrees;
 * neighbouring lenses overlap, and are blended, over EXTRA_ANGLE degrees.
 */
public class Lens {
    public static final float EXTRA_ANGLE = 20f;

    private final float centerX;
    private final float centerY;
    private final float radius;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final int width;
    private final int height;

    public Lens(float centerX, float centerY, float radius, float yaw, float pitch, float roll, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.width = width;
        this.height = height;
    }

    public float getCenterX() { return centerX; }

    public float getCenterY() { return centerY; }

    public float getRadius() { return radius; }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }

    public float getRoll() { return roll; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public float getFov() { return 180f + EXTRA_ANGLE; }

    public float getExtraAngle() { return EXTRA_ANGLE; }

    public float getBlendAngle() { return EXTRA_ANGLE; }

    /**
     * Distance from the circle centre, in units of the focal length, of a ray that is deg degrees
     * off the lens axis.
     */
    public double angleToRadius(double deg) {
        return Math.toRadians(deg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Lens)) return false;
        Lens l = (Lens) o;
        return centerX == l.centerX && centerY == l.centerY && radius == l.radius && yaw == l.yaw
                && pitch == l.pitch && roll == l.roll && width == l.width && height == l.height;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[]{centerX + 0f, centerY + 0f, radius + 0f, yaw + 0f, pitch + 0f, roll + 0f, width, height});
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Lens{center=(%.2f,%.2f) r=%.2f yaw=%.2f pitch=%.2f roll=%.2f frame=%dx%d}",
                centerX, centerY, radius, yaw, pitch, roll, width, height);
    }
}
