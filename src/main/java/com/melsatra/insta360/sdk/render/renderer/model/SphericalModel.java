/*
 * Shows the media on one large sphere, with a plain image material and a plain video material for
 * updateTexture to fill.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.e.MediaSource;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.primitives.Sphere;

public class SphericalModel extends SphericalRenderModel {
    @Override
    public void initModel(MediaSource mediaSource) {
        planes = new Object3D[1];
        // The scale of -1 mirrors the sphere along X. It is registered as "sphere" at index 0,
        // which updateTexture pairs with material 0.
        planes[0] = new Sphere(800, 50, 100);
        planes[0].setScaleX(-1);
        planes[0].setTransparent(true);
        addChildByTag("sphere", planes[0]);
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        imageMaterials = new Material[1];
        videoMaterials = new Material[1];
        Material imageMaterial = new Material();
        imageMaterial.setColorInfluence(0.f);
        imageMaterials[0] = imageMaterial;
        Material videoMaterial = new Material();
        videoMaterial.setColorInfluence(0.f);
        videoMaterials[0] = videoMaterial;
    }

}
