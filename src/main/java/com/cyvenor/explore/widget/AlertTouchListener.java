package com.cyvenor.explore.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on a cancelable alert: a touch closes it. Returns false for every event, so the touch is
 * not consumed and still reaches the screen below.
 */
class AlertTouchListener implements View.OnTouchListener {
    final AlertView alertView;

    AlertTouchListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            alertView.dismiss();
        }

        return false;
    }
}
