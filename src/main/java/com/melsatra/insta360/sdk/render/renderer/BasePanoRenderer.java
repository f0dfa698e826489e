/*
 * Draws a panorama in two stages on top of the Rajawali renderer. The default scene (the model
 * scene, viewed through the render model's camera) is first drawn once into each visible layer's
 * render target, wrapped in the onRenderBefore and onRenderAfter hooks. Then a second scene made
 * of the layers is drawn to the screen. The scenes are built lazily on the first surface size
 * change, which also handles texture and material reloads; onPause sets a reload flag for it.
 * onDestroy stops rendering and releases everything, after which onRender draws no layers.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.util.ContextManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.scene.ModelScene;
import org.rajawali3d.scene.RajawaliScene;

/**
 * All Render is under this Renderer.
 */

public abstract class BasePanoRenderer extends RajawaliRenderer {

    protected ModelScene renderModelScene;
    protected ModelScene layerScene;
    protected RenderModel renderModel;
    /**
     * Filled in initScene and set to null in onDestroy; onRender tolerates the null.
     */
    private List<RenderLayer> layers;

    /**
     * Set on pause only when caching is on and the scenes are built. The next size change then
     * also reloads the materials, and clears the flag.
     */
    protected boolean cacheReloadPending = false;
    /**
     * Prepared at the start of initScene and released once in onDestroy.
     */
    protected ContextManager contextManager;
    /**
     * Released and cleared in onDestroy.
     */
    protected TextureHolder textureHolder;

    public BasePanoRenderer(Context parent) {
        super(parent);
        contextManager = new ContextManager(parent);

        Logger.info("BasePanoRenderer", "init renderer");
    }

    @Override
    protected RajawaliScene getNewDefaultScene() {
        // The default scene is always a ModelScene, so the cast in initScene holds.
        return new ModelScene(this);
    }

    public ModelScene getRenderModelScene() {
        return renderModelScene;
    }

    /**
     * May return null, which is treated as no layers.
     */
    public abstract List<RenderLayer> initLayers();

    /**
     * Runs from onRenderSurfaceSizeChanged while the scenes are not yet initialised. renderModel
     * must already be set, because its camera is attached at the end.
     */
    @Override
    public void initScene() {
        contextManager.prepare();

        // render model scene config
        renderModelScene = (ModelScene) getCurrentScene();

        // layer scene config
        layerScene = new ModelScene(this);
        List<RenderLayer> newLayers = initLayers();
        // A copy-on-write list lets onRender iterate over a snapshot while another thread adds or
        // removes layers.
        layers = Collections.synchronizedList(new CopyOnWriteArrayList<RenderLayer>());
        if (newLayers != null) {
            layers.addAll(newLayers);
        }
        for (RenderLayer layer : layers) {
            layerScene.addChild(layer);
            // Each layer is registered both as a child of the layer scene and as a render target,
            // so its target can be the output of a model-scene pass.
            addRenderTarget(layer.getRenderTarget());
        }
        addScene(layerScene);

        // attach camera
        renderModelScene.switchCamera(renderModel.getCamera());
    }

    /**
     * The current scene is the model scene at entry: it is the default scene, and each frame
     * switches back to it at the end. So each layer pass renders the model into that layer's
     * target.
     */
    @Override
    protected void onRender(long elapsedTime, double deltaTime) {
        // render layer to texture
        List<RenderLayer> currentLayers = layers;
        // The index counts hidden layers too, so the hooks receive the list position. With layers
        // A (hidden) and B, B is rendered with index 1.
        int i = -1;
        for (RenderLayer layer : currentLayers == null ? Collections.<RenderLayer>emptyList() : currentLayers) {
            i++;
            if (!layer.isVisible()) {
                continue;
            }

            setRenderTarget(layer.getRenderTarget());
            onRenderBefore(i, layer);
            // The camera is re-attached before every pass, so each pass uses whatever camera the
            // render model returns at that moment.
            renderModelScene.switchCamera(renderModel.getCamera());
            render(elapsedTime, deltaTime);
            onRenderAfter(i, layer);
        }

        // render main scene
        switchSceneDirect(layerScene);
        // Restore the full surface viewport, set on each size change, since layer
        // passes may have left a target-sized viewport.
        GLES20.glViewport(0, 0, mDefaultViewportWidth, mDefaultViewportHeight);
        // A null target sends the layer scene to the screen.
        setRenderTarget(null);
        render(elapsedTime, deltaTime);
        // Switches back so the next frame's layer passes render the model scene again.
        switchSceneDirect(renderModelScene);
    }

    public abstract void onRenderBefore(int index, RenderLayer layer);

    public abstract void onRenderAfter(int index, RenderLayer layer);

    @Override
    public void onPause() {
        Logger.info("BasePanoRenderer", "onPause");
        super.onPause();
        // Only flags a reload once the scenes were built. onRenderSurfaceSizeChanged consumes
        // the flag.
        if (getSceneCachingEnabled() && mSceneInitialized) {
            // The flag is consumed only by the caching branch of onRenderSurfaceSizeChanged, which
            // then reloads materials as well as textures.
            cacheReloadPending = true;
        }
    }

    @Override
    public void onResume() {
        Logger.info("BasePanoRenderer", "onResume");
        // need do nothing
    }

    /**
     * Stops rendering before tearing down the scenes, layers and texture holder. It then drops the
     * context and surface, so the renderer cannot be reused afterwards.
     */
    public void onDestroy() {
        Logger.info("BasePanoRenderer", "onDestroy");
        stopRendering();
        if (mContext != null) {
            if (mContext instanceof Activity) {

                // The texture and material managers are detached only when they hold this
                // renderer's own Activity context, leaving other contexts in place.
                if (mTextureManager != null && mTextureManager.getContext() != null && mTextureManager.getContext().equals(mContext)) {
                    mTextureManager.setContext((Context)null);
                }
                if (mMaterialManager != null && mMaterialManager.getContext() != null && mMaterialManager.getContext().equals(mContext)) {
                    mMaterialManager.setContext((Context)null);
                }
            } else {
                Logger.warn("BasePanoRenderer", "Don't need to reset Manager context !");
            }
        } else {
            Logger.error("BasePanoRenderer", "Renderer context is null, could not release!!");
        }

        if (contextManager != null) {
            contextManager.release();
            contextManager = null;
        }

        if (renderModelScene != null) {
            renderModelScene.destroyScene();
            renderModelScene = null;
        }

        if (layerScene != null) {
            layerScene.destroyScene();
            layerScene = null;
        }

        if (layers != null) {
            layers.clear();
            layers = null;
        }

        if (renderModel != null) {
            renderModel = null;
        }

        if (textureHolder != null) {
            textureHolder.release();
            textureHolder = null;
        }

        setFPSUpdateListener(null);
        mContext = null;
        mSurface = null;
    }

    @Override
    public void onRenderSurfaceCreated(EGLConfig config, GL10 gl, int width, int height) {
        super.onRenderSurfaceCreated(config, gl, width, height);
        Logger.info("BasePanoRenderer", " surface created");

        Logger.info("xym_test", "onRenderSurfaceCreated:" + Thread.currentThread().getName());

    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        super.onRenderSurfaceDestroyed(surfaceTexture);

        Logger.info("xym_test", "onRenderSurfaceDestroyed:" + Thread.currentThread().getName());

    }

    /**
     * Applies the new surface size, then initialises or reloads the scenes and restarts rendering.
     */
    @Override
    public synchronized void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        // Synchronized, so a size change cannot interleave with another size change on this
        // renderer.
        Logger.info("xym_test", "onRenderSurfaceSizeChanged start width:" + width + " height:" + height + " " + Thread.currentThread().getName());
        Logger.info("BasePanoRenderer", "onRenderSurfaceSizeChanged w:" + width + " height:" + height);
        Logger.info("Insta", "onRenderSurfaceSizeChanged w:" + width + " height:" + height);
        this.mDefaultViewportWidth = width;
        this.mDefaultViewportHeight = height;
        // The override sizes, when not -1, replace the surface size for the viewport.
        setViewPort(mOverrideViewportWidth > -1 ? mOverrideViewportWidth : this.mDefaultViewportWidth, mOverrideViewportHeight > -1 ? mOverrideViewportHeight : this.mDefaultViewportHeight);

        // On the first call the scenes are built here. mSceneInitialized is still false in the
        // caching check below, so that first call skips the reload branch.
        if (!mSceneInitialized) {
            getCurrentScene().resetGLState();
            initScene();
            getCurrentScene().initScene();
        }

        //config texture and scene reload
        if (!getSceneCachingEnabled()) {
            // Without caching, the textures, materials and scenes are reset and cleared on every
            // size change.
            mTextureManager.reset();
            mMaterialManager.reset();

            clearScenes();
        } else if (getSceneCachingEnabled() && mSceneInitialized) {
            // Layers receive the surface size, not the override viewport size.
            for (RenderLayer layer : layers) {
                layer.onSizeChanged(this.mDefaultViewportWidth, this.mDefaultViewportHeight);
            }

            mTextureManager.taskReload();

            if (cacheReloadPending) {
                mMaterialManager.taskReload();
                cacheReloadPending = false;
                Logger.info("Insta", "task reload all");
            } else {
                Logger.info("Insta", "task reload");
            }

            reloadScenes();
            reloadRenderTargets();
        }

        // Set only after the reload decision, so that decision sees the state from before this
        // call.
        mSceneInitialized = true;
        startRendering();


        Logger.info("xym_test", "onRenderSurfaceSizeChanged end ");
    }

    public void onTouchEvent(final MotionEvent event) {
    }

    public RenderModel getRenderModel() {
        return renderModel;
    }

    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }
}
