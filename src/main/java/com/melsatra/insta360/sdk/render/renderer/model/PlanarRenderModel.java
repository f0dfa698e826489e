/*
 * Base for flat models: one nested layer and a projection camera sized 2·radius by radius.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.sdk.render.util.CameraFactory;

public abstract class PlanarRenderModel extends RenderModel {
    protected int radius = 0;
    public PlanarRenderModel(int radius){
        super(1);
        this.radius = radius;
        camera = CameraFactory.createProjectionCamera(this.radius * 2, this.radius);
    }
}
