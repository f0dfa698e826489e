package com.cyvenor.explore.ui;

import com.cyvenor.explore.widget.OnAlertItemListener;

import java.lang.ref.WeakReference;

class MainModeListener
  implements OnAlertItemListener
{
  private WeakReference<MainActivity> activityRef;
  private int mode;
  
  public MainModeListener(MainActivity paramMainActivity, int paramInt)
  {
    if (paramMainActivity != null) {
      this.activityRef = new WeakReference(paramMainActivity);
    }
    this.mode = paramInt;
  }
  
  /**
   * The clicked item and position are ignored. The mode fixed at construction picks the update
   * choice, and modes other than 0 or 1 do nothing.
   */
  public void onItemClick(Object item, int paramInt)
  {
    MainActivity localMainActivity = (MainActivity)this.activityRef.get();
    switch (this.mode)
    {
    case 0: 
      localMainActivity.onUpdateChoice(0);
      break;
    case 1: 
      localMainActivity.onUpdateChoice(1);
      break;
    default: 
      break;
    }
  }
}
