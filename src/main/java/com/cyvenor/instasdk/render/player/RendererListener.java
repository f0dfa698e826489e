package com.cyvenor.instasdk.render.player;

/**
 * Told when the renderer has loaded its video and shows it.
 */
public interface RendererListener {
    void onRendererReady();
}
