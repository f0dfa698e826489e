/*
 * Splits the surface into left and right halves for stereo viewing, plus one full-surface layer,
 * and shows either the pair or the full layer. Switching modes flips layer visibility and notifies
 * the listener with the new screen type. The camera ratio factor applied before each layer draws
 * follows the mode.
 */
package com.melsatra.insta360.sdk.render.renderer.screen;

import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;

import java.util.ArrayList;
import java.util.List;

import com.melsatra.insta360.sdk.render.util.CameraFactory;

import org.rajawali3d.cameras.Camera;

public class DoubleScreen  extends BaseScreen {
    private RenderLayer singleLayer;
    private RenderLayer leftLayer;
    private RenderLayer rightLayer;
    private String singleName;
    private String leftName;
    private String rightName;
    /**
     * true shows only the full layer; false shows the left and right halves.
     */
    private boolean singleMode;

    public DoubleScreen(boolean singleMode){
        this("single","left","right",singleMode);
    }

    public DoubleScreen(String singleName,String leftName, String rightName,boolean singleMode) {
        this.singleName = singleName;
        this.leftName = leftName;
        this.rightName = rightName;
        this.singleMode = singleMode;
    }

    public boolean isSingle() {
        return singleMode;
    }

    /**
     * The null checks let the mode be set before getRenderLayers has created the layers. The
     * listener is notified on every call, even when the mode is unchanged.
     */
    public void setSingle(boolean single) {
        singleMode = single;
        if (singleMode) {
            if (leftLayer != null) {
                leftLayer.setVisible(false);
            }
            if (rightLayer != null) {
                rightLayer.setVisible(false);
            }
            if (singleLayer != null) {
                singleLayer.setVisible(true);
            }
        } else {
            if (leftLayer != null) {
                leftLayer.setVisible(true);
            }
            if (rightLayer != null) {
                rightLayer.setVisible(true);
            }
            if (singleLayer != null) {
                singleLayer.setVisible(false);
            }
        }
        if(listener!=null){
            listener.onChanged(getScreenType());
        }
    }

    @Override
    public void onRenderBefore(int frameCount, RenderLayer layer, Camera camera) {
        super.onRenderBefore(frameCount, layer, camera);
        if (singleMode) {
            // 单屏
            CameraFactory.setRatioFactor(camera, 1.0f);
        } else {
            // 双屏
            CameraFactory.setRatioFactor(camera, 0.5f);
        }
    }

    @Override
    public List<RenderLayer> getRenderLayers() {
        List<RenderLayer> cameraList = new ArrayList<>();
        leftLayer = new RenderLayer(leftName, 0, 0, width / 2.0, height, width, height);
        rightLayer = new RenderLayer(rightName, width / 2.0, 0, width / 2.0, height, width, height);
        singleLayer = new RenderLayer(singleName, 0, 0, width, height, width, height);
        cameraList.add(leftLayer);
        cameraList.add(rightLayer);
        cameraList.add(singleLayer);
        setSingle(singleMode);
        return cameraList;
    }

    @Override
    public int getScreenType() {
        // The stereo layout reports TYPE_VR, and single mode reports TYPE_NORMAL.
        return singleMode?super.getScreenType():TYPE_VR;
    }

    @Override
    public void setFilter(RenderFilter filter) {
        super.setFilter(filter);
        // The layers must already exist here, so getRenderLayers has to be called first.
        leftLayer.setFilter(filter);
        rightLayer.setFilter(filter);
        singleLayer.setFilter(filter);
    }

    @Override
    public void release() {
        // After release only the layer references are cleared, so setFilter needs another
        // getRenderLayers call before it works.
        super.release();
        if(leftLayer!=null){
            leftLayer = null;
        }
        if(rightLayer!=null){
            rightLayer = null;
        }
        if(singleLayer!=null){
            singleLayer = null;
        }
    }
}
