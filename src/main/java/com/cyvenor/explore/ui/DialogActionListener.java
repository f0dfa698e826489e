package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.cyvenor.explore.widget.OnAlertItemListener;

class DialogActionListener implements OnAlertItemListener
{
    final TakePhotoActivity activity;

    DialogActionListener(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object o, int pos)
    {
        // -1 is the cancel position. 0 resets the stored photo parameters and leaves the screen:
        // with the exposure button enabled it stops the preview first and finishes once stopped.
        switch (pos)
        {
            case -1:
                activity.dismissDialog();
                break;
            case 0:
                CameraProfile.resetPhotoParam();
                if (activity.btnExposure.isEnabled())
                {
                    activity.stopPhotoPreview(true);
                }
                else
                {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
