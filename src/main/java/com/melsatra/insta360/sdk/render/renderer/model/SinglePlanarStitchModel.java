/*
 * Shows only the first lens on one fish-eye stitch plane, with one image and one video stitching
 * material. initMaterial reads the width of planes[0], so initModel must come first, and
 * updateModel moves the plane to lens 0 of a new source.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.fisheye.FishEyeStitchPlane;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;

public class SinglePlanarStitchModel extends PlanarRenderModel {

    public SinglePlanarStitchModel(){
        this(2);
    }
    public SinglePlanarStitchModel(int radius){
        super(radius);
    }
    @Override
    public void initModel(MediaSource mediaSource) {
        // Only lens 0 is used, so a source with two lenses still gets a single plane.
        Lens lens = mediaSource.getTexture().getLens(0);
        planes = new Object3D[1];
        planes[0] = new FishEyeStitchPlane(lens, radius, 50, 100);
        planes[0].setTransparent(true);
        addChildByTag("plane", planes[0]);
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        Texture2 data = mediaSource.getTexture();
        imageMaterials = new Material[1];
        videoMaterials = new Material[1];
        VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
        UniformShaderProgram imageFragmentShader = new UniformShaderProgram(R.raw.stitch_single_plane_image_fragment_shader);
        UniformShaderProgram videoFragmentShader = new UniformShaderProgram(R.raw.stitch_single_plane_video_fragment_shader);
        vertexShader.setNeedsBuild(false);
        imageFragmentShader.setNeedsBuild(false);
        videoFragmentShader.setNeedsBuild(false);
        // These uniforms are set once here, and a later lens change in updateModel does not update
        // them.
        imageFragmentShader.setUniform("uWidth", ((FishEyeStitchPlane)planes[0]).getWidth());
        imageFragmentShader.setUniform("uBlendAngle", data.getLens(0).getBlendAngle());
        videoFragmentShader.setUniform("uWidth", ((FishEyeStitchPlane)planes[0]).getWidth());
        videoFragmentShader.setUniform("uBlendAngle", data.getLens(0).getBlendAngle());
        Material imageMaterial = new Material(vertexShader, imageFragmentShader);
        imageMaterial.setColorInfluence(0f);
        imageMaterials[0] = imageMaterial;
        // Both materials share the vertex shader and differ only in the fragment shader used for
        // still images or for video.
        Material videoMaterial = new Material(vertexShader, videoFragmentShader);
        videoMaterial.setColorInfluence(0f);
        videoMaterials[0] = videoMaterial;
    }

    @Override
    public void updateModel(MediaSource mediaSource) {
        // Nothing to do without a source and without planes.
        if (mediaSource == null && planes == null) {
            return;
        }
        super.updateModel(mediaSource);
        if (mediaSource != null) {
            // planes holds one plane, so only getLens(0) is read.
            for (int i = 0; i < planes.length; i++) {
                ((FishEyeStitchPlane) planes[i]).setLens(mediaSource.getTexture().getLens(i));
            }
        }
    }
}
