package com.melsatra.insta360.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CVideoGyroController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.filter.ColorBurnBlendFilter;
import com.melsatra.insta360.sdk.render.renderer.filter.GrayscaleFilter;
import com.melsatra.insta360.sdk.render.renderer.filter.RenderFilter;
import com.melsatra.insta360.sdk.render.renderer.layer.RenderLayer;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalPanoParallaxModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.SingleScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.ThumbnailScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.PerspectiveStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;
import com.melsatra.insta360.sdk.render.view.PanoramaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.cameras.Camera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraStandIn;

/**
 * The SDK's renderer as a caller runs it: a PanoramaView in an activity (on the no-EGL surface),
 * with the screens, strategies, models, filters and player types the SDK offers besides the ones
 * the app's screens use, on a sample photo and video from the stand-in camera's writer.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRendererTest {
    /**
     * Built through setup(), which takes the activity through create, start and resume, so
     * setContentView and the views added later behave as on a running screen.
     */
    private Activity host;
    private File photo;
    private File video;
    /**
     * Load results as reported by show's listener; only the video test reads it, and it clears it
     * before each player type because the list is shared by the loop's renderers.
     */
    private final List<String> loads = new ArrayList<>();

    @Before
    public void samplePhotoAndVideo() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        photo = new File(host.getCacheDir(), "pano.jpg");
        CameraStandIn.writePhoto(photo, 1);
        video = new File(host.getCacheDir(), "pano.mp4");
        // The media info registered next gives the video a 5000 ms duration and no preparation
        // delay, so the shadow player's prepare completes as soon as the main looper runs.
        CameraStandIn.writeVideo(video, 5);
        // The phone's media player knows the video (Robolectric's player reads no file).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void readmeExampleSetsScreenStrategyModelAndFilter() {
        Context context = host;
        String path = photo.getPath();
        // A null attribute set, as when the view is built in code rather than inflated.
        PanoramaView panoramaView = new PanoramaView(host, null);
        host.setContentView(panoramaView);

        // README example
        final SingleScreen screen = new SingleScreen();
        final RenderFilter filter = new GrayscaleFilter();
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(context,
                MediaSourceFactory.create(path), new PerspectiveStrategy(),
                new IPlayerFactory.DefaultPlayerFactory(IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER),
                new SphericalModel(), screen);
        // Set before setRenderer and resume, so it is in place whichever of those calls starts
        // loading the source.
        renderer.getSourceManager().setOnLoadSourceListener(new OnLoadSourceListener() {
            @Override
            public void loadSourceFinish(MediaSource source) {
                screen.setFilter(filter); // the screen has its layers once a source shows
            }

            // A failed load stays silent here; the filter would then never be set and the material
            // checks below would fail.
            @Override
            public void loadSourceError(SourceException e) {
            }
        });
        panoramaView.setRenderer(renderer);
        renderer.resume(); // and renderer.pause() / onDestroy() with the activity
        // later, e.g. on a button:
        //     renderer.setRenderEffectStrategyWithAnimation(new LittleStarStrategy());
        //     renderer.replaceRenderModel(new SphericalStitchModel(), null);
        // end of the README example

        settle(800);
        // After 800 ms of looper and real time, the first layer of scene 1 is expected to draw
        // through the filter: the two share one material, and that material's only texture is the
        // layer's render target, so the layer's picture becomes the filter's input.
        RenderLayer layer = layers(renderer).get(0);
        assertSame(filter.getMaterial(), layer.getMaterial());
        assertEquals(List.of(layer.getRenderTarget().getTexture()), filter.getMaterial().getTextureList());

        // The animated strategy change and the model swap are queued back to back; the 1500 ms
        // settle gives the animation time to end before the camera is read.
        renderer.setRenderEffectStrategyWithAnimation(new LittleStarStrategy());
        SphericalStitchModel stitched = new SphericalStitchModel();
        renderer.replaceRenderModel(stitched, null);
        settle(1500);
        assertSame(stitched, renderer.getRenderModel());
        // The little star values land on the new model's camera: a 140 degree view at z 750. A -90
        // degree turn about X is the quaternion with w = cos 45° and x = -sin 45°, so x is
        // -sqrt(0.5) ≈ -0.707, checked to 1e-3.
        assertEquals(140, stitched.getCamera().getFieldOfView(), 1e-6);
        assertEquals(750, stitched.getCamera().getZ(), 1e-6);
        // The little planet looks down: the model is turned -90 degrees about X.
        assertEquals(-Math.sqrt(0.5), stitched.getOrientation().x, 1e-3);
        renderer.onDestroy();
    }

    @Test
    public void strategiesSetTheCameraPerScreenTypeAndBoundThePinch() {
        // true starts the screen in its one-picture mode; setSingle(false) further down switches
        // it to two pictures.
        DoubleScreen screen = new DoubleScreen(true);
        Insta360PanoRenderer renderer = show(photo, new FishEyeStrategy(), IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER,
                new SphericalModel(), screen);
        // The controller works on the model's camera and turns the model as its holder; it is
        // registered under its simple class name, and touches reach it through
        // renderer.onTouchEvent.
        GestureController gesture = new GestureController(host, renderer.getRenderModel().getCamera());
        gesture.setHolders(renderer.getRenderModel());
        gesture.setEnabled(true);
        renderer.getControllerManager().addController(GestureController.class.getSimpleName(), gesture);
        settle(500);
        // The same Camera object is read after every step, so the test expects screen and strategy
        // changes to update this camera rather than swap in another.
        Camera camera = renderer.getRenderModel().getCamera();

        // Fish eye, one screen: a fixed 90 degree view that zooms by distance, 650 to 2000.
        assertEquals(90, camera.getFieldOfView(), 1e-6);
        // The fingers start 100 px apart (x 100 and 200) and end 400 px apart (x 100 and 500).
        // This fourfold spread zooms in past the bound, so z stops at the 650 minimum; the reverse
        // pinch shrinks the gap fourfold and stops at 2000.
        pinch(renderer, 100, 400);
        assertEquals(650, camera.getZ(), 1e-6);
        pinch(renderer, 400, 100);
        assertEquals(2000, camera.getZ(), 1e-6);
        assertEquals(90, camera.getFieldOfView(), 1e-6);

        // The VR screen takes the strategy's second camera: 85 degrees at 375, zoom by view 75 to 140.
        screen.setSingle(false);
        assertEquals(85, camera.getFieldOfView(), 1e-6);
        assertEquals(375, camera.getZ(), 1e-6);
        // In VR a closing pinch changes the field of view instead, which stops at its 140 degree
        // limit.
        pinch(renderer, 400, 100);
        assertEquals(140, camera.getFieldOfView(), 1e-6);

        // Perspective sits in the centre and zooms by view only.
        renderer.setRenderEffectStrategy(new PerspectiveStrategy());
        settle(100);
        // The new strategy is expected to keep the 85 degree view and put the camera at z 0.
        assertEquals(85, camera.getFieldOfView(), 1e-6);
        assertEquals(0, camera.getZ(), 1e-6);
        // Spreading the fingers narrows the view to its 75 degree minimum while z stays at 0.
        pinch(renderer, 100, 400);
        assertEquals(75, camera.getFieldOfView(), 1e-6);
        assertEquals(0, camera.getZ(), 1e-6);
        renderer.onDestroy();
    }

    @Test
    public void addedAndReplacedModelsShowInTheirOwnLayers() {
        // With a thumbnail screen, scene 1 gets two layers: layer 0 draws the first holder, and
        // layer 1, the small inset, draws the second.
        ThumbnailScreen thumbnails = new ThumbnailScreen();
        Insta360PanoRenderer renderer = show(photo, new PerspectiveStrategy(), IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER,
                new SphericalModel(), thumbnails);
        settle(500);
        PlanarModel flat = new PlanarModel();
        // The added model is expected to be built and placed in the model scene within the 100 ms
        // settle.
        renderer.addRenderModel(flat);
        settle(100);
        assertTrue(flat.hasBuild());
        assertTrue(renderer.getRenderModelScene().getChildrenCopy().contains(flat));
        // Holders are given after the build, so layer 0 shows the main sphere and layer 1 the flat
        // model.
        thumbnails.setHolders(renderer.getRenderModel(), flat);
        List<RenderLayer> layers = layers(renderer);
        // The thumbnail sits in the lower middle, half as wide and a quarter as high as the screen.
        assertEquals(0.5, layers.get(1).getScaleX(), 1e-6);
        assertEquals(0.25, layers.get(1).getScaleY(), 1e-6);
        // onRenderBefore is called by hand, as the render loop would call it before each layer; it
        // is expected to make only that layer's model visible, so the second call turns both flags
        // back.
        renderer.onRenderBefore(1, layers.get(1));
        assertTrue(flat.isVisible());
        assertFalse(renderer.getRenderModel().isVisible());
        renderer.onRenderBefore(0, layers.get(0));
        assertFalse(flat.isVisible());
        assertTrue(renderer.getRenderModel().isVisible());
        renderer.onDestroy();

        // A parallax model in VR: each eye's layer shows its own sphere.
        DoubleScreen vr = new DoubleScreen(false);
        // A second renderer, in VR with the fisheye strategy, built after the first is destroyed.
        renderer = show(photo, new FishEyeStrategy(), IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER, new SphericalModel(), vr);
        settle(500);
        SphericalPanoParallaxModel parallax = new SphericalPanoParallaxModel();
        RenderModel replaced = renderer.getRenderModel();
        // A one-element array lets the lambda, which may capture only effectively final locals,
        // report that the replacement finished.
        boolean[] done = {false};
        renderer.replaceRenderModel(parallax, () -> done[0] = true);
        settle(300);
        assertTrue(done[0]);
        // The old model leaves the model scene, and the new one takes the VR camera distance of
        // 375.
        assertFalse(renderer.getRenderModelScene().getChildrenCopy().contains(replaced));
        assertEquals(375, parallax.getCamera().getZ(), 1e-6);
        layers = layers(renderer);
        // Layer 0 is expected to show only sphere.0 and layer 1 only sphere.1, each layer hiding
        // the other's sphere before it draws.
        renderer.onRenderBefore(0, layers.get(0));
        assertTrue(parallax.getChildByName("sphere.0").isVisible());
        assertFalse(parallax.getChildByName("sphere.1").isVisible());
        renderer.onRenderBefore(1, layers.get(1));
        assertFalse(parallax.getChildByName("sphere.0").isVisible());
        assertTrue(parallax.getChildByName("sphere.1").isVisible());
        renderer.onDestroy();
    }

    @Test
    public void oneFilterThroughTheScreenDrawsEachLayerUntilRemoved() {
        DoubleScreen screen = new DoubleScreen(false);
        Insta360PanoRenderer renderer = show(photo, new FishEyeStrategy(), IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER,
                new SphericalModel(), screen);
        settle(500);
        List<RenderLayer> layers = layers(renderer);
        ColorBurnBlendFilter blend = new ColorBurnBlendFilter();
        // A 4x4 ARGB bitmap becomes the blend filter's second picture; its content does not matter
        // to these checks.
        blend.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // One call on the screen puts the filter on both layers.
        screen.setFilter(blend);
        settle(100);
        // Both eyes draw through the filter; each pass gives it that eye's picture.
        assertSame(blend.getMaterial(), layers.get(0).getMaterial());
        assertSame(blend.getMaterial(), layers.get(1).getMaterial());
        // The shared material holds a single input texture, and layer 1's is the one found because
        // layer 1 is the last pass of the frame.
        assertEquals(List.of(layers.get(1).getRenderTarget().getTexture()), blend.getMaterial().getTextureList());
        // The second input is handed to the program as the filter draws.
        assertNotEquals(-1, blend.mFilterSourceTexture2);

        // Removing the filter gives each layer a material of its own again, one that reads the
        // layer's render target.
        screen.setFilter(null);
        settle(100);
        assertNotEquals(blend.getMaterial(), layers.get(0).getMaterial());
        assertTrue(layers.get(0).getMaterial().getTextureList().contains(layers.get(0).getRenderTarget().getTexture()));
        renderer.onDestroy();
    }

    @Test
    public void mediaAndIjkPlayersPlayAVideoWhoseGyroComesFromTheGetter() {
        // Both player types run the same steps; the assertion text below names the type when a
        // load check fails.
        for (int type : new int[]{IPlayerFactory.DefaultPlayerFactory.TYPE_MEDIAPLAYER, IPlayerFactory.DefaultPlayerFactory.TYPE_IJKPLAYER}) {
            loads.clear();
            Insta360PanoRenderer renderer = show(video, new FishEyeStrategy(), type, new SphericalModel(), new SingleScreen());
            // The delegate wraps whichever player the factory type chose; starting on prepare
            // makes it play without any call to play.
            PlayerDelegate player = renderer.getTextureHolder().getPlayerDelegate();
            player.setOnPreparedListener(p -> p.start());
            // The supplier reads sample[0] on each call, so writing a new value later changes what
            // the gyro controller sees while the video plays; a sample is three values joined by
            // underscores.
            String[] sample = {"0_1_0"};
            CVideoGyroController gyro = new CVideoGyroController(() -> sample[0]);
            gyro.setHolders(renderer.getRenderModel());
            gyro.setEnabled(true);
            // After the base reset, the first sample is expected to become the reference, so the
            // model stays unturned (w = 1) until the sample changes.
            gyro.setBaseVectorReset();
            renderer.getControllerManager().addController("gyro", gyro);

            // 500 ms of real time for prepare, start and a few frames posted to the surface.
            playFor(renderer, 500);
            // Exactly one successful load of pano.mp4, and no error entry.
            assertEquals("type " + type, List.of("ok pano.mp4"), loads);
            assertTrue(player.isPlaying());
            assertTrue(player.getPlayer().getCurrentPosition() > 0);
            assertEquals(1, renderer.getRenderModel().getOrientation().w, 1e-9);
            sample[0] = "1_0_0";
            playFor(renderer, 200);
            // Switching from y up to x up is expected to turn the model about Z the negative way,
            // past -0.1.
            assertTrue(renderer.getRenderModel().getOrientation().z < -0.1);
            renderer.onDestroy();
        }
    }

    @Test
    public void aCrashWhileARendererIsUpIsLoggedAndHandedOn() throws Exception {
        // Storage is reported as mounted before the renderer is created; the crash log is later
        // read back from disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The runner's handler is kept and put back in finally, so later tests are not left with
        // this test's handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler app = (thread, e) -> handedOn.add(e);
        // Installed before the renderer is built. The test expects the renderer to put its own
        // handler in front, pass each crash on to this one, and restore this one on onDestroy.
        Thread.setDefaultUncaughtExceptionHandler(app);
        try {
            Insta360PanoRenderer renderer = show(photo, new FishEyeStrategy(), IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER,
                    new SphericalModel(), new SingleScreen());
            settle(300);
            // The uncaught exception ends the worker, and the default handler runs on that thread
            // before it terminates, so once join returns the handler's work is done.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("decoder gone");
            });
            worker.start();
            worker.join();

            assertEquals(1, handedOn.size());
            // getField finds only a public field; the class is looked up by name and its static
            // value is read with a null target.
            Field dir = Class.forName("com.melsatra.insta360.sdk.util.CrashHandler").getField("CRASH_DIR");
            dir.setAccessible(true);
            File[] logs = new File((String) dir.get(null)).listFiles();
            // Exactly one crash log is expected, and it holds the exception's message.
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("decoder gone"));

            renderer.onDestroy();
            assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // ------------------------------------------------------------ helpers

    /** The renderer on a PanoramaView in the activity, set up the way the app's player screen does. */
    private Insta360PanoRenderer show(File file, IRenderEffectStrategy strategy, int playerType, RenderModel model, BaseScreen screen) {
        PanoramaView view = new PanoramaView(host, null);
        // Drawing happens only when requested, at up to 60 frames a second.
        view.setFrameRate(60d);
        view.setRenderMode(PanoramaView.RENDERMODE_WHEN_DIRTY);
        // Takes the application context, where the README test passes the activity itself.
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(host.getApplicationContext(),
                MediaSourceFactory.create(file.getPath()), strategy,
                new IPlayerFactory.DefaultPlayerFactory(playerType), model, screen);
        renderer.getSourceManager().setOnLoadSourceListener(new OnLoadSourceListener() {
            @Override
            public void loadSourceFinish(MediaSource source) {
                // The source's data is expected to be its path string; only the file name is kept,
                // so entries read "ok pano.mp4".
                loads.add("ok " + new File((String) source.getData()).getName());
            }

            @Override
            public void loadSourceError(SourceException e) {
                loads.add("error " + e.getMessage());
            }
        });
        // The renderer is set before the view joins the activity, and resume comes last, the same
        // order as in the README example.
        view.setRenderer(renderer);
        host.setContentView(view);
        renderer.resume();
        return renderer;
    }

    @SuppressWarnings("unchecked")
    private static List<RenderLayer> layers(Insta360PanoRenderer renderer) {
        // Scene 1 is expected to hold only RenderLayers; the cast goes through List<?> because a
        // list typed for the scene's children cannot be cast to List<RenderLayer> directly.
        return (List<RenderLayer>) (List<?>) renderer.getScene(1).getChildrenCopy();
    }

    /** Real time passes; while the player plays, its decoder posts frames to the surface it draws on. */
    private static void playFor(Insta360PanoRenderer renderer, long millis) {
        // A wall-clock loop in 30 ms settle steps, so a 500 ms call runs about 16 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle(30);
            // The delegate and surface are read again each round. A frame is posted only once a
            // surface exists and the player is playing; locking and posting an empty canvas counts
            // as a new frame on that surface.
            PlayerDelegate player = renderer.getTextureHolder().getPlayerDelegate();
            Surface surface = player.getPlayer().getSurface();
            if (surface != null && player.isPlaying()) {
                surface.unlockCanvasAndPost(surface.lockCanvas(null));
            }
        }
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs at least one 10 ms round, even for 0. Each round moves the main
        // looper's clock 10 ms and runs what falls due, then sleeps 10 ms of real time for other
        // threads. settle(800) is about 80 rounds, or fewer when rounds run slow, because the end
        // is wall-clock time.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is turned into an unchecked exception, so the test methods need no
                // throws clause.
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Two fingers: one stays at x 100, the other moves from 100 + from to 100 + to. */
    private static void pinch(Insta360PanoRenderer renderer, float from, float to) {
        // All five events share the down time t, with event times from 10 to 50 ms after it.
        long t = SystemClock.uptimeMillis();
        renderer.onTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 100));
        // (1 << ACTION_POINTER_INDEX_SHIFT) puts pointer index 1 into the action, marking that the
        // second finger goes down; ACTION_POINTER_UP below does the same when it leaves.
        renderer.onTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100 + from));
        renderer.onTouchEvent(fingers(t, t + 30, MotionEvent.ACTION_MOVE, 100, 100 + to));
        renderer.onTouchEvent(fingers(t, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100 + to));
        renderer.onTouchEvent(fingers(t, t + 50, MotionEvent.ACTION_UP, 100));
        // Moves SystemClock on 400 ms, so the next pinch starts well after this one's last event
        // at t + 50.
        SystemClock.sleep(400);
    }

    private static MotionEvent fingers(long down, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are the array positions, 0 and 1; y is fixed at 100, so the distance
            // between the fingers is the x difference alone.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
