/*
 * Common base for media sources that hold a path-like data value, a map of string parameters, and
 * a lens texture built from an offset string by Texture2.create. Subclasses create the texture
 * lazily. setDataPath also marks the source loaded, while applyDataPath only sets the texture and
 * leaves the loaded decision to its caller.
 */
package com.melsatra.insta360.arutils.e;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melsatra.insta360.arutils.lens.Texture2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * 媒体文件的抽象类
 */
public abstract class BaseMediaSource<T> implements MediaSource<T>, Serializable {

    /**
     * One static OkHttpClient is shared by every source, so all requests reuse its connection
     * pool.
     */
    protected static OkHttpClient httpClient = new OkHttpClient();

    protected String dataPath;
    protected HashMap<String, String> params = new HashMap<>();
    protected boolean loaded = false;
    protected T data = null;
    protected Texture2 texture = null;

    /**
     * Returns null here; ImageSource and VideoSource override it.
     */
    public MediaType2 getType() {
        return null;
    }

    public T getData() {
        return data;
    }

    public Texture2 getTexture() { return texture; }

    @Override
    public String getDataPath() {
        return dataPath;
    }

    /**
     * Null or empty input is ignored, leaving path, texture and loaded as they were.
     */
    public void setDataPath(String dataPath) {
        if (!TextUtils.isEmpty(dataPath)) {
            this.dataPath = dataPath;
            texture = Texture2.create(dataPath);
            loaded = true;
        }
    }

    protected void applyDataPath(String dataPath){
        if (!TextUtils.isEmpty(dataPath)) {
            this.dataPath = dataPath;
            texture = Texture2.create(dataPath);
        }
    }
    public Texture2 createDefaultTexture() {
        // Fallback texture for when no usable offset is found. Subclasses assign it without
        // setting loaded, so isLoaded stays false.
        return Texture2.create("2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440");
    }

    /** 判断offset是否是数字 */
    public static boolean isNumericOffset(String str){
        // Accepts only digits, underscores, dots and minus signs: "2_1.5_-3" matches, while "a_1"
        // and the empty string do not.
        Pattern pattern = Pattern.compile("^[0-9_.-]+$");
        return pattern.matcher(str).matches();
    }

    /** 判断offset是否是Base64 */
    public static boolean isBase64Offset(String str) {
        // Checks only the character set. Any offset containing '_', '.' or '-' never matches, so
        // it skips Base64 decoding.
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z=]+$");
        return pattern.matcher(str).matches();
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    public String getParam(String key){
        return params.get(key);
    }

    public void setParam(String key, String value){
        params.put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " type:" + getType() + " data:" + getData() + " texture:" + getTexture();
    }

}
