/*
 * Sets up a screen with an up arrow and two buttons. One button sends a state query to the camera
 * over its connection and hands the first reply that passes a filter to an observer on the main
 * thread. The other button starts the system Wi-Fi settings.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Camera Wi-Fi: changing the camera's password first asks the camera for its state, and its reply
 * opens UpdateWifiActivity; switching the network opens the system Wi-Fi settings.
 */
public class WiFiActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.update_camera_wifi_password));
        }
    }

    @OnClick(R.id.btn_change_wifi)
    public void changeWifi() {
        // The literal is the value of Settings.ACTION_WIFI_SETTINGS.
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    @OnClick(R.id.btn_update_wifi)
    public void updateWifi() {
        // subscribeOn moves the send to an I/O thread, and observeOn brings the reply back to the
        // main thread, where screens can be started. take(1) ends the subscription after one reply
        // passes the filter, and bindToLifecycle drops the subscription if the screen goes away
        // first.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQueryStateMessage())
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new WiFiStateFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WiFiStateObserver(this));
    }

    /**
     * The camera answered its state query, so it is reachable over its Wi-Fi.
     */
    void openUpdateWifi(CameraMessage message) {
        // The contents of the reply are not read.
        Insta360Application.launchActivity(this, UpdateWifiActivity.class, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
