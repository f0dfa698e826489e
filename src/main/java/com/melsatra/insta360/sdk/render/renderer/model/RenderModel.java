/*
 * Scene node for one way of showing media. It wraps a chain of nested empty nodes and routes child
 * operations to the innermost one, and getLayerAt exposes each level. buildModel or updateModel
 * runs the subclass's initModel and then initMaterial once, guarded by built. After that,
 * updateTexture puts a video or image texture into the matching materials and gives plane i
 * material i.
 */
package com.melsatra.insta360.sdk.render.renderer.model;

import android.util.Log;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.render.util.CameraFactory;

import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.SurfacePlayerTexture;

public abstract class RenderModel extends Object3D{
    protected Camera camera;
    /**
     * Nesting depth for the no-argument constructor; the int constructor replaces it.
     */
    private int layerCount = 3;
    /**
     * initMaterial fills these arrays index for index with planes. updateTexture reads all three,
     * so the model must be built first.
     */
    protected Material[] imageMaterials = null;
    protected Material[] videoMaterials = null;
    protected Object3D[] planes = null;
    protected ATexture texture = null;
    protected boolean built = false;
    protected List<Object3D> layers = new ArrayList<>();

    public RenderModel(){
        Object3D currentParent = this;
        //创建多层嵌套的children，子节点挂在最内层
        for(int i = 0; i < layerCount; i++){
            Object3D childrenLayers = new Object3D();
            // The first layer goes through super.addChild because the overridden addChild adds to
            // the last entry of layers, which is still empty here. Each later layer is added under
            // the previous one.
            if(currentParent.equals(this))
                super.addChild(childrenLayers);
            else
                currentParent.addChild(childrenLayers);
            layers.add(childrenLayers);
            currentParent = childrenLayers;
        }
        // Only this constructor creates a default camera; the int constructor leaves the camera
        // for the subclass to set.
        camera = CameraFactory.createDefaultCamera();
    }

    public RenderModel(int layer){
        // layer must be at least 1, since every child method reads the last entry of layers.
        this.layerCount = layer;
        Object3D currentParent = this;
        //创建多层嵌套的children，子节点挂在最内层
        for(int i = 0; i < this.layerCount; i++){
            Object3D childrenLayers = new Object3D();
            if(currentParent.equals(this))
                super.addChild(childrenLayers);
            else
                currentParent.addChild(childrenLayers);
            layers.add(childrenLayers);
            currentParent = childrenLayers;
        }
    }

    public Camera getCamera(){
        return camera;
    }

    public void switchCamera(Camera camera){
        this.camera = camera;
    }

    public boolean hasBuild(){
        return built;
    }

    public abstract void initMaterial(MediaSource mediaSource);

    public abstract void initModel(MediaSource mediaSource);

    /**
     * Index 0 is the outermost layer, directly under the model, and the last index is the layer
     * that holds the children.
     */
    public Object3D getLayerAt(int layer){
       return layers.get(layer);
    }
    /**
     * Add an child node to tail node to render model
     * @param tag the render tag set as the name of the child node
     * @param child The child to tail node
     */
    public void addChildByTag(String tag, Object3D child) {
        // addChildByTag and addChildByName behave the same: the tag becomes the child's name,
        // which getChildByTag and getChildByName search for.
        layers.get(layers.size() - 1).addChild(child);
        child.setName(tag);
    }

    /**
     * Add an child node to tail node to render model
     * @param tag the given tag name of children node
     * @param child The child to tail node
     */
    public void addChildByName(String tag, Object3D child) {
        layers.get(layers.size() - 1).addChild(child);
        child.setName(tag);
    }

    @Override
    public void addChild(Object3D object3D){
        layers.get(layers.size() - 1).addChild(object3D);
        // The name is cleared, so a child added this way can't be found by a tag.
        object3D.setName("");
    }

    public Object3D getChildByTag(String tag){
        return layers.get(layers.size() - 1).getChildByName(tag);
    }

    @Override
    public Object3D getChildByName(String name){
        return layers.get(layers.size() - 1).getChildByName(name);
    }

    @Override
    public boolean removeChild(Object3D object3D){
        return layers.get(layers.size() - 1).removeChild(object3D);
    }

    public boolean removeChild(String name){
        Object3D object3D = getChildByName(name);
        // Only the innermost layer is searched, so a name found elsewhere in the tree returns
        // false.
        if(object3D != null)
            return layers.get(layers.size() - 1).removeChild(object3D);
        return false;
    }

    /**
     * Once built is set, later calls do nothing, even with a different media source.
     */
    public void buildModel(MediaSource mediaSource) {
        if (!built) {
            initModel(mediaSource);
            initMaterial(mediaSource);
            built = true;
        }
    }

    /**
     * Like buildModel, this runs initModel and then initMaterial before setting built.
     */
    public void updateModel(MediaSource mediaSource) {
        if (!built) {
            Log.i("cccc", "updateModel initModel");
            initModel(mediaSource);
            Log.i("cccc", "updateModel initModele");
            initMaterial(mediaSource);
            built = true;
        }
    }


    public void updateTexture(ATexture texture) {
        Logger.log("xym", "updateTexture:" + texture.getTextureName());
        // A video texture goes to videoMaterials; any other texture goes to imageMaterials.
        if (texture instanceof SurfacePlayerTexture) {
            // Every video material drops its old texture and takes this one, and then plane i is
            // given videoMaterials[i], so both arrays must be at least as long as planes.
            for (Material material : videoMaterials) {
                try {
                    removeTextures(material);
                    material.addTexture(texture);
                } catch (ATexture.TextureException exception) {
                    exception.printStackTrace();
                }
            }
            for (int i = 0; i < planes.length; i++) {
                Logger.log("xym", "setMaterial mVideoMaterials");
                planes[i].setMaterial(videoMaterials[i]);
            }
        } else {
            for (Material material : imageMaterials) {
                try {
                    removeTextures(material);
                    material.addTexture(texture);
                } catch (ATexture.TextureException exception) {
                    exception.printStackTrace();
                }
            }
            for (int i = 0; i < planes.length; i++) {
                Logger.log("xym", "setMaterial mImageMaterials");
                planes[i].setMaterial(imageMaterials[i]);
            }
        }
        // Kept as the most recent texture passed in.
        this.texture = texture;
    }

    /**
     * A material holds one source texture at a time: the previous one is dropped before the new
     * one is added.
     */
    private static void removeTextures(Material material) {
        // The list is copied first because removeTexture changes the list being looped over.
        for (ATexture old : new ArrayList<>(material.getTextureList())) {
            material.removeTexture(old);
        }
    }
}
