/*
 * Common contract for the surface PanoramaView hosts, letting GLSurface or TextureSurface take its
 * renderer, frame rate, render mode, lifecycle and drawing-cache calls.
 */
package com.melsatra.insta360.sdk.render.view;

import android.graphics.Bitmap;

import org.rajawali3d.surface.IRajawaliSurfaceRenderer;

public interface PanoramaSurface {

	void setFrameRate(double rate);

	void setRenderMode(int renderMode);

	void setRenderer(IRajawaliSurfaceRenderer renderer);

	void setNonAutoRelease(boolean nonAutoRelease);

	void onPause();

	void onResume();

	Bitmap getDrawingCache();

	void setDrawingCacheEnabled(boolean cache);

}
