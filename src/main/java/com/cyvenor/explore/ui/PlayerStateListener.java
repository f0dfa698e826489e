/*
 * Reflects player state in PlayerActivity's controls. Paused and stopped show the play icon,
 * playing shows the pause icon, and position updates drive the seek bar and the time labels.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerStateListener implements ISurfacePlayer.OnStateChangedListener
{
  final PlayerActivity activity;

  PlayerStateListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onPaused() {
    Log.i(PlayerActivity.TAG, "player onPaused()");

    this.activity.mIbPlay.setBackgroundResource(R.mipmap.btn_play_normal);
  }

  public void onPlaying() {
    Log.i(PlayerActivity.TAG, "player onPlaying()");

    this.activity.mIbPlay.setBackgroundResource(R.mipmap.btn_pause_normal);
  }

  public void onPositionChanged(long position, long duration) {
    // While the user drags the seek bar (seekingProgress), only the dialog dismissal below runs,
    // so the drag is not overwritten by playback progress.
    if (!this.activity.seekingProgress) {
      // Progress is written only when neither player buffering nor texture loading is in progress.
      // The max value and the time labels still update.
      if ((!this.activity.isLoading) && (!this.activity.panoRenderer.getSourceManager().isTextureLoading())) {
        Log.i(PlayerActivity.TAG, "player progress=" + position);
        // Positions are cast to int, so values above Integer.MAX_VALUE would wrap.
        this.activity.mProgress.setProgress((int)position);
      }
      this.activity.mProgress.setMax((int)duration);

      this.activity.updateTimeLabels(position, duration);
    }
    // Runs on every position update, including during a drag, so any open dialog closes once
    // playback reports progress.
    this.activity.dismissDialog();
  }

  public void onStopped() {
    Log.i(PlayerActivity.TAG, "player onStopped()");

    this.activity.mIbPlay.setBackgroundResource(R.mipmap.btn_play_normal);
  }
}
