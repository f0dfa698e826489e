/*
 * Reload requests; SourceManager treats false from setTextureDirty as a refusal and restores its
 * previous source.
 */
package com.melsatra.insta360.sdk.render.source;

public interface RenderTarget {
  boolean setTextureDirty();

  boolean setModelDirty();
}
