/*
 * Alert item handler that, for any tapped position, only clears the Wi-Fi update screen's dialog
 * field, leaving the alert and the screen as they are.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.widget.OnAlertItemListener;

class UpdateWifiDismissListener implements OnAlertItemListener {
    final UpdateWifiActivity activity;

    UpdateWifiDismissListener(UpdateWifiActivity updateWifiActivity) {
        activity = updateWifiActivity;
    }

    @Override
    public void onItemClick(Object item, int position) {
        activity.dialog = null;
    }
}
