/*
 * Observer for the preview-start stream that acts on two message types. A prepareOK whose mode is
 * 9 sets needSourceSwitch and hands off to handlePrepared. A stateChanged whose data mode is 10
 * shows the camera system error alert. Stream errors are only logged, and completion does nothing.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class PreviewStartObserver implements Observer {
    private final TakePhotoActivity activity;

    PreviewStartObserver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handlePreviewMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted(){
    }

    @Override
    public void onError(Throwable e) {

        Log.i(TakePhotoActivity.logTag, "startPreview() onError" + e.getMessage());

    }

    public void handlePreviewMessage(CameraMessage cameraMessage) {
        Log.i(TakePhotoActivity.logTag, "startPreview() onNext" + cameraMessage.toJSONString());
        // Messages of any other type are logged and otherwise ignored.
        if ("prepareOK".equals(cameraMessage.getType())) {
            // For prepareOK the mode comes from the activity's getModeFromMessage, while the
            // stateChanged branch reads data's mode directly. A prepareOK with any other mode is
            // ignored.
            if (activity.getModeFromMessage(cameraMessage) == 9) {
                activity.needSourceSwitch = true;
                activity.handlePrepared();
            }
        } else if ("stateChanged".equals(cameraMessage.getType())) {
            // mode 10 is the camera's system error state
            if (10 == cameraMessage.getData().optInt("mode")) {
                Log.i(TakePhotoActivity.logTag, "startPreview() MODE_SYSTEM_ERROR onNext" + cameraMessage.toJSONString());
                activity.message = activity.getString(R.string.camera_system_error);
                activity.showBackAlert(activity, activity.message, 0);
            }
        }
    }

}
