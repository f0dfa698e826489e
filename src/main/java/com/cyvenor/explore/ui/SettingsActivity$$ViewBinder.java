/*
 * Binds the settings screen's toolbar and list view, and routes list taps to the activity. bind
 * looks up each required view and stores it in the target. It also attaches an item-click listener
 * that passes only the tapped row position to onNext. unbind clears the two fields but leaves the
 * click listener on the list.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onNext'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> parent,
        View itemView,
        int position,
        long id
      ) {
        target.onNext(position);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.listView = null;
  }
}
