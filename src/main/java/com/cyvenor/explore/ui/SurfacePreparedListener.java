/*
 * Starts the panorama surface player once it reports prepared and is not already playing. It
 * clears the activity's sourceSwitching flag, shows the render model if a renderer exists, and
 * dismisses the dialog.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import java.lang.ref.WeakReference;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnPreparedListener;

class SurfacePreparedListener implements OnPreparedListener
{
    /**
     * A weak reference does not keep the activity reachable, so a late callback may find it
     * collected.
     */
    private WeakReference<TakePhotoActivity> activityRef;

    public SurfacePreparedListener(TakePhotoActivity activity)
    {
        // With a null activity the reference stays null and every onPrepared call returns early.
        if (activity != null)
        {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void onPrepared(ISurfacePlayer rawSurfaceTexturePlayer)
    {
        Log.i(TakePhotoActivity.logTag, "onPrepared() surface player=" + rawSurfaceTexturePlayer);
        // A player that is already playing is left as it is, and nothing else changes.
        if (!rawSurfaceTexturePlayer.isPlaying())
        {
            TakePhotoActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null)
            {
                return;
            }
            activity.sourceSwitching = false;
            rawSurfaceTexturePlayer.start();
            if (activity.panoRenderer != null)
            {
                activity.panoRenderer.getRenderModel().setVisible(true);
            }
            activity.dismissDialog();
        }
    }
}
