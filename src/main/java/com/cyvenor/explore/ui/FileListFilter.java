/*
 * Predicate for Observable.filter that keeps only CameraMessages whose type is "fileList"; a null
 * type throws, since getType() receives the equals call.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class FileListFilter implements Func1
{
    final TakePhotoActivity activity;

    FileListFilter(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return isFileList((CameraMessage) o);
    }

    public Boolean isFileList(CameraMessage message)
    {
        return message.getType().equals("fileList");
    }
}
