/*
 * VersionCheckCallback2.onFailure posts this to the UI thread to dismiss the settings activity's
 * loading dialog.
 */
package com.cyvenor.explore.ui;

class DismissLoadingOnFailure implements Runnable {
    final VersionCheckCallback2 owner;

    DismissLoadingOnFailure(VersionCheckCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dismissDialog();
    }
}
