package com.cyvenor.explore.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.AppSettingsAdapter;
import com.cyvenor.explore.model.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * App settings: row 0 shows the cache size and clears the cache after a confirmation, row 1 shows
 * the chosen language and opens LanguageActivity.
 */
public class AppSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    Toolbar mToolbar;
    ListView listView;
    List<Setting> settingItems;
    AppSettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.listView);
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.app_settings));
        }

        settingItems = new ArrayList<>();
        Setting cache = new Setting();
        cache.setTitle(getString(R.string.clear_cache));
        settingItems.add(cache);
        Setting language = new Setting();
        language.setTitle(getString(R.string.language));
        settingItems.add(language);

        adapter = new AppSettingsAdapter(this, settingItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.clear_cache_tips))
                    .setPositiveButton(getString(R.string.confirm), new ClearCacheDialogClickListener(this))
                    .setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this))
                    .create().show();
        } else if (position == 1) {
            Insta360Application.launchActivity(this, LanguageActivity.class, null);
        }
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
