package com.melsatra.insta360.sdk.render.util;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.cameras.c;

/**
 * You can use this class to create useful camera.
 * You can also easily extend this class to add you own camera.
 */

public class CameraFactory {

    /**
     * Create a perspective camera with the given parameters
     * @param fov field of view
     * @param near near plane
     * @param far far plane
     * @param z z position of the camera
     * @return the created camera
     */
    public static Camera createPerspectiveCamera (double fov, double near,
                                                  double far, double z) {
        // Builds a new camera on every call; nothing is cached.
        Camera camera = new Camera();
        camera.setFieldOfView(fov);
        camera.setNearPlane(near);
        camera.setFarPlane(far);
        camera.setZ(z);
        return camera;
    }

    /**
     * Create a default perspective camera
     *
     * @return the created camera
     */
    public static Camera createDefaultCamera() {
        // fov 105, near 1, far 10000, with the camera at z 0.
        return createPerspectiveCamera(105.0, 1.0, 10000.0, 0.0);
    }

    /**
     * Create an orthogonal camera with the given parameters.
     * the camera photographs model in orthographic projection description.
     * this will make your vr model become a 2-D model in your view.
     * @param far far plane
     * @param near near plane
     * @param pixX viewport width
     * @param pixY viewport height
     * @return the created camera
     */
    public static Camera createProjectionCamera (float far, float near,
                                                 int pixX, int pixY){
        c camera = new c();
        camera.setFarPlane(far);
        camera.setNearPlane(near);
        camera.setProjectionMatrix(pixX, pixY);
        camera.a(1.0);

        return camera;
    }

    /**
     * Create an orthogonal camera with default parameters.
     * the camera photographs model in orthographic projection description.
     * this will make your vr model become a 2-D model in your view.
     * @param x viewport width
     * @param y viewport height
     * @return the created camera
     */
    public static Camera createProjectionCamera(int x, int y) {
        // The arguments go far first, then near, which is the reverse of createPerspectiveCamera.
        // Swapping them would give near 10000 and far 0.0001.
        return createProjectionCamera(10000.0f,0.0001f,x,y);
    }

}
