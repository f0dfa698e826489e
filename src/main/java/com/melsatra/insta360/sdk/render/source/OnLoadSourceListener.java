/*
 * Callbacks through which SourceManager reports a finished or failed load, each sent after its
 * texture-loading flag is cleared.
 */
package com.melsatra.insta360.sdk.render.source;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.e.MediaSource;

public interface OnLoadSourceListener {

    void loadSourceFinish(MediaSource source);

    void loadSourceError(SourceException e);

}
