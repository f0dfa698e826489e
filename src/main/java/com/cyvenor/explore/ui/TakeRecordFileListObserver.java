/*
 * Observer for a file list query. Only messages of type fileList clear the activity's busy flag
 * and go to handleFileListMessage; other types are ignored.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class TakeRecordFileListObserver implements Observer {
    final TakeRecordActivity activity;

    TakeRecordFileListObserver(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onFileList((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Errors are only logged. Busy is cleared only by a fileList message, not on error or
     * completion.
     */
    @Override
    public void onError(Throwable e) {
        Log.i(TakeRecordActivity.logTag, "queryListFile onError()=" + e.getMessage());
    }

    public void onFileList(CameraMessage cameraMessage) {
        if ("fileList".equals(cameraMessage.getType())) {
            activity.busy = false;
            activity.handleFileListMessage(cameraMessage);
        }
    }
}
