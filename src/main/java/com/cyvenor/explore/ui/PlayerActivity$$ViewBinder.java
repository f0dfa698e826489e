/*
 * Connects PlayerActivity's view fields and click handlers to an inflated layout. bind looks up
 * each view by resource id in the given source, casts it to the declared type of the matching
 * field and stores it on the target. For the ten clickable controls it also installs a listener
 * that forwards the click to the activity method tied to that id. unbind later drops the field
 * references. bind has to run after the layout is in place, because every lookup is required and
 * has nothing to fall back on.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

/**
 * Typed by the activity class so each field and handler below can be reached directly, which is
 * why those members are not private in the activity.
 */
public class PlayerActivity$$ViewBinder<T extends com.cyvenor.explore.ui.PlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every clickable id, so each id is looked up and cast before its
   * listener is attached; the listener always goes onto the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and method that depend on this id, and the finder uses it to
    // describe the binding if the view is missing instead of returning null.
    view = finder.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'backClick'");
    target.mIbBack = finder.castView(view, R.id.ib_back, "field 'mIbBack'");
    // DebouncingOnClickListener drops clicks that arrive before its shared debounce resets, so a
    // quick double tap calls backClick once; the View argument is ignored.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.backClick();
        }
      });
    // Display-only views are found and cast in one expression, since no listener needs the view
    // afterwards.
    target.mFilename = finder.castView(finder.findRequiredView(source, R.id.tv_filename, "field 'mFilename'"), R.id.tv_filename, "field 'mFilename'");
    // The export view gets a click handler even though the activity may set it GONE for
    // non-panorama files.
    view = finder.findRequiredView(source, R.id.iv_export, "field 'mIvExport' and method 'export'");
    target.mIvExport = finder.castView(view, R.id.iv_export, "field 'mIvExport'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.export();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_download, "field 'mIbDownload' and method 'downloadClick'");
    target.mIbDownload = finder.castView(view, R.id.ib_download, "field 'mIbDownload'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.downloadClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_prev, "field 'mIbPrev' and method 'prevClick'");
    target.mIbPrev = finder.castView(view, R.id.ib_prev, "field 'mIbPrev'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.prevClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_next, "field 'mIbNext' and method 'nextClick'");
    target.mIbNext = finder.castView(view, R.id.ib_next, "field 'mIbNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nextClick();
        }
      });
    // The cast follows the field's declared type, so the surfaceView id must resolve to a
    // PanoramaView or castView fails here.
    target.mSurfaceView = finder.castView(finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'"), R.id.surfaceView, "field 'mSurfaceView'");
    target.mLayoutProgress = finder.castView(finder.findRequiredView(source, R.id.layout_progress, "field 'mLayoutProgress'"), R.id.layout_progress, "field 'mLayoutProgress'");
    target.mTvProgress = finder.castView(finder.findRequiredView(source, R.id.tv_progress, "field 'mTvProgress'"), R.id.tv_progress, "field 'mTvProgress'");
    // playClick is wired even for images, where the activity hides this button.
    view = finder.findRequiredView(source, R.id.ib_play, "field 'mIbPlay' and method 'playClick'");
    target.mIbPlay = finder.castView(view, R.id.ib_play, "field 'mIbPlay'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.playClick();
        }
      });
    target.mProgress = finder.castView(finder.findRequiredView(source, R.id.sb_progress, "field 'mProgress'"), R.id.sb_progress, "field 'mProgress'");
    target.mCurrentTime = finder.castView(finder.findRequiredView(source, R.id.tv_current_time, "field 'mCurrentTime'"), R.id.tv_current_time, "field 'mCurrentTime'");
    target.mTotalTime = finder.castView(finder.findRequiredView(source, R.id.tv_total_time, "field 'mTotalTime'"), R.id.tv_total_time, "field 'mTotalTime'");
    target.mSbPlaceHolder = finder.castView(finder.findRequiredView(source, R.id.sb_placeholder, "field 'mSbPlaceHolder'"), R.id.sb_placeholder, "field 'mSbPlaceHolder'");
    view = finder.findRequiredView(source, R.id.ib_voice, "field 'mIbVoice' and method 'voiceClick'");
    target.mIbVoice = finder.castView(view, R.id.ib_voice, "field 'mIbVoice'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.voiceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen' and method 'screenClick'");
    target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.screenClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate' and method 'operateClick'");
    target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.operateClick();
        }
      });
    target.mLayoutHeader = finder.castView(finder.findRequiredView(source, R.id.layout_header, "field 'mLayoutHeader'"), R.id.layout_header, "field 'mLayoutHeader'");
    target.mLayoutBottom = finder.castView(finder.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'"), R.id.layout_bottom, "field 'mLayoutBottom'");
    target.mMediaController = finder.castView(finder.findRequiredView(source, R.id.layout_media_controller, "field 'mMediaController'"), R.id.layout_media_controller, "field 'mMediaController'");
    target.mLayoutVoice = finder.castView(finder.findRequiredView(source, R.id.layout_voice, "field 'mLayoutVoice'"), R.id.layout_voice, "field 'mLayoutVoice'");
    target.mVoice = finder.castView(finder.findRequiredView(source, R.id.sb_voice, "field 'mVoice'"), R.id.sb_voice, "field 'mVoice'");
    // The close button hides the voice panel again through closeClick; it is bound like the other
    // controls although its field is declared late in the activity.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'closeClick'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closeClick();
        }
      });
  }

  /**
   * Clears each of the 23 fields that bind assigned, so the activity holds no view references
   * after unbinding; nothing is called on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mIbBack = null;
    target.mFilename = null;
    target.mIvExport = null;
    target.mIbDownload = null;
    target.mIbPrev = null;
    target.mIbNext = null;
    target.mSurfaceView = null;
    target.mLayoutProgress = null;
    target.mTvProgress = null;
    target.mIbPlay = null;
    target.mProgress = null;
    target.mCurrentTime = null;
    target.mTotalTime = null;
    target.mSbPlaceHolder = null;
    target.mIbVoice = null;
    target.mIbScreen = null;
    target.mIbOperate = null;
    target.mLayoutHeader = null;
    target.mLayoutBottom = null;
    target.mMediaController = null;
    target.mLayoutVoice = null;
    target.mVoice = null;
    target.btnClose = null;
  }
}
