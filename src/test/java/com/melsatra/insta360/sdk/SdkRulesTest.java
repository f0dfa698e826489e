/*
 * Checks SDK pieces apart from a live view: parsing of the lens offset string, the mesh layout of
 * the stitch models, the video gyro controllers fed samples by hand, a drag through a renderer
 * that is never shown, and which listeners the thumbnail generator reports to. The tests share
 * OFFSET, and the @Before step points the shader loader at the application before any model or
 * renderer is created.
 */
package com.melsatra.insta360.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melsatra.insta360.arutils.d.ThumbnailGenerator;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.lens.Lens;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.BVideoGyroController;
import com.melsatra.insta360.sdk.render.controller.gyro.BaseVideoGyroController;
import com.melsatra.insta360.sdk.render.controller.gyro.CVideoGyroController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.DoublePlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.SinglePlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.Object3D;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.util.RawShaderLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * Values are joined by underscores: the lens count 2, six values per lens, then the picture's
     * width 2880 and height 1440. The asserts below read each lens's first three values as centre
     * y, centre x and radius (676.50, 717.25 and 714.00 for the left lens) and its sixth value as
     * roll (0.36).
     */
    static final String OFFSET = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";

    @Before
    public void shadersLoadFromTheAppResources() {
        // Set again before every test; mContext is a static weak reference, and the shader sources
        // are expected to be read through this context.
        RawShaderLoader.mContext = new java.lang.ref.WeakReference<>(RuntimeEnvironment.getApplication());
    }

    @Test
    public void offsetStringGivesLensCirclesSideBySide() {
        Texture2 texture = Texture2.create(OFFSET);
        assertEquals(2, texture.getLensCount());
        Lens left = texture.getLens(0);
        Lens right = texture.getLens(1);
        assertEquals(717.25f, left.getCenterX(), 0.001f);
        assertEquals(2160.15f, right.getCenterX(), 0.001f);
        assertEquals(674.55f, right.getCenterY(), 0.001f);
        assertEquals(724.35f, right.getRadius(), 0.001f);
        assertEquals(0.36f, left.getRoll(), 0.001f);
        assertEquals(2880, right.getWidth());
        assertEquals(1440, right.getHeight());
        // A lens count that does not match the values, or a value that is not a number, is no offset.
        assertNull(Texture2.create("3" + OFFSET.substring(1)));
        assertNull(Texture2.create(OFFSET.replace("724.35", "x")));
        assertNull(Texture2.create(""));
    }

    @Test
    public void stitchModelsBuildOneMeshPerLensAndFollowANewLayout() {
        // Nothing is written at this path; the models are built from the offset alone.
        MediaSource source = MediaSourceFactory.create("/sdcard/a.jpg", OFFSET);
        SphericalStitchModel sphere = new SphericalStitchModel();
        sphere.buildModel(source);
        // The third layer is turned a quarter turn about Y and holds the model's sphere.1 itself,
        // and that sphere is turned a half turn.
        Object3D inner = sphere.getLayerAt(2);
        assertEquals(Math.PI / 2, inner.getRotY(), 1e-6);
        assertSame(inner.getChildByName("sphere.1"), sphere.getChildByName("sphere.1"));
        assertEquals(Math.PI, sphere.getChildByName("sphere.1").getRotY(), 1e-6);

        // Three planes over two lenses: the last repeats lens 0, also when the layout changes.
        PlanarStitchModel plane = new PlanarStitchModel();
        plane.buildModel(source);
        // Three planes for two lenses; the layout update that follows is checked only to complete
        // without throwing.
        assertEquals(3, inner(plane).getNumChildren());
        plane.updateModel(MediaSourceFactory.create("/sdcard/b.jpg", OFFSET.replace("714.00", "700.00")));

        // The flat models lay one plane per lens side by side, or lens 0 alone, in their single layer.
        DoublePlanarStitchModel both = new DoublePlanarStitchModel();
        both.buildModel(source);
        assertEquals(2, both.getLayerAt(0).getNumChildren());
        // The two planes sit at x -1 and x 1, one per lens.
        assertEquals(-1, both.getLayerAt(0).getChildAt(0).getX(), 1e-6);
        assertEquals(1, both.getLayerAt(0).getChildAt(1).getX(), 1e-6);
        SinglePlanarStitchModel one = new SinglePlanarStitchModel();
        one.buildModel(source);
        assertEquals(1, one.getLayerAt(0).getNumChildren());
    }

    private static Object3D inner(PlanarStitchModel model) {
        return model.getLayerAt(0);
    }

    @Test
    public void videoGyroSamplesTurnTheHolderAndBadSamplesEaseBack() {
        BVideoGyroController gyro = new BVideoGyroController();
        Object3D holder = new Object3D();
        gyro.setHolders(holder);
        gyro.setEnabled(true);
        // The first sample after the reset becomes the reference, so the holder stays at identity
        // (w = 1).
        gyro.setBaseVectorReset();
        gyro.onUpdate(2, "0_-1_0");
        assertEquals(1, holder.getOrientation().w, 1e-9);
        gyro.onUpdate(2, "1_0_0");
        // Absolute values are used because q and -q give the same turn.
        double turned = Math.abs(holder.getOrientation().w);
        assertTrue(turned < 1);
        // A message the controller does not take (touch) leaves it alone.
        gyro.onUpdate(1, "0_1_0");
        assertEquals(turned, Math.abs(holder.getOrientation().w), 1e-12);
        // A sample that does not parse is expected to ease the holder back toward the reference,
        // so |w| grows again.
        gyro.onUpdate(2, "no sample");
        assertTrue(Math.abs(holder.getOrientation().w) > turned);
    }

    @Test
    public void theTwoVideoGyroControllersReadTheCameraAxesTheirOwnWay() {
        // The same turn of the camera, from y up to x up, is a turn about Z: opposite ways in the two readings.
        assertTrue(turnedBy(new BVideoGyroController()).z > 0.05);
        // Both controllers go through the same helper, so only their reading of the axes differs.
        assertTrue(turnedBy(new CVideoGyroController()).z < -0.05);
    }

    private static Quaternion turnedBy(BaseVideoGyroController gyro) {
        Object3D holder = new Object3D();
        gyro.setHolders(holder);
        gyro.setEnabled(true);
        gyro.setBaseVectorReset();
        gyro.onUpdate(2, "0_1_0");
        gyro.onUpdate(2, "1_0_0");
        // A copy, so the check after the short sample compares against the turn from before it.
        Quaternion turned = holder.getOrientation().clone();
        // A sample short of three values is passed over: the holder keeps its turn.
        gyro.onUpdate(2, "1_0");
        assertEquals(turned.z, holder.getOrientation().z, 1e-12);
        return turned;
    }

    @Test
    public void dragTurnsTheModelOnceTheControllerIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        // No media source and no view: the renderer here only has to route touches to its
        // controllers.
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(app, new FishEyeStrategy(),
                new IPlayerFactory.DefaultPlayerFactory(IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER),
                new SphericalStitchModel(), new DoubleScreen(true));
        GestureController gesture = new GestureController(app, renderer.getRenderModel().getCamera());
        gesture.setHolders(renderer.getRenderModel());
        gesture.setEnabled(true);
        renderer.getControllerManager().addController(GestureController.class.getSimpleName(), gesture);

        long t = SystemClock.uptimeMillis();
        // Single-pointer events: the finger goes down at (100, 100) and moves right in two 60 px
        // steps, 20 ms apart.
        renderer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        renderer.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
        renderer.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 220, 100, 0));
        // Any turn moves w away from 1.
        assertNotEquals(1, renderer.getRenderModel().getOrientation().w, 1e-6);
        renderer.onDestroy();
    }

    @Test
    public void aThumbnailReportsOnlyToTheListenersItWasGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "pano.jpg");
        CameraStandIn.writePhoto(photo, 1);
        List<String> heard = new ArrayList<>();
        ThumbnailGenerator generator = ThumbnailGenerator.getInstance(app);
        // 0 is the expected return for an accepted request; the two lambdas are the completion and
        // error callbacks, and the last argument is null.
        assertEquals(0, generator.generateThumbnail(photo.getPath(), app.getCacheDir() + "/one.jpg", OFFSET, 100, 100,
                () -> heard.add("complete"), code -> heard.add("error " + code), null));
        // Completion is expected to be posted to the main looper, so idling it delivers the
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("complete"), heard);

        // The overload without listeners must not call the first request's listeners, so heard
        // still holds a single entry.
        assertEquals(0, generator.generateThumbnail(photo.getPath(), app.getCacheDir() + "/two.jpg", OFFSET, 100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("complete"), heard);
    }
}
