/*
 * Converts Rajawali quaternions to and from Euler angles, and turns accelerometer readings into
 * orientation corrections. The two acceleration methods differ only in how they map the three
 * readings onto axes. Each one normalizes the mapped vector, finds the rotation from it to a
 * reference vector, and blends that rotation into the current orientation by slerp.
 */
package com.melsatra.insta360.sdk.render.util;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

public class QuaternionUtils {

    public static double[] quaternion2euler(Quaternion q) {
        double[] result = new double[3];// in {yaw, pitch, roll} => result[]

        double sqx = q.x * q.x;
        double sqy = q.y * q.y;
        double sqz = q.z * q.z;
        // 2 * test is the sine of the result[1] angle; past 0.499 it lies within about 3.6 degrees
        // of ±90, where yaw and roll cannot be told apart, so roll is set to 0 and yaw takes the
        // whole turn.
        double test = q.x * q.y + q.z * q.w;

        if (test > 0.499) { // singularity at north pole
            result[0] = 2 * Math.atan2(q.x, q.w);
            result[1] = Math.PI / 2;
            result[2] = 0;
        } else if (test < -0.499) { // singularity at south pole
            result[0] = -2 * Math.atan2(q.x, q.w);
            result[1] = -Math.PI / 2;
            result[2] = 0;
        } else {
            result[0] = Math.atan2(2 * q.y * q.w - 2 * q.x * q.z, 1 - 2 * sqy - 2 * sqz);
            // Stays inside the domain of asin, since |2 * test| is at most 0.998 on this branch.
            result[1] = Math.asin(2 * test);
            result[2] = Math.atan2(2 * q.x * q.w - 2 * q.y * q.z, 1 - 2 * sqx - 2 * sqz);
        }

        return result;
    }

    /**
     * Angles are in radians and halved; (0, 0, 0) gives w = 1, the identity, and (π, 0, 0) gives x
     * = 1, w = 0, a half turn about X.
     */
    public static Quaternion angleQuaternion(double angleX, double angleY, double angleZ) {
        double sinZ = Math.sin(0.5 * angleZ);
        double cosZ = Math.cos(0.5 * angleZ);
        double sinY = Math.sin(0.5 * angleY);
        double cosY = Math.cos(0.5 * angleY);
        double sinX = Math.sin(0.5 * angleX);
        double cosX = Math.cos(0.5 * angleX);

        Quaternion quaternion = new Quaternion();
        quaternion.x = sinX * cosY * cosZ - cosX * sinY * sinZ;//x
        quaternion.y = cosX * sinY * cosZ + sinX * cosY * sinZ;//y
        quaternion.z = cosX * cosY * sinZ - sinX * sinY * cosZ;//z
        quaternion.w = cosX * cosY * cosZ + sinX * sinY * sinZ;//w

        return quaternion;
    }

    /**
     * values must hold three numeric strings or parsing throws; they map to (-v1, -v0, v2), and ki
     * blends from self_q, where 0 keeps self_q and 1 takes the full rotation onto vector.
     */
    public static Quaternion accelerationToQuaternion(Vector3 vector,
                                                      Quaternion self_q,
                                                      String[] values,
                                                      float ki) {
        Vector3 moveVector = new Vector3(-Float.parseFloat(values[1]),
                -Float.parseFloat(values[0]), Float.parseFloat(values[2]));
        moveVector.normalize();
        Quaternion quaternion = Quaternion.createFromRotationBetween(moveVector, vector);
        quaternion = Quaternion.slerpAndCreate(self_q, quaternion, ki);

        return quaternion;
    }

    /**
     * Same steps with the mapping (-v0, v1, -v2).
     */
    public static Quaternion accelerationToQuaternionC(Vector3 vector,
                                                       Quaternion self_q,
                                                       String[] values,
                                                       float ki) {
        Vector3 moveVector = new Vector3(-Float.parseFloat(values[0]),
                Float.parseFloat(values[1]), -Float.parseFloat(values[2]));
        moveVector.normalize();
        Quaternion quaternion = Quaternion.createFromRotationBetween(moveVector, vector);
        quaternion = Quaternion.slerpAndCreate(self_q, quaternion, ki);

        return quaternion;
    }

}
