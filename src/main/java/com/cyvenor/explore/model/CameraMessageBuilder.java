/*
 * Static factories that each produce one outgoing camera command. Each one uses
 * CameraMessage.Builder to set cmd to a single CMD_* constant and, for commands with arguments, a
 * data object holding those arguments. No factory sets type, code or what, which appear only on
 * replies. Commands without arguments carry no data key at all. A JSONException while filling data
 * is printed, and the message is still built with whatever keys were added before the failure.
 */
package com.cyvenor.explore.model;

import com.cyvenor.explore.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraMessageBuilder {
    /**
     * The key goes in as data.key; a null key leaves data as an empty object, because org.json
     * drops null entries.
     */
    public static CameraMessage buildQueryOffset(String key) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_OFFSET).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * AppUtils.getCurrentTime() is read when the message is built, not when it is sent, so a
     * message held for a while carries the earlier time in data.time.
     */
    public static CameraMessage buildSyncTimeMessage() {
        CameraMessage cameraMessage;
        String currentTime = AppUtils.getCurrentTime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", currentTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_SYNC_TIME).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * This and the other factories without arguments produce only a cmd field, for example
     * {"cmd":"queryVersion"}.
     */
    public static CameraMessage buildQueryVersionMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_VERSION).build();
        return cameraMessage;
    }

    public static CameraMessage buildQueryKernelVersionMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_KERNEL_VERSION).build();
        return cameraMessage;
    }

    public static CameraMessage buildQueryIDMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_ID).build();
        return cameraMessage;
    }

    public static CameraMessage buildListFileMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_LIST_FILE).build();
        return cameraMessage;
    }

    public static CameraMessage buildHeartTestMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_HEART_TEST).build();
        return cameraMessage;
    }

    /**
     * The caller's JSONArray is stored by reference under data.fileList, so changing the array
     * before the message is serialized changes what is sent; a null array leaves data as {}.
     */
    public static CameraMessage buildBulkDeleteMessage(JSONArray files) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileList", files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_BULK_DELETE).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * The password goes into data.password exactly as given; no length or character checks happen
     * here.
     */
    public static CameraMessage buildChangeAPPasswordMessage(String password) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_CHANGE_AP_PASSWORD).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * Produces, for example,
     * {"cmd":"setCamera","data":{"property":"brightness","index":0,"value":140}}; property is not
     * checked against CameraProfile's PROPERTY_* names.
     */
    public static CameraMessage buildPropertyChangeMessage(String property, int index, int newValue) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property", property);
            jsonObject.put("index", index);
            jsonObject.put("value", newValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_SET_CAMERA).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * index is sent unchanged as data.index, with no range check.
     */
    public static CameraMessage buildQueryCameraMessage(int index) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_CAMERA).setData(jsonObject).build();
        return cameraMessage;
    }

    public static CameraMessage buildQueryStateMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_STATE).build();
        return cameraMessage;
    }

    public static CameraMessage buildQuerySDCard() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_SDCARD).build();
        return cameraMessage;
    }

    public static CameraMessage buildRealtimeSnapshot() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_REALTIME_SNAPSHOT).build();
        return cameraMessage;
    }

    public static CameraMessage buildTakePhoto() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_TAKE_PHOTO).build();
        return cameraMessage;
    }

    /**
     * If either dimension equals 2, both recordWidth and recordHeight are left out; for example,
     * (2, 1080, 30000000) gives data {"bitrate":30000000}, while (1920, 1080, 30000000) sends all
     * three fields.
     */
    public static CameraMessage buildStartRecordMessage(int width, int height, int bitrate) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();

        try {
            if (width == 2 || height == 2) {
            } else {
                jsonObject.put("recordWidth", width);
                jsonObject.put("recordHeight", height);
            }
            // bitrate sits outside the width/height branch, so it is sent in every case.
            jsonObject.put("bitrate", bitrate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_START_RECORD).setData(jsonObject).build();
        return cameraMessage;
    }

    public static CameraMessage buildStopRecordMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_STOP_RECORD).build();
        return cameraMessage;
    }

    public static CameraMessage buildStartPreviewMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_START_PREVIEW).build();
        return cameraMessage;
    }

    public static CameraMessage buildStartRecordPreviewMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_START_RECORD_PREVIEW).build();
        return cameraMessage;
    }

    public static CameraMessage buildStopPreviewMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_STOP_PREVIEW).build();
        return cameraMessage;
    }

    public static CameraMessage buildStopRecordPreviewMessage() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_STOP_RECORD_PREVIEW).build();
        return cameraMessage;
    }

    /**
     * org.json rejects NaN and infinite doubles with a JSONException, which is printed here and
     * leaves data as an empty object.
     */
    public static CameraMessage buildSetAutoExposureParamMessage(double factor) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("factor", factor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_SET_AUTO_EXPOSURE_PARAM).setData(jsonObject).build();
        return cameraMessage;
    }

    /**
     * open is written as a JSON boolean, for example
     * {"cmd":"setAudioDenoise","data":{"open":true}}.
     */
    public static CameraMessage buildSetAudioDenoise(boolean open) {
        CameraMessage cameraMessage;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open", open);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_SET_AUDIO_DENOISE).setData(jsonObject).build();
        return cameraMessage;
    }

    public static CameraMessage buildQueryStatistic() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_QUERY_STATISTIC).build();
        return cameraMessage;
    }


    /**
     * This lacks the build prefix the other factories use, but it returns the same bare kind of
     * command, {"cmd":"listLog"}.
     */
    public static CameraMessage listLog() {
        CameraMessage cameraMessage;
        cameraMessage = new CameraMessage.Builder().setCmd(CameraMessage.CMD_LIST_LOG).build();
        return cameraMessage;
    }
}
