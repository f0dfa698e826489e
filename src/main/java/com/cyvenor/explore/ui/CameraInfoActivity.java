/*
 * Shows a two-row list for the connected camera: a serial-number row and a row that opens the
 * Wi-Fi password screen. onCreate fills the list with a blank serial number and sends an ID query
 * over CameraConnection. If the reply reports success, onQueryIdResult rebuilds both rows with the
 * returned id. The row order is fixed, and onItemClick depends on it.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    static final String className = CameraInfoActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.listView)
    ListView listView;

    /**
     * Mirrors the adapter's rows, but the adapter keeps its own copy after addAll, so a change to
     * items shows only once it is copied in again.
     */
    List<String> items;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_info);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.camera_info));
        }

        // observeOn hands the reply to the main looper, so it is handled only after onCreate has
        // returned and items and adapter below exist.
        queryCameraId();

        items = new ArrayList<>();

        adapter = new ArrayAdapter<>(this, R.layout.activity_camera_info_list_item, R.id.tv_label);
        // Placeholder row: the serial-number format is filled with an empty string until the
        // camera answers.
        items.add(String.format(getString(R.string.serial_number), ""));
        items.add(getString(R.string.update_camera_wifi_password));
        adapter.addAll(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret;

        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 1 is the Wi-Fi password row added second; taps on the serial-number row at 0 do
        // nothing.
        if (position == 1) {
            Insta360Application.launchActivity(this, WiFiActivity.class, null);
        }
    }

    private void queryCameraId() {
        // The message is sent on an io thread. take(1) ends the subscription after the first reply
        // that passes QueryIdResultFilter2, and observeOn moves delivery to the main thread
        // because the adapter must be updated there.
        CameraConnection.getInstance().sendMessage(
                CameraMessageBuilder.buildQueryIDMessage()
        ).compose(bindToLifecycle()).filter(new QueryIdResultFilter2(this)).take(1).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new CameraInfoQueryObserver(this));
    }

    /**
     * Package-private so classes in this package can call it. A reply of another type or with a
     * false code leaves the placeholder row unchanged.
     */
    void onQueryIdResult(CameraMessage cameraMessage) {
        if ("queryIDResult".equals(cameraMessage.getType()) && cameraMessage.getCode()) {
            String serialNumber = cameraMessage.getData().optString("id");
            Log.i("TAG", "id=" + serialNumber);
            // optString returns an empty string for a missing id, so a missing id and an empty id
            // both put the error text in the row.
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = getString(R.string.error_message_no_serial_number);
            }

            // Both the local list and the adapter are cleared and refilled in the same order as in
            // onCreate, which keeps position 1 on the Wi-Fi row.
            items.clear();
            items.add(String.format(getString(R.string.serial_number), serialNumber));
            items.add(getString(R.string.update_camera_wifi_password));

            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetInvalidated();
        }
    }
}
