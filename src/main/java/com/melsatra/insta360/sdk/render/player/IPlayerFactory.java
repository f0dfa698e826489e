/*
 * Picks which surface player feeds the renderer from an int fixed at construction. The player it
 * builds is handed the renderer's callback, through which it reports a finished prepare or an
 * error and reaches a context.
 */
package com.melsatra.insta360.sdk.render.player;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * Makes the player that feeds the renderer's video texture.
 */
public interface IPlayerFactory {
    ISurfacePlayer makePlayer(PlayerCallback callback);

    class DefaultPlayerFactory implements IPlayerFactory {
        public static final int TYPE_MEDIAPLAYER = 0;
        public static final int TYPE_IJKPLAYER = 1;
        public static final int TYPE_ARPLAYER = 2;

        private final int type;

        public DefaultPlayerFactory(int type) {
            this.type = type;
        }

        @Override
        public ISurfacePlayer makePlayer(PlayerCallback callback) {
            // Any type other than TYPE_ARPLAYER or TYPE_IJKPLAYER falls to the platform player,
            // including TYPE_MEDIAPLAYER and unknown values. Each call builds a new player.
            switch (type) {
                case TYPE_ARPLAYER:
                    return new ARSurfacePlayer(callback);
                case TYPE_IJKPLAYER:
                    return new IjkSurfacePlayer(callback);
                default:
                    return new MediaSurfacePlayer(callback);
            }
        }
    }
}
