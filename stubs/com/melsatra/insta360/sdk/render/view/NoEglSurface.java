package com.melsatra.insta360.sdk.render.view;

import android.os.Handler;
import android.os.Looper;

import org.rajawali3d.materials.MaterialManager;
import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;
import org.rajawali3d.util.Capabilities;

import java.lang.reflect.Field;

/**
 * Stand-in for the GPU surface on a host without EGL (the JVM under Robolectric), where Rajawali's
 * GL thread cannot start. GLSurface and TextureSurface hand their renderer to it there. It calls
 * the renderer the way Rajawali's surfaces do - size changes, pause/resume, and a frame on each
 * render request (continuously in RENDERMODE_CONTINUOUSLY) - on the main looper and with no GL
 * context, so the renderer's own code runs and GL calls draw nothing. Of the surface-created step
 * only what needs no GPU is done: the renderer is registered with the texture and material managers
 * (the rest asks the GPU for its GL version). Of the limits Rajawali asks the GPU for, the one it
 * uses - texture units per material - is answered with the GL ES 2.0 minimum.
 */
public class NoEglSurface implements Runnable {
    private static Boolean eglMissing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRajawaliSurfaceRenderer renderer;
    private int renderMode = IRajawaliSurface.RENDERMODE_WHEN_DIRTY;
    private double frameRate = 60;
    private int width;
    private int height;
    private boolean resumed;
    private boolean sized;
    private boolean framePending;

    /** Null where EGL works, so the real surface is used. */
    public static NoEglSurface ifEglMissing() {
        synchronized (NoEglSurface.class) {
            if (eglMissing == null) {
                try {
                    Capabilities.getGLESMajorVersion();
                    eglMissing = false;
                } catch (LinkageError | RuntimeException e) {
                    eglMissing = true;
                    answerTextureUnits(8);
                }
            }
        }
        return eglMissing ? new NoEglSurface() : null;
    }

    private static void answerTextureUnits(int units) {
        try {
            Field field = Capabilities.class.getDeclaredField("mMaxTextureImageUnits");
            field.setAccessible(true);
            field.setInt(Capabilities.getInstance(), units);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setSurfaceRenderer(IRajawaliSurfaceRenderer renderer, IRajawaliSurface surface,
                                   IRajawaliSurface.ANTI_ALIASING_CONFIG antiAliasing) {
        if (this.renderer != null) {
            throw new IllegalStateException("A renderer has already been set for this view.");
        }
        this.renderer = renderer;
        renderer.setFrameRate(renderMode == IRajawaliSurface.RENDERMODE_WHEN_DIRTY ? frameRate : 0);
        renderer.setAntiAliasingMode(antiAliasing);
        renderer.setRenderSurface(surface);
        startIfReady();
    }

    public void setFrameRate(double rate) {
        frameRate = rate > 0 ? rate : 60;
        if (renderer != null) {
            renderer.setFrameRate(rate);
        }
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        requestRenderUpdate();
    }

    public void requestRenderUpdate() {
        if (!framePending && renderer != null && resumed && sized) {
            framePending = true;
            handler.post(this);
        }
    }

    public void onResume() {
        resumed = true;
        if (renderer != null) {
            renderer.onResume();
        }
        startIfReady();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(this);
        framePending = false;
        if (renderer != null) {
            renderer.onPause();
        }
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        sized = false;
        startIfReady();
    }

    /**
     * The view left the window: the surface is gone, and with it, unless kept, the renderer's
     * place in the texture and material managers (resetting their GL objects needs the GPU).
     */
    public void onDetached(boolean releaseRenderer) {
        onPause();
        sized = false;
        if (renderer != null && releaseRenderer) {
            try {
                renderer.onRenderSurfaceDestroyed(null);
            } catch (LinkageError e) {
                // Before deleting GL names Rajawali asks EGL whether a context is current, and
                // there is no EGL to ask: the release stops there, after the textures. Of the rest,
                // what needs no GPU is done: the material manager lets go of the renderer.
                if (renderer instanceof RajawaliRenderer) {
                    MaterialManager.getInstance().unregisterRenderer((RajawaliRenderer) renderer);
                }
            }
        }
    }

    private void startIfReady() {
        if (renderer != null && resumed && !sized && width > 0 && height > 0) {
            sized = true;
            if (renderer instanceof RajawaliRenderer) {
                TextureManager.getInstance().registerRenderer((RajawaliRenderer) renderer);
                MaterialManager.getInstance().registerRenderer((RajawaliRenderer) renderer);
            }
            renderer.onRenderSurfaceSizeChanged(null, width, height);
        }
        requestRenderUpdate();
    }

    @Override
    public void run() {
        framePending = false;
        if (renderer == null || !resumed || !sized) {
            return;
        }
        renderer.onRenderFrame(null);
        if (renderMode == IRajawaliSurface.RENDERMODE_CONTINUOUSLY) {
            framePending = true;
            handler.postDelayed(this, (long) (1000 / frameRate));
        }
    }
}
