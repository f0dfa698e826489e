/*
 * Maps StorageStatus ordinals to case numbers: storage low to 1, storage OK to 2, and any other
 * constant to 0. Each assignment catches NoSuchFieldError on its own, so a missing constant leaves
 * only its own entry at 0.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.StorageStatus;

// Case indices used when switching over StorageStatus
class StorageStatusSwitchMap
{
  static final int[] $SwitchMap$com$insta360$explore$model$StorageStatus = new int[StorageStatus.values().length];
  
  static
  {
    try
    {
      $SwitchMap$com$insta360$explore$model$StorageStatus[StorageStatus.ACTION_DEVICE_STORAGE_LOW.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$insta360$explore$model$StorageStatus[StorageStatus.ACTION_DEVICE_STORAGE_OK.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
  }
}
