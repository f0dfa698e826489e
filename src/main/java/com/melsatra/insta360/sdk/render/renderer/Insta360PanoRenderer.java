/*
 * Renders 360° images and videos. Each source goes from a SourceManager onto a RenderModel through
 * a TextureHolder. Loads run as frame tasks handed to internalOfferTask. The first load builds the
 * model in applySource, and later loads go through reloadSource, chosen by the sourceLoaded flag.
 * Image loads report success or failure right away. Video loads set the data source on the player
 * and report later: onPlayerError reports a failure, and onFrameAvailable reports success once the
 * player has prepared and a second frame arrives. An IRenderEffectStrategy sets camera field of
 * view, camera distance and default orientation per screen type, applied either directly or
 * through an OrientationAnimator that pauses the controllers while it runs.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.e.ImageSource;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.arutils.f.CompletionCallback;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.controller.ControllerManager;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.controller.IPanoController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerCallback;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalPanoParallaxModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalParallaxModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.OnScreenChangedListener;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.OrientationAnimator;
import com.melsatra.insta360.sdk.render.renderer.strategy.OrientationListener;
import com.melsatra.insta360.sdk.render.source.RenderTarget;
import com.melsatra.insta360.sdk.render.source.SourceManager;
import com.melsatra.insta360.sdk.render.view.PanoramaSurface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.rajawali3d.ATransformable3D;
import org.rajawali3d.cameras.OrthographicCamera;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.renderer.AFrameTask;
import org.rajawali3d.surface.IRajawaliSurface;

/*
*   纯粹的Insta360全景渲染器
*   负责(360°)图片、(360°)视频
*   不负责其他任何用途
*/
public class Insta360PanoRenderer extends BasePanoRenderer
        implements SurfaceTexture.OnFrameAvailableListener, PlayerCallback, OnScreenChangedListener, RenderTarget {

    protected IPlayerFactory playerFactory;
    /**
     * Supplies field of view, camera distance and default orientation for the current screen type;
     * it is replaced by every applyStrategy and by both setRenderEffectStrategy variants.
     */
    protected IRenderEffectStrategy renderEffectStrategy;
    protected SourceManager sourceManager;
    protected ControllerManager controllerManager;

    /**
     * At most one animator is kept; any earlier one is released before a new one is created, and
     * again on destroy.
     */
    protected OrientationAnimator orientationAnimator;
    protected BaseScreen screen;

    /**
     * Receives surface frames only from the second frame onward after each player prepare, as
     * gated in onFrameAvailable.
     */
    protected SurfaceTexture.OnFrameAvailableListener frameListener;

    /**
     * True while a video source has been handed to the player but neither a frame nor an error has
     * been reported; whichever arrives first clears it, so finish or error is reported once per
     * load.
     */
    protected boolean pendingSourceLoad = false;
    /**
     * Set by onPlayerPrepareOK and consumed by the first frame that passes the frame-count gate.
     */
    protected boolean readyForFrame = false;

    /**
     * Reset to 0 on each prepare; a frame seen while it is 0 is only counted and never forwarded.
     */
    private int frameCount = 0;

    /**
     * False until the first source is applied, then true for good, even if that load failed;
     * queueSource uses it to choose building the model or reloading into it.
     */
    protected boolean sourceLoaded = false;

    /**
     * Taken from the source manager once construction is done and loaded in initScene after the
     * scene exists.
     */
    MediaSource initialSource;

    public Insta360PanoRenderer(Context context,
                                MediaSource[] sources,
                                IRenderEffectStrategy renderEffectStrategy,
                                IPlayerFactory playerFactory,
                                RenderModel renderModel,
                                BaseScreen screen) {
        // Wraps the array as a fixed-size list and delegates to the list constructor.
        this(context, Arrays.asList(sources), renderEffectStrategy, playerFactory, renderModel, screen);
    }

    public Insta360PanoRenderer(Context context,
                                List<MediaSource> initialSources,
                                IRenderEffectStrategy renderEffectStrategy,
                                IPlayerFactory playerFactory,
                                RenderModel renderModel,
                                BaseScreen screen) {
        // Order matters below: screen, renderModel and controllerManager must be set before
        // applyStrategy, which reads the screen type and the camera and calls findTransformable.
        // setupPlayer must run before any load, because it creates textureHolder.
        super(context);
        setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);

        this.screen = screen;
        this.screen.setOnScreenChangedListener(this);
        this.renderModel = renderModel;
        this.playerFactory = playerFactory;
        this.sourceManager = new SourceManager(this);
        // A null list is allowed and leaves the source manager empty.
        if(initialSources != null)
            sourceManager.addSource(initialSources);
        this.controllerManager = new ControllerManager(this);
        applyStrategy(renderEffectStrategy);

        setupPlayer();

        // Read after the sources are added, so it is the manager's current source at construction
        // time.
        initialSource = sourceManager.getCurrentSource();

        BaseActivity.trackEvent("use_renderer");
    }

    public Insta360PanoRenderer(
            Context context,
            MediaSource initialSource,
            IRenderEffectStrategy renderEffectStrategy,
            IPlayerFactory playerFactory,
            RenderModel renderModel,
            BaseScreen screen) {
        // Wraps the single source in a one-element array and delegates.
        this(context, new MediaSource[]{initialSource}, renderEffectStrategy, playerFactory, renderModel, screen);
    }

    public Insta360PanoRenderer(
            Context context,
            IRenderEffectStrategy renderEffectStrategy,
            IPlayerFactory playerFactory,
            RenderModel renderModel,
            BaseScreen screen) {
        // Starts with an empty source list; content can be loaded later through setTextureDirty.
        this(context, new ArrayList<MediaSource>(), renderEffectStrategy, playerFactory, renderModel, screen);
    }

    @Override
    public void onChanged(int type) {
        // Field of view and camera distance depend on the screen type, so a screen change
        // reapplies the current strategy at once on the calling thread.
        applyStrategy(renderEffectStrategy);
    }

    /**
     * Builds the model for the first source. A texture failure is caught and replaced by a black
     * texture, so the model is still built and added. The outcome is reported only afterwards:
     * images report finish or error here, while videos defer it to the player callbacks.
     */
    private void applySource(MediaSource source) {

        // The exception is held rather than thrown, so the model is built and added before the
        // error is reported.
        SourceException error = null;
        try{
            textureHolder.initTexture(source);
        }catch (SourceException e){
            error = e;
            Logger.error("pano", "load Texture failed , the source url :"+source.getData().toString());
            textureHolder.setTexture(new Texture("image", R.raw.black));
        }

        renderModel.buildModel(source);
        renderModel.updateTexture(textureHolder.getTexture());

        renderModelScene.addModel(renderModel);

        // Both IMAGE and BITMAP are complete once the texture is built; every other type goes
        // through the player.
        if(isImageSource(source)){
            if(error==null){
                sourceManager.onLoadSourceFinish(source);
                //load success
                if(source.getData() instanceof String){
                    BaseActivity.trackSource((String)source.getData(),0);
                }
            }else{
                sourceManager.onLoadSourceError(error);
            }
        }else {
            // Set before the data source is posted, so a prepare or error callback that follows
            // the post finds a pending load.
            pendingSourceLoad = true;
            postLoad(source);
        }

        sourceLoaded = true;
    }

    /**
     * Defers setDataSource to a later frame task. The cast requires that a non-image source
     * carries a String as its data.
     */
    private boolean postLoad(final MediaSource source){
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                textureHolder.getPlayerDelegate().getPlayer().setDataSource((String) source.getData());
            }
        });
    }

    @Override
    public void initScene() {
        // Let the base class set up the scene first, so the model can be added when the queued
        // load runs.
        super.initScene();
        //加载初始数据
        if(initialSource != null) {

            boolean startLoad;
            // The check and set of the loading flag happen under this object's monitor, the same
            // one setTextureDirty holds, so only one of the two can start a load.
            synchronized (this) {
                startLoad = !sourceManager.isTextureLoading();
                if (startLoad) {
                    sourceManager.setTextureLoading(true);
                }
            }
            if(startLoad){
                Logger.info("pano_test", "initScene setTextureDirty");
                // An ImageSource is decoded asynchronously first and queued only when its callback
                // fires; other sources are queued at once.
                if(initialSource instanceof ImageSource){
                    ((ImageSource)initialSource).loadAsync(mContext, new CompletionCallback() {
                        @Override
                        public void callback() {
                            queueSource(initialSource);
                        }
                    });
                }else{
                    queueSource(initialSource);
                }
            }
        }
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener l) {
        frameListener = l;
    }

    /**
     * Gates on frameCount so the frame seen at count 0 is skipped. Example: after prepare the
     * count is 0; the first frame makes it 1 and is dropped; the second frame finds readyForFrame,
     * reports the pending video as finished with its duration, is forwarded, and the count becomes
     * 2.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if(frameCount < 1) {
            frameCount++;
        } else {
            if(readyForFrame && surfaceTexture != null) {
                // Cleared so the finish is reported at most once per prepare.
                readyForFrame = false;
                if(pendingSourceLoad) {
                    pendingSourceLoad = false;
                    sourceManager.onLoadSourceFinish(sourceManager.getCurrentSource());
                    if(sourceManager.getCurrentSource().getData() instanceof String){
                        BaseActivity.trackSource((String)sourceManager.getCurrentSource().getData(),textureHolder.getPlayerDelegate().getDuration());
                    }
                }
            }

            if(frameListener != null) {
                frameListener.onFrameAvailable(surfaceTexture);
            }

            frameCount++;
        }
    }

    /**
     * Builds a player from the factory, passing this renderer, and wraps it in a delegate inside a
     * new TextureHolder. Each call replaces any earlier holder.
     */
    protected void setupPlayer() {
        ISurfacePlayer player = playerFactory.makePlayer(this);
        PlayerDelegate delegate = new PlayerDelegate();
        delegate.setPlayer(player);
        textureHolder = new TextureHolder(mContext, delegate, this);
    }

    @Override
    public void onPlayerPrepareOK() {
        // Re-arms the frame gate so the next prepared stream is reported after its second frame.
        readyForFrame = true;
        frameCount = 0;
    }

    @Override
    public void onPlayerError(int what, int extra) {
        // Errors are reported only while a video load is pending; an error after the load finished
        // goes nowhere here.
        if(pendingSourceLoad) {
            pendingSourceLoad = false;
            sourceManager.onLoadSourceError(new SourceException(what, sourceManager.getCurrentSource()));
        }
    }

    private boolean isImageSource(MediaSource source){
        return source.getType()== MediaType2.IMAGE ||source.getType()==MediaType2.BITMAP;
    }


    @Override
    public synchronized boolean setTextureDirty(){
        if(sourceManager.isTextureLoading()){
            Logger.error("error","SourceManager has loading source ,can't load other!!");
            return false;
        }

        Logger.info("pano_test", "setTextureDirty");
        sourceManager.setTextureLoading(true);

        final MediaSource currentSource = sourceManager.getCurrentSource();

        if(currentSource!=null&&currentSource instanceof ImageSource){

            // The player is stopped before an image replaces the view, so a video no longer plays
            // behind the image texture.
            if(textureHolder.getPlayerDelegate() != null){
                Log.i("zzzz","stop player!!");
                textureHolder.getPlayerDelegate().stop();
            }

            ((ImageSource)currentSource).loadAsync(mContext, new CompletionCallback() {
                @Override
                public void callback() {
                    queueSource(currentSource);
                }
            });
            // Returns true once the async decode has begun; queueSource's own result for the later
            // task is not returned.
            return true;
        }else{
            // A null current source reaches queueSource, whose task does nothing for null.
            return queueSource(currentSource);
        }
    }

    final boolean queueSource(final MediaSource source){
        // Returns whether internalOfferTask accepted the task; the load itself happens when the
        // task runs.
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                if (source != null) {
                    if (!sourceLoaded) {
                        applySource(source);
                    } else {
                        reloadSource(source);
                    }
                }
            }
        });
    }

    /**
     * Replaces the texture and updates the model in place, instead of building and adding it. A
     * SourceException falls back to black and is reported as an error for image sources. Any other
     * exception also falls back to black but leaves error null, so an image source is then
     * reported as finished.
     */
    final void reloadSource(MediaSource source){
        Log.i("cccc","reloadTextureAndModel");
        SourceException error = null;
        try{
            textureHolder.reloadTexture(source);
        }catch (SourceException exception){
            Logger.error("pano", "replace Texture failed , the source url :"+source.getData().toString());
            //replace 过程中，失败的话，就使用一个黑色的纹理，这样不会影响视野
            textureHolder.setTexture(new Texture("image", R.raw.black));
            error = exception;
            Log.i("cccc","reloadTextureAndModel failed");
        }catch (Exception e){
            Logger.error("pano", "replace Texture failed , the source url :"+source.getData().toString());
            //replace 过程中，失败的话，就使用一个黑色的纹理，这样不会影响视野
            textureHolder.setTexture(new Texture("image", R.raw.black));
            Log.i("cccc","reloadTextureAndModel Exception");
        }

        Log.i("cccc","reloadTextureAndModel updateTexture");
        // The texture is swapped before updateModel, so the model update sees the new texture.
        renderModel.updateTexture(textureHolder.getTexture());

        Log.i("cccc","reloadTextureAndModel updateModel");
        renderModel.updateModel(source);

        Log.i("cccc","reloadTextureAndModel finish callback");

        if(isImageSource(source)){
            if(error==null){
                sourceManager.onLoadSourceFinish(source);
                Log.i("cccc","reloadTextureAndModel finish finish");
                //load success
                if(source.getData() instanceof String){
                    BaseActivity.trackSource((String)source.getData(),0);
                }
            }else{
                sourceManager.onLoadSourceError(error);
                Log.i("cccc","reloadTextureAndModel finish error");
            }
        }else {
            // As in applySource, the player reports a video's outcome later; pendingSourceLoad is
            // set before the post.
            pendingSourceLoad = true;
            postLoad(source);
            Log.i("cccc","reloadTextureAndModel finish setdataSource");
        }
    }





    @Override
    public boolean setModelDirty() {
        // The source is read on the calling thread when this method is called, not when the task
        // runs.
        final MediaSource source = sourceManager.getCurrentSource();
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                renderModel.updateModel(source);
            }
        });

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Messages go to controllers only while the manager exists; onDestroy sets it to null.
        super.onTouchEvent(event);
        //1: touch event message
        if(controllerManager != null)
            controllerManager.dispatchMessage(1, event);
    }

    public SourceManager getSourceManager() {
        return sourceManager;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    public TextureHolder getTextureHolder() {
        return textureHolder;
    }

    @Override
    public List<RenderLayer> initLayers() {
        // Layers are built from the default viewport size; the screen decides how many there are
        // and how they are laid out.
        screen.build(mDefaultViewportWidth, mDefaultViewportHeight);
        return screen.getRenderLayers();
    }

    @Override
    public void onRenderBefore(int index, RenderLayer layer) {
        // Runs before each layer is drawn, with that layer's index.
        screen.onRenderBefore(index, layer, renderModel.getCamera());
        // Each layer sets the projection from its own size, except when the camera is an instance
        // of OrthographicCamera.
        if(!(renderModel.getCamera() instanceof OrthographicCamera))
            renderModel.getCamera().setProjectionMatrix((int) layer.getWidth(), (int) layer.getHeight());
        // The sphere children exist only after the model is built, so visibility is not touched
        // before that.
        if(renderModel.hasBuild())
            updateSphereVisibility(index);
    }

    @Override
    public void onRenderAfter(int index, RenderLayer layer) {
        screen.onRenderAfter(index, layer, renderModel.getCamera());
    }

    /**
     * For both parallax model types, layer 1 shows only sphere.1, and layer 0 or any other index
     * shows only sphere.0. Example: with three layers, indices 0 and 2 draw sphere.0 and index 1
     * draws sphere.1. Other model types are left as they are.
     */
    private void updateSphereVisibility(int index) {
        if(renderModel instanceof SphericalParallaxModel) {
            if(index == 0) {
                renderModel.getChildByName("sphere.0").setVisible(true);
                renderModel.getChildByName("sphere.1").setVisible(false);
            } else if(index == 1) {
                renderModel.getChildByName("sphere.0").setVisible(false);
                renderModel.getChildByName("sphere.1").setVisible(true);
            } else {
                renderModel.getChildByName("sphere.0").setVisible(true);
                renderModel.getChildByName("sphere.1").setVisible(false);
            }
        } else if(renderModel instanceof SphericalPanoParallaxModel) {
            if(index == 0) {
                renderModel.getChildByName("sphere.0").setVisible(true);
                renderModel.getChildByName("sphere.1").setVisible(false);
            } else if(index == 1) {
                renderModel.getChildByName("sphere.0").setVisible(false);
                renderModel.getChildByName("sphere.1").setVisible(true);
            } else {
                renderModel.getChildByName("sphere.0").setVisible(true);
                renderModel.getChildByName("sphere.1").setVisible(false);
            }
        }
    }

    @Override
    protected void onRender(long elapsedTime, double deltaTime) {
        //2: gyro data message
        if(controllerManager != null) {
            // Gyro data from the player is sent to the controllers each frame, before the
            // streaming texture update and the base render.
            controllerManager.dispatchMessage(2, textureHolder.getPlayerDelegate().getGyro());
        }
        if(textureHolder != null) {
            textureHolder.updateStreamingTexture();
        }
        super.onRender(elapsedTime, deltaTime);
    }

    public boolean addRenderModel(final RenderModel model) {
        // The source is captured at call time, and the extra model is added alongside the current
        // one rather than replacing it.
        final MediaSource source = sourceManager.getCurrentSource();
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                Logger.info("pano_test", "addRenderModel begin:" + Thread.currentThread().getName());
                model.buildModel(source);
                model.updateTexture(textureHolder.getTexture());
                //加载模型后不会自动完成视角转换
                renderModelScene.addModel(model);
                // Refreshed after adding, so the scene includes the new model.
                renderModelScene.refresh();
                Logger.info("pano_test", "addRenderModel end:" + Thread.currentThread().getName());
            }
        });
    }

    public boolean replaceRenderModel(final RenderModel model, final CompletionCallback callback) {
        // Swaps the active model inside one frame task. The new model is built and textured before
        // the old one is removed, so the scene is never left without a model between frames.
        final MediaSource source = sourceManager.getCurrentSource();
        return internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                Logger.info("pano_test", "replaceRenderModel begin:" + Thread.currentThread().getName());
                model.buildModel(source);
                model.updateTexture(textureHolder.getTexture());
                renderModelScene.removeModel(renderModel);
                renderModel = model;
                renderModelScene.addModel(renderModel);
                // Reapplied so the new model's camera gets the strategy's field of view and
                // distance and the chosen object gets the default orientation.
                applyStrategy(renderEffectStrategy);
                renderModelScene.refresh();
                // The callback runs inside the frame task, after the refresh.
                if(callback != null) {
                    callback.callback();
                }
                Logger.info("pano_test", "replaceRenderModel end:" + Thread.currentThread().getName());
            }
        });
    }

    /**
     * Returns the controller's first holder, or null when the controller or its holders are
     * missing or empty.
     */
    private ATransformable3D getFirstHolder(IPanoController controller) {
        return controller != null && controller.getHolders() != null && controller.getHolders().length > 0
                ? controller.getHolders()[0] : null;
    }

    /**
     * Chooses which object strategy orientations rotate. Gesture alone gives the gesture holder.
     * With both controllers, the gesture holder is used unless the head tracker is enabled. With
     * neither, the model itself is used. With only a head tracker, or an enabled one, the result
     * is null and orientation is left alone.
     */
    final ATransformable3D findTransformable() {
        ATransformable3D t = null;

        // A local copy, so the null-controller case returns the model read at the start of the
        // call.
        RenderModel renderModel = this.renderModel;
        IPanoController gestureController = controllerManager.getControllerByTag(GestureController.class.getSimpleName());
        IPanoController headTrackerController = controllerManager.getControllerByTag(HeadTrackerController.class.getSimpleName());

        if(gestureController != null && headTrackerController == null) {
            t = getFirstHolder(gestureController);
        } else if(gestureController != null && headTrackerController != null) {
            if(gestureController.isEnabled() && !headTrackerController.isEnabled()) {
                t = getFirstHolder(gestureController);
            } else if(!gestureController.isEnabled() && !headTrackerController.isEnabled()) {
                t = getFirstHolder(gestureController);
            }
        } else if(gestureController == null && headTrackerController == null) {
            t = renderModel;
        }

        return t;
    }

    /**
     * With no current strategy it applies the new one directly through a frame task. Otherwise it
     * animates from the current orientation, field of view and camera distance to the new
     * strategy's values.
     */
    public void setRenderEffectStrategyWithAnimation(IRenderEffectStrategy renderEffectStrategy) {
        Logger.info("pano_test", "setRenderEffectStrategyWithAnimation:" + Thread.currentThread().getName());
        if(this.renderEffectStrategy != null) {
            if (orientationAnimator != null) {
                orientationAnimator.release();
                orientationAnimator = null;
            }

            Quaternion sourceOrientation = new Quaternion();
            Quaternion targetOrientation = new Quaternion();

            final ATransformable3D t = findTransformable();
            // Without a target object both orientations stay identity quaternions, so only field
            // of view and distance change.
            if (t != null) {
                sourceOrientation = t.getOrientation();
                targetOrientation = renderEffectStrategy.changeDefaultOrientation(sourceOrientation);
            }

            // Each animator update is queued as a frame task, so the camera and the object are
            // changed within frame tasks.
            orientationAnimator = new OrientationAnimator(
                    textureHolder.getPlayerDelegate(),
                    sourceOrientation,
                    renderModel.getCamera().getFieldOfView(),
                    renderModel.getCamera().getZ(),
                    targetOrientation,
                    renderEffectStrategy.getFov(screen.getScreenType()),
                    renderEffectStrategy.getCameraDistance(screen.getScreenType()),
                    new OrientationListener() {
                        @Override
                        public void onUpdate(final double fov, final double z, final Quaternion q) {
                            internalOfferTask(new AFrameTask() {
                                @Override
                                protected void doTask() {
                                    renderModel.getCamera().setFieldOfView(fov);
                                    renderModel.getCamera().setZ(z);
                                    if (t != null) {
                                        t.setOrientation(q);
                                    }
                                }
                            });
                        }
                    });
            // Controllers are disabled while the animation runs and re-enabled when it ends or is
            // cancelled.
            orientationAnimator.setExternalListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    controllerManager.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    controllerManager.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    controllerManager.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            orientationAnimator.start();
            // The field switches as soon as the animation starts, so getRenderEffectStrategy
            // already returns the new strategy while it runs.
            this.renderEffectStrategy = renderEffectStrategy;
        } else {
            setRenderEffectStrategy(renderEffectStrategy);
        }
    }

    public IRenderEffectStrategy getRenderEffectStrategy() {
        return renderEffectStrategy;
    }

    /**
     * Applies the strategy at once on the calling thread, with no frame task. It needs
     * renderModel, screen and controllerManager to be set.
     */
    private void applyStrategy(IRenderEffectStrategy renderEffectStrategy) {
        this.renderEffectStrategy = renderEffectStrategy;
        renderModel.getCamera().setFieldOfView(this.renderEffectStrategy.getFov(screen.getScreenType()));
        renderModel.getCamera().setZ(this.renderEffectStrategy.getCameraDistance(screen.getScreenType()));
        ATransformable3D t = findTransformable();
        if(t != null) {
            t.setOrientation(this.renderEffectStrategy.changeDefaultOrientation(t.getOrientation()));
        }
    }

    public void setRenderEffectStrategy(IRenderEffectStrategy renderEffectStrategy) {
        Logger.info("pano_test", "setRenderEffectStrategy:" + Thread.currentThread().getName());
        // The field is set now, and the task reads the field when it runs, so the strategy set
        // last is the one applied.
        this.renderEffectStrategy = renderEffectStrategy;
        internalOfferTask(new AFrameTask() {
            @Override
            protected void doTask() {
                renderModel.getCamera().setFieldOfView(Insta360PanoRenderer.this.renderEffectStrategy.getFov(screen.getScreenType()));
                renderModel.getCamera().setZ(Insta360PanoRenderer.this.renderEffectStrategy.getCameraDistance(screen.getScreenType()));
                ATransformable3D t = findTransformable();
                if (t != null) {
                    t.setOrientation(Insta360PanoRenderer.this.renderEffectStrategy.changeDefaultOrientation(t.getOrientation()));
                }
            }
        });
    }

    public void resume() {
        Logger.info("Insta360PanoRenderer", "resume");
        Logger.info("pano_test", "resume:" + Thread.currentThread().getName());
        // The surface must be a PanoramaSurface for this cast to succeed.
        if (mSurface != null) {
            ((PanoramaSurface) mSurface).onResume();
        }
    }

    public void pause() {
        Logger.info("Insta360PanoRenderer", "pause");
        Logger.info("pano_test", "pause:" + Thread.currentThread().getName());
        if(mSurface != null) {
            ((PanoramaSurface) mSurface).onPause();
        }
    }

    public BaseScreen getRenderScreen() {
        return screen;
    }

    @Override
    public void onDestroy() {
        Logger.info("pano_test", "onDestroy:" + Thread.currentThread().getName());
        // After this the managers, screen and strategy are null, so calls that use them will fail;
        // only onTouchEvent and onRender check controllerManager for null.
        super.onDestroy();
        if (orientationAnimator != null) {
            orientationAnimator.release();
        }
        sourceManager.release();
        sourceManager = null;
        controllerManager.release();
        controllerManager = null;
        playerFactory = null;
        renderEffectStrategy = null;
        screen.release();
        screen = null;
        orientationAnimator = null;
        frameListener = null;

    }
}
