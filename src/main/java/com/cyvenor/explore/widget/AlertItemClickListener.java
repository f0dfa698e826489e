/*
 * Row click handler for the alert's vertical button list. It passes the row position to the item
 * listener, if one is set, and then dismisses the alert.
 */
package com.cyvenor.explore.widget;

import android.view.View;
import android.widget.AdapterView;

class AlertItemClickListener implements AdapterView.OnItemClickListener {
    final AlertView alertView;

    AlertItemClickListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (alertView.itemClickListener != null) {
            alertView.itemClickListener.onItemClick(alertView, i);
        }

        alertView.dismiss();
    }
}
