package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Upload log button handler of the feedback screen. The debouncing base class drops rapid repeat
 * clicks.
 */
class OpenLogClickListener extends DebouncingOnClickListener {
    final FeedbackActivity$$ViewBinder binder;
    final FeedbackActivity activity;

    OpenLogClickListener(FeedbackActivity$$ViewBinder viewBinder, FeedbackActivity feedbackActivity) {
        binder = viewBinder;
        activity = feedbackActivity;
    }

    public void doClick(View view) {
        activity.openLogActivity();
    }
}
