/*
 * Shows the photo settings defined in pref_photo under a toolbar, keeping their values in a named
 * private shared preferences file. The home button closes the screen. The activity adds itself to
 * AppManager on creation and is removed from it in onDestroy.
 */
package com.cyvenor.explore.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.AppManager;

public class SettingsPhotoActivity extends DelegatingPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.settings_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar2(toolbar);
        setupActionBar();
        // The file name and mode must be set before addPreferencesFromResource, so that the
        // inflated preferences read and write this file instead of the default one.
        getPreferenceManager().setSharedPreferencesName("insta360_config");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.pref_photo);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar2();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_photo_settings);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so AppManager stops tracking this screen once it is
        // destroyed.
        AppManager.getInstance().finishActivity(this);
    }
}
