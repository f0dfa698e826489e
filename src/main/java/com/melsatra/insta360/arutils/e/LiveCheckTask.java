/*
 * Background probe for a VideoSource: if VideoSource.isLiveStream reports its playlist as live, it
 * switches the source's type to LIVE_STREAM, and it never switches it back.
 */
package com.melsatra.insta360.arutils.e;

class LiveCheckTask implements Runnable {
    final VideoSource videoSource;
    LiveCheckTask(VideoSource videoSource) {
        this.videoSource = videoSource;
    }
    @Override public void run() {
        boolean bLiveStream = VideoSource.isLiveStream(videoSource.data);
        if (bLiveStream) { videoSource.mediaType = MediaType2.LIVE_STREAM; }
    }
}
