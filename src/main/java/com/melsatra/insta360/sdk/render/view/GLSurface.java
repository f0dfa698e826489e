/*
 * Routes every rendering control call either to a NoEglSurface, picked once when the view is
 * built, or to the RajawaliSurfaceView base. Frame rate, render mode and size changes reach both.
 * Render requests, pause, resume and detach go to exactly one of them. nonAutoRelease is read only
 * at detach, so it must be set before the view leaves its window.
 */
package com.melsatra.insta360.sdk.render.view;

import android.content.Context;
import android.util.AttributeSet;

import org.rajawali3d.surface.IRajawaliSurfaceRenderer;
import org.rajawali3d.surface.RajawaliSurfaceView;

/**
 * PanoramaView's GLSurfaceView-backed surface. Where the host has no EGL, rendering is handed to
 * NoEglSurface. With nonAutoRelease set, leaving the window only pauses rendering and keeps the
 * renderer's scene. The legacy viewers put it in their layouts in place of a plain RajawaliSurfaceView.
 */
public class GLSurface extends RajawaliSurfaceView implements PanoramaSurface {
    /**
     * Fixed per instance, so whether the fallback is used cannot change after construction.
     */
    private final NoEglSurface noEgl = NoEglSurface.ifEglMissing();
    private boolean nonAutoRelease;

    public GLSurface(Context context) {
        super(context);
    }

    public GLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(IRajawaliSurfaceRenderer renderer) {
        // setRenderer funnels into the overridden setSurfaceRenderer, so the EGL check applies
        // whichever name a caller uses.
        setSurfaceRenderer(renderer);
    }

    @Override
    public void setSurfaceRenderer(IRajawaliSurfaceRenderer renderer) {
        if (noEgl != null) {
            noEgl.setSurfaceRenderer(renderer, this, mAntiAliasingConfig);
        } else {
            super.setSurfaceRenderer(renderer);
        }
    }

    @Override
    public void setNonAutoRelease(boolean nonAutoRelease) {
        this.nonAutoRelease = nonAutoRelease;
    }

    @Override
    public void setFrameRate(double rate) {
        // The base still receives the rate, so its settings match the fallback's even when the
        // fallback does the drawing.
        super.setFrameRate(rate);
        if (noEgl != null) noEgl.setFrameRate(rate);
    }

    @Override
    public void setRenderMode(int renderMode) {
        super.setRenderMode(renderMode);
        if (noEgl != null) noEgl.setRenderMode(renderMode);
    }

    @Override
    public void requestRenderUpdate() {
        if (noEgl != null) noEgl.requestRenderUpdate();
        else super.requestRenderUpdate();
    }

    @Override
    public void onResume() {
        if (noEgl != null) noEgl.onResume();
        else super.onResume();
    }

    @Override
    public void onPause() {
        if (noEgl != null) noEgl.onPause();
        else super.onPause();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (noEgl != null) noEgl.onSizeChanged(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (noEgl != null) {
            // The fallback is asked to release unless nonAutoRelease is set.
            noEgl.onDetached(!nonAutoRelease);
        } else if (nonAutoRelease) {
            // Skips the base's detach handling entirely. The view is only paused and can be
            // resumed later.
            onPause();
        } else {
            super.onDetachedFromWindow();
        }
    }
}
