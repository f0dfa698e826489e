/*
 * Click handler for a fixed alert button. It reports the stored index (-1 for cancel) to the
 * alert's item listener, if one is set, and then dismisses the alert, so the callback runs while
 * the alert is still shown.
 */
package com.cyvenor.explore.widget;

import android.view.View;

class AlertButtonClickListener implements View.OnClickListener {
    final AlertView alertView;
    private int buttonIndex;

    public AlertButtonClickListener(AlertView alertView, int buttonindex) {
        this.alertView = alertView;
        this.buttonIndex = buttonindex;
    }

    @Override
    public void onClick(View view) {
        if (alertView.itemClickListener != null) {
            alertView.itemClickListener.onItemClick(alertView, buttonIndex);
        }

        alertView.dismiss();
    }
}
