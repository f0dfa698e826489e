/*
 * Runs on the Looper of the thread that created it and turns the download thread's message codes
 * into UI work: 1 updates the progress bar, 2 closes the dialog and installs, 3 closes it and
 * shows a network error toast.
 */
package com.cyvenor.explore.support;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvenor.explore.R;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler {

    /**
     * Weak, so a pending message does not by itself keep the manager and its Context alive.
     */
    private final WeakReference<UpdateManager> managerRef;

    public UpdateHandler(UpdateManager manager) {
        managerRef = new WeakReference<UpdateManager>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        UpdateManager manager = managerRef.get();
        switch (msg.what) {
            case 1:
                // Set on every update, so the bar's mode always follows the latest progress value.
                manager.progressBar.setIndeterminate(manager.progress < 0);
                manager.progressBar.setProgress(manager.progress);
                break;
            case 2:
                if (manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                }
                manager.installApk();
                break;
            case 3:
                if (manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                }
                Toast.makeText(manager.context, R.string.disnetwork, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
