/*
 * Base for screen layouts: it holds the surface size, hands out render layers, and adjusts each
 * layer before and after it draws. build must run before getRenderLayers, because subclasses size
 * their layers from width and height.
 */
package com.melsatra.insta360.sdk.render.renderer.screen;

import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;

import java.util.List;

import org.rajawali3d.cameras.Camera;

public abstract class BaseScreen {
    protected double width;
    protected double height;

    protected OnScreenChangedListener listener = null;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VR = 1;

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        this.listener = listener;
    }

    public void build(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void release() {
    }

    /**
     * The default pre-render step applies the layer's viewport. Subclasses call super first and
     * then change the camera.
     */
    public void onRenderBefore(int frameCount, RenderLayer layer, Camera camera) {
        layer.setViewPortSize();
    }

    public void onRenderAfter(int frameCount, RenderLayer layer, Camera camera) {

    }

    public abstract List<RenderLayer> getRenderLayers();

    public void setFilter(RenderFilter filter) {

    }

    public int getScreenType() {
        return TYPE_NORMAL;
    }
}
