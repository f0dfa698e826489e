/*
 * Handles clicks on the activity's confirm dialog. Id 0 marks the activity as exiting, resets the
 * record parameters and then leaves, id -1 only dismisses the dialog, and any other id is ignored.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.cyvenor.explore.widget.OnAlertItemListener;

class TakeRecordConfirmDialogListener implements OnAlertItemListener {
    final TakeRecordActivity activity;

    TakeRecordConfirmDialogListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object item, int id) {
        switch (id) {
            case 0:

                activity.exiting = true;

                CameraProfile.resetRecordParam();

                // If the exposure button is enabled, the preview is stopped through
                // stopRecordPreview(true, false). Otherwise finish() runs at once and no preview
                // stop is sent.
                if (activity.btnExposure.isEnabled()) {
                    activity.stopRecordPreview(true, false);
                } else {
                    activity.finish();
                }
                break;
            case -1:
                activity.dialog.dismiss();
                break;
        }
    }
}
