/*
 * Receives source-load results from the render SDK and passes them to the UI. Each callback logs,
 * then posts a LoadErrorRunnable or LoadFinishRunnable on the surface view.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;

class LoadSourceListener implements OnLoadSourceListener
{
  final PlayerActivity activity;

  LoadSourceListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void loadSourceError(com.melsatra.insta360.arutils.c.SourceException error) {
    Log.i(PlayerActivity.TAG, "loadSourceError");
    // Posting with zero delay queues the work on the view's thread instead of running it inside
    // this callback.
    this.activity.mSurfaceView.postDelayed(new LoadErrorRunnable(this), 0L);
  }

  public void loadSourceFinish(com.melsatra.insta360.arutils.e.MediaSource source) {
    Log.i(PlayerActivity.TAG, "loadSourceFinish");
    this.activity.mSurfaceView.postDelayed(new LoadFinishRunnable(this), 0L);
  }
}
