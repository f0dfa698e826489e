package com.melsatra.insta360.sdk.render.controller;

import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The renderer's controllers by tag. Messages from the renderer (touch events, gyro samples) go to
 * every controller; gesture controllers get the renderer, whose strategy limits their zoom and tilt.
 */
public class ControllerManager {
    private Insta360PanoRenderer renderer;
    private final Map<String, IPanoController> controllers = new ConcurrentHashMap<>();

    public ControllerManager(Insta360PanoRenderer renderer) {
        this.renderer = renderer;
    }

    public void addController(String tag, IPanoController controller) {
        if (controller instanceof GestureController) {
            ((GestureController) controller).setRenderer(renderer);
        }
        controllers.put(tag, controller);
    }

    public IPanoController getControllerByTag(String tag) {
        return controllers.get(tag);
    }

    public void dispatchMessage(int what, Object arg) {
        for (IPanoController controller : controllers.values()) {
            controller.onUpdate(what, arg);
        }
    }

    public void setEnabled(boolean enabled) {
        for (IPanoController controller : controllers.values()) {
            controller.setEnabled(enabled);
        }
    }

    public void release() {
        for (IPanoController controller : controllers.values()) {
            controller.destroy();
        }
        controllers.clear();
        renderer = null;
    }
}
