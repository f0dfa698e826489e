/*
 * Builds two overlapping spheres of radius 800 from the fish-eye Sphere class, which differ only
 * in the boolean passed to it, and gives each its own plain image and video material.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.render.fisheye.Sphere;

import org.rajawali3d.materials.Material;

public class SphericalPanoParallaxModel extends SphericalRenderModel {
    @Override
    public void initModel(MediaSource mediaSource) {
        planes = new Sphere[2];
        planes[0] = new Sphere(800, 50, 100, true);
        ((Sphere)planes[0]).setTransparent(true);
        planes[0].setScaleX(-1);
        // The names "sphere.0" and "sphere.1" follow the array index, which updateTexture uses to
        // pair a sphere with material i.
        addChildByName("sphere." + 0, planes[0]);

        planes[1] = new Sphere(800, 50, 100, false);
        ((Sphere)planes[1]).setTransparent(true);
        planes[1].setScaleX(-1);
        addChildByName("sphere." + 1, planes[1]);
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        // Sized from planes, so initModel must run first.
        imageMaterials = new Material[planes.length];
        videoMaterials = new Material[planes.length];
        for(int i = 0; i < planes.length; i++){
            Material imageMaterial = new Material();
            imageMaterial.setColorInfluence(0.f);
            imageMaterials[i] = imageMaterial;
            Material videoMaterial = new Material();
            videoMaterial.setColorInfluence(0.f);
            videoMaterials[i] = videoMaterial;
        }
    }
}
