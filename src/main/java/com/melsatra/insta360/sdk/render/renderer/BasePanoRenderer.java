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

import org.rajawali3d.g.b;
import org.rajawali3d.renderer.RajawaliRenderer;

/**
 * All Render is under this Renderer.
 */

public abstract class BasePanoRenderer extends RajawaliRenderer {

    protected b renderModelScene;
    protected b layerScene;
    protected RenderModel renderModel;
    /**
     * Layers in initLayers order. Each one renders the model scene into its own render target
     * before the layer scene is drawn to the screen.
     */
    private List<RenderLayer> layers;

    /**
     * Set on pause only when caching is on and K is set. The next size change then also runs
     * C.d(), and clears the flag.
     */
    protected boolean cacheReloadPending = false;
    protected ContextManager contextManager;
    protected TextureHolder textureHolder;

    public BasePanoRenderer(Context parent) {
        super(parent);
        contextManager = new ContextManager(parent);

        Logger.info("BasePanoRenderer", "init renderer");
    }

    public b getRenderModelScene() {
        return renderModelScene;
    }

    /**
     * Called from initScene. Null means no layers. The list order is the render order in every
     * frame.
     */
    public abstract List<RenderLayer> initLayers();

    @Override
    public void initScene() {
        contextManager.prepare();

        // render model scene config
        renderModelScene = getCurrentScene();

        // layer scene config
        layerScene = new b(this);
        List<RenderLayer> newLayers = initLayers();
        // A fresh copy-on-write list replaces any earlier one, so the per-frame loop iterates a
        // stable snapshot even if layers change meanwhile.
        layers = Collections.synchronizedList(new CopyOnWriteArrayList<RenderLayer>());
        if (newLayers != null) {
            layers.addAll(newLayers);
        }
        // Each target is registered before the first frame renders into it.
        for (RenderLayer layer : layers) {
            layerScene.a(layer);
            addRenderTarget(layer.getRenderTarget());
        }
        addScene(layerScene);

        // attach camera
        renderModelScene.a(renderModel.getCamera());
    }

    /**
     * Per frame: render the model scene into each visible layer's target, draw the layer scene to
     * the screen, then switch back so the model scene is current again.
     */
    @Override
    protected void a(long elapsedTime, double deltaTime) {
        // render layer to texture
        for (int i = 0; i < layers.size(); i++) {
            if (!layers.get(i).isVisible()) {
                continue;
            }

            setRenderTarget(layers.get(i).getRenderTarget());
            // The index is the layer's position in the list, so subclasses can change state for
            // just this pass.
            onRenderBefore(i, layers.get(i));
            // The camera is re-attached after onRenderBefore, so changes made there apply to this
            // pass.
            renderModelScene.a(renderModel.getCamera());
            b(elapsedTime, deltaTime);
            onRenderAfter(i, layers.get(i));
        }

        // render main scene
        switchSceneDirect(layerScene);
        // Restore the full surface viewport from x and y, set on each size change, since layer
        // passes may have left a target-sized viewport.
        GLES20.glViewport(0, 0, x, y);
        setRenderTarget(null);
        b(elapsedTime, deltaTime);
        switchSceneDirect(renderModelScene);
    }

    public abstract void onRenderBefore(int index, RenderLayer layer);

    public abstract void onRenderAfter(int index, RenderLayer layer);

    @Override
    public void onPause() {
        Logger.info("BasePanoRenderer", "onPause");
        super.onPause();
        // Only flags a reload once the scenes were built (K). onRenderSurfaceSizeChanged consumes
        // the flag.
        if (getSceneCachingEnabled() && K) {
            cacheReloadPending = true;
        }
    }

    @Override
    public void onResume() {
        // Nothing to do here. Rendering restarts from onRenderSurfaceSizeChanged.
        Logger.info("BasePanoRenderer", "onResume");
        // need do nothing
    }

    /**
     * Stops rendering, then drops scenes, layers and textures. contextManager is null afterwards,
     * so initScene cannot run again on this instance.
     */
    public void onDestroy() {
        Logger.info("BasePanoRenderer", "onDestroy");
        stopRendering();
        if (t != null) {
            if (t instanceof Activity) {

                // Cleared only while B still holds this Activity, so a context set by another
                // renderer is left in place.
                if (B != null && B.a() != null && B.a().equals(t)) {
                    B.a((Context)null);
                }
                if (C != null && C.a() != null && C.a().equals(t)) {
                    C.a((Context)null);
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
            renderModelScene.l();
            renderModelScene = null;
        }

        if (layerScene != null) {
            layerScene.l();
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
        // The context is dropped last, after the checks above have used it.
        t = null;
        u = null;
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
        Logger.info("xym_test", "onRenderSurfaceSizeChanged start width:" + width + " height:" + height + " " + Thread.currentThread().getName());
        Logger.info("BasePanoRenderer", "onRenderSurfaceSizeChanged w:" + width + " height:" + height);
        Logger.info("Insta", "onRenderSurfaceSizeChanged w:" + width + " height:" + height);
        this.x = width;
        this.y = height;
        // z and A, when not -1, override the surface size for the viewport.
        setViewPort(z > -1 ? z : this.x, A > -1 ? A : this.y);

        // First size change only: build the scene from scratch. Later calls keep it.
        if (!K) {
            getCurrentScene().j();
            initScene();
            getCurrentScene().a();
        }

        //config texture and scene reload
        if (!getSceneCachingEnabled()) {
            B.e();
            C.e();

            b();
        } else if (getSceneCachingEnabled() && K) {
            // With caching and scenes already built, layers get the new size. C is reloaded only
            // if a pause happened since the last reload.
            for (RenderLayer layer : layers) {
                layer.onSizeChanged(this.x, this.y);
            }

            B.d();

            if (cacheReloadPending) {
                C.d();
                // Reset so the full reload runs once per pause.
                cacheReloadPending = false;
                Logger.info("Insta", "task reload all");
            } else {
                Logger.info("Insta", "task reload");
            }

            reloadScenes();
            c();
        }

        // Set before rendering restarts, so the first-time branch above never runs again.
        K = true;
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
