/*
 * Display states for player overlays: hidden, shown, or mid-animation.
 */
package com.cyvenor.explore.ui;

public enum PlayerViewState
{
  HIDE, SHOW, ANIMATE;
}
