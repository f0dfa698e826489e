/*
 * Sets the player's bottom control layout to GONE when its animation ends, so the layout takes no
 * space afterwards. Start and repeat events are ignored.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.view.animation.Animation;

class BottomAnimationListener implements Animation.AnimationListener
{
  final PlayerActivity activity;

  BottomAnimationListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation) {
    this.activity.mLayoutBottom.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
