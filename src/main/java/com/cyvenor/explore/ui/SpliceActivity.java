/*
 * Shows a bundled help page in a web view under a toolbar whose up arrow closes the screen.
 * onCreate binds the views, turns polling off, titles the action bar, enables JavaScript and loads
 * the Chinese or English page. A language stored in Insta360Application takes priority over the
 * device locale.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

import java.util.Locale;

public class SpliceActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splice);
        // Must come after setContentView; until then mToolbar and webView are null, and the calls
        // below would fail.
        ButterKnife.bind(this);
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.getting_start));
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String language = Insta360Application.getLanguage();
        // "1" forces the Chinese page and "2" the English one. Any other value, including null,
        // falls back to the device locale: a zh locale gets android_zh.html and every other locale
        // gets android_en.html.
        if ("1".equals(language)) {
            // The part after # makes the web view scroll to the anchor of that name once the page
            // loads.
            webView.loadUrl("file:///android_asset/splice/android_zh.html#jiaozhun");
        } else if ("2".equals(language)) {
            webView.loadUrl("file:///android_asset/splice/android_en.html#jiaozhun");
        } else {
            if (Locale.getDefault().getLanguage().equals("zh")) {
                webView.loadUrl("file:///android_asset/splice/android_zh.html#jiaozhun");
            } else {
                webView.loadUrl("file:///android_asset/splice/android_en.html#jiaozhun");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled above arrives as android.R.id.home. Finishing returns to the
        // previous screen, and returning true marks the item as handled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
