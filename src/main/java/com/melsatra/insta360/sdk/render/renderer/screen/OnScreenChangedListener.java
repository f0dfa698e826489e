/*
 * Callback that receives the screen type after a layout change.
 */
package com.melsatra.insta360.sdk.render.renderer.screen;

public interface OnScreenChangedListener {
    void onChanged(int type);
}
