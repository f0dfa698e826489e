package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.util.AppUtils;

/**
 * Shows the app name and version; the terms row opens PolicyActivity.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    Toolbar mToolbar;
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.about));
        }

        tvVersion.setText(String.format(getString(R.string.about_version), AppUtils.getVersionName(this)));
        findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Insta360Application.launchActivity(this, PolicyActivity.class, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
