/*
 * Builds one fish-eye stitch plane per lens of the media texture, side by side, and one image and
 * one video stitching material per plane. initModel must run before initMaterial, which reads the
 * plane width from planes, and updateModel gives each plane its lens again when a new source
 * arrives.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.fisheye.FishEyeStitchPlane;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;

public class DoublePlanarStitchModel extends PlanarRenderModel {
    public DoublePlanarStitchModel(){
        this(2);
    }
    public DoublePlanarStitchModel(int radius){
        super(radius);
    }

    @Override
    public void initModel(MediaSource mediaSource) {
        Texture2 data = mediaSource.getTexture();
        planes = new Object3D[data.getLensCount()];
        for (int i = 0; i < data.getLensCount(); i++) {
            // Plane i uses lens i, so the lens count sets both the plane count and the material
            // count.
            planes[i] = new FishEyeStitchPlane(data.getLens(i), radius, 50, 100);
            planes[i].setTransparent(true);
            addChildByTag("plane", planes[i]);
            // Planes are spaced one radius apart, starting half a radius left of 0: with radius 2,
            // plane 0 sits at -1 and plane 1 at 1.
            planes[i].setX(radius * i - radius / 2f);
        }
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        Texture2 data = mediaSource.getTexture();
        imageMaterials = new Material[data.getLensCount()];
        videoMaterials = new Material[data.getLensCount()];
        for (int i = 0; i < imageMaterials.length; i++) {
            VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
            UniformShaderProgram imageFragmentShader = new UniformShaderProgram(R.raw.stitch_double_plane_image_fragment_shader);
            UniformShaderProgram videoFragmentShader = new UniformShaderProgram(R.raw.stitch_double_plane_video_fragment_shader);
            vertexShader.setNeedsBuild(false);
            imageFragmentShader.setNeedsBuild(false);
            videoFragmentShader.setNeedsBuild(false);
            // Every material takes the width of plane 0 and the blend angle of lens 0, whatever
            // its index.
            imageFragmentShader.setUniform("uWidth", ((FishEyeStitchPlane) planes[0]).getWidth());
            imageFragmentShader.setUniform("uBlendAngle", data.getLens(0).getBlendAngle());
            videoFragmentShader.setUniform("uWidth", ((FishEyeStitchPlane) planes[0]).getWidth());
            videoFragmentShader.setUniform("uBlendAngle", data.getLens(0).getBlendAngle());
            Material imageMaterial = new Material(vertexShader, imageFragmentShader);
            imageMaterial.setColorInfluence(0f);
            imageMaterials[i] = imageMaterial;
            // The image and video materials share one vertex shader and differ only in their
            // fragment shader.
            Material videoMaterial = new Material(vertexShader, videoFragmentShader);
            videoMaterial.setColorInfluence(0f);
            videoMaterials[i] = videoMaterial;
        }
    }

    @Override
    public void updateModel(MediaSource mediaSource) {
        // With neither a source nor planes there is nothing to build or update.
        if (mediaSource == null && planes == null) {
            return;
        }
        super.updateModel(mediaSource);
        if (mediaSource != null) {
            // Plane i gets lens i without wrapping, so the new source needs at least as many
            // lenses as there are planes.
            for (int i = 0; i < planes.length; i++) {
                ((FishEyeStitchPlane) planes[i]).setLens(mediaSource.getTexture().getLens(i));
            }
        }
    }
}
