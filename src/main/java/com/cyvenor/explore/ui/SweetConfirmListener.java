package com.cyvenor.explore.ui;

import android.os.Bundle;

import com.cyvenor.explore.Insta360Application;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Confirm" on CacheFileActivity's not-a-standard-panorama warning for a picked file: the file
 * opens anyway, a photo in the local photo viewer (with no offset), a video in the stitched video
 * player.
 */
class SweetConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    private final CacheFileActivity activity;
    private final String title;
    private final Bundle bundle;

    SweetConfirmListener(CacheFileActivity activity, String title, Bundle bundle) {
        this.activity = activity;
        this.title = title;
        this.bundle = bundle;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        String name = title.toLowerCase();
        if (name.endsWith(".insp") || name.endsWith(".jpg")) {
            bundle.putString("offset", "");
            Insta360Application.launchActivity(activity, LocalImageActivity.class, bundle);
        } else {
            Insta360Application.launchActivity(activity, IjkMediaPlayerStitchVideoActivity.class, bundle);
        }
    }
}
