/*
 * Holds camera image settings read from a control listing, and sends setting changes to two
 * places. The static setters write each value to CameraParamStore for both index 0 and index 1,
 * then record it through Insta360Application under the given photo or record type.
 * parseProfileString is the only code here that fills instance fields, and it sets only
 * brightness, exposure and autoExposure. The reset methods restore defaults through
 * Insta360Application alone and send nothing through CameraParamStore.
 */
package com.cyvenor.explore.model;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.cameracontrol.CameraParamStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class CameraProfile {

    /**
     * These defaults are restored by resetPhotoParam and resetRecordParam; DEFAULT_RESOLUTION_W
     * and DEFAULT_BITRATE are used only by resetRecordParam.
     */
    public static final int DEFAULT_BRIGHTNESS = 140;

    public static final int DEFAULT_SATURATION = 110;

    public static final int DEFAULT_CONTRAST = 110;

    public static final int DEFAULT_SHARPNESS = 128;

    public static final int DEFAULT_RESOLUTION_W = 1920;

    public static final int DEFAULT_BITRATE = 30000000;

    public static final int DEFAULT_SHUTTER = 400;

    public static final int DEFAULT_GAIN = 400;

    public static final int DEFAULT_WHITE_BALANCE_TEMPERATURE = 4000;

    public static final float DEFAULT_EV = 1;

    /**
     * autoExposure starts at AUTO; setAutoExposure writes 0 to exposure_auto for auto and 1 for
     * manual, the same numbers as these two constants.
     */
    public static final int MANUAL = 1;

    public static final int AUTO = 0;

    /**
     * The reset methods pass these as the type argument to Insta360Application, which keeps the
     * photo and record settings apart.
     */
    public static final int TYPE_PHOTO = 0;

    public static final int TYPE_RECORD = 1;

    /**
     * Property names sent to CameraParamStore; PROPERTY_BRIGHTNESS, PROPERTY_EXPOSURE_ABSOLUTE and
     * PROPERTY_EXPOSURE_AUTO are also the map keys parseProfileString reads back.
     */
    public static final String PROPERTY_BITRATE = "bitrate";
    public static final String PROPERTY_RESOLUTION = "resolution";
    public static final String PROPERTY_BRIGHTNESS = "brightness";
    public static final String PROPERTY_CONTRAST = "contrast";
    public static final String PROPERTY_SATURATION = "saturation";
    public static final String PROPERTY_GAIN = "gain";
    public static final String PROPERTY_SHUTTER = "shutter";
    public static final String PROPERTY_DENOISE = "denoise";
    public static final String PROPERTY_EV = "ev";
    public static final String PROPERTY_SHARPNESS = "sharpness";
    public static final String PROPERTY_WHITE_BALANCE_TEMPERATURE = "white_balance_temperature";
    public static final String PROPERTY_WHITE_BALANCE_TEMPERATURE_AUTO = "white_balance_temperature_auto";
    public static final String PROPERTY_POWER_LINE_FREQUENCY = "power_line_frequency";

    public static final String PROPERTY_EXPOSURE_ABSOLUTE = "exposure_absolute";
    public static final String PROPERTY_EXPOSURE_AUTO = "exposure_auto";
    /**
     * Matches a trimmed line that starts with one of three control names followed by a non-word
     * character; for example, "brightness (int) : min=0 max=255 value=140" gives group 1
     * "brightness" and group 2 "140". Because .+ is greedy, the last value= on the line is the one
     * captured.
     */
    private static final String PATTERN = "^(brightness|exposure_absolute|exposure_auto)\\W.+value=(.+?)$";

    /**
     * Only brightness, exposure and autoExposure are assigned by parseProfileString; the other
     * public fields keep their Java defaults unless a caller sets them.
     */
    public int brightness;
    public int saturation;
    public int contrast;
    public int sharpness;
    public int gamma;
    public int whiteBalanceTemperature;
    public boolean autoWhiteBalanceTemperature;
    public int backlightCompensation;
    public int gain;
    public int hue;
    public int powerLineFrequency;
    public int shutter;
    public int exposure;
    public int autoExposure = AUTO;

    // Reads "name ... value=N" lines of a control listing; unparsable values count as 0
    public void parseProfileString(String string) {
        // The listing is split on \n only, but each line is trimmed before matching, so a trailing
        // \r is removed too.
        String[] s = string.split("\n");
        Pattern pattern = Pattern.compile(PATTERN);
        HashMap<String, Integer> map = new HashMap<>();

        for (int i = 0; i < s.length; i++) {
            Matcher matcher = pattern.matcher(s[i].trim());

            if (matcher.matches()) {
                if (matcher.groupCount() >= 2) {
                    int t = 0;
                    try {
                        t = Integer.parseInt(matcher.group(2));
                    } catch (NumberFormatException e) {
                        System.out.println(e.getMessage());
                    }
                    // A later line with the same control name overwrites the earlier one, so the
                    // last match wins.
                    map.put(matcher.group(1), t);
                }
            }
        }
        // A name missing from the listing leaves its field at the previous value rather than
        // resetting it.
        if (map.containsKey(PROPERTY_BRIGHTNESS)) {
            brightness = map.get(PROPERTY_BRIGHTNESS);
        }

        if (map.containsKey(PROPERTY_EXPOSURE_ABSOLUTE)) {
            exposure = map.get(PROPERTY_EXPOSURE_ABSOLUTE);
        }

        if (map.containsKey(PROPERTY_EXPOSURE_AUTO)) {
            autoExposure = map.get(PROPERTY_EXPOSURE_AUTO);
        }
    }

    public int getExposure() {
        return exposure;
    }

    public int getAutoExposure() {
        return autoExposure;
    }

    /**
     * Both indexes get the same value, 0 for auto and 1 for manual, before the choice is recorded
     * for the given type.
     */
    public static void setAutoExposure(boolean auto, @Exposure int type) {
        if (auto) {
            CameraParamStore.getInstance().setProperty(PROPERTY_EXPOSURE_AUTO,
                    0, 0);
            CameraParamStore.getInstance().setProperty(PROPERTY_EXPOSURE_AUTO,
                    1, 0);
        } else {
            CameraParamStore.getInstance().setProperty(PROPERTY_EXPOSURE_AUTO,
                    0, 1);
            CameraParamStore.getInstance().setProperty(PROPERTY_EXPOSURE_AUTO,
                    1, 1);
        }
        Insta360Application.setExposureAuto(auto, type);

    }

    /**
     * The EV change runs through CameraParamStore.setAutoExposure on the io scheduler, where
     * success is ignored and errors are only printed. Insta360Application.setEv runs right away
     * without waiting for that call, so the recorded EV can differ from the store's if the call
     * fails.
     */
    public static void setEV(float ev, @Exposure int type) {
        CameraParamStore.getInstance().setAutoExposure(ev)
                .subscribeOn(Schedulers.io()).subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        System.out.println(throwable.getMessage());
                    }
                });
        Insta360Application.setEv(ev, type);
    }

    /**
     * setGain, setContrast, setSaturation and setSharpness follow the same pattern: write the
     * value unchanged to index 0 and index 1, then record it for type.
     */
    public static void setShutter(int shutter, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_SHUTTER, 0,
                shutter);
        CameraParamStore.getInstance().setProperty(PROPERTY_SHUTTER, 1,
                shutter);
        Insta360Application.setShutter(shutter, type);
    }

    public static void setGain(int gain, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_GAIN, 0,
                gain);
        CameraParamStore.getInstance().setProperty(PROPERTY_GAIN, 1,
                gain);
        Insta360Application.setGain(gain, type);
    }

    public static void setContrast(int contrast, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_CONTRAST, 0,
                contrast);
        CameraParamStore.getInstance().setProperty(PROPERTY_CONTRAST, 1,
                contrast);
        Insta360Application.setContrast(contrast, type);
    }

    public static void setSaturation(int saturation, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_SATURATION, 0,
                saturation);
        CameraParamStore.getInstance().setProperty(PROPERTY_SATURATION, 1,
                saturation);
        Insta360Application.setSaturation(saturation, type);
    }

    /**
     * doSet controls only whether the value is recorded in Insta360Application; the
     * CameraParamStore writes happen either way.
     */
    public static void setBrightness(int brightness, @Exposure int type, boolean doSet) {
        CameraParamStore.getInstance().setProperty(PROPERTY_BRIGHTNESS, 0,
                brightness);
        CameraParamStore.getInstance().setProperty(PROPERTY_BRIGHTNESS, 1,
                brightness);
        if (doSet) {
            Insta360Application.setBrightness(brightness, type);
        }

    }

    public static void setSharpness(int sharpness, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_SHARPNESS, 0,
                sharpness);
        CameraParamStore.getInstance().setProperty(PROPERTY_SHARPNESS, 1,
                sharpness);
        Insta360Application.setSharpness(sharpness, type);
    }

    public static void setWhiteBalanceTemperature(int temperature, @Exposure int type) {
        CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE,
                0,
                temperature);
        CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE,
                1,
                temperature);
        Insta360Application.setWhiteBalanceTemperature(temperature, type);

    }

    /**
     * Enabling writes 1 and disabling writes 0 on both indexes, the reverse of setAutoExposure,
     * which writes 0 for auto.
     */
    public static void setAutoWhiteBalanceTemperature(boolean enable, @Exposure int type) {
        if (enable) {
            CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE_AUTO,
                    0,
                    1);
            CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE_AUTO,
                    1,
                    1);
        } else {
            CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE_AUTO,
                    0,
                    0);
            CameraParamStore.getInstance().setProperty(PROPERTY_WHITE_BALANCE_TEMPERATURE_AUTO,
                    1,
                    0);
        }
        Insta360Application.setWhiteBalanceTemperatureAuto(enable, type);

    }

    /**
     * Only 50 and 60 reach the store, as values 1 and 2 on both indexes, and they go through
     * observePropertyChange rather than setProperty. Any other number is still recorded in
     * Insta360Application but sends nothing to the store.
     */
    public static void setPowerLineFrequency(int power) {
        if (power == 50) {
            CameraParamStore.getInstance().observePropertyChange
                    (PROPERTY_POWER_LINE_FREQUENCY, 0, 1);
            CameraParamStore.getInstance().observePropertyChange
                    (PROPERTY_POWER_LINE_FREQUENCY, 1, 1);
        } else if (power == 60) {
            CameraParamStore.getInstance().observePropertyChange
                    (PROPERTY_POWER_LINE_FREQUENCY, 0, 2);
            CameraParamStore.getInstance().observePropertyChange
                    (PROPERTY_POWER_LINE_FREQUENCY, 1, 2);
        }
        Insta360Application.setPowerLineFrequency(power);
    }

    /**
     * Resets only the photo-type values; unlike resetRecordParam, it leaves denoise, resolution
     * and bitrate untouched.
     */
    public static void resetPhotoParam() {
        Insta360Application.setExposureAuto(true, TYPE_PHOTO);
        Insta360Application.setEv(DEFAULT_EV, TYPE_PHOTO);
        Insta360Application.setShutter(DEFAULT_SHUTTER, TYPE_PHOTO);
        Insta360Application.setGain(DEFAULT_GAIN, TYPE_PHOTO);
        Insta360Application.setWhiteBalanceTemperatureAuto(true, TYPE_PHOTO);
        Insta360Application.setWhiteBalanceTemperature(DEFAULT_WHITE_BALANCE_TEMPERATURE,
                TYPE_PHOTO);
        Insta360Application.setBrightness(DEFAULT_BRIGHTNESS, TYPE_PHOTO);
        Insta360Application.setSaturation(DEFAULT_SATURATION, TYPE_PHOTO);
        Insta360Application.setContrast(DEFAULT_CONTRAST, TYPE_PHOTO);
        Insta360Application.setSharpness(DEFAULT_SHARPNESS, TYPE_PHOTO);
    }

    /**
     * Before the same per-type defaults as resetPhotoParam, all under TYPE_RECORD, this also turns
     * denoise on and restores a resolution width of 1920 and the default bitrate.
     */
    public static void resetRecordParam() {
        Insta360Application.setDenoise(true);
        Insta360Application.setResolution(DEFAULT_RESOLUTION_W);
        Insta360Application.setBitrate(DEFAULT_BITRATE);
        Insta360Application.setExposureAuto(true, TYPE_RECORD);
        Insta360Application.setEv(DEFAULT_EV, TYPE_RECORD);
        Insta360Application.setShutter(DEFAULT_SHUTTER, TYPE_RECORD);
        Insta360Application.setGain(DEFAULT_GAIN, TYPE_RECORD);
        Insta360Application.setWhiteBalanceTemperatureAuto(true, TYPE_RECORD);
        Insta360Application.setWhiteBalanceTemperature(DEFAULT_WHITE_BALANCE_TEMPERATURE,
                TYPE_RECORD);
        Insta360Application.setBrightness(DEFAULT_BRIGHTNESS, TYPE_RECORD);
        Insta360Application.setSaturation(DEFAULT_SATURATION, TYPE_RECORD);
        Insta360Application.setContrast(DEFAULT_CONTRAST, TYPE_RECORD);
        Insta360Application.setSharpness(DEFAULT_SHARPNESS, TYPE_RECORD);

    }

    /**
     * Source-retained marker on the type parameters; the reset methods pass TYPE_PHOTO or
     * TYPE_RECORD in that same position. It has no members and checks nothing at compile time or
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Exposure {
    }

}
