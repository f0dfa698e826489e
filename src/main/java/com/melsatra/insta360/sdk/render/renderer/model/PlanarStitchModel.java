/*
 * Lays fish-eye stitch planes out in a row, one per lens plus one more that reuses lens 0, and
 * gives each plane its own image and video stitching material. initModel names the planes
 * "plane.0", "plane.1" and so on. initMaterial finds them by those names, so it must run after
 * initModel. updateModel reassigns the lenses with the same wrap.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.fisheye.FishEyeStitchPlane;
import com.melsatra.insta360.sdk.render.material.UniformShaderProgram;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;

public class PlanarStitchModel extends PlanarRenderModel {

    public PlanarStitchModel(){
        this(2);
    }

    public PlanarStitchModel(int radius){
        super(radius);
    }

    @Override
    public void initModel(MediaSource mediaSource) {
        Texture2 data = mediaSource.getTexture();
        double initXOffset = 0;
        double xOffset = 0;
        // Two lenses give three planes, and the third uses lens 0 again through the modulo.
        planes = new FishEyeStitchPlane[data.getLensCount() + 1];
        for (int i = 0; i < planes.length; i++) {
            Lens lens = data.getLens( i % data.getLensCount());
            FishEyeStitchPlane plane = new FishEyeStitchPlane(lens, radius, 50, 100);
            Logger.log("PlanarStitchModel", "plane:" + plane.getWidth() + ";" + plane.getHeight());
            double offsetX;
            if(i == 0){
                // Traced with plane width 4, radius 2 and blend angle 10: initXOffset is
                // -4·100/190 - 2 + 2 ≈ -2.105 and each step is 4·180/190 ≈ 3.789, so the raw
                // offsets are -2.105, 1.684 and 5.474.
                initXOffset = - plane.getWidth() * (180 + lens.getBlendAngle() - 90) / (180 + lens.getBlendAngle()) - radius + plane.getWidth()/2;
            }

            offsetX = (initXOffset + i * plane.getWidth() * (180) / (180 + lens.getBlendAngle()));

            if(i == 1){
                // Plane 1 is shifted to x 0, and the same shift is applied to plane 0 and to every
                // later plane, so in the trace the planes end at -3.789, 0 and 3.789.
                if(offsetX != 0) {
                    xOffset = 0 - offsetX;
                    planes[0].setX(planes[0].getX() + xOffset);
                    Logger.log("PlanarStitchModel", "0 : new offsetx:" + planes[0].getX());
                }
            }
            offsetX += xOffset;
            Logger.log("PlanarStitchModel", i + " : offsetx:" + offsetX);
            plane.setX(offsetX);
            plane.setTransparent(true);
            planes[i] = plane;
            addChildByTag("plane." + i, planes[i]);
        }
    }

    @Override
    public void initMaterial(MediaSource mediaSource) {
        Texture2 data = mediaSource.getTexture();
        imageMaterials = new Material[data.getLensCount() + 1];
        videoMaterials = new Material[data.getLensCount() + 1];
        for (int i = 0; i < imageMaterials.length; i++) {
            // The plane is found by the name initModel gave it, so initModel must have run.
            FishEyeStitchPlane plane = (FishEyeStitchPlane) getChildByName("plane." + i);
            Lens lens = data.getLens(i % data.getLensCount());
            VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
            UniformShaderProgram imageFragmentShader = new UniformShaderProgram(R.raw.stitch_plane_image_fragment_shader);
            UniformShaderProgram videoFragmentShader = new UniformShaderProgram(R.raw.stitch_plane_video_fragment_shader);
            vertexShader.setNeedsBuild(false);
            imageFragmentShader.setNeedsBuild(false);
            videoFragmentShader.setNeedsBuild(false);
            // Each material uses its own plane's width and its own lens's blend angle.
            imageFragmentShader.setUniform("uWidth", plane.getWidth());
            imageFragmentShader.setUniform("uBlendAngle", lens.getBlendAngle());
            videoFragmentShader.setUniform("uWidth", plane.getWidth());
            videoFragmentShader.setUniform("uBlendAngle", lens.getBlendAngle());
            Material imageMaterial = new Material(vertexShader, imageFragmentShader);
            imageMaterial.setColorInfluence(0f);
            imageMaterials[i] = imageMaterial;
            Material videoMaterial = new Material(vertexShader, videoFragmentShader);
            videoMaterial.setColorInfluence(0f);
            videoMaterials[i] = videoMaterial;
        }
    }

    @Override
    public void updateModel(MediaSource mediaSource) {
        if (mediaSource == null && planes == null) {
            return;
        }
        super.updateModel(mediaSource);
        if (mediaSource != null) {
            // The modulo matches initModel, so the extra plane gets lens 0 again.
            for (int i = 0; i < planes.length; i++) {
                ((FishEyeStitchPlane) planes[i]).setLens(mediaSource.getTexture().getLens(i % mediaSource.getTexture().getLensCount()));
            }
        }
    }
}
