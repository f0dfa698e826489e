/*
 * Builds one fisheye sphere per lens of the source, each turned i*180 degrees about Y, and gives
 * every sphere except the first a blending stitch shader. initModel must come before initMaterial,
 * since the material loop runs over spheres.length while the arrays are sized by lens count.
 * updateModel refreshes the lens on each sphere and writes log lines around the work.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import android.util.Log;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.fisheye.FishEyeSphere;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;

public class SphericalStitchModel extends SphericalRenderModel {
    public SphericalStitchModel() {
        // Turns the layer at index 2 a quarter turn about Y as soon as the model is constructed.
        getLayerAt(2).setRotY(90);
    }

    @Override
    public void initMaterial(MediaSource source) {
        Texture2 texture = source.getTexture();
        // The arrays are sized by lens count while the loop below runs over spheres; initModel
        // makes these two counts equal.
        imageMaterials = new Material[texture.getLensCount()];
        videoMaterials = new Material[texture.getLensCount()];
        for (int i = 0; i < spheres.length; i++) {
            Material imageMaterial;
            Material videoMaterial;
            Lens lens = texture.getLens(i % texture.getLensCount());
            // Sphere 0 gets a default material with no custom shader; only the later spheres get
            // the stitch programs carrying the lens blend angle.
            if (i == 0) {
                imageMaterial = new Material();
                videoMaterial = new Material();
            } else {
                VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
                vertexShader.setNeedsBuild(false);
                UniformShaderProgram imageFragShader = new UniformShaderProgram(R.raw.stitch_sphere_image_fragment_shader);
                UniformShaderProgram videoFragShader = new UniformShaderProgram(R.raw.stitch_sphere_video_fragment_shader);
                imageFragShader.setNeedsBuild(false);
                imageFragShader.setUniform("uBlendAngle", lens.getBlendAngle());
                videoFragShader.setNeedsBuild(false);
                videoFragShader.setUniform("uBlendAngle", lens.getBlendAngle());
                imageMaterial = new Material(vertexShader, imageFragShader);
                videoMaterial = new Material(vertexShader, videoFragShader);
            }

            imageMaterial.setColorInfluence(0);
            videoMaterial.setColorInfluence(0);
            imageMaterials[i] = imageMaterial;
            videoMaterials[i] = videoMaterial;
        }
    }

    @Override
    public void initModel(MediaSource source) {
        Texture2 texture = source.getTexture();
        spheres = new FishEyeSphere[texture.getLensCount()];
        for (int i = 0; i < spheres.length; i++) {
            Lens lens = texture.getLens(i);
            spheres[i] = new FishEyeSphere(800, 50, 100, lens);
            spheres[i].setScaleX(-1);
            spheres[i].setTransparent(true);
            // With two lenses the spheres sit at 0 and 180 degrees, facing opposite ways.
            spheres[i].setRotY(i * 180);
            addChildByName("sphere." + i, spheres[i]);
        }
    }

    @Override
    public void updateModel(MediaSource source) {
        // Returns early only when both the source and the spheres are missing.
        if (source == null && spheres == null) {
            return;
        }
        super.updateModel(source);
        Log.i("cccc", "updateModel ISource");

        if (source != null) {
            // Any error while reading or setting lenses is caught and its stack trace printed, so
            // the closing log line still runs.
            try {
                for (int i = 0; i < spheres.length; i++) {
                    FishEyeSphere sphere = (FishEyeSphere) spheres[i];
                    Lens lens = source.getTexture().getLens(i);
                    sphere.setLens(lens);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Log.i("cccc", "updateModel ISource e");
    }
}
