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
        // -1 is the cancel position. 0 resets photo parameters, then restores the saved camera
        // settings if the exposure button is enabled, or else closes the screen.
        switch (pos)
        {
            case -1:
                activity.dismissDialog();
                break;
            case 0:
                CameraProfile.resetPhotoParam();
                if (activity.btnExposure.isEnabled())
                {
                    activity.restoreCameraParams(true);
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
