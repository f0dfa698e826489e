package com.melsatra.insta360.arutils.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.f.CompletionCallback;
import com.melsatra.insta360.arutils.f.Downloader;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片源
 * note: 对于网络图片，会先下载到本地，之后都是通过本地文件获取offset、bitmap等
 */
public class ImageSource extends BaseMediaSource<String> {

    /**
     * One worker thread serves every ImageSource, so async downloads run one at a time in
     * submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A soft reference lets the VM reclaim the bitmap under memory pressure; getBitmap then
     * decodes it again.
     */
    private SoftReference<Bitmap> cachedBitmap = null;
    /** 如果是网络图片，下载图片至本地的临时文件 */
    File cacheFile = null;

    Downloader downloader = new Downloader();

    public ImageSource(String filePath) {
        this.data = filePath;
    }

    /**
     * Only a usable metadata offset sets loaded; the default texture leaves it false. Either way
     * texture ends up non-null, so metadata is read at most once.
     */
    public Texture2 getTexture() {
        if (texture == null) {
            String offset = readOffset(data);
            applyDataPath(offset);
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
        // Forces the lazy texture load so that loaded reflects whether metadata gave an offset.
        if(texture == null){
            getTexture();
        }
        return loaded;
    }

    /**
     * Returns a numeric offset string or null. An empty result becomes null, a result that looks
     * like Base64 is decoded first, and anything that then fails the numeric pattern becomes null.
     * For example, "2_1.5_3" contains '_' and '.', so it skips decoding and passes the numeric
     * check.
     */
    private String readOffset(String filePath) {
        String strOffset = null;
        Logger.info("bitmap", "filePath:" + filePath);
        if (cacheFile != null && cacheFile.exists()) {
            strOffset = ARMetadataRetriever.getInstance().getOffset(cacheFile.getAbsolutePath(), getType());
        } else {
            strOffset = ARMetadataRetriever.getInstance().getOffset(filePath, getType());
        }

        Logger.info("bitmap", "strOffset:" + strOffset);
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

    @Override
    public MediaType2 getType() {
        return MediaType2.IMAGE;
    }

    /**
     * Tries to decode up to three times. An OutOfMemoryError on attempt i sets the sample size to
     * 2^i, so the attempts run at full, half and quarter width and height. A null result without
     * an error retries at the same size. A missing file gives 101, and three failures give 102.
     */
    private Bitmap decodeLocalFile(File file) throws SourceException {
        if (!file.exists()) {
            throw new SourceException(101, this);
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        for (int i = 1; i < 4; i++) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (bitmap != null) {
                    Logger.info("ardebug", "getBitmapByLocalFile MB:" + bitmap.getByteCount() / 1024 / 1024 + " W:" + bitmap.getWidth() + " H:" + bitmap.getHeight());
                    break;
                }
            } catch (OutOfMemoryError e) {
                options.inSampleSize = (int) Math.pow(2, i);
            }
        }
        if (bitmap == null) {
            throw new SourceException(102, this);
        }
        return bitmap;
    }

    private Bitmap decodeFromUri(Context context) throws SourceException {
        Bitmap bitmap = null;
        try {
            // Every failure, a null bitmap included, reaches the caller as code 101.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(data));
            if (bitmap == null) {
                throw new SourceException(102, this);
            }
        } catch (Exception e) {
            Logger.error("[Android]", e.getMessage());
            e.printStackTrace();
            throw new SourceException(101, this);
        }
        return bitmap;
    }

    /** 如果是网络图片，必须在GLThread中调用 */
    public Bitmap getBitmap(Context context) throws SourceException {
        Bitmap bitmap = null;
        boolean needDecode = false;
        if (cachedBitmap == null
                || cachedBitmap.get() == null
                || cachedBitmap.get().isRecycled()) {
            needDecode = true;
        }
        if (!needDecode) {
            return cachedBitmap.get() == null ? null : cachedBitmap.get();
        }
        if (data.toLowerCase().startsWith("/")) {
            //1.本地图片
            Logger.info("bitmap", "getBitmapByLocalFile");
            Bitmap localBitmap = decodeLocalFile(new File(data));
            Logger.info("bitmap", "bitmap:" + localBitmap.getWidth() + " " + localBitmap.getHeight());
            bitmap = localBitmap;
        } else if (data.toLowerCase().startsWith("file://")) {
            //2.从Uri中获取图片
            Logger.info("bitmap", "getBitmapFromUri");
            Bitmap uriBitmap = decodeFromUri(context);
            Logger.info("bitmap", "bitmap:" + uriBitmap.getWidth() + " " + uriBitmap.getHeight());
            bitmap = uriBitmap;
        } else if (data.toLowerCase().startsWith("http://")) {
            Logger.info("bitmap", "getBitmapByNetwork");
            // Reuses a file left by loadAsync, and downloads synchronously on this thread only
            // when none exists.
            if (cacheFile == null || !cacheFile.exists()) {
                Logger.info("download", "downloadFileOnGLThread...................." + Thread.currentThread().getName());
                cacheFile = downloader.download(context, data);
            }
            if (cacheFile != null && cacheFile.exists()) {
                try {
                    Logger.info("bitmap", "downloadFileFromNetwork succeed");
                    Bitmap netBitmap = decodeLocalFile(cacheFile);
                    bitmap = netBitmap;
                } finally {
                    Logger.info("bitmap", "decode network cache file " + cacheFile.getAbsolutePath());
                    cacheFile.delete();
                }
            } else {
                // A failed download is reported as 102, the same code as an undecodable file.
                throw new SourceException(102, this);
            }
            Logger.info("bitmap", "bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
        } else {
            throw new SourceException(103, this);
        }
        if (bitmap != null) {
            bitmap = processBitmap(bitmap);
        }
        if (bitmap != null) {
            // The cache holds the processed image, not the raw decode.
            cachedBitmap = new SoftReference<>(bitmap);
        } else {
            return null;
        }
        return cachedBitmap.get() == null ? null : cachedBitmap.get();
    }

    /** 网络图片异步加载 */
    public void loadAsync(Context context, final CompletionCallback callback) {
        // Only an http source with no cacheFile yet queues a download. Every other case calls back
        // at once on the caller's thread, including a source whose downloaded file was already
        // deleted.
        if (data.toLowerCase().startsWith("http://")) {
            if (cacheFile == null) {
                executor.execute(new DownloadTask(this, context, callback));
            } else {
                if (callback != null) { callback.callback(); }
            }
        } else {
            if (callback != null) { callback.callback(); }
        }
    }

}
