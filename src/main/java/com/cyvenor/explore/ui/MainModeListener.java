/*
 * Forwards a choice from an alert list to the main activity's onUpdateChoice, passing the mode
 * fixed at construction. Mode 0 sends 0, mode 1 sends 1, and other modes send nothing.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.widget.OnAlertItemListener;

import java.lang.ref.WeakReference;

class MainModeListener
  implements OnAlertItemListener
{
  /**
   * Held weakly so that the listener does not keep the activity alive.
   */
  private WeakReference<MainActivity> activityRef;
  private int mode;
  
  public MainModeListener(MainActivity mainActivity, int mode)
  {
    if (mainActivity != null) {
      this.activityRef = new WeakReference(mainActivity);
    }
    this.mode = mode;
  }
  
  public void onItemClick(Object item, int position)
  {
    MainActivity mainActivity = this.activityRef.get();
    // Only the constructor's mode decides the call, not the clicked item or position.
    switch (this.mode)
    {
    case 0: 
      mainActivity.onUpdateChoice(0);
      break;
    case 1: 
      mainActivity.onUpdateChoice(1);
      break;
    default: 
      break;
    }
  }
}
