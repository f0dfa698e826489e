/*
 * Posted to the UI thread at the start of VersionCheckCallback2.onResponse, before the body is
 * read, to dismiss the loading dialog.
 */
package com.cyvenor.explore.ui;

class DismissLoadingOnResponse implements Runnable {
    final VersionCheckCallback2 owner;

    DismissLoadingOnResponse(VersionCheckCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dismissDialog();
    }
}
