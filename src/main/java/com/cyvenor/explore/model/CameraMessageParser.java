/*
 * Turns a raw text reply into a CameraMessage and keeps only the fields that matter for its type.
 * Notifications keep their data, and results keep code plus either data on success or what on
 * failure. Malformed JSON makes the constructor throw, which is printed, and the result then has
 * no fields, so getType() returns "".
 */
package com.cyvenor.explore.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraMessageParser {
    public static CameraMessage parse(String msg) {
        CameraMessage.Builder messageBuilder = new CameraMessage.Builder();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String type = jsonObject.optString(CameraMessage.TYPE);
            messageBuilder.setType(type);
            // These notifications carry data without a result code
            if (type.equals(CameraMessage.TYPE_PREPARE_OK) || type.equals(CameraMessage.TYPE_SDCARD_IS_INSERT)
                    || type.equals(CameraMessage.TYPE_RECORD_STATE) || type.equals(CameraMessage.TYPE_SNAPSHOT)) {
                messageBuilder.setData(jsonObject.optJSONObject(CameraMessage.DATA));
            } else {
                // Example: {"type":"takePhotoResult","code":false,"what":"x","data":{}} keeps only
                // type, code and what, because data is dropped whenever code is false.
                boolean code = jsonObject.optBoolean(CameraMessage.CODE);
                messageBuilder.setCode(code);
                if (code) {
                    messageBuilder.setData(jsonObject.optJSONObject(CameraMessage.DATA));
                } else {
                    messageBuilder.setWhat(jsonObject.optString(CameraMessage.WHAT));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageBuilder.build();
    }
}
