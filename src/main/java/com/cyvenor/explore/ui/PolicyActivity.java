/*
 * Shows the product terms web page inside a WebView, under a toolbar whose home button closes the
 * screen. Page events are routed to a PolicyWebViewClient and a PolicyChromeClient, both created
 * with this activity.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class PolicyActivity extends BaseActivity {
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;
    static final String TAG = PolicyActivity.class.getSimpleName();
    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ButterKnife.bind(this);
        pollingEnabled = false;
        setSupportActionBar(mToolbar);
        WebSettings webSettings = webView.getSettings();
        // Serves a cached copy when one exists and otherwise uses the network. JavaScript stays at
        // the WebView default, which is off.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        PolicyWebViewClient client = new PolicyWebViewClient(this);
        PolicyChromeClient chromeClient = new PolicyChromeClient(this);
        // Both clients are set before loadUrl, so they receive events from the very first page
        // load.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(client);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.agreement));
            // The page is requested only inside this branch, so it loads only when an action bar
            // exists.
            String url = "http://www.vendor.example/product/camera-4k/terms";
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
