/*
 * Reacts to a tap on an alert item by dismissing the alert and finishing the activity it was built
 * for, and in one mode also reopens the main screen. The activity is held only through a weak
 * reference, so a pending alert does not keep it in memory; finishMode chooses what happens after
 * the dismiss.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.widget.AlertView;
import com.cyvenor.explore.widget.OnAlertItemListener;

import java.lang.ref.WeakReference;

class ActivityFinishListener implements OnAlertItemListener {
    /**
     * Both fields stay unset when the constructor receives a null activity.
     */
    private WeakReference<Activity> activityRef;
    private int finishMode;

    public ActivityFinishListener(Activity activity, int finishMode) {
        if(activity != null) {
            this.activityRef = new WeakReference<>(activity);
            this.finishMode = finishMode;
        }

    }

    @Override
    public void onItemClick(Object o, int position) {
        Log.i(BaseActivity.TAG, "onItemClick=" + position);
        Activity activity = activityRef.get();
        AlertView alertView = (AlertView)o;
        alertView.dismiss();
        // Mode 0 only finishes; mode 1 finishes and then restarts the main screen; any other value
        // just dismisses the alert.
        if(this.finishMode == 0) {
            activity.finish();
        } else if(this.finishMode == 1) {
            activity.finish();
            this.startMainActivity(activity);
        }

    }

    public void startMainActivity(Context context) {
        // Every activity the manager tracks is finished before the main screen is launched, and
        // CLEAR_TOP also clears activities above an existing main screen instance in the task.
        AppManager.getInstance().finishAllActivities();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
