/*
 * Observer for TakePhotoActivity's file-list query; messages of type "fileList" go to the
 * activity's handleFileList, errors are logged and completion takes no action.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class FileListObserver implements Observer
{
    final TakePhotoActivity activity;

    FileListObserver(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        handleFileList((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        Log.i(TakePhotoActivity.logTag, "queryListFile onError()=" + e.getMessage());
    }

    public void handleFileList(CameraMessage cameraMessage)
    {
        String type = cameraMessage.getType();
        // The type check is repeated here, so other message types are dropped even without
        // FileListFilter; with the constant first, a null type is skipped rather than thrown.
        if ("fileList".equals(type))
        {
            activity.handleFileList(cameraMessage);
        }
    }
}
