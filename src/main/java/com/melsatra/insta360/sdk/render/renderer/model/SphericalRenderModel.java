package com.melsatra.insta360.sdk.render.renderer.model;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.ATexture;

/**
 * A model seen from inside: three nested layers with the default perspective camera. Models built
 * from lens data keep their meshes in spheres, which then take the textures as the planes do.
 */
public abstract class SphericalRenderModel extends RenderModel {
    protected Object3D[] spheres = null;

    public SphericalRenderModel() {
        super();
    }

    @Override
    public void updateTexture(ATexture texture) {
        if (spheres != null) {
            planes = spheres;
        }
        super.updateTexture(texture);
    }
}
