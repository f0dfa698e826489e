/*
 * Predicate for Observable.filter on TakeRecordActivity's streams that keeps only CameraMessages
 * whose type is "fileList".
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class RecordFileListFilter implements Func1
{
    final TakeRecordActivity activity;

    RecordFileListFilter(TakeRecordActivity activity)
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
