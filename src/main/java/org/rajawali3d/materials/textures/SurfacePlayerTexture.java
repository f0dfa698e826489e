package org.rajawali3d.materials.textures;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Video texture fed by an ISurfacePlayer. When the texture is added on the GL thread, the external
 * texture's Surface is handed to the player and the frame listener is told of each new frame;
 * update() then latches the latest frame.
 */
public class SurfacePlayerTexture extends StreamingTexture {
    private ISurfacePlayer player;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private Surface surface;

    public SurfacePlayerTexture(String name, ISurfacePlayer player, SurfaceTexture.OnFrameAvailableListener frameListener) {
        super(name, (ISurfaceListener) null);
        this.player = player;
        this.frameListener = frameListener;
    }

    @Override
    void add() throws TextureException {
        super.add();
        getSurfaceTexture().setOnFrameAvailableListener(frameListener);
        surface = new Surface(getSurfaceTexture());
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    void remove() throws TextureException {
        if (surface != null) {
            surface.release(); // the player's surface goes with its texture
        }
        super.remove();
    }

    public void setSurfacePlayer(ISurfacePlayer player) {
        this.player = player;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        frameListener = listener;
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().setOnFrameAvailableListener(listener);
        }
    }
}
