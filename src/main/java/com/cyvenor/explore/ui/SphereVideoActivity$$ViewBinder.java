/*
 * Binds the views of a SphereVideoActivity layout to the activity's fields and wires its buttons.
 * bind looks up each required view by resource id in the source, casts it to the field's declared
 * type and stores it on the target. For the eight buttons that also have a handler, it attaches a
 * debouncing click listener that calls the matching activity method. unbind later sets the same
 * nineteen fields back to null. bind must run after the layout is inflated, because every lookup
 * here is required and fails when its id is absent.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class SphereVideoActivity$$ViewBinder<T extends com.cyvenor.explore.ui.SphereVideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched, cast and assigned in turn, so the first missing or wrongly typed view
   * stops the method and leaves any later fields unset. The quoted description is only used to
   * name the field in the error that ButterKnife raises.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holds the fetched view when it needs both a field and a listener, so the same instance gets
    // both without a second lookup.
    View view;
    // castView infers the target type from the field it is assigned to, so changing a field's
    // declared type changes the cast with no edit here.
    target.mLayoutContainer = finder.castView((View) finder.findRequiredView(source, R.id.layout_media_container, "field 'mLayoutContainer'"), R.id.layout_media_container, "field 'mLayoutContainer'");
    target.mLayoutHeader = finder.castView((View) finder.findRequiredView(source, R.id.layout_player_header, "field 'mLayoutHeader'"), R.id.layout_player_header, "field 'mLayoutHeader'");
    target.mLayoutMediaController = finder.castView((View) finder.findRequiredView(source, R.id.layout_controller, "field 'mLayoutMediaController'"), R.id.layout_controller, "field 'mLayoutMediaController'");
    target.mLayoutMediaControllerOverlay = finder.castView((View) finder.findRequiredView(source, R.id.layout_overflow, "field 'mLayoutMediaControllerOverlay'"), R.id.layout_overflow, "field 'mLayoutMediaControllerOverlay'");
    target.mSurfaceView = finder.castView((View) finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'"), R.id.surfaceView, "field 'mSurfaceView'");
    // The description names both the field and the method, so an error for a missing ib_back view
    // points at both bindings.
    view = finder.findRequiredView(source, R.id.ib_back, "field 'mIbBack' and method 'back'");
    target.mIbBack = finder.castView(view, R.id.ib_back, "field 'mIbBack'");
    // The debouncing listener drops a second click that arrives before it re-enables itself, so a
    // fast double tap calls back() only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // target is a final parameter so the anonymous listener can capture it; the call runs on
          // the activity instance passed to bind.
          target.back();
        }
      });
    target.mTvFilename = finder.castView((View) finder.findRequiredView(source, R.id.tv_filename, "field 'mTvFilename'"), R.id.tv_filename, "field 'mTvFilename'");
    target.mIbDownload = finder.castView((View) finder.findRequiredView(source, R.id.ib_download, "field 'mIbDownload'"), R.id.ib_download, "field 'mIbDownload'");
    // Same pattern as the back button: one lookup feeds both mIbController and the listener that
    // calls controller().
    view = finder.findRequiredView(source, R.id.ib_controller, "field 'mIbController' and method 'controller'");
    target.mIbController = finder.castView(view, R.id.ib_controller, "field 'mIbController'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.controller();
        }
      });
    // Only the field is bound here; the activity attaches this seek bar's progress listener itself
    // in onCreate.
    target.mDsbProgress = finder.castView((View) finder.findRequiredView(source, R.id.sb_progress, "field 'mDsbProgress'"), R.id.sb_progress, "field 'mDsbProgress'");
    target.mTvCurrentTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_current_time, "field 'mTvCurrentTime'"), R.id.tv_current_time, "field 'mTvCurrentTime'");
    target.mTvTotalTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_time, "field 'mTvTotalTime'"), R.id.tv_total_time, "field 'mTvTotalTime'");
    view = finder.findRequiredView(source, R.id.ib_voice, "field 'mIbVoice' and method 'voice'");
    target.mIbVoice = finder.castView(view, R.id.ib_voice, "field 'mIbVoice'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.voice();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen' and method 'screen'");
    target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.screen();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate' and method 'operate'");
    target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.operate();
        }
      });
    // The close button is the only Button among the clickable views; the others are ImageButtons,
    // and castView handles both through type inference.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'close'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
    // The voice seek bar gets no listener here; the activity attaches a VoiceProgressListener to
    // it in onCreate.
    target.mSbVoice = finder.castView((View) finder.findRequiredView(source, R.id.sb_voice, "field 'mSbVoice'"), R.id.sb_voice, "field 'mSbVoice'");
    // prev and next are bound last, so a layout missing either of them fails only after every
    // other binding has been made.
    view = finder.findRequiredView(source, R.id.ib_prev, "field 'mIbPrev' and method 'prev'");
    target.mIbPrev = finder.castView(view, R.id.ib_prev, "field 'mIbPrev'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.prev();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_next, "field 'mIbNext' and method 'next'");
    target.mIbNext = finder.castView(view, R.id.ib_next, "field 'mIbNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.next();
        }
      });
  }

  /**
   * Clears every field set by bind so the activity stops holding its views. The click listeners
   * stay attached to the views, because nothing here removes them.
   */
  @Override public void unbind(T target) {
    target.mLayoutContainer = null;
    target.mLayoutHeader = null;
    target.mLayoutMediaController = null;
    target.mLayoutMediaControllerOverlay = null;
    target.mSurfaceView = null;
    target.mIbBack = null;
    target.mTvFilename = null;
    target.mIbDownload = null;
    target.mIbController = null;
    target.mDsbProgress = null;
    target.mTvCurrentTime = null;
    target.mTvTotalTime = null;
    target.mIbVoice = null;
    target.mIbScreen = null;
    target.mIbOperate = null;
    target.mBtnClose = null;
    target.mSbVoice = null;
    target.mIbPrev = null;
    target.mIbNext = null;
  }
}
