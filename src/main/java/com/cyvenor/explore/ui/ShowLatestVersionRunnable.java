/*
 * Posted to the UI thread when the server's version code is not higher than the installed one; it
 * shows a latest-version toast.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class ShowLatestVersionRunnable implements Runnable {
    final VersionCheckCallback2 owner;

    ShowLatestVersionRunnable(VersionCheckCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showToast(owner.activity.getString(R.string.latest_version));
    }
}
