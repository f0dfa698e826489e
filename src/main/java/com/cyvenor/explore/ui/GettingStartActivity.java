/*
 * Shows the bundled getting-started guide in a WebView. It picks the Chinese or English asset page
 * from the app-wide language setting, or from the system locale when that setting is neither "1"
 * nor "2". The caller passes an int extra "anchor": 0 opens the top of the page and 1 jumps to its
 * "#nowifi" section. The toolbar serves as the action bar, and its home button closes the screen.
 */
package com.cyvenor.explore.ui;

import android.annotation.SuppressLint;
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

public class GettingStartActivity extends BaseActivity {
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_start);
        ButterKnife.bind(this);
        // Clears the pollingEnabled flag inherited from BaseActivity while this screen is open.
        pollingEnabled = false;
        setSupportActionBar(mToolbar);
        WebSettings webSettings = webView.getSettings();
        // Enables JavaScript for the loaded page, and prefers cached content over the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.getting_start));
        }
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing anchor opens the top of the page.
        // Any anchor other than 0 or 1 loads nothing and leaves the WebView blank.
        int anchor = bundle.getInt("anchor");
        // "1" is Chinese, "2" is English; anything else follows the system locale
        String lang = Insta360Application.getLanguage();
        if ("1".equals(lang)) {
            if (anchor == 0) {
                webView.loadUrl("file:///android_asset/gettingstart/android_zh.html");
            } else if (anchor == 1) {
                String gettingStarted = "file:///android_asset/gettingstart/android_zh.html" + "#nowifi";
                webView.loadUrl(gettingStarted);
            }
        } else if ("2".equals(lang)) {
            if (anchor == 0) {
                webView.loadUrl("file:///android_asset/gettingstart/android_en.html");
            } else if (anchor == 1) {
                String gettingStarted = "file:///android_asset/gettingstart/android_en.html" + "#nowifi";
                webView.loadUrl(gettingStarted);
            }
        } else {
            // Example: a zh-CN device locale gives "zh" and the Chinese page, while fr-FR gives
            // "fr" and the English page.
            String language = Locale.getDefault().getLanguage();
            if (language.equals("zh")) {
                if (anchor == 0) {
                    webView.loadUrl("file:///android_asset/gettingstart/android_zh.html");
                } else if (anchor == 1) {
                    String gettingStarted = "file:///android_asset/gettingstart/android_zh.html" + "#nowifi";
                    webView.loadUrl(gettingStarted);
                }
            } else {
                if (anchor == 0) {
                    webView.loadUrl("file:///android_asset/gettingstart/android_en.html");
                } else if (anchor == 1) {
                    String gettingStarted = "file:///android_asset/gettingstart/android_en.html" + "#nowifi";
                    webView.loadUrl(gettingStarted);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow finishes this activity and returns to the screen that launched it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
