/*
 * Draws a full-surface main layer plus a smaller thumbnail layer, either of which a custom
 * callback can supply. Before each pass it swaps which holder object is visible, so the two layers
 * can show different content. For the pass at index 1 it rescales the camera ratio and restores it
 * in onRenderAfter.
 */
package com.melsatra.insta360.sdk.render.renderer.screen;

import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;

import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.Object3D;
import com.melsatra.insta360.sdk.render.util.CameraFactory;

import org.rajawali3d.cameras.Camera;

/**
 * A screen with a main layer and a thumbnail layer
 */
public class ThumbnailScreen extends BaseScreen {
    private RenderLayer mainLayer;
    private RenderLayer thumbnailLayer;
    private Object3D mainHolder;
    private Object3D thumbnailHolder;
    private OnCustomLayersCallback customLayersCallback;

    private String mainName;
    private String thumbnailName;

    public ThumbnailScreen() {
        this("single","thumbnail");
    }

    public ThumbnailScreen(String mainName, String thumbnailName) {
        this.mainName = mainName;
        this.thumbnailName = thumbnailName;
    }

    @Override
    public void setFilter(RenderFilter filter) {
        super.setFilter(filter);
        // Both layers must already exist, so getRenderLayers has to be called first.
        mainLayer.setFilter(filter);
        thumbnailLayer.setFilter(filter);
    }

    /**
     * The thumbnail holder starts hidden. onRenderBefore then toggles both holders on each pass,
     * but only once both are set.
     */
    public void setHolders(Object3D main, Object3D thumbnailLayer) {
        this.mainHolder = main;
        this.thumbnailHolder = thumbnailLayer;
        this.thumbnailHolder.setVisible(false);
    }

    @Override
    public void onRenderBefore(int index, RenderLayer layer, Camera camera) {
        super.onRenderBefore(index, layer, camera);
        // Index 1 is taken as the thumbnail pass, and the factor is the layer's aspect divided by
        // the surface's. With a 1920x1080 surface the default thumbnail is 960x270, giving 3.556 /
        // 1.778 = 2.0.
        if (index == 1) {
            double ratioDest = layer.getWidth() / layer.getHeight();
            double ratio = width / height;
            CameraFactory.setRatioFactor(camera, (float) (ratioDest / ratio));
            if (mainHolder != null && thumbnailHolder != null) {
                mainHolder.setVisible(false);
                thumbnailHolder.setVisible(true);
            }
        } else if (mainHolder != null && thumbnailHolder != null) {
            mainHolder.setVisible(true);
            thumbnailHolder.setVisible(false);
        }
    }

    @Override
    public void onRenderAfter(int index, RenderLayer layer, Camera camera) {
        super.onRenderAfter(index, layer, camera);
        if (index == 1) {
            // Resets the factor to 1 so the next pass starts from the unscaled camera.
            CameraFactory.setRatioFactor(camera, 1);
        }
    }

    @Override
    public List<RenderLayer> getRenderLayers() {
        List<RenderLayer> layers = new ArrayList<>();

        // A callback result replaces the stored layer. When the callback is absent or returns
        // null, the null check below keeps any earlier layer, so the default is made only when
        // none exists yet.
        if(customLayersCallback!=null){
            mainLayer = customLayersCallback.createRenderLayers(mainName,width,height);
        }

        if(mainLayer==null){
            mainLayer = new RenderLayer(mainName, 0, 0, width, height, width, height);
        }

        if(customLayersCallback!=null){
            thumbnailLayer = customLayersCallback.createRenderLayers(thumbnailName,width,height);
        }

        if(thumbnailLayer==null){
            // The default thumbnail starts at half the width and half the height, and is half as
            // wide and a quarter as tall as the surface.
            thumbnailLayer = new RenderLayer(thumbnailName, width / 2, height / 2, width / 2, height / 4, width, height);
        }

        layers.add(mainLayer);
        layers.add(thumbnailLayer);
        return layers;
    }

    public void setOnCustomLayersCallback(OnCustomLayersCallback callback){
        customLayersCallback = callback;
    }

    public interface OnCustomLayersCallback{
        RenderLayer createRenderLayers(String name, double width,double height);
    }
}
