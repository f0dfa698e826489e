package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.PanoMedia;

import java.util.ArrayList;

import rx.Observer;

/**
 * Handles the camera's reply to bulkDelete: a true code removes the files from the list, a false
 * code or an error shows the failure with the camera's reason.
 */
class BulkDeleteObserver implements Observer {
    final CameraActivity2 activity;
    final ArrayList<PanoMedia> mediaList;

    BulkDeleteObserver(CameraActivity2 activity, ArrayList<PanoMedia> mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        showFailure(throwable.getMessage());
    }

    @Override
    public void onNext(Object object) {
        CameraMessage message = (CameraMessage) object;
        if (message.getCode()) {
            activity.onDeleteSuccess(mediaList);
        } else {
            showFailure(message.getWhat());
        }
    }

    /**
     * The shared loading dialog turns into an error that the confirm button closes.
     */
    public void showFailure(String reason) {
        activity.loadingDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        activity.loadingDialog.setTitleText(activity.getString(R.string.fail))
                .setContentText(reason == null ? "" : reason)
                .showCancelButton(false)
                .setConfirmText(activity.getString(R.string.confirm))
                .setConfirmClickListener(null);
        if (!activity.isFinishing()) {
            activity.loadingDialog.show();
        }
    }
}
