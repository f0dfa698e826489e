/*
 * Binds the toolbar field of ContactUsActivity and attaches an item click listener to its list
 * view; unbind clears only the toolbar field.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class ContactUsActivity$$ViewBinder<T extends ContactUsActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The list view has no field in the activity; it is looked up only to attach the listener, so
    // unbind has nothing else to clear.
    view = finder.findRequiredView(source, R.id.listView, "method 'onItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(new ContactUsItemClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
