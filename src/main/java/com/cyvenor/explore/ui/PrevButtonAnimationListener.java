/*
 * Sets the previous button to GONE when its animation ends, so it disappears instead of staying
 * visible. Start and repeat events are ignored.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.view.animation.Animation;

class PrevButtonAnimationListener implements Animation.AnimationListener
{
  final PlayerActivity activity;

  PrevButtonAnimationListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation) {
    this.activity.mIbPrev.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
