package com.melsatra.insta360.sdk.util;

import android.content.Context;

import org.rajawali3d.materials.MaterialManager;
import org.rajawali3d.materials.textures.TextureManager;

/**
 * Rajawali's texture and material managers are process-wide and load resources through one
 * context. prepare() gives them this renderer's context before its scene is built, installs the
 * crash log writer and opens the network helper on the context; release() takes the context back,
 * unless another renderer has set its own meanwhile, and lets go of the helper and the handler.
 */
public class ContextManager {
    private Context context;
    private CrashHandler crashHandler;
    private NetworkHelper networkHelper;

    public ContextManager(Context context) {
        this.context = context;
    }

    public void prepare() {
        TextureManager.getInstance().setContext(context);
        MaterialManager.getInstance().setContext(context);
        crashHandler = new CrashHandler();
        networkHelper = new NetworkHelper(context);
    }

    public void release() {
        if (TextureManager.getInstance().getContext() == context) {
            TextureManager.getInstance().setContext(null);
        }
        if (MaterialManager.getInstance().getContext() == context) {
            MaterialManager.getInstance().setContext(null);
        }
        if (networkHelper != null) {
            networkHelper.release();
            networkHelper = null;
        }
        if (crashHandler != null && Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler.getDefaultHandler());
        }
        crashHandler = null;
        context = null;
    }
}
