/*
 * Consumes Boolean connection results for the player. On false it pauses playback if the player is
 * playing, then shows a back alert about the USB disconnection. True values, errors and completion
 * change nothing.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import rx.Observer;

class UsbConnectionObserver implements Observer<Boolean>
{
  final PlayerActivity activity;

  UsbConnectionObserver(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onCompleted()
  {
  }

  public void onError(Throwable e)
  {
  }

  public void onNext(Boolean aBoolean)
  {
    handleConnection(aBoolean);
  }

  public void handleConnection(Boolean aBoolean)
  {
    if (!aBoolean.booleanValue()) {
      if (this.activity.panoRenderer.getTextureHolder().getPlayerDelegate().isPlaying())
        this.activity.panoRenderer.getTextureHolder().getPlayerDelegate().pause();
      this.activity.showBackAlert(this.activity, this.activity.getString(R.string.disconnected_usb), 1);
    }
  }
}
