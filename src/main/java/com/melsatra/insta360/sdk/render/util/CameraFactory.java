package com.melsatra.insta360.sdk.render.util;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.cameras.OrthographicCamera;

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
        Camera camera = new RatioCamera();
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
        OrthographicCamera camera = new RatioOrthographicCamera();
        camera.setFarPlane(far);
        camera.setNearPlane(near);
        camera.setProjectionMatrix(pixX, pixY);
        camera.setZoom(1.0);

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

    /**
     * Scales the aspect ratio of the camera's projection. The scene projects with the full
     * viewport's aspect; a screen drawing into a narrower or wider layer sets the factor between
     * the two (0.5 for one eye of a split screen) and back to 1 afterwards.
     */
    public static void setRatioFactor(Camera camera, float ratioFactor) {
        ((RatioFactor) camera).setRatioFactor(ratioFactor);
    }

    interface RatioFactor {
        void setRatioFactor(float ratioFactor);
    }

    static class RatioCamera extends Camera implements RatioFactor {
        private float ratioFactor = 1;

        @Override
        public void setRatioFactor(float ratioFactor) {
            this.ratioFactor = ratioFactor;
        }

        @Override
        public void setProjectionMatrix(int width, int height) {
            super.setProjectionMatrix(Math.round(width * ratioFactor), height);
        }
    }

    static class RatioOrthographicCamera extends OrthographicCamera implements RatioFactor {
        private float ratioFactor = 1;

        @Override
        public void setRatioFactor(float ratioFactor) {
            this.ratioFactor = ratioFactor;
        }

        @Override
        public void setProjectionMatrix(int width, int height) {
            super.setProjectionMatrix(Math.round(width * ratioFactor), height);
        }
    }

}
