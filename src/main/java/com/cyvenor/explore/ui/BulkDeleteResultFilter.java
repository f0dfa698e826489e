package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

/**
 * Rx filter that passes only the camera's "bulkDeleteResult" reply.
 */
class BulkDeleteResultFilter implements Func1 {
    final CameraActivity2 activity;

    BulkDeleteResultFilter(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object object) {
        return isBulkDeleteResult((CameraMessage) object);
    }

    public Boolean isBulkDeleteResult(CameraMessage message) {
        return CameraMessage.TYPE_BULK_DELETE_RESULT.equals(message.getType());
    }
}
