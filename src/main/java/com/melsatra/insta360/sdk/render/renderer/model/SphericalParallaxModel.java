/*
 * Builds a two-sphere fisheye scene for side-by-side parallax viewing. Each sphere carries a pair
 * of logo planes and gets its own stitch materials, marked left or right. initModel must run
 * before initMaterial, because initMaterial sizes its material arrays from spheres.length.
 * updateModel later pushes fresh lens data from the source into the existing spheres.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.fisheye.FishEyeSphere;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.primitives.Plane;

public class SphericalParallaxModel extends SphericalRenderModel {
    /**
     * -1 means no custom logo was given, so initModel falls back to the bundled logo resource.
     */
    private int logoResId = -1;

    public SphericalParallaxModel(int logoResId) {
        this.logoResId = logoResId;
    }

    public SphericalParallaxModel() {
    }

    @Override
    public void initModel(MediaSource source) {
        Texture2 texture = source.getTexture();
        Texture logoTex = new Texture("logo", logoResId == -1 ? R.raw.logo2 : logoResId);
        Material logoMaterial = new Material();
        logoMaterial.setColor(0);
        try {
            logoMaterial.addTexture(logoTex);
        } catch (Exception e) {
        }
        // Exactly two spheres are built whatever the source's lens count: sphere 0 takes lens 0
        // and sphere 1 takes lens 1.
        spheres = new FishEyeSphere[2];
        spheres[0] = new FishEyeSphere(800, 50, 100, texture.getLens(0), true);
        spheres[0].setTransparent(true);
        // A negative X scale mirrors the sphere horizontally.
        spheres[0].setScaleX(-1);
        // The two logo planes sit 800 units to either side on X, turned a quarter turn in opposite
        // directions about Y.
        Plane plane0 = createPlane(440, -800, 15, 165, logoMaterial, -90.0f);
        Plane plane1 = createPlane(440, 800, 15, 165, logoMaterial, 90.0f);
        spheres[0].addChild(plane0);
        spheres[0].addChild(plane1);
        addChildByName("sphere." + 0, spheres[0]);
        spheres[1] = new FishEyeSphere(800, 50, 100, texture.getLens(1), true);
        spheres[1].setTransparent(true);
        spheres[1].setScaleX(-1);
        // New plane objects are made for the second sphere rather than reusing the first pair,
        // while both pairs share the one logoMaterial.
        plane0 = createPlane(440, -800, 15, 165, logoMaterial, -90.0f);
        plane1 = createPlane(440, 800, 15, 165, logoMaterial, 90.0f);
        spheres[1].addChild(plane0);
        spheres[1].addChild(plane1);
        addChildByName("sphere." + 1, spheres[1]);
    }

    @Override
    public void initMaterial(MediaSource source) {
        Texture2 texture = source.getTexture();
        imageMaterials = new Material[spheres.length];
        videoMaterials = new Material[spheres.length];
        Logger.log("TAG", "init material");
        for (int i = 0; i < spheres.length; i++) {
            // The modulo keeps the lens index in range when there are fewer lenses than spheres;
            // for example, with one lens both spheres read lens 0.
            Lens lens = texture.getLens(i % texture.getLensCount());
            VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
            UniformShaderProgram imageFragShader = new UniformShaderProgram(R.raw.stitch_3d_image_fragment_shader);
            UniformShaderProgram videoFragShader = new UniformShaderProgram(R.raw.stitch_3d_video_fragment_shader);
            vertexShader.setNeedsBuild(false);
            imageFragShader.setNeedsBuild(false);
            imageFragShader.setUniform("uBlendAngle", lens.getBlendAngle());
            // Marks sphere 0 as left with 1.0 and sphere 1 with 0.0, in both the image and the
            // video fragment programs.
            imageFragShader.setUniform("isLeft", i == 0 ? 1.0f : 0.0f);
            videoFragShader.setNeedsBuild(false);
            videoFragShader.setUniform("uBlendAngle", lens.getBlendAngle());
            videoFragShader.setUniform("isLeft", i == 0 ? 1.0f : 0.0f);
            // The image and video materials share one vertex shader instance but use separate
            // fragment programs. A colour influence of 0 keeps the material's plain colour out of
            // the result.
            Material imageMaterial = new Material(vertexShader, imageFragShader);
            imageMaterial.setColorInfluence(0);
            imageMaterials[i] = imageMaterial;
            Material videoMaterial = new Material(vertexShader, videoFragShader);
            videoMaterial.setColorInfluence(0);
            videoMaterials[i] = videoMaterial;
        }
    }

    /**
     * Makes a square plane, width by width with 4x4 segments, that is double-sided and
     * transparent. It is turned rotY degrees about Y and placed at the given position.
     */
    private Plane createPlane(float width, float posX, float posY, float posZ, Material material, float rotY) {
        Plane plane = new Plane(width, width, 4, 4);
        plane.setDoubleSided(true);
        plane.setRotY(rotY);
        plane.setX(posX);
        plane.setY(posY);
        plane.setZ(posZ);
        plane.setTransparent(true);
        plane.setMaterial(material);
        return plane;
    }

    @Override
    public void updateModel(MediaSource source) {
        // Returns early only when both the source and the spheres are absent; otherwise the base
        // update runs even for a null source.
        if (source == null && spheres == null) {
            return;
        }
        super.updateModel(source);
        if (source != null) {
            // Here lens i is read directly, not wrapped as in initMaterial, so the source needs at
            // least as many lenses as there are spheres.
            for (int i = 0; i < spheres.length; i++) {
                FishEyeSphere sphere = (FishEyeSphere) spheres[i];
                Lens lens = source.getTexture().getLens(i);
                sphere.setLens(lens);
            }
        }
    }
}
