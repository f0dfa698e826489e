/*
 * Confirm action of a delete dialog: turns the dialog into a progress spinner with the deleting
 * title, deletes the given files through the activity, then goes back.
 */
package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.R;

import java.util.ArrayList;

class ConfirmDeleteListener implements SweetAlertDialog.OnSweetClickListener {
    final CameraActivity2 activity;
    final ArrayList selectedFiles;

    ConfirmDeleteListener(CameraActivity2 activity, ArrayList selectedFiles) {
        this.activity = activity;
        this.selectedFiles = selectedFiles;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dialog switches to progress before deleteFiles is called, so the progress state is
        // set first.
        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText(activity.getString(R.string.deleting));
        activity.deleteFiles(selectedFiles);
        activity.onBackPressed();
    }
}
