/*
 * Prepared callback for the surface player that starts playback once it is ready and updates the
 * activity. It holds the activity through a WeakReference, so if the activity has been collected
 * the callback returns without touching the player. Only when the player is not already playing
 * does it clear sourceReady, start the player, show the render model, set up the shutter wheel and
 * dismiss the dialog.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import java.lang.ref.WeakReference;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class TakeRecordPreparedListener implements ISurfacePlayer.OnPreparedListener {
    private WeakReference<TakeRecordActivity> activityRef = null;

    public TakeRecordPreparedListener(TakeRecordActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<TakeRecordActivity>(activity);
        }
    }

    @Override
    public void onPrepared(ISurfacePlayer mediaPlayer) {
        Log.i(TakeRecordActivity.logTag, "onPrepared() surface player=" + mediaPlayer);
        if (!mediaPlayer.isPlaying()) {

            // The reference is read only after the isPlaying check, so a player that is already
            // playing causes no work at all.
            TakeRecordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.sourceReady = false;
            mediaPlayer.start();

            // With mPlayer still null, playback starts but no render model is made visible.
            if (activity.mPlayer != null) {
                activity.mPlayer.getRenderModel().setVisible(true);
            }

            activity.setupShutterWheel();
            activity.dismissDialog();
        }
    }

}
