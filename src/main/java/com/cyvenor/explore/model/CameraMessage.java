/*
 * Wraps one camera protocol JSON object and names its keys and string values. Outgoing commands
 * carry a cmd field, while replies and notifications carry type, code, what and data. Builder
 * fills a fresh JSONObject one key at a time, and build() hands that same object to the
 * CameraMessage constructor. The getters use opt* lookups, so a missing or mistyped field yields
 * an empty string, false or null instead of an exception. CameraMessageBuilder and
 * CameraMessageParser in this package both create instances through Builder.
 */
package com.cyvenor.explore.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraMessage {
    /**
     * Top-level JSON keys: CMD names an outgoing request, and the other four are the fields
     * CameraMessageParser copies from a reply.
     */
    public static final String CMD = "cmd";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    public static final String WHAT = "what";
    public static final String DATA = "data";

    /**
     * Values of the type field in incoming messages; CameraMessageParser checks for
     * TYPE_PREPARE_OK, TYPE_SDCARD_IS_INSERT, TYPE_RECORD_STATE and TYPE_SNAPSHOT to decide
     * whether a code is read at all.
     */
    public static final String TYPE_PREPARE_OK = "prepareOK";
    public static final String TYPE_STATE = "state";
    public static final String TYPE_STATE_CHANGED = "stateChanged";
    public static final String TYPE_QUERY_SDCARD_RESULT = "querySDCardResult";
    public static final String TYPE_RECORD_STATE = "recordState";
    public static final String TYPE_SNAPSHOT = "snapshot";
    public static final String TYPE_SDCARD_IS_INSERT = "SDCardIsInsert";
    public static final String TYPE_TAKE_PHOTO_RESULT = "takePhotoResult";
    public static final String TYPE_STOP_RECORD_RESULT = "stopRecordResult";
    public static final String TYPE_STOP_PREVIEW_RESULT = "stopPreviewResult";
    public static final String TYPE_STOP_RECORD_PREVIEW_RESULT = "stopRecordPreviewResult";
    public static final String TYPE_CAMERA_STATE = "cameraState";
    public static final String TYPE_FILE_LIST = "fileList";
    public static final String TYPE_HEART_TEST_RESULT = "heartTestResult";
    public static final String TYPE_BULK_DELETE_RESULT = "bulkDeleteResult";
    public static final String TYPE_DELETE_FILE_RESULT = "deleteFileResult";
    public static final String TYPE_QUERY_VERSION_RESULT = "queryVersionResult";
    public static final String TYPE_QUERY_KERNEL_VERSION_RESULT = "queryKernelVersionResult";
    public static final String TYPE_QUERY_ID_RESULT = "queryIDResult";
    public static final String TYPE_SYNC_TIME_RESULT = "syncTimeResult";
    public static final String TYPE_REALTIME_SNAPSHOT_RESULT = "realtimeSnapshotResult";
    public static final String TYPE_START_RECORD_RESULT = "startRecordResult";
    public static final String TYPE_START_PREVIEW_RESULT = "startPreviewResult";
    public static final String TYPE_START_RECORD_PREVIEW_RESULT = "startRecordPreviewResult";
    public static final String TYPE_SET_CAMERA_RESULT = "setCameraResult";
    public static final String TYPE_QUERY_STATISTIC_RESULT = "queryStatisticResult";
    public static final String TYPE_QUERY_OFFSET_RESULT = "queryOffsetResult";
    public static final String TYPE_LIST_LOG_RESULT = "listLogResult";
    public static final String TYPE_SET_AUTO_EXPOSURE_PARAM_RESULT = "setAutoExposureParamResult";
    public static final String TYPE_SET_AUDIO_DENOISE_RESULT = "setAudioDenoiseResult";
    public static final String TYPE_CHANGE_AP_PASSWORD_RESULT = "changeAPPasswordResult";
    /**
     * Values that CameraMessageBuilder's factory methods place in the cmd field.
     */
    public static final String CMD_TAKE_PHOTO = "takePhoto";
    public static final String CMD_START_RECORD = "startRecord";
    public static final String CMD_STOP_RECORD = "stopRecord";
    public static final String CMD_START_PREVIEW = "startPreview";
    public static final String CMD_STOP_PREVIEW = "stopPreview";
    public static final String CMD_QUERY_CAMERA = "queryCamera";
    public static final String CMD_SET_CAMERA = "setCamera";
    public static final String CMD_QUERY_STATE = "queryState";
    public static final String CMD_QUERY_USER_PROPERTY = "queryUserProperty";
    public static final String CMD_SET_USER_PROPERTY = "setUserProperty";
    public static final String CMD_QUERY_SDCARD = "querySDCard";
    public static final String CMD_SYNC_TIME = "syncTime";
    public static final String CMD_QUERY_KERNEL_VERSION = "queryKernelVersion";
    public static final String CMD_QUERY_VERSION = "queryVersion";
    public static final String CMD_QUERY_ID = "queryID";
    public static final String CMD_LIST_FILE = "listFile";
    public static final String CMD_HEART_TEST = "heartTest";
    public static final String CMD_BULK_DELETE = "bulkDelete";
    public static final String CMD_DELETE_FILE = "deleteFile";
    public static final String CMD_REALTIME_SNAPSHOT = "realtimeSnapshot";
    public static final String CMD_START_LIVE = "startLive";
    public static final String CMD_STOP_LIVE = "stopLive";
    public static final String CMD_START_RECORD_PREVIEW = "startRecordPreview";
    public static final String CMD_STOP_RECORD_PREVIEW = "stopRecordPreview";
    public static final String CMD_QUERY_APPCONFIG = "queryAppConfig";
    public static final String CMD_SET_AUTO_EXPOSURE_PARAM = "setAutoExposureParam";
    public static final String CMD_QUERY_CAMERA2_RESULT = "queryCamera2Result";
    public static final String CMD_QUERY_STATISTIC = "queryStatistic";
    public static final String CMD_QUERY_OFFSET = "queryOffset";
    public static final String CMD_LIST_LOG = "listLog";
    public static final String CMD_SET_AUDIO_DENOISE = "setAudioDenoise";
    public static final String CMD_CHANGE_AP_PASSWORD = "changeAPPassword";

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SYSTEM_ERROR = 10;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_PHOTO_PREVIEW = 9;
    public static final int MODE_RECORD = 2;
    public static final int MODE_RECORD_PREVIEW = 11;
    public static final int MODE_VR = 3;
    public static final int MODE_USB = 7;
    public static final int MODE_SETTING = 6;
    public static final int MODE_NO_CHANGE = -1;


    /**
     * Backing object for every getter; the constructor keeps the reference it is given, so later
     * changes to that object show through.
     */
    private JSONObject jsonObject;

    public CameraMessage(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Returns "" when type is absent, so comparing it against a TYPE_* constant gives no match
     * instead of a NullPointerException.
     */
    public String getType() {
        return jsonObject.optString(TYPE);
    }

    /**
     * False for an explicit false and also for a missing or unparsable code, so notification types
     * parsed without a code read as false here.
     */
    public boolean getCode() {
        return jsonObject.optBoolean(CODE);
    }

    public String getWhat() {
        return jsonObject.optString(WHAT);
    }

    /**
     * Null when data is missing or is not a JSON object; commands built without setData have no
     * data key.
     */
    public JSONObject getData() {
        return jsonObject.optJSONObject(DATA);
    }

    /**
     * Serializes the whole backing object, including every key the builder set.
     */
    public String toJSONString() {
        return jsonObject.toString();
    }

    /**
     * Source-retained marker with no members, so it is dropped at compilation and changes no
     * behavior.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Each setter writes one key into the single JSONObject and returns this for chaining; setting
     * the same key twice keeps the later value.
     */
    public static class Builder {
        /**
         * build() does not copy this object, so setter calls made after build() also change
         * messages already built from this builder.
         */
        private JSONObject jsonObject = new JSONObject();

        public Builder setCmd(String cmd) {
            // A JSONException from put is printed and swallowed, which leaves the key unset while
            // the chain goes on.
            try {
                jsonObject.put(CameraMessage.CMD, cmd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setType(String type) {
            try {
                jsonObject.put(CameraMessage.TYPE, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setCode(boolean code) {
            try {
                jsonObject.put(CameraMessage.CODE, code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * In org.json, putting null removes the key instead of storing a null, so
         * CameraMessageParser's setData(optJSONObject(...)) leaves no data key when the reply had
         * none.
         */
        public Builder setData(JSONObject data) {
            try {
                jsonObject.put(CameraMessage.DATA, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setWhat(String what) {
            try {
                jsonObject.put(CameraMessage.WHAT, what);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }


        /**
         * Nothing is validated here: a message with neither cmd nor type is still returned.
         */
        public CameraMessage build() {
            return new CameraMessage(jsonObject);
        }
    }

}
