/*
 * Builds and owns the single texture that shows the current media source. initTexture makes a
 * bitmap Texture for bitmap and image sources, and a SurfacePlayerTexture for video and live
 * streams. The SurfacePlayerTexture is bound to the delegate's current player and to the frame
 * listener. reloadTexture swaps sources by releasing the current texture, building the new one,
 * and removing the old one from the shared TextureManager. updateStreamingTexture pulls new frames
 * while playing, and release detaches the delegate's listeners and player when the holder is
 * discarded.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Log;

import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.e.ImageSource;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.materials.textures.SurfacePlayerTexture;
import org.rajawali3d.materials.textures.TextureManager;

/**
 * Holds one texture per media source: a bitmap Texture for images, or a streaming texture fed by
 * the delegate's player for video and live streams.
 */
public class TextureHolder {

    /**
     * Null until initTexture or setTexture assigns it; initTexture with a null source leaves it
     * unchanged.
     */
    private ATexture texture;
    private PlayerDelegate playerDelegate;
    private Context context;
    private SurfaceTexture.OnFrameAvailableListener frameListener;

    public TextureHolder(Context context, PlayerDelegate playerDelegate, SurfaceTexture.OnFrameAvailableListener frameListener) {
        this.context = context;
        this.playerDelegate = playerDelegate;
        this.frameListener = frameListener;
    }

    /**
     * Leaves the texture itself alone. The delegate is destroyed, its listeners are cleared, the
     * streaming texture's frame listener is unhooked, and the player's surface is detached before
     * the delegate drops the player.
     */
    public void release() {

        context = null;

        if (playerDelegate != null) {
            playerDelegate.destroy();
            playerDelegate.setOnPreparedListener(null);
            playerDelegate.setOnCompletionListener(null);
            playerDelegate.setOnSeekCompleteListener(null);
            playerDelegate.setOnErrorListener(null);
            playerDelegate.setOnStateChangedListener(null);
            if (texture instanceof SurfacePlayerTexture) {
                ((SurfacePlayerTexture) texture).setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener)null);
            }
            if (playerDelegate.getPlayer() != null) {
                if (playerDelegate.getPlayer().getSurface() != null) {
                    playerDelegate.getPlayer().setSurface(null);
                }
                playerDelegate.setPlayer(null);
            }
        }
    }

    /**
     * Marks the texture for recycling. Bitmap textures also recycle their bitmap. For streaming textures
     * the delegate's player, if it has one, is destroyed and re-initialised, so it stays usable.
     */
    public void recycleTexture() {
        // Does nothing when there is no texture.
        if (texture != null) {
            texture.shouldRecycle(true);
            if (texture instanceof Texture) {
                Bitmap bitmap = ((Texture) texture).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } else if (texture instanceof SurfacePlayerTexture) {
                if (playerDelegate.getPlayer() != null) {
                    playerDelegate.getPlayer().setSurface(null);
                    playerDelegate.getPlayer().destroy();
                    playerDelegate.getPlayer().initPlayer();
                }
            }
        }
    }

    public PlayerDelegate getPlayerDelegate() {
        return playerDelegate;
    }

    /**
     * Needs a current texture, since the old one is dereferenced after the swap. It is captured
     * first because initTexture overwrites the field. If initTexture throws, the old texture has
     * already been released but stays in the field and in the TextureManager.
     */
    public void reloadTexture(MediaSource mediaSource) throws SourceException {
        Log.i("cccc", "reloadTexture 1");
        ATexture oldTexture = texture;
        Log.i("cccc", "reloadTexture 2");
        releaseTexture();
        Log.i("cccc", "reloadTexture 3");
        initTexture(mediaSource);
        Log.i("cccc", "reloadTexture 4");
        oldTexture.shouldRecycle(true);
        Log.i("cccc", "reloadTexture 5");
        // Removing the old texture from the shared TextureManager instance keeps it from being
        // reloaded or drawn with the new one.
        TextureManager.getInstance().removeTexture(oldTexture);
        Log.i("cccc", "reloadTexture 6");
    }

    /**
     * Bitmap textures need nothing here. Any other texture is treated as a streaming texture: detached from player
     * and listener, then the delegate's player, if any, is destroyed and re-initialised for the next source.
     */
    protected void releaseTexture() {
        if (texture instanceof Texture) {
            Logger.info("xym", "releaseTexture bitmap");
        } else {
            Logger.info("xym", "releaseTexture destroy player");
            ((SurfacePlayerTexture) texture).setSurfacePlayer((ISurfacePlayer) null);
            ((SurfacePlayerTexture) texture).setOnFrameAvailableListener((SurfaceTexture.OnFrameAvailableListener) null);
            if (playerDelegate.getPlayer() != null) {
                playerDelegate.getPlayer().setSurface(null);
                playerDelegate.getPlayer().destroy();
                Logger.info("xym", "releaseTexture destroy");
                playerDelegate.getPlayer().initPlayer();
            }
        }
    }

    public void setTexture(ATexture texture) {
        this.texture = texture;
    }

    /**
     * Bitmap and image sources become a Texture named "image". Video and live streams become a
     * streaming texture named "movie", bound to whatever player the delegate holds now. Any other
     * type throws SourceException before the field is touched.
     */
    public void initTexture(final MediaSource mediaSource) throws SourceException {
        if (mediaSource != null) {
            switch (mediaSource.getType()) {
                case BITMAP:
                    Bitmap bitmap = (Bitmap) mediaSource.getData();
                    texture = new Texture("image", bitmap);
                    break;
                case IMAGE:
                    // Decoding uses the stored context, which release sets to null.
                    bitmap = ((ImageSource) mediaSource).getBitmap(context);
                    texture = new Texture("image", bitmap);
                    break;
                case VIDEO:
                case LIVE_STREAM: {
                    texture = new SurfacePlayerTexture("movie", playerDelegate.getPlayer(), frameListener);
                }
                break;
                default:
                    Logger.error("xym", "unknown type : " + mediaSource.getData().toString());
                    throw new SourceException(103, mediaSource);
            }
        }
    }

    /**
     * Frames are pulled only while the delegate reports playing. Bitmap textures and a null
     * delegate are skipped.
     */
    public void updateStreamingTexture() {
        if (texture instanceof SurfacePlayerTexture) {
            if (playerDelegate != null && playerDelegate.isPlaying()) {
                ((SurfacePlayerTexture) texture).update();
            }
        }
    }

    public ATexture getTexture() {
        return texture;
    }
}
