package com.melsatra.insta360.arutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.melsatra.insta360.arutils.f.Downloader;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.util.Md5FileNameGenerator;

import cn.trinea.android.common.util.FileUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnail loader shared by the file lists: shows an image file or http URL in an ImageView,
 * decoded off the main thread at the size last given to setSize. Downloads are kept in a disk
 * cache directory and decoded bitmaps in memory. While a list is scrolling, new loads wait and only
 * the last request per view runs once scrolling stops.
 */
public class ScrollStateManager {
    private static ScrollStateManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
    private final Downloader downloader = new Downloader();
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private final ScrollState scrollState = new ScrollState();
    private Context context;
    private Cache cache;
    private int width;
    private int height;

    public static synchronized ScrollStateManager getInstance() {
        if (instance == null) {
            instance = new ScrollStateManager();
        }
        return instance;
    }

    /**
     * @param memoryCacheBytes bytes of decoded bitmaps kept in memory; -1 takes an eighth of the heap
     * @param cacheDirName     folder, under the app's cache directory, for downloaded images
     */
    public void init(Context context, int memoryCacheBytes, String cacheDirName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int bytes = memoryCacheBytes > 0 ? memoryCacheBytes : (int) (Runtime.getRuntime().maxMemory() / 8);
        File base = this.context.getExternalCacheDir() != null ? this.context.getExternalCacheDir() : this.context.getCacheDir();
        cache = new Cache(bytes, new File(base, cacheDirName));
        cache.dir.mkdirs();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setScrolling(boolean scrolling) {
        scrollState.setScrolling(scrolling);
    }

    public ScrollState getScrollState() {
        return scrollState;
    }

    public Cache getCache() {
        return cache;
    }

    public void displayImage(String uri, ImageView view) {
        if (cache == null || uri == null || view == null) {
            Logger.warn("ScrollStateManager", "displayImage before init or without uri/view");
            return;
        }
        final String key = uri + "@" + width + "x" + height;
        requests.put(view, key);
        Bitmap cached = cache.memory.get(key);
        // Without a cached bitmap a recycled row is cleared, so it doesn't show another file's image.
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        if (scrollState.scrolling) {
            scrollState.pending.put(view, new Load(uri, key, view, width, height));
        } else {
            executor.execute(new Load(uri, key, view, width, height));
        }
    }

    /** Scrolling flag and the loads it holds back. */
    public class ScrollState {
        private boolean scrolling;
        private final Map<ImageView, Load> pending = new LinkedHashMap<>();

        public boolean isScrolling() {
            return scrolling;
        }

        void setScrolling(boolean scrolling) {
            this.scrolling = scrolling;
            if (!scrolling) {
                for (Load load : pending.values()) {
                    executor.execute(load);
                }
                pending.clear();
            }
        }

        /** Back to not scrolling, dropping the held-back loads (their views are going away). */
        public void reset() {
            pending.clear();
            scrolling = false;
        }
    }

    /** Decoded bitmaps in memory plus downloaded originals on disk. */
    public static class Cache {
        final LruCache<String, Bitmap> memory;
        final File dir;

        Cache(int bytes, File dir) {
            this.dir = dir;
            memory = new LruCache<String, Bitmap>(bytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        public void clear() {
            memory.evictAll();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private class Load implements Runnable {
        final String uri;
        final String key;
        final ImageView view;
        final int width;
        final int height;

        Load(String uri, String key, ImageView view, int width, int height) {
            this.uri = uri;
            this.key = key;
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            final Bitmap bitmap = load();
            if (bitmap == null) {
                return;
            }
            cache.memory.put(key, bitmap);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (key.equals(requests.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }

        private Bitmap load() {
            String path = uri.startsWith("file://") ? uri.substring(7) : uri;
            if (uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://")) {
                File file = new File(cache.dir, nameGenerator.generate(uri));
                if (!file.exists()) {
                    File tmp = downloader.download(context, uri);
                    cache.dir.mkdirs();
                    if (tmp == null) {
                        return null;
                    }
                    if (!tmp.renameTo(file)) {
                        // The download may sit on another filesystem, where a rename cannot move it.
                        boolean copied = FileUtils.copyFile(tmp.getPath(), file.getPath());
                        tmp.delete();
                        if (!copied) {
                            file.delete();
                            return null;
                        }
                    }
                }
                path = file.getAbsolutePath();
            }
            Bitmap bitmap = decode(path);
            if (bitmap == null && new File(path).exists()) {
                // Not an image: take a frame of the video.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    Bitmap frame = retriever.getFrameAtTime();
                    int sample = frame == null ? 1 : sampleSize(frame.getWidth(), frame.getHeight());
                    bitmap = sample > 1 ? Bitmap.createScaledBitmap(frame, frame.getWidth() / sample, frame.getHeight() / sample, true) : frame;
                    if (bitmap != frame) {
                        frame.recycle();
                    }
                } catch (RuntimeException e) {
                    Logger.warn("ScrollStateManager", "no thumbnail for " + uri);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            return bitmap;
        }

        private Bitmap decode(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            return BitmapFactory.decodeFile(path, options);
        }

        /** The largest power-of-two step that keeps a w x h picture at least the requested size. */
        private int sampleSize(int w, int h) {
            int sample = 1;
            while (width > 0 && height > 0 && w / (sample * 2) >= width && h / (sample * 2) >= height) {
                sample *= 2;
            }
            return sample;
        }
    }
}
