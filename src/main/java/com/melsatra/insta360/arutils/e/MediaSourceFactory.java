package com.melsatra.insta360.arutils.e;

/**
 * 根据文件路径获取媒体源类型的工厂类
 */
public class MediaSourceFactory {

    public static MediaSource create(String path) {
        return createSource(path);
    }

    /**
     * The path must classify as image, video or live stream, because setDataPath is called on the
     * result without a null check.
     */
    public static MediaSource create(String path, String dataPath){
        MediaSource source = createSource(path);
        source.setDataPath(dataPath);
        return source;
    }

    private static MediaSource createSource(String path) {
        MediaType2 type = detectType(path);
        BaseMediaSource<String> source = null;
        switch (type) {
            case IMAGE:
                source = new ImageSource(path);
                break;
            case VIDEO:
                source = new VideoSource(path);
                break;
            case LIVE_STREAM:
                // Live streams use the two-argument constructor, which skips the http playlist
                // probe.
                source = new VideoSource(path, MediaType2.LIVE_STREAM);
                break;
            // detectType never produces BITMAP.
            case BITMAP:
                break;
            default:
                break;
        }
        return source;
    }

    private static MediaType2 detectType(String path) {
        MediaType2 type = MediaType2.UNKNOWN;
        if (path == null || path.length() == 0) {
            return type;
        }
        String lowerPath = path.toLowerCase();
        if (lowerPath.startsWith("/") || lowerPath.startsWith("file://")) { //本地文件
            type = detectTypeBySuffix(lowerPath);
        } else if (lowerPath.startsWith("rtmp://") || lowerPath.startsWith("rtsp://")) {
            type = MediaType2.LIVE_STREAM;
        } else if (lowerPath.startsWith("http://")) {   //网络视频或者图片
            type = detectTypeByContains(lowerPath);
        } else if (lowerPath.startsWith("usb://")) {
            type = detectTypeBySuffix(lowerPath);
        }
        return type;
    }

    /**
     * Only the final suffix counts: "/sdcard/a.jpg.mp4" is VIDEO, while "/x/clip.mov" is UNKNOWN.
     */
    private static MediaType2 detectTypeBySuffix(String path) {
        MediaType2 type = MediaType2.UNKNOWN;
        if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".insp")) {
            type = MediaType2.IMAGE;
        } else if (path.endsWith(".mp4") || path.endsWith(".insv")) {
            type = MediaType2.VIDEO;
        } else if (path.endsWith(".m3u8")) {
            type = MediaType2.VIDEO;
        }
        return type;
    }

    private static MediaType2 detectTypeByContains(String path) {
        MediaType2 type = MediaType2.UNKNOWN;
        if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".insp")) {
            type = MediaType2.IMAGE;
        } else if (path.contains(".mp4") || path.contains(".insv")) {
            type = MediaType2.VIDEO;
        } else if (path.contains(".m3u8")) {
            type = MediaType2.VIDEO;
        }
        return type;
    }
}
