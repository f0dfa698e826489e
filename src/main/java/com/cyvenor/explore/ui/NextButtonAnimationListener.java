/*
 * Sets the next button to GONE when its animation ends, so it disappears instead of staying
 * visible. Start and repeat events are ignored.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.view.animation.Animation;

class NextButtonAnimationListener implements Animation.AnimationListener
{
  final PlayerActivity activity;

  NextButtonAnimationListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation) {
    this.activity.mIbNext.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
