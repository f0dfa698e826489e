/*
 * Tracks the header's hide animation in PlayerActivity.headerState. The state is ANIMATE while the
 * animation runs, then HIDE once the header layout is set to GONE at its end.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener
{
  final PlayerActivity activity;

  HeaderAnimationListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation) {
    this.activity.mLayoutHeader.setVisibility(View.GONE);
    this.activity.headerState = PlayerViewState.HIDE;
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation) {
    this.activity.headerState = PlayerViewState.ANIMATE;
  }
}
