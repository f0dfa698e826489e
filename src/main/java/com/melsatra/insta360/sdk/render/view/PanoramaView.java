/*
 * Wraps one PanoramaSurface in a FrameLayout. Each constructor reads the XML attributes, then
 * builds either a TextureSurface or a GLSurface filling the layout and pushes the auto-release
 * setting, frame rate and render mode into it. Lifecycle, drawing-cache, frame-rate, render-mode
 * and renderer calls are forwarded to that surface, and touch events go to the renderer.
 */
package com.melsatra.insta360.sdk.render.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

public class PanoramaView extends FrameLayout {

	/**
	 * Values for setRenderMode, which hands them to the surface unchanged.
	 */
	public final static int RENDERMODE_WHEN_DIRTY = 0;
	public final static int RENDERMODE_CONTINUOUSLY = 1;

	private float frameRate;
	private int renderMode;
	private boolean usedTextureView;
	private boolean nonAutoRelease;

	private Insta360PanoRenderer renderer;

	private PanoramaSurface surface;

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		createSurface(context);
	}

	public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		createSurface(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PanoramaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
		createSurface(context);
	}

	/**
	 * getIndex yields only attributes actually set in XML, so an unset attribute never reaches
	 * these getters and leaves its field at the Java default, e.g. frameRate 0 and renderMode 0
	 * (RENDERMODE_WHEN_DIRTY).
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
			int count = a.getIndexCount();
			for (int idx = 0; idx < count; ++idx) {
				int attr = a.getIndex(idx);
				if (attr == R.styleable.PanoramaView_frameRate) {
					frameRate = a.getFloat(idx, 60.0f);
				} else if (attr == R.styleable.PanoramaView_renderMode) {
					renderMode = a.getInt(idx, RENDERMODE_WHEN_DIRTY);
				} else if (attr == R.styleable.PanoramaView_usedTextureView) {
					usedTextureView = a.getBoolean(idx, false);
				} else if (attr == R.styleable.PanoramaView_nonAutoRelease) {
					nonAutoRelease = a.getBoolean(idx, false);
				}
			}
			// Recycling hands the TypedArray back to the framework, so it must not be read after
			// this.
			a.recycle();
		}
	}

	public void onResume() {
		if (surface != null)
			surface.onResume();
	}

	@Override
	public void setDrawingCacheEnabled(boolean enabled) {
		if (surface != null)
			surface.setDrawingCacheEnabled(enabled);
	}

	@Override
	public Bitmap getDrawingCache() {
		if (surface != null)
			return surface.getDrawingCache();
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (renderer != null) {
			renderer.onTouchEvent(event);
		}
		// Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
		// coming to this view.
		return true;
	}

	public void onPause() {
		if (surface != null)
			surface.onPause();
	}

	private void createSurface(Context context) {
		// Must run after readAttributes, since the fields it reads here come from there; the casts
		// assume each surface created here is also a View.
		surface = usedTextureView ? new TextureSurface(context) : new GLSurface(context);
		((View) surface).setBackgroundColor(0);
		addView((View) surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surface.setNonAutoRelease(nonAutoRelease);
		setFrameRate(frameRate);
		setRenderMode(renderMode);
	}

	public Insta360PanoRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(Insta360PanoRenderer renderer) {
		// The field must be set first, because setSurfaceRenderer passes this.renderer rather than
		// its argument.
		this.renderer = renderer;
		setSurfaceRenderer(renderer);
	}

	/**
	 * surface is never null here once construction ends, because every constructor calls
	 * createSurface.
	 */
	public void setFrameRate(double rate) {
		surface.setFrameRate(rate);
	}

	public void setRenderMode(int renderMode) {
		surface.setRenderMode(renderMode);
	}

	private void setSurfaceRenderer(Insta360PanoRenderer renderer) {
		surface.setRenderer(this.renderer);
	}
}
