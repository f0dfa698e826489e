/*
 * Builds a settings list of nine rows and handles each tap by its position, either by launching
 * another screen or by running a check. While the camera is connected, each resume sends a version
 * query over CameraConnection. The reply fills the firmware row and is compared with the app
 * version, which may lead to a firmware or an app update dialog. Row positions come from the order
 * of settingTitles, so the indexes 2, 3 and 8 and the cases in onNext must change together with
 * that list.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.SettingsAdapter;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.support.UpdateManager;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.Setting;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.HttpClient;
import com.cyvenor.explore.widget.OnAlertItemListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends BaseActivity {
    static final String TAG3 = SettingsActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.listView)
    ListView listView;
    SettingsAdapter settingsAdapter;
    /**
     * Row titles in display order. Each index here is also the row's position in settingItems and
     * in onNext.
     */
    List<String> settingTitles;
    List<Setting> settingItems;
    /**
     * The record* values are only read in this class, by showFeedbackDialog, which hands them to
     * UpdateManager.
     */
    int recordQuality = 0;
    int recordResolution = 0;
    String recordFormat = "";
    boolean recordFlag = false;
    String recordCodec = "";
    String recordBitrate = "";
    /**
     * Index 0 stands for 50 Hz and index 1 for 60 Hz, both in the row label and in the choice
     * dialog.
     */
    String[] frequencyOptions = new String[]{"50hz", "60hz"};
    /**
     * checkVersionUpdate passes firmwareUpdateListener to the firmware prompt and
     * appUpdateListener to the app prompt.
     */
    private OnAlertItemListener firmwareUpdateListener = new OptionZeroSelectListener(this);
    private OnAlertItemListener appUpdateListener = new OptionOneSelectListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.settings));
        }
        pollingEnabled = false;
        settingTitles = new ArrayList<>();
        settingTitles.add(getString(R.string.app_settings));
        settingTitles.add(getString(R.string.getting_start));
        settingTitles.add(getString(R.string.app_version));
        settingTitles.add(getString(R.string.update_firmware));
        settingTitles.add(getString(R.string.camera_info));
        settingTitles.add(getString(R.string.contact_us));
        settingTitles.add(getString(R.string.feedback));
        settingTitles.add(getString(R.string.about));
        settingTitles.add(getString(R.string.refresh_frequency));
        // buildSettingItems reads settingTitles, so the titles must be filled in first.
        settingItems = buildSettingItems();
        // Row 3 shows a placeholder until handleVersionMessage writes in the camera's firmware
        // version.
        if (CameraConnection.getInstance().isConnected()) {
            settingItems.get(3).setVersion(getString(R.string.searching));
        } else {
            settingItems.get(3).setVersion(getString(R.string.please_connect_camera_wifi));
        }

        // Only 50 and 60 give the frequency row a label; any other stored value leaves it blank.
        int powerLineFrequency = Insta360Application.getPowerLineFrequency();

        if (50 == powerLineFrequency) {
            settingItems.get(8).setVersion(frequencyOptions[0]);
        } else if (60 == powerLineFrequency) {
            settingItems.get(8).setVersion(frequencyOptions[1]);
        }
        settingsAdapter = new SettingsAdapter(this, settingItems);
        listView.setAdapter(settingsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the firmware row each time the screen
        // comes back to the foreground.
        if (CameraConnection.getInstance().isConnected()) {
            queryCameraVersion();
        }
    }

    private void queryCameraVersion() {
        // bindToLifecycle ends the subscription along with the activity, take(1) stops after the
        // first reply that passes the filter, and observeOn delivers that reply on the main thread
        // so views can be changed.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQueryVersionMessage())
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new VersionResultFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VersionQueryObserver(this));
    }

    void handleVersionMessage(CameraMessage msg) {
        // Only a successful queryVersionResult reply changes anything; any other type, or a false
        // code, leaves row 3 as it was.
        if ("queryVersionResult".equals(msg.getType())) {
            if (msg.getCode()) {
                String version = msg.getData().optString("version", "");
                String hasNewVersion = Insta360Application.getFirmwareHasNewVersion();
                // Example: a stored new version of "1.0.5" with the camera on "1.0.3" shows the
                // tip marker, while a stored "" or "1.0.3" clears it.
                if (!hasNewVersion.equals("") && !hasNewVersion.equals(version)) {
                    settingItems.get(3).setTips(true);
                } else {
                    settingItems.get(3).setTips(false);
                }
                settingItems.get(3).setVersion(version);
                settingsAdapter.notifyDataSetChanged();
                // The list is refreshed before the update check, so the new version is already on
                // screen when a dialog appears.
                checkVersionUpdate(version);
            }
        }
    }

    private List<Setting> buildSettingItems() {
        List<Setting> settingItems = new ArrayList<Setting>();
        int count = settingTitles.size();
        for (int i = 0; i < count; i++) {
            Setting setting = new Setting();
            setting.setTitle(settingTitles.get(i));
            // Only the app version row (index 2) can start with a tip marker, taken from the
            // stored new-version flag.
            if (i == 2) {
                if (Insta360Application.getHasNewVersion()) {
                    setting.setTips(true);
                } else {
                    setting.setTips(false);
                }
            } else {
                setting.setTips(false);
            }
            settingItems.add(setting);
        }
        return settingItems;
    }

    @OnItemClick(R.id.listView)
    public void onNext(int position) {
        switch (position) {
            case 0:
                Insta360Application.launchActivity(this, AppSettingsActivity.class, null);
                break;
            case 1:
                Bundle bundle;
                bundle = new Bundle();
                // Anchor 0 opens the guide at the top of the page rather than at the no-Wi-Fi
                // section.
                bundle.putInt("anchor", 0);
                Insta360Application.launchActivity(this, GettingStartActivity.class, bundle);
                break;
            case 2:
                // The loading dialog is shown before the request is sent.
                showVersionLoading();
                requestAppVersionCheck();
                break;
            case 3:
                Insta360Application.launchActivity(this, UpdateFirmwareActivity.class, null);
                break;
            case 4:
                showCameraInfo();
                break;
            case 5:
                Insta360Application.launchActivity(this, ContactUsActivity.class, null);
                break;
            case 6:
                Insta360Application.launchActivity(this, FeedbackActivity.class, null);
                break;
            case 7:
                Insta360Application.launchActivity(this, AboutActivity.class, null);
                break;
            case 8:
                int powerLineFrequency = Insta360Application.getPowerLineFrequency();
                if (50 == powerLineFrequency) {
                    showFrequencyDialog(0);
                } else if (60 == powerLineFrequency) {
                    showFrequencyDialog(1);
                }
                break;
        }
    }

    private void showFrequencyDialog(int position) {
        // position preselects the current frequency in the single-choice list, and the callback
        // also receives that starting position.
        new MaterialDialog.Builder(this)
                .items(frequencyOptions)
                .itemsCallbackSingleChoice(position, new PowerLineFrequencyChoiceCallback(this, position))
                .show();
    }

    private void showCameraInfo() {
        // Without a connection, no query is sent and a toast asks the user to join the camera's
        // Wi-Fi.
        if (CameraConnection.getInstance().isConnected()) {
            CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQueryIDMessage())
                    .compose(this.<CameraMessage>bindToLifecycle())
                    .filter(new QueryIdResultFilter2(this))
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new QueryIdObserver(this));
        } else {
            showToast(getString(R.string.please_connect_camera_wifi));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showVersionLoading() {
        message = getString(R.string.loading_version_info);
        showDialog(title, message, null, null, null, null, true);
        // Making the dialog non-cancelable right after showDialog keeps the user from dismissing
        // the loading state.
        dialog.setCancelable(false);
    }

    private void checkVersionUpdate(String version2) {
        // Compares the last segment of the app version with that of the camera firmware version
        String version1 = AppUtils.getVersionName(this);
        // Only the text after the last dot is compared; with no dot, lastIndexOf gives -1 and the
        // whole string is used. Both segments must be decimal integers, or parseInt throws
        // NumberFormatException.
        String substring1 = version1.substring(version1.lastIndexOf(".") + 1);
        String substring2 = version2.substring(version2.lastIndexOf(".") + 1);
        int i = Integer.parseInt(substring1);
        int j = Integer.parseInt(substring2);
        title = getString(R.string.tip);
        buttons = new String[]{getString(R.string.go_update)};
        // Example: app "2.1.14" against firmware "1.0.12" gives 14 > 12, so the firmware dialog
        // opens; firmware "1.0.16" gives 14 < 16, so the app dialog opens; equal segments show no
        // dialog.
        if (i != j) {
            if (i > j) {
                message = getString(R.string.update_firmware_tips);
                showDialog(title, message, null, buttons, null, firmwareUpdateListener, false);
            } else {
                message = getString(R.string.update_app);
                showDialog(title, message, null, buttons, null, appUpdateListener, false);
            }
        }
    }

    void onUpdateChoice(int position) {
        // Position 0 opens the firmware update screen. Position 1 opens the download page in a
        // browser and then closes every activity registered with AppManager.
        if (position == 0) {
            Insta360Application.launchActivity(this, UpdateFirmwareActivity.class, null);
        } else if (position == 1) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://www.vendor.example/product/camera-4k/download");
            intent.setData(content_url);
            startActivity(intent);
            AppManager.getInstance().finishAllActivities();
        }
    }


    private void requestAppVersionCheck() {
        Gson gson = new Gson();
        // The form sends a fixed appId of "1" together with the installed version name.
        FormBody formBody = new FormBody
                .Builder()
                .add("appId", "1")
                .add("appVersion", AppUtils.getVersionName(this))
                .build();
        Request request = new Request
                .Builder()
                .url("http://api.internal.vendor.example/Home/Index/checkAppVersion")
                .post(formBody)
                .build();
        // enqueue sends the request asynchronously, so VersionCheckCallback2 runs later on an
        // OkHttp thread, not on the main thread.
        HttpClient.getClient().newCall(request).enqueue(new VersionCheckCallback2(this, gson));
    }

    final void showFeedbackDialog() {
        // The flag is stored so that buildSettingItems also marks row 2 the next time the list is
        // built.
        Insta360Application.setHasNewVersion(true);
        settingItems.get(2).setTips(true);
        settingsAdapter.notifyDataSetChanged();
        UpdateManager manager = new UpdateManager(SettingsActivity.this);
        // The record* values are given to UpdateManager as the latest version, current version,
        // version name, force flag, description and APK URL.
        manager.setLatestVersion(recordQuality);
        manager.setCurrentVersion(recordResolution);
        manager.setVersionName(recordFormat);
        manager.setForceUpdate(recordFlag);
        manager.setUpdateDescription(recordBitrate);
        manager.setApkUrl(recordCodec);
        manager.showUpdateDialog();
    }
}
