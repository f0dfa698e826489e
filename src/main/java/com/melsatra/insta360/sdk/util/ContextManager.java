package com.melsatra.insta360.sdk.util;

import android.content.Context;

import org.rajawali3d.materials.MaterialManager;
import org.rajawali3d.materials.textures.TextureManager;

/**
 * Rajawali's texture and material managers are process-wide and load resources through one
 * context. prepare() gives them this renderer's context before its scene is built; release()
 * takes it back, unless another renderer has set its own meanwhile.
 */
public class ContextManager {
    private Context context;

    public ContextManager(Context context) {
        this.context = context;
    }

    public void prepare() {
        TextureManager.getInstance().setContext(context);
        MaterialManager.getInstance().setContext(context);
    }

    public void release() {
        if (TextureManager.getInstance().getContext() == context) {
            TextureManager.getInstance().setContext(null);
        }
        if (MaterialManager.getInstance().getContext() == context) {
            MaterialManager.getInstance().setContext(null);
        }
        context = null;
    }
}
