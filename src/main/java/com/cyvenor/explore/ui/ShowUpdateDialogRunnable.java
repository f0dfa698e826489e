/*
 * Posted to the UI thread only after the update fields have been stored, so showFeedbackDialog can
 * read them.
 */
package com.cyvenor.explore.ui;

class ShowUpdateDialogRunnable implements Runnable {
    final VersionCheckCallback2 owner;

    ShowUpdateDialogRunnable(VersionCheckCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showFeedbackDialog();
    }
}
