/*
 * Copies 25 views from an inflated layout into the matching fields of the video player activity,
 * and later clears those fields. bind looks up each view by resource id and casts it to the
 * field's declared type. unbind sets the same 25 fields back to null. bind must run after the
 * activity's content view is set, because the lookups search that view tree. Its onCreate does
 * this by calling ButterKnife.bind(this) right after setContentView.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

/**
 * Generic in T so the same binder also serves subclasses of the activity. It can only reach the
 * package-private fields of the activity, which is why it lives in the same package.
 */
public class IjkMediaPlayerVideo2Activity$$ViewBinder<T extends IjkMediaPlayerVideo2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids makes binding
   * fail with an exception that quotes the description string. No field is ever left null without
   * notice. The single local view is reused for each lookup because each view is only needed until
   * it has been cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the field's type, for example FrameLayout for
    // mLayoutContainer or DiscreteSeekBar for mDsbProgress. A layout whose view class does not
    // match the field fails here and reports the same field description.
    view = finder.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.layout_container, "field 'mLayoutContainer'");
    view = finder.findRequiredView(source, R.id.layout_header, "field 'mLayoutHeader'");
    target.mLayoutHeader = finder.castView(view, R.id.layout_header, "field 'mLayoutHeader'");
    view = finder.findRequiredView(source, R.id.layout_controller, "field 'mLayoutMediaController'");
    target.mLayoutMediaController = finder.castView(view, R.id.layout_controller, "field 'mLayoutMediaController'");
    view = finder.findRequiredView(source, R.id.layout_overflow, "field 'mLayoutMediaControllerOverlay'");
    target.mLayoutMediaControllerOverlay = finder.castView(view, R.id.layout_overflow, "field 'mLayoutMediaControllerOverlay'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.ib_back, "field 'mIbBack'");
    target.mIbBack = finder.castView(view, R.id.ib_back, "field 'mIbBack'");
    view = finder.findRequiredView(source, R.id.tv_filename, "field 'mTvFilename'");
    target.mTvFilename = finder.castView(view, R.id.tv_filename, "field 'mTvFilename'");
    view = finder.findRequiredView(source, R.id.ib_download, "field 'mIbDownload'");
    target.mIbDownload = finder.castView(view, R.id.ib_download, "field 'mIbDownload'");
    view = finder.findRequiredView(source, R.id.ib_controller, "field 'mIbController'");
    target.mIbController = finder.castView(view, R.id.ib_controller, "field 'mIbController'");
    view = finder.findRequiredView(source, R.id.sb_progress, "field 'mDsbProgress'");
    target.mDsbProgress = finder.castView(view, R.id.sb_progress, "field 'mDsbProgress'");
    view = finder.findRequiredView(source, R.id.tv_current_time, "field 'mTvCurrentTime'");
    target.mTvCurrentTime = finder.castView(view, R.id.tv_current_time, "field 'mTvCurrentTime'");
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'mTvTotalTime'");
    target.mTvTotalTime = finder.castView(view, R.id.tv_total_time, "field 'mTvTotalTime'");
    view = finder.findRequiredView(source, R.id.ib_voice, "field 'mIbVoice'");
    target.mIbVoice = finder.castView(view, R.id.ib_voice, "field 'mIbVoice'");
    view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen'");
    target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
    view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate'");
    target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
    view = finder.findRequiredView(source, R.id.sb_voice, "field 'mSbVoice'");
    target.mSbVoice = finder.castView(view, R.id.sb_voice, "field 'mSbVoice'");
    view = finder.findRequiredView(source, R.id.ib_prev, "field 'mIbPrev'");
    target.mIbPrev = finder.castView(view, R.id.ib_prev, "field 'mIbPrev'");
    view = finder.findRequiredView(source, R.id.ib_next, "field 'mIbNext'");
    target.mIbNext = finder.castView(view, R.id.ib_next, "field 'mIbNext'");
    view = finder.findRequiredView(source, R.id.layout_no_network, "field 'layoutNoNetwork'");
    target.layoutNoNetwork = finder.castView(view, R.id.layout_no_network, "field 'layoutNoNetwork'");
    view = finder.findRequiredView(source, R.id.layout_no_wifi, "field 'layoutNoWiFi'");
    target.layoutNoWiFi = finder.castView(view, R.id.layout_no_wifi, "field 'layoutNoWiFi'");
    view = finder.findRequiredView(source, R.id.layout_replay, "field 'layoutReplay'");
    target.layoutReplay = finder.castView(view, R.id.layout_replay, "field 'layoutReplay'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.layout_guide, "field 'layoutGuide'");
    target.layoutGuide = finder.castView(view, R.id.layout_guide, "field 'layoutGuide'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the activity stops holding references to its
   * views. After this call, any access to these fields through the target throws a
   * NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mLayoutContainer = null;
    target.mLayoutHeader = null;
    target.mLayoutMediaController = null;
    target.mLayoutMediaControllerOverlay = null;
    target.ivLoading = null;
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
    target.layoutNoNetwork = null;
    target.layoutNoWiFi = null;
    target.layoutReplay = null;
    target.tvError = null;
    target.layoutGuide = null;
  }
}
