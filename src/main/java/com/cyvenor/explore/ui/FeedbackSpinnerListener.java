package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the feedback form's contact way in step with the spinner: rows 0 to 3 give the codes "1"
 * (phone) to "4" (QQ) that submit() checks and sends.
 */
class FeedbackSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FeedbackActivity activity;

    FeedbackSpinnerListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.contactWay = String.valueOf(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
