/*
 * Alert item handler that clears the screen's dialog field, finishes every activity the app
 * manager tracks, and then launches the main screen with no extras, in that order.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.widget.OnAlertItemListener;

class UpdateWifiExitListener implements OnAlertItemListener {
    final UpdateWifiActivity activity;

    UpdateWifiExitListener(UpdateWifiActivity updateWifiActivity) {
        activity = updateWifiActivity;
    }

    @Override
    public void onItemClick(Object item, int position) {
        activity.dialog = null;
        AppManager.getInstance().finishAllActivities();
        Insta360Application.launchActivity(activity, MainActivity.class, null);
    }
}
