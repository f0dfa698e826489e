/*
 * WebView client that drives the policy page's loading UI. The shared progress bar is shown when a
 * page starts and hidden when it finishes. A load error stops loading and shows a no-network
 * alert. PolicyChromeClient fills in the bar's value between start and finish.
 */
package com.cyvenor.explore.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.explore.R;

class PolicyWebViewClient extends WebViewClient {
    private final PolicyActivity activity;

    PolicyWebViewClient(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(PolicyActivity.TAG, "onPageStarted()");
        activity.pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(PolicyActivity.TAG, "onPageFinished()");
        activity.pbLoading.setVisibility(View.GONE);
        // Only this method sets loaded, so an error on its own never marks the page as loaded.
        activity.loaded = true;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(PolicyActivity.TAG, "onReceivedError()");
        // Loading is stopped before the alert appears. The trailing 1 is handed to showBackAlert
        // unchanged.
        activity.webView.stopLoading();
        activity.showBackAlert(activity, activity.getString(R.string.no_network), 1);
    }
}
