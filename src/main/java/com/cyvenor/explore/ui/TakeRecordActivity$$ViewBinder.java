/*
 * Binds the record screen's views to the fields of a TakeRecordActivity and wires their listeners,
 * then clears those fields again. bind finds each view by resource id inside source, casts it to
 * the field's type and stores it on the target. Views that also have a handler get a click or
 * checked-change listener built from this binder and the target. unbind sets every field that bind
 * filled back to null, so it must come after bind, and it leaves the target with no view
 * references.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

/**
 * The type parameter lets one binder serve TakeRecordActivity or any subclass of it, since every
 * assignment goes through the target's package-visible fields.
 */
public class TakeRecordActivity$$ViewBinder<T extends TakeRecordActivity> implements ViewBinder<T> {
  /**
   * Each lookup is independent of the others, so their order only decides which absent view gets
   * reported first. If a required view is absent or has the wrong type, findRequiredView or
   * castView throws with the quoted description naming the field. That stops bind partway, with
   * the earlier fields already filled and the later ones untouched.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The id goes to castView as well as to the lookup, so a failed cast can report which id held
    // a view of the wrong type.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.ivBattery = finder.castView((View) finder.findRequiredView(source, R.id.iv_battery, "field 'ivBattery'"), R.id.iv_battery, "field 'ivBattery'");
    target.tvBattery = finder.castView((View) finder.findRequiredView(source, R.id.tv_battery, "field 'tvBattery'"), R.id.tv_battery, "field 'tvBattery'");
    target.ivLighting = finder.castView((View) finder.findRequiredView(source, R.id.iv_lighting, "field 'ivLighting'"), R.id.iv_lighting, "field 'ivLighting'");
    target.tvStatus = finder.castView((View) finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'"), R.id.tv_status, "field 'tvStatus'");
    // For a view that also has a handler, the found view is kept in the local variable, so the
    // same instance is both cast into the field and given a listener. The description names the
    // field and the handler method together for error reports.
    view = (View) finder.findRequiredView(source, R.id.video_surfaceView, "field 'mPanoramaView' and method 'toggleLayer'");
    target.mPanoramaView = finder.castView(view, R.id.video_surfaceView, "field 'mPanoramaView'");
    // A new listener is created on every bind and given this binder and the target, so it acts on
    // the activity instance being bound.
    view.setOnClickListener(new ToggleLayerClick(this, target));
    target.layoutPreviewMask = finder.castView((View) finder.findRequiredView(source, R.id.layout_preview_mask, "field 'layoutPreviewMask'"), R.id.layout_preview_mask, "field 'layoutPreviewMask'");
    // maskView is declared as a plain View, so the found view is stored directly and needs no
    // castView.
    target.maskView = (View) finder.findRequiredView(source, R.id.preview_mask, "field 'maskView'");
    target.tvClosePic = finder.castView((View) finder.findRequiredView(source, R.id.tv_close_pic, "field 'tvClosePic'"), R.id.tv_close_pic, "field 'tvClosePic'");
    // The three tab buttons follow the same pattern: cast into their ImageView fields first, then
    // each is given its own click listener class.
    view = (View) finder.findRequiredView(source, R.id.btn_exposure, "field 'btnExposure' and method 'exposure'");
    target.btnExposure = finder.castView(view, R.id.btn_exposure, "field 'btnExposure'");
    view.setOnClickListener(new ExposureClick(this, target));
    view = (View) finder.findRequiredView(source, R.id.btn_resolution, "field 'btnResolution' and method 'resolution'");
    target.btnResolution = finder.castView(view, R.id.btn_resolution, "field 'btnResolution'");
    view.setOnClickListener(new ResolutionClick(this, target));
    view = (View) finder.findRequiredView(source, R.id.btn_base_edit, "field 'btnBaseEdit' and method 'baseEdit'");
    target.btnBaseEdit = finder.castView(view, R.id.btn_base_edit, "field 'btnBaseEdit'");
    view.setOnClickListener(new BaseEditClick(this, target));
    target.layoutExposure = finder.castView((View) finder.findRequiredView(source, R.id.layout_exposure, "field 'layoutExposure'"), R.id.layout_exposure, "field 'layoutExposure'");
    target.layoutResolution = finder.castView((View) finder.findRequiredView(source, R.id.layout_resolution, "field 'layoutResolution'"), R.id.layout_resolution, "field 'layoutResolution'");
    target.layoutBaseEdit = finder.castView((View) finder.findRequiredView(source, R.id.layout_base_edit, "field 'layoutBaseEdit'"), R.id.layout_base_edit, "field 'layoutBaseEdit'");
    target.wvResolution = finder.castView((View) finder.findRequiredView(source, R.id.wv_resolution, "field 'wvResolution'"), R.id.wv_resolution, "field 'wvResolution'");
    target.wvBitrate = finder.castView((View) finder.findRequiredView(source, R.id.wv_bitrate, "field 'wvBitrate'"), R.id.wv_bitrate, "field 'wvBitrate'");
    // The switches get checked-change listeners instead of click listeners, which takes a cast to
    // CompoundButton on the following line. A view of another type at this id fails one line
    // earlier, in castView, because the swDenoise field is typed Switch.
    view = (View) finder.findRequiredView(source, R.id.sw_denoise, "field 'swDenoise' and method 'denoise'");
    target.swDenoise = finder.castView(view, R.id.sw_denoise, "field 'swDenoise'");
    ((CompoundButton) view).setOnCheckedChangeListener(new DenoiseCheckListener(this, target));
    view = (View) finder.findRequiredView(source, R.id.sw_exposure, "field 'swExposure' and method 'changeExposureMode'");
    target.swExposure = finder.castView(view, R.id.sw_exposure, "field 'swExposure'");
    ((CompoundButton) view).setOnCheckedChangeListener(new ExposureModeCheckListener2(this, target));
    target.wvShutter = finder.castView((View) finder.findRequiredView(source, R.id.wv_shutter, "field 'wvShutter'"), R.id.wv_shutter, "field 'wvShutter'");
    target.wvISO = finder.castView((View) finder.findRequiredView(source, R.id.wv_iso, "field 'wvISO'"), R.id.wv_iso, "field 'wvISO'");
    target.layoutShutterAndISO = finder.castView((View) finder.findRequiredView(source, R.id.layout_shutter_and_iso, "field 'layoutShutterAndISO'"), R.id.layout_shutter_and_iso, "field 'layoutShutterAndISO'");
    target.layoutEV = finder.castView((View) finder.findRequiredView(source, R.id.layout_ev, "field 'layoutEV'"), R.id.layout_ev, "field 'layoutEV'");
    target.layoutWhiteBalance = finder.castView((View) finder.findRequiredView(source, R.id.layout_white_balance, "field 'layoutWhiteBalance'"), R.id.layout_white_balance, "field 'layoutWhiteBalance'");
    view = (View) finder.findRequiredView(source, R.id.sw_white_balance, "field 'swWhiteBalance' and method 'changeWhiteBalanceMode'");
    target.swWhiteBalance = finder.castView(view, R.id.sw_white_balance, "field 'swWhiteBalance'");
    ((CompoundButton) view).setOnCheckedChangeListener(new WhiteBalanceModeCheckListener2(this, target));
    target.wvWhiteBalance = finder.castView((View) finder.findRequiredView(source, R.id.wv_white_balance, "field 'wvWhiteBalance'"), R.id.wv_white_balance, "field 'wvWhiteBalance'");
    target.dsbEV = finder.castView((View) finder.findRequiredView(source, R.id.dsb_ev, "field 'dsbEV'"), R.id.dsb_ev, "field 'dsbEV'");
    target.dsbBrightness = finder.castView((View) finder.findRequiredView(source, R.id.dsb_brightness, "field 'dsbBrightness'"), R.id.dsb_brightness, "field 'dsbBrightness'");
    target.dsbSaturation = finder.castView((View) finder.findRequiredView(source, R.id.dsb_saturation, "field 'dsbSaturation'"), R.id.dsb_saturation, "field 'dsbSaturation'");
    target.dsbContrast = finder.castView((View) finder.findRequiredView(source, R.id.dsb_contrast, "field 'dsbContrast'"), R.id.dsb_contrast, "field 'dsbContrast'");
    target.dsbSharpness = finder.castView((View) finder.findRequiredView(source, R.id.dsb_sharpness, "field 'dsbSharpness'"), R.id.dsb_sharpness, "field 'dsbSharpness'");
    target.tvCurrent = finder.castView((View) finder.findRequiredView(source, R.id.tv_current, "field 'tvCurrent'"), R.id.tv_current, "field 'tvCurrent'");
    target.tvRemain = finder.castView((View) finder.findRequiredView(source, R.id.tv_remain, "field 'tvRemain'"), R.id.tv_remain, "field 'tvRemain'");
    // The record button is bound like the tab buttons, and its click listener is the one path from
    // this button to the activity.
    view = (View) finder.findRequiredView(source, R.id.iv_take_record, "field 'ivTakeRecord' and method 'takeRecord'");
    target.ivTakeRecord = finder.castView(view, R.id.iv_take_record, "field 'ivTakeRecord'");
    view.setOnClickListener(new TakeRecordClick(this, target));
    target.pbLoading = finder.castView((View) finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'"), R.id.pb_loading, "field 'pbLoading'");
    target.mLayoutPreviewAndFullscreenLayer = finder.castView((View) finder.findRequiredView(source, R.id.layout_preview_and_fullscreen_layer, "field 'mLayoutPreviewAndFullscreenLayer'"), R.id.layout_preview_and_fullscreen_layer, "field 'mLayoutPreviewAndFullscreenLayer'");
    // The close-preview and orientation icons also carry both a field and a click listener. Their
    // descriptions name the activity methods togglePreview and toggleOrientation.
    view = (View) finder.findRequiredView(source, R.id.iv_close_preview, "field 'ivClosePreview' and method 'togglePreview'");
    target.ivClosePreview = finder.castView(view, R.id.iv_close_preview, "field 'ivClosePreview'");
    view.setOnClickListener(new TogglePreviewClick(this, target));
    view = (View) finder.findRequiredView(source, R.id.iv_screen_orientation, "field 'ivScreenOrientation' and method 'toggleOrientation'");
    target.ivScreenOrientation = finder.castView(view, R.id.iv_screen_orientation, "field 'ivScreenOrientation'");
    view.setOnClickListener(new ToggleOrientationClick(this, target));
    target.mLayoutPreviewStatus = finder.castView((View) finder.findRequiredView(source, R.id.layout_preview_status, "field 'mLayoutPreviewStatus'"), R.id.layout_preview_status, "field 'mLayoutPreviewStatus'");
    target.mLayoutTab = finder.castView((View) finder.findRequiredView(source, R.id.layout_tab, "field 'mLayoutTab'"), R.id.layout_tab, "field 'mLayoutTab'");
    target.mLayoutBottom = finder.castView((View) finder.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'"), R.id.layout_bottom, "field 'mLayoutBottom'");
  }

  /**
   * unbind nulls exactly the fields that bind assigned, 41 in all and in the same order. Only the
   * activity's references are cleared; the listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.ivBattery = null;
    target.tvBattery = null;
    target.ivLighting = null;
    target.tvStatus = null;
    target.mPanoramaView = null;
    target.layoutPreviewMask = null;
    target.maskView = null;
    target.tvClosePic = null;
    target.btnExposure = null;
    target.btnResolution = null;
    target.btnBaseEdit = null;
    target.layoutExposure = null;
    target.layoutResolution = null;
    target.layoutBaseEdit = null;
    target.wvResolution = null;
    target.wvBitrate = null;
    target.swDenoise = null;
    target.swExposure = null;
    target.wvShutter = null;
    target.wvISO = null;
    target.layoutShutterAndISO = null;
    target.layoutEV = null;
    target.layoutWhiteBalance = null;
    target.swWhiteBalance = null;
    target.wvWhiteBalance = null;
    target.dsbEV = null;
    target.dsbBrightness = null;
    target.dsbSaturation = null;
    target.dsbContrast = null;
    target.dsbSharpness = null;
    target.tvCurrent = null;
    target.tvRemain = null;
    target.ivTakeRecord = null;
    target.pbLoading = null;
    target.mLayoutPreviewAndFullscreenLayer = null;
    target.ivClosePreview = null;
    target.ivScreenOrientation = null;
    target.mLayoutPreviewStatus = null;
    target.mLayoutTab = null;
    target.mLayoutBottom = null;
  }
}
