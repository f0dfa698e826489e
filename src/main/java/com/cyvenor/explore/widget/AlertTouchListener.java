package com.cyvenor.explore.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns false for every event, so touches are never consumed and the alert stays open.
 */
class AlertTouchListener implements View.OnTouchListener {
    final AlertView alertView;

    AlertTouchListener(AlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ;
        }

        return false;
    }
}
