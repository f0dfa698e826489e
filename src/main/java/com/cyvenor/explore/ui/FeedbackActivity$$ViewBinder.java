/*
 * Binds seven views of FeedbackActivity by id into its fields: the toolbar, the spinner, two text
 * fields, both buttons and the progress bar. The upload and submit buttons also get click
 * listeners, each given this binder and the target.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The spinner's id is way while the field is spWay; the quoted text names the field, so a
    // missing view reports which field failed.
    view = finder.findRequiredView(source, R.id.way, "field 'spWay'");
    target.spWay = finder.castView(view, R.id.way, "field 'spWay'");
    view = finder.findRequiredView(source, R.id.et_contact_info, "field 'etContactInfo'");
    target.etContactInfo = finder.castView(view, R.id.et_contact_info, "field 'etContactInfo'");
    view = finder.findRequiredView(source, R.id.et_feedback, "field 'etFeedback'");
    target.etFeedback = finder.castView(view, R.id.et_feedback, "field 'etFeedback'");
    // The description lists both the field and openLogActivity because the view serves both; the
    // same holds for btn_submit and submit below.
    view = finder.findRequiredView(source, R.id.btn_upload_log, "field 'btnUploadLog' and method 'openLogActivity'");
    target.btnUploadLog = finder.castView(view, R.id.btn_upload_log, "field 'btnUploadLog'");
    view.setOnClickListener(new OpenLogClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(new SubmitClickListener(this, target));
    view = finder.findRequiredView(source, R.id.clp_loading, "field 'clpLoading'");
    target.clpLoading = finder.castView(view, R.id.clp_loading, "field 'clpLoading'");
  }

  /**
   * Every bound field is set back to null, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.spWay = null;
    target.etContactInfo = null;
    target.etFeedback = null;
    target.btnUploadLog = null;
    target.btnSubmit = null;
    target.clpLoading = null;
  }
}
