/*
 * Wires TakePhotoActivity to its layout. bind looks up each required view by resource id and casts
 * it into the matching activity field. For the preview surface, the exposure and base-edit tabs,
 * the shutter button, the preview close button and the orientation button it also installs click
 * handlers that call the activity's own methods. The two switches get checked-change listeners
 * that forward to changeExposureMode and changeWhiteBalanceMode. bind must run before the activity
 * reads any of these fields; unbind clears the field references but leaves the listeners on the
 * views.
 */
package com.cyvenor.explore.ui;

import android.view.View;

/**
 * ButterKnife.bind(this) in the activity's onCreate reaches this binder and passes the activity as
 * both the target and the view source. T may be TakePhotoActivity or a subclass.
 */
public class TakePhotoActivity$$ViewBinder<T extends TakePhotoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * at once with the quoted field description instead of leaving a field null. No step reads a
   * field set by an earlier one, so the lookup order carries no dependency.
   */
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Reused holder for views that need both a field and a listener, so the single instance found
    // is the one that gets both.
    View view;
    // castView converts the found view to the declared field type, here the support Toolbar. A
    // view of an incompatible class fails here with the same description text.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.toolbar, "field 'mToolbar'"), com.cyvenor.explore.R.id.toolbar, "field 'mToolbar'");
    target.ivBattery = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.iv_battery, "field 'ivBattery'"), com.cyvenor.explore.R.id.iv_battery, "field 'ivBattery'");
    target.tvBattery = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.tv_battery, "field 'tvBattery'"), com.cyvenor.explore.R.id.tv_battery, "field 'tvBattery'");
    target.ivLighting = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.iv_lighting, "field 'ivLighting'"), com.cyvenor.explore.R.id.iv_lighting, "field 'ivLighting'");
    target.tvStatus = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.tv_status, "field 'tvStatus'"), com.cyvenor.explore.R.id.tv_status, "field 'tvStatus'");
    // The panorama surface is both a field and a click target, so its description names both the
    // field and toggleLayer; a missing view reports both uses.
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.video_surfaceView, "field 'mPanoramaView' and method 'toggleLayer'");
    target.mPanoramaView = finder.castView(view, com.cyvenor.explore.R.id.video_surfaceView, "field 'mPanoramaView'");
    // ButterKnife's debouncing listener drops a further click that arrives before it re-enables on
    // the next main-thread pass, so a quick double tap on the surface calls toggleLayer once. The
    // clicked View argument is ignored.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // toggleLayer only acts while the activity's currentMode is 9; other taps on the surface
        // do nothing.
        target.toggleLayer();
      }
    });
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.btn_exposure, "field 'btnExposure' and method 'exposure'");
    target.btnExposure = finder.castView(view, com.cyvenor.explore.R.id.btn_exposure, "field 'btnExposure'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.exposure();
      }
    });
    // Bound as a field only, with no listener; the activity hides this button and its panel in
    // onCreate.
    target.btnResolution = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.btn_resolution, "field 'btnResolution'"), com.cyvenor.explore.R.id.btn_resolution, "field 'btnResolution'");
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.btn_base_edit, "field 'btnBaseEdit' and method 'baseEdit'");
    target.btnBaseEdit = finder.castView(view, com.cyvenor.explore.R.id.btn_base_edit, "field 'btnBaseEdit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.baseEdit();
      }
    });
    target.layoutExposure = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_exposure, "field 'layoutExposure'"), com.cyvenor.explore.R.id.layout_exposure, "field 'layoutExposure'");
    target.layoutResolution = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_resolution, "field 'layoutResolution'"), com.cyvenor.explore.R.id.layout_resolution, "field 'layoutResolution'");
    target.layoutBaseEdit = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_base_edit, "field 'layoutBaseEdit'"), com.cyvenor.explore.R.id.layout_base_edit, "field 'layoutBaseEdit'");
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.sw_exposure, "field 'swExposure' and method 'changeExposureMode'");
    target.swExposure = finder.castView(view, com.cyvenor.explore.R.id.sw_exposure, "field 'swExposure'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // Both callback arguments are dropped. changeExposureMode reads swExposure.isChecked()
          // itself, which works because the field was assigned just above.
          target.changeExposureMode();
        }
      });
    target.wvShutter = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.wv_shutter, "field 'wvShutter'"), com.cyvenor.explore.R.id.wv_shutter, "field 'wvShutter'");
    target.wvISO = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.wv_iso, "field 'wvISO'"), com.cyvenor.explore.R.id.wv_iso, "field 'wvISO'");
    target.layoutWhiteBalance = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_white_balance, "field 'layoutWhiteBalance'"), com.cyvenor.explore.R.id.layout_white_balance, "field 'layoutWhiteBalance'");
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.sw_white_balance, "field 'swWhiteBalance' and method 'changeWhiteBalanceMode'");
    target.swWhiteBalance = finder.castView(view, com.cyvenor.explore.R.id.sw_white_balance, "field 'swWhiteBalance'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // Same pattern as the exposure switch: the new state is read back from swWhiteBalance
          // inside changeWhiteBalanceMode.
          target.changeWhiteBalanceMode();
        }
      });
    target.wvWhiteBalance = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.wv_white_balance, "field 'wvWhiteBalance'"), com.cyvenor.explore.R.id.wv_white_balance, "field 'wvWhiteBalance'");
    target.layoutShutterAndISO = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_shutter_and_iso, "field 'layoutShutterAndISO'"), com.cyvenor.explore.R.id.layout_shutter_and_iso, "field 'layoutShutterAndISO'");
    target.layoutEV = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_ev, "field 'layoutEV'"), com.cyvenor.explore.R.id.layout_ev, "field 'layoutEV'");
    target.dsbEV = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.dsb_ev, "field 'dsbEV'"), com.cyvenor.explore.R.id.dsb_ev, "field 'dsbEV'");
    target.dsbBrightness = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.dsb_brightness, "field 'dsbBrightness'"), com.cyvenor.explore.R.id.dsb_brightness, "field 'dsbBrightness'");
    target.dsbSaturation = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.dsb_saturation, "field 'dsbSaturation'"), com.cyvenor.explore.R.id.dsb_saturation, "field 'dsbSaturation'");
    target.dsbContrast = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.dsb_contrast, "field 'dsbContrast'"), com.cyvenor.explore.R.id.dsb_contrast, "field 'dsbContrast'");
    target.dsbSharpness = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.dsb_sharpness, "field 'dsbSharpness'"), com.cyvenor.explore.R.id.dsb_sharpness, "field 'dsbSharpness'");
    target.tvCurrent = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.tv_current, "field 'tvCurrent'"), com.cyvenor.explore.R.id.tv_current, "field 'tvCurrent'");
    target.tvRemain = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.tv_remain, "field 'tvRemain'"), com.cyvenor.explore.R.id.tv_remain, "field 'tvRemain'");
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.iv_take_photo, "field 'ivTakePhoto' and method 'takePhoto'");
    target.ivTakePhoto = finder.castView(view, com.cyvenor.explore.R.id.iv_take_photo, "field 'ivTakePhoto'");
    // Debounced like the other clicks. takePhoto then decides from currentMode whether to send a
    // capture, a preview snapshot or only a warning.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.takePhoto();
      }
    });
    // Field only; the activity shows this spinner while the camera is busy, and its visibility is
    // one of the checks that blocks leaving the screen.
    target.pbLoading = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.pb_loading, "field 'pbLoading'"), com.cyvenor.explore.R.id.pb_loading, "field 'pbLoading'");
    target.mLayoutPreviewAndFullscreenLayer = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_preview_and_fullscreen_layer, "field 'mLayoutPreviewAndFullscreenLayer'"), com.cyvenor.explore.R.id.layout_preview_and_fullscreen_layer, "field 'mLayoutPreviewAndFullscreenLayer'");
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.iv_close_preview, "field 'ivClosePreview' and method 'togglePreview'");
    target.ivClosePreview = finder.castView(view, com.cyvenor.explore.R.id.iv_close_preview, "field 'ivClosePreview'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.togglePreview();
      }
    });
    view = finder.findRequiredView(source, com.cyvenor.explore.R.id.iv_screen_orientation, "field 'ivScreenOrientation' and method 'toggleOrientation'");
    target.ivScreenOrientation = finder.castView(view, com.cyvenor.explore.R.id.iv_screen_orientation, "field 'ivScreenOrientation'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.toggleOrientation();
      }
    });
    target.mLayoutPreviewStatus = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_preview_status, "field 'mLayoutPreviewStatus'"), com.cyvenor.explore.R.id.layout_preview_status, "field 'mLayoutPreviewStatus'");
    target.mLayoutTab = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_tab, "field 'mLayoutTab'"), com.cyvenor.explore.R.id.layout_tab, "field 'mLayoutTab'");
    target.mLayoutBottom = finder.castView((View) finder.findRequiredView(source, com.cyvenor.explore.R.id.layout_bottom, "field 'mLayoutBottom'"), com.cyvenor.explore.R.id.layout_bottom, "field 'mLayoutBottom'");
  }

  /**
   * Clears every reference that bind set, so the views are no longer held through these fields.
   * The click and checked listeners stay attached to the views and still reference the target.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.ivBattery = null;
    target.tvBattery = null;
    target.ivLighting = null;
    target.tvStatus = null;
    target.mPanoramaView = null;
    target.btnExposure = null;
    target.btnResolution = null;
    target.btnBaseEdit = null;
    target.layoutExposure = null;
    target.layoutResolution = null;
    target.layoutBaseEdit = null;
    target.swExposure = null;
    target.wvShutter = null;
    target.wvISO = null;
    target.layoutWhiteBalance = null;
    target.swWhiteBalance = null;
    target.wvWhiteBalance = null;
    target.layoutShutterAndISO = null;
    target.layoutEV = null;
    target.dsbEV = null;
    target.dsbBrightness = null;
    target.dsbSaturation = null;
    target.dsbContrast = null;
    target.dsbSharpness = null;
    target.tvCurrent = null;
    target.tvRemain = null;
    target.ivTakePhoto = null;
    target.pbLoading = null;
    target.mLayoutPreviewAndFullscreenLayer = null;
    target.ivClosePreview = null;
    target.ivScreenOrientation = null;
    target.mLayoutPreviewStatus = null;
    target.mLayoutTab = null;
    target.mLayoutBottom = null;
  }
}
