/*
 * Frame-rate listener for the renderer tied to a TakePhotoActivity; onFPSUpdate takes no action on
 * the reported rate.
 */
package com.cyvenor.explore.ui;

import org.rajawali3d.util.OnFPSUpdateListener;

class FpsListener implements OnFPSUpdateListener
{
    final TakePhotoActivity activity;

    FpsListener(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFPSUpdate(double fps)
    {
    }
}
