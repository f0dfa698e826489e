/*
 * Sets up the app process and keeps the app's settings in one private SharedPreferences file.
 * onCreate stores the instance, opens that file and a single shared Editor into static fields,
 * applies the saved language, initializes the download and thumbnail libraries and takes a wake
 * lock that onTerminate releases after shutting down the camera connection. The static getters and
 * setters read and commit keys in that file, including the camera address used by CameraConnection
 * and the URL builders, so each of them works only after onCreate has run.
 */
package com.cyvenor.explore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.melsatra.insta360.arutils.image.ScrollStateManager;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.bugtags.library.Bugtags;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.LanguageUtils;
import com.cyvenor.explore.util.OffsetDecoder;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.Locale;

public class Insta360Application extends Application {
	private static Insta360Application instance;
	private static SharedPreferences prefs;
	/**
	 * All setters share this one Editor; each commit() writes its pending changes synchronously,
	 * and the setters ignore the boolean result.
	 */
	private static SharedPreferences.Editor editor;
    protected PowerManager.WakeLock wakeLock;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
		// prefs and editor must be assigned before the lines below, because getLanguage and
		// setHasNewVersion read and write through these static fields and would fail on null.
		prefs = getSharedPreferences("insta360_config", MODE_PRIVATE);
		editor = prefs.edit();
        LanguageUtils.setLanguage(this, getLanguage());
        // The new-version flag is reset to false on every process start, so a true value lasts
        // only for the current run.
        setHasNewVersion(false);
        // FileDownloader is initialized before its default save root is set to the media cache
        // directory.
        FileDownloader.init(this);
        FileDownloadUtils.setDefaultSaveRootPath(MediaCache.getCacheDir());

        ScrollStateManager.getInstance().init(this, -1, "thumbnail");

        PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A FULL_WAKE_LOCK keeps the screen and CPU on; it is acquired with no timeout and is held
        // until onTerminate releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"Lock");
        wakeLock.acquire();

	}

	/**
	 * The running application, set in onCreate.
	 */
	public static Insta360Application getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 在这安装多dex
		MultiDex.install(base);
	}

	/**
	 * Returns true only when the lowercased device manufacturer equals the checked string and
	 * MediaSourceFactory classifies the url as VIDEO or LIVE_STREAM; any other type or device
	 * gives false.
	 */
	public static boolean isHuaweiVideoSource(String url){
		MediaSource source = MediaSourceFactory.create(url);
		if (Build.MANUFACTURER.toLowerCase().equals("huawei")
				&& (source.getType() == MediaType2.VIDEO || source.getType() == MediaType2.LIVE_STREAM)) {
			return true;
		}
		return false;
	}


	@Override
	public void onTerminate() {
		// getInstance builds a CameraConnection if none exists, so shutdown always has an object
		// to act on; shutdown closes the TCP client, clears the singleton and posts
		// ConnectEvent(false).
		CameraConnection.getInstance().shutdown();

        if ( wakeLock != null) {
            wakeLock.release();
        }
		super.onTerminate();
	}

	public static void setStartPreview(boolean flag) {
		Log.i("App", "setPreview flag=" + flag);
		editor.putBoolean("startPreview", flag);
		editor.commit();
	}

	public static boolean getStartPreview() {
        // Preview starts by default: true is returned until false is stored.
        return prefs.getBoolean("startPreview", true);
	}
	
	public static void setPowerLineFrequency(int powerLineFrequency){
		editor.putInt("power_line_frequency", powerLineFrequency).commit();
	}
	
	/**
	 * A stored value always wins; the language setting, or for any other language value the
	 * locale's country, only picks the default when nothing is stored. For example, language "0"
	 * with locale country "CN" and no stored value gives 50, and the same setup with country "FR"
	 * gives 60.
	 */
	public static int getPowerLineFrequency(){
		String language = getLanguage();
		if("1".equals(language)){ //50hz
			return prefs.getInt("power_line_frequency", 50);
		}else if("2".equals(language)){ //60hz
			return prefs.getInt("power_line_frequency", 60);
		}else{ //自动
			String countryCode = Locale.getDefault().getCountry();
			if("CN".equals(countryCode)){ //中国 50hz
				return prefs.getInt("power_line_frequency", 50);
			}else if("US".equals(countryCode)){ //美国 60hz
				return prefs.getInt("power_line_frequency", 60);
			}else{ // 默认 60hz
				return prefs.getInt("power_line_frequency", 60);
			}
		}
	}

    public static void setCloseTip(boolean flag) {
        editor.putBoolean("close_tip", flag);
        editor.commit();
    }

    public static boolean getCloseTip() {
        return prefs.getBoolean("close_tip", false);
    }
	
	/**
	 * The photo and video counts are stored as strings and both default to "0".
	 */
	public static void setPhotoNum(String photoNum){
		editor.putString("photo_num", photoNum).commit();
	}
	
	public static String getPhotoNum(){
		return prefs.getString("photo_num", "0");
	}
	
	public static void setVideoNum(String videoNum){
		editor.putString("video_num", videoNum).commit();
	}
	
	public static String getVideoNum(){
		return prefs.getString("video_num", "0");
	}
	
	public static void setSerialNumber(String serial_number){
		editor.putString("serial_number", serial_number).commit();
	}
	
	public static String getSerialNumber(){
		// Returns null until a serial number has been stored, so callers must handle null.
		return prefs.getString("serial_number", null);
	}
	
	public static void setCameraSelectedFileName(String fileName){
		editor.putString("camera_selected_file_name", fileName).commit();
	}
	
	/**
	 * Each selected-file-name getter returns an empty string when nothing is stored.
	 */
	public static String getCameraSelectedFileName(){
		return prefs.getString("camera_selected_file_name", "");
	}
	
	public static void setUsbSelectedFileName(String fileName){
		editor.putString("usb_selected_file_name", fileName).commit();
	}
	
	public static String getUsbSelectedFileName(){
		return prefs.getString("usb_selected_file_name", "");
	}
	
	public static void setCacheSelectedFileName(String fileName){
		editor.putString("cache_selected_file_name", fileName).commit();
	}
	
	public static String getCacheSelectedFileName(){
		return prefs.getString("cache_selected_file_name", "");
	}

    /**
     * Each image setting is stored per class under its name followed by the class number; for
     * example, clazz 2 gives the key "shutter2". A class that was never set falls back to the
     * getter's default, which is 400 here.
     */
    public static void setShutter(int shutter, int clazz) {
        editor.putInt("shutter" + clazz, shutter).commit();
    }

    /**
     *
     * @return 快门时间
     */
    public static int getShutter(int clazz) {
        return prefs.getInt("shutter" + clazz, 400);
    }

    public static void setGain(int gain, int clazz) {
        editor.putInt("gain" + clazz, gain).commit();
    }

    public static int getGain(int clazz) {
        return prefs.getInt("gain" + clazz, 400);
    }

    public static void setSaturation(int saturation, int clazz) {
        editor.putInt("saturation" + clazz, saturation).commit();
    }

    /**
     *
     * @return 饱和度
     */
    public static int getSaturation(int clazz) {
        return prefs.getInt("saturation" + clazz, 110);
    }

    public static void setContrast(int contrast, int clazz) {
        editor.putInt("contrast" + clazz, contrast).commit();
    }

    /**
     *
     * @return 对比度
     */
    public static int getContrast(int clazz) {
        return prefs.getInt("contrast" + clazz, 110);
    }

    public static void setBrightness(int brightness, int clazz) {
        Log.i("TAG", "value=" + brightness);
        editor.putInt("brightness" + clazz, brightness).commit();
    }

    public static int getBrightness(int clazz) {
        return prefs.getInt("brightness" + clazz, 140);
    }

    public static void setSharpness(int sharpness, int clazz) {
        editor.putInt("sharpness" + clazz, sharpness).commit();
    }

    /**
     *
     * @return 锐度
     */
    public static int getSharpness(int clazz) {
        return prefs.getInt("sharpness" + clazz, 128);
    }

    public static void setWhiteBalanceTemperature(int temperature, int clazz) {
        editor.putInt("white_balance_temperature" + clazz, temperature).commit();
    }

    /**
     * 获取白平衡色温
     */
    public static int getWhiteBalanceTemperature(int clazz) {
        return prefs.getInt("white_balance_temperature" + clazz, 4000);
    }

    public static void setWhiteBalanceTemperatureAuto(boolean flag, int clazz) {
        editor.putBoolean("white_balance_temperature_auto" + clazz, flag).commit();
    }

    /**
     * Denoise is a single global flag rather than a per-class one, and it defaults to true.
     */
    public static boolean getDenoise() {
        return prefs.getBoolean("denoise" , true);
    }

    public static void setDenoise(boolean flag) {
        editor.putBoolean("denoise" , flag).commit();
    }

    /**
     * Auto white balance and auto exposure both read as true for any class that has no stored
     * flag.
     */
    public static boolean getWhiteBalanceTemperatureAuto(int clazz) {
        return prefs.getBoolean("white_balance_temperature_auto" + clazz, true);
    }

    public static void setExposureAuto(boolean auto, int clazz) {
        editor.putBoolean("exposure_auto" + clazz, auto).commit();
    }

    public static boolean getExposureAuto(int clazz) {
        return prefs.getBoolean("exposure_auto" + clazz, true);
    }


    /**
     * ev is stored as a float per class and defaults to 1.0f.
     */
    public static void setEv(float ev, int clazz) {
		editor.putFloat("ev" + clazz, ev).commit();
	}
	
	public static float getEv(int clazz) {
		return prefs.getFloat("ev"+clazz, 1.0f);
	}
	
	public static void setBitrate(int bitrate) {
		editor.putInt("bitrate", bitrate).commit();
	}
	
	/**
	 * 
	 * @return 码流
	 */
	public static int getBitrate() {
		// The default, 30 * 1000 * 1000, works out to 30,000,000.
		return prefs.getInt("bitrate", 30 * 1000 * 1000);
	}
	
	public static void setResolution(int resolution){
		editor.putInt("resolution", resolution).commit();
	}
	
	public static int getResolution(){
		return prefs.getInt("resolution", 1920);
	}
	
	public static void setLanguage(String language){
		editor.putString("language", language).commit();
	}
	
	public static String getLanguage(){
		// Defaults to "0", which falls to the locale branch in getPowerLineFrequency; onCreate
		// also passes this value to LanguageUtils.
		return prefs.getString("language", "0");
	}
	
	public static void savePreference(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * Any key with no stored string returns "Insta360", so a stored value equal to "Insta360"
     * can't be told apart from a missing one.
     */
    public static String getPreference(String key) {
        return prefs.getString(key, "Insta360");
    }

    /**
     * The name of the preference file while it holds settings, "" when it has lost them.
     */
    public static String getPreference() {
        // Any stored entry of any type counts, so once onCreate has committed has_new_version this
        // returns the file name unless the entries are removed.
        return prefs.getAll().isEmpty() ? "" : "insta360_config";
    }

    public static void setHasNewVersion(boolean flag) {
        editor.putBoolean("has_new_version", flag).commit();
    }

    public static boolean getHasNewVersion() {
        return prefs.getBoolean("has_new_version", false);
    }

    public static void setFirmwareHasNewVersion(String flag) {
        editor.putString("firmware_has_new_version", flag).commit();
    }

    public static String getFirmwareHasNewVersion() {
        return prefs.getString("firmware_has_new_version", "");
    }

	/**
	 * getCameraIp reads the stored ip. CameraConnection uses it only when it builds a new client,
	 * and the URL builders read it on every call.
	 */
	public static void setCameraIp(String ip) {
		editor.putString("camera_ip", ip).commit();
	}

	public static void setOffsetPhoto(String offset) {
		// What gets stored is the result of OffsetDecoder.decodeOffset, not the argument as passed;
		// getOffsetPhoto returns that stored form.
		offset = OffsetDecoder.decodeOffset(offset);
		editor.putString("offset_photo", offset).commit();
	}

	public static String getOffsetPhoto() {
		// This default is returned until an offset is stored, and getOffsetRecord uses the same
		// default.
		return prefs.getString("offset_photo", "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440");
	}

	public static void setOffsetRecord(String offset) {
		// As with setOffsetPhoto, the decoded form is what gets stored.
		offset = OffsetDecoder.decodeOffset(offset);
		editor.putString("offset_record", offset).commit();
	}

	public static String getOffsetRecord() {
		return prefs.getString("offset_record",
				"2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440");
	}

	public static int getCameraPort() {
		// The port defaults to 8888.
		return prefs.getInt("camera_port", 8888);
	}
	
	public static String getCameraIp() {
		return prefs.getString("camera_ip", "192.168.77.1");
	}
	
	public static String getRtspPreviewUrl() {
		return "rtsp://" + Insta360Application.getCameraIp() + ":8554/preview";
	}
	
	public static String getSdcardUrl() {
		return "http://" + Insta360Application.getCameraIp() + ":8000/sdcard/";
	}
	
	public static String getLogUrl() {
		return "http://" + Insta360Application.getCameraIp() + ":8000/log/";
	}
	
	public static String getServerUrl() {
		return "http://" + Insta360Application.getCameraIp() + ":8000";
	}
	
	public static void launchActivity(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // setFlags replaces any existing flags with CLEAR_TOP alone, so if the target activity is
        // already in the task, the activities above it are finished; a null bundle adds no extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
