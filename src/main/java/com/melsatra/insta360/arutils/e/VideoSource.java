/*
 * Video source whose type starts as VIDEO and may become LIVE_STREAM. Building one from an http
 * .m3u8 URL with the one-argument constructor starts a background thread that downloads the
 * playlist and changes mediaType if the playlist has no end marker. Because that probe runs
 * asynchronously, getType can return VIDEO until it finishes. getTexture builds the lens texture
 * once, preferring a dataPath set earlier over the offset read from file metadata, and falls back
 * to the default texture.
 */
package com.melsatra.insta360.arutils.e;

import android.text.TextUtils;
import android.util.Base64;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频源
 */
public class VideoSource extends BaseMediaSource<String> {

    /**
     * Set by a constructor, or later by LiveCheckTask; getType and readOffset report it.
     */
    protected MediaType2 mediaType = MediaType2.VIDEO;

    public VideoSource(String filePath) {
        this.data = filePath;
        startLiveCheck();
    }

    public VideoSource(String filePath, MediaType2 type) {
        this.data = filePath;
        mediaType = type;
    }

    private void startLiveCheck() {
        if (data.toLowerCase().startsWith("http://") && data.toLowerCase().endsWith(".m3u8")) {
            new Thread(new LiveCheckTask(this)).start();
        }
    }

    /**
     * loaded is set only when a data path or a metadata offset produced a texture. The default
     * texture leaves it false, and because texture is then non-null, metadata is not read again.
     */
    public Texture2 getTexture() {
        if (texture == null) {
            // 如果已设置dataPath，直接使用
            if(!TextUtils.isEmpty(dataPath)){
                applyDataPath(dataPath);
            }else{
                String offset = readOffset(data);
                applyDataPath(offset);
            }
            if (texture == null) {
                texture = createDefaultTexture();
            }else{
                loaded = true;
            }
        }
        return texture;
    }

    @Override
    public boolean isLoaded() {
        if(texture == null){
            getTexture();
        }
        return loaded;
    }

    @Override
    public MediaType2 getType() {
        return mediaType;
    }

    private String readOffset(String filePath) {
        // Passes the type at call time, which is VIDEO or LIVE_STREAM depending on whether the
        // probe has finished.
        String strOffset = ARMetadataRetriever.getInstance().getOffset(filePath, getType());
        Logger.info("video", "strOffset:" + strOffset);
        if (TextUtils.isEmpty(strOffset)) {
            Logger.warn("offset", "offset is null!!!!:");
            strOffset = null;
        } else {
            //经过base64编码之后的offset
            if (isBase64Offset(strOffset)) {
                strOffset = new String(Base64.decode(strOffset, Base64.DEFAULT));
            }
            //判断转码之后的offset是否正确，这么方式不是很准确呀
            if (!isNumericOffset(strOffset)) {
                Logger.warn("offset", "是offset数据:" + strOffset);
                strOffset = null;
            }
        }
        return strOffset;
    }

    /**
     * Blocking GET on the calling thread. It returns true only for a successful response whose
     * body starts with "#EXTM3U" and lacks "#EXT-X-ENDLIST". Network errors, non-2xx responses and
     * running out of memory while reading the body all give false.
     */
    public static boolean isLiveStream(String filePath) {
        boolean bLiveStream = false;
        Request request = new Request.Builder().url(filePath).build();

        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String contentBody = response.body().string();

                if (contentBody.startsWith("#EXTM3U")) {
                    if (contentBody.contains("#EXT-X-ENDLIST")) {//点播资源
                        Logger.info("ardebug", "是点播资源");
                    } else {
                        Logger.info("ardebug", "是直播资源");
                        bLiveStream = true;
                    }
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bLiveStream;
    }
}
