/*
 * Shows the media on one flat plane of 2·radius by radius, which matches the projection camera set
 * up by PlanarRenderModel, with one plain image material and one plain video material.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.e.MediaSource;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.primitives.Plane;

public class PlanarModel extends PlanarRenderModel {
    public PlanarModel(){
        this(2);
    }
    public PlanarModel(int radius){
        super(radius);
    }


    @Override
    public void initModel(MediaSource mediaSource) {
        planes = new Object3D[1];
        planes[0] = new Plane(radius * 2, radius, 50, 100);
        planes[0].setRotY(180);
        planes[0].setBackSided(true);
        // The plane is registered as "plane" in the innermost layer and kept at index 0, so
        // updateTexture pairs it with material 0.
        addChildByTag("plane", planes[0]);
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        imageMaterials = new Material[1];
        videoMaterials = new Material[1];
        Material imageMaterial = new Material();
        imageMaterial.setColorInfluence(0f);
        imageMaterials[0] = imageMaterial;
        Material videoMaterial = new Material();
        videoMaterial.setColorInfluence(0f);
        videoMaterials[0] = videoMaterial;
    }
}
