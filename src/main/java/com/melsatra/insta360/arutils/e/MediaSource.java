/*
 * Contract for a media item of any kind: its type, raw data, lens texture, data path, loaded flag
 * and string parameters, with shared parts supplied by BaseMediaSource.
 */
package com.melsatra.insta360.arutils.e;

import com.melsatra.insta360.arutils.lens.Texture2;

/**
 * 定义媒体源接口
 */
public interface MediaSource<T> {
    MediaType2 getType();
    /** 获取数据对应的纹理对象 */
    Texture2 getTexture();
    /** 获取数据 */
    T getData();

    boolean isLoaded();

    String getDataPath();

    void setDataPath(String dataPath);

    /** 获取参数 */
    String getParam(String key);
    /** 设置参数 */
    void setParam(String key, String value);

}
