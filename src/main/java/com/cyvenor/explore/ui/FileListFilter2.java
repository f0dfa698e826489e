/*
 * Rx predicate that passes only CameraMessage objects whose type equals "fileList"; call casts its
 * argument, so any other object type throws ClassCastException.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class FileListFilter2 implements Func1 {
    final CameraActivity2 activity;

    FileListFilter2(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object object) {
        return isFileListMessage((CameraMessage)(object));
    }

    public Boolean isFileListMessage(CameraMessage message) {
        return message.getType().equals("fileList");
    }
}
