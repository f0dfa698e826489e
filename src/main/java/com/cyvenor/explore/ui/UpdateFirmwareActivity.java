/*
 * Shows bundled firmware update instructions in a web view under a toolbar whose up arrow closes
 * the screen. onCreate binds the views, turns polling off, titles the action bar, enables
 * JavaScript and picks the Chinese or English index page. A language stored in Insta360Application
 * takes priority over the device locale.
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

public class UpdateFirmwareActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        // Must come after setContentView, because the bound fields are read straight after this
        // call.
        ButterKnife.bind(this);
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.update_firmware));
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String language = Insta360Application.getLanguage();
        // "1" loads index_zh.html and "2" loads index_en.html. Any other value, null included,
        // defers to the device locale: zh gets the Chinese page and every other locale gets
        // English.
        if ("1".equals(language)) {
            webView.loadUrl("file:///android_asset/firmware/index_zh.html");
        } else if ("2".equals(language)) {
            webView.loadUrl("file:///android_asset/firmware/index_en.html");
        } else {
            if (Locale.getDefault().getLanguage().equals("zh")) {
                webView.loadUrl("file:///android_asset/firmware/index_zh.html");
            } else {
                webView.loadUrl("file:///android_asset/firmware/index_en.html");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled above. Finishing closes the screen, and true
        // stops further handling of the item.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
