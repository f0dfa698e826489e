/*
 * Runs when the clear-cache dialog is confirmed. It empties the cache held by ScrollStateManager,
 * then the cache and thumbnail stores through CacheUtils, and closes the dialog.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.CacheUtils;
import com.melsatra.insta360.arutils.image.ScrollStateManager;

class ClearCacheDialogClickListener
  implements DialogInterface.OnClickListener
{
  final AppSettingsActivity activity;

  ClearCacheDialogClickListener(AppSettingsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    ScrollStateManager.getInstance().getCache().clear();
    CacheUtils.clearAllCache(this.activity.getApplicationContext());
    CacheUtils.clearThumbnails(this.activity.getApplicationContext());
    dialogInterface.dismiss();
    // Notifies the settings adapter so the list redraws after the clear, then confirms with a
    // toast.
    this.activity.adapter.notifyDataSetChanged();
    this.activity.showToast(this.activity.getString(R.string.clear_cache_successful));
  }
}
