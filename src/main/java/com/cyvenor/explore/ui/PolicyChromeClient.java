/*
 * WebView chrome client that copies each page-loading progress value into the policy activity's
 * progress bar. PolicyWebViewClient shows and hides the same bar.
 */
package com.cyvenor.explore.ui;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PolicyChromeClient extends WebChromeClient {
    private final PolicyActivity activity;

    PolicyChromeClient(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.pbLoading.setProgress(newProgress);
        Log.i(PolicyActivity.TAG, "onProgressChanged()");
    }
}
