/*
 * Drives the home screen: it shows Wi-Fi and camera-link state on the Wi-Fi button and opens the
 * photo, record, camera-file, cache and splice screens. The photo, record and camera-file buttons
 * set pendingConnect and pendingAction and call queryVersion2; handleVersionResult and
 * checkFirmwareVersion compare firmware and app versions, checkConfigFile checks the stored
 * preference, and queryOffsetThenOpen fetches the offset that handleOffsetResult stores before
 * opening the screen. onResume starts connectivity, access-point, storage and two-second polling
 * streams that onPause cancels, and ConnectEvents arrive between onStart and onStop. onCreate also
 * requests permissions, queries camera ID, version and statistics, and posts version and usage
 * data over HTTP.
 */
package com.cyvenor.explore.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.analytics.agent.AnalyticsAgent;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.WifiAdapter;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.broadcast.StorageMonitor;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.support.UpdateManager;
import com.cyvenor.explore.support.WifiHelper;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.ConnectEvent;
import com.cyvenor.explore.model.InstaWifi;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.HttpClient;
import com.cyvenor.explore.util.LanguageUtils;
import com.cyvenor.explore.util.NetworkUtils;
import com.reactive.network.library.observer.NetworkObserver;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used by every Log call in this class.
     */
    static final String TAG2 = MainActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.btn_wifi)
    Button btnWiFi;
    @Bind(R.id.btn_camera_file)
    Button btnCameraFile;
    @Bind(R.id.btn_camera)
    Button btnCamera;
    @Bind(R.id.btn_record)
    Button btnRecord;

    /**
     * The names don't match their streams: in onResume this one holds the connectivity stream,
     * wifiStateSubscription the access-point stream and cameraConnectSubscription the storage
     * stream; all four are cancelled in onPause.
     */
    private Subscription wifiScanSubscription;
    private Subscription wifiStateSubscription;
    private Subscription cameraConnectSubscription;
    private Subscription pollSubscription2;

    /**
     * Reply observers are built once with this activity and two ints; offsetQueryListener stays
     * null until queryOffsetThenOpen builds a new one that carries the requested action.
     */
    private CameraCommandObserver idQueryListener = new CameraCommandObserver(this, 0, -1);
    private CameraCommandObserver versionQueryListener
        = new CameraCommandObserver(this, 1, -1);
    private CameraCommandObserver offsetQueryListener = null;
    private CameraCommandObserver statisticQueryListener
        = new CameraCommandObserver(this, 3, -1);
    /**
     * OkHttp callbacks for the three posts made from onCreate, in order for checkAppVersion,
     * reportCameraData and checkAppVersionById.
     */
    private VersionCheckCallback appVersionCallback = new VersionCheckCallback(this, 0);
    private VersionCheckCallback recordReportCallback = new VersionCheckCallback(this, 1);
    private VersionCheckCallback appIdVersionCallback = new VersionCheckCallback(this, 2);
    /**
     * Subscribers reused by every onResume; their names don't match what they get:
     * wifiStateSubscriber takes connectivity, usbStateSubscriber access points,
     * broadcastSubscriber storage status and pollSubscriber2 the polling results.
     */
    private ConnectivityStatusAction wifiStateSubscriber = new ConnectivityStatusAction(this);
    private WifiScanResultAction usbStateSubscriber = new WifiScanResultAction(this);
    private StorageStatusAction broadcastSubscriber = new StorageStatusAction(this);
    private OtgStateObserver pollSubscriber2 = new OtgStateObserver(this);

    /**
     * Codes for pendingAction and handleOffsetResult; only 1, 4 and 8 open a screen there, so
     * ACTION_CACHE, which is 0 and also the initial pendingAction, opens nothing after the offset
     * query.
     */
    private static final int ACTION_CACHE = 0;
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_TAKE_RECORD = 4;
    private static final int ACTION_CAMERA_FILE = 8;
    int pendingAction = 0;
    /**
     * Set by the photo, record, camera-file and cache buttons and cleared in onResume;
     * checkConfigFile starts the offset query only while it is true, so a version reply that
     * arrives while it is false stops at the config check.
     */
    private boolean pendingConnect = false;

    private Subscription offsetSubscription;

    /**
     * Written only by setConnectionState, which shifts the old connected value into
     * previousConnected.
     */
    boolean previousConnected = false;
    boolean connected = false;

    MaterialDialog wifiDialog;
    ListView wifiListView;
    SwipeRefreshLayout wifiRefreshLayout;

    /**
     * Inputs to saveSessionRecord, which passes them to UpdateManager under different meanings.
     */
    int photoNumber = 0;
    int videoNumber = 0;
    String serialNumber = "";
    boolean recordFlag = false;
    String recordTag = "";
    String recordName = "";

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always only shows the toast.
     */
    private long lastBackPressTime;

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // and returns before the layout is set or views are bound, so none of the setup below runs
        // for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        LanguageUtils.setLanguage(this, Insta360Application.getLanguage());
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // inflated layout, and mToolbar is used right after.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setTitle(R.string.title_main_activity);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        pollingEnabled = false;

        // Both system services are kept in fields for the Wi-Fi checks; wifiManager is nulled
        // again in onDestroy.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // request location permissions
        RxPermissions
            .getInstance(getApplicationContext())
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new WifiStatusObserver(this));

        // request external storage
        RxPermissions
            .getInstance(getApplicationContext())
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NoopWifiStatusObserver(this));

        // Check app version by app id
        checkAppVersionById();
        // The HTTP posts go out through OkHttp's enqueue, so onCreate doesn't wait for them; the
        // two permission requests above report on the main thread to WifiStatusObserver and
        // NoopWifiStatusObserver.
        checkAppVersion();
        // Report camera data to be calculated amount
        String serialNumber = Insta360Application.getSerialNumber();
        // The local serialNumber shadows the field of the same name. The report runs before
        // queryId below, whose reply arrives later anyway, so it uses the serial number the
        // application class already held; null skips the report.
        if (serialNumber != null) {
            reportCameraData(serialNumber);
        }
        // Query camera serial number
        queryId();
        // Load photo and video statistic
        loadStatistics();
        // Query firmware version
        queryVersion2();
    }

    /**
     * Compares only the part after the last dot of each version: app 1.2.15 against firmware
     * 3.0.12 gives 15 > 12 and a firmware-update dialog, 12 against 15 an app-update dialog, and
     * equal parts go on to checkConfigFile. A version without a dot is used whole, since
     * lastIndexOf gives -1 and +1 makes 0.
     */
    private void checkFirmwareVersion(String firmwareVersion) {
        Log.i(TAG2, "checkDiff firmwareVerison=" + firmwareVersion);

        String currentVersion = AppUtils.getVersionName(this);
        String currentVersionSpecific = currentVersion.substring(currentVersion.lastIndexOf(".") + 1);
        String firmwareVersionSpecific = firmwareVersion.substring(firmwareVersion.lastIndexOf(".") + 1);

        int versionNumber1;
        int versionNumber2;
        // A part that isn't a plain integer, such as 3b, skips the comparison and goes straight to
        // checkConfigFile.
        try {
            versionNumber1 = Integer.parseInt(currentVersionSpecific);
            versionNumber2 = Integer.parseInt(firmwareVersionSpecific);
        } catch (NumberFormatException e) {
            Log.w(TAG2, "checkDiff unparsable version", e);
            checkConfigFile();
            return;
        }

        // title, message and buttons are inherited fields set before showDialog; both update
        // dialogs share the single go-update button.
        title = getString(R.string.tip);
        buttons = new String[]{getString(R.string.go_update)};
        // A mismatch ends the flow at a dialog, so a pending photo, record or camera-file action
        // is not opened; MainModeListener gets 0 when the app part is larger and 1 when the
        // firmware part is.
        if (versionNumber1 != versionNumber2) {
            if (versionNumber1 > versionNumber2) {
                dismissDialog();
                MainModeListener l = new MainModeListener(this, 0);
                message = getString(R.string.update_firmware_tips);
                showDialog(title, message, null, buttons, null, l, false);
            } else if(versionNumber1 < versionNumber2) {
                dismissDialog();
                MainModeListener l = new MainModeListener(this, 1);
                message = getString(R.string.update_app);
                showDialog(title, message, null, buttons, null, l, false);
            }
        } else {
            checkConfigFile();
        }
    }

    /**
     * An empty stored preference shows a non-cancelable dialog with only a confirm button and no
     * listener, and nothing pending is opened; otherwise the offset query starts for
     * pendingAction, but only if a button set pendingConnect.
     */
    private void checkConfigFile() {
        if (TextUtils.isEmpty(Insta360Application.getPreference())) {
            title = getString(R.string.config_file_lost);
            message = getString(R.string.tips_config_description);
            buttons = new String[]{getString(R.string.confirm)};
            showDialog(title, message, null, buttons, null, null, false);
            dialog.setCancelable(false);
        } else {
            if (pendingConnect) {
                queryOffsetThenOpen(pendingAction);
            }
        }
    }

    /**
     * Choice 0 opens UpdateFirmwareActivity; choice 1 opens the download page in a browser through
     * ACTION_VIEW and then calls AppManager's finishAllActivities; any other value does nothing.
     */
    void onUpdateChoice(int choice) {
        if (choice == 0) {
            Insta360Application.launchActivity(this, UpdateFirmwareActivity.class, null);
        } else if (choice == 1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://www.acme.example/product/camera-4k/download");
            intent.setData(content_url);
            startActivity(intent);
            AppManager.getInstance().finishAllActivities();
        }
    }

    /**
     * Keeps one step of history: from connected=false, setConnectionState(true) leaves
     * previousConnected=false and connected=true, and a second call with true makes both true.
     */
    void setConnectionState(boolean connected) {
        previousConnected = this.connected;
        this.connected = connected;
    }

    // check wifi disabled, connecting or connected, if connecting or connected, check camera is connected
    final void refreshWifiStatus() {
        int wifiState = wifiManager.getWifiState();
        Log.i(TAG2, "loadWiFiInfo status=" + wifiState);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Log.i(TAG2, "loadWiFiInfo network status=" + networkInfo);
        // While Wi-Fi is off only DISABLED and ENABLING change the button; DISABLED keeps it
        // enabled so connect() can switch Wi-Fi on.
        if (!wifiManager.isWifiEnabled()) {
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    btnWiFi.setText(getString(R.string.disabled_wifi));
                    btnWiFi.setEnabled(true);
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    btnWiFi.setText(getString(R.string.enabling_wifi));
                    btnWiFi.setEnabled(false);
                    break;
                default:
                    break;
            }
        } else {
            btnWiFi.setEnabled(true);
            String wifiSSID = wifiManager.getConnectionInfo().getSSID();
            // The platform reports a connected SSID in double quotes and no connection as <unknown
            // ssid>; dropping the first and last characters gives insta12345 or unknown ssid,
            // which the checks below then sort.
            if (wifiSSID.length() > 0) {
                wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
                if (TextUtils.isEmpty(wifiSSID) || wifiSSID.contains("unknown ssid")) {
                    btnWiFi.setText(getString(R.string.unconnected_wifi));
                } else {
                    wifiSSID = wifiSSID.toLowerCase();
                    // The network counts as a camera only when, after lowercasing, it is insta
                    // followed by exactly five letters, digits or underscores: insta1a2b3 matches,
                    // but insta1234 and insta123456 don't.
                    Pattern pattern = Pattern.compile("^insta\\w{5}$");
                    if (pattern.matcher(wifiSSID).matches()) {
                        // The SSID alone is not enough. Without an active network or a
                        // CameraConnection link the button shows connecting, and
                        // updateButtons(false) disables the camera buttons until a ConnectEvent or
                        // onResume enables them again.
                        if (networkInfo != null && CameraConnection.getInstance().isConnected()) {
                            btnWiFi.setText(String.format(getString(R.string.connected_wifi_ssid), wifiSSID));
                        } else {
                            btnWiFi.setText(getString(R.string.connecting_wifi));
                            updateButtons(false);
                        }
                    } else {
                        btnWiFi.setText(String.format(getString(R.string.connected_no_insta_wifi_ssid), wifiSSID));
                    }
                }
            }
        }
    }

    /**
     * refreshWifiList at the end relies on wifiListView, which is found only when the dialog has a
     * custom view.
     */
    private void showWifiDialog() {
        wifiDialog = new MaterialDialog.Builder(this)
            .title("")
            .customView(R.layout.activity_main_wifi, false)
            .autoDismiss(true)
            .neutralText(getString(R.string.other_wifi))
            .neutralColorRes(R.color.dove_gray)
            .onNeutral(new WifiSettingsDialogCallback(this))
            .show();

        View customView = wifiDialog.getCustomView();
        if (customView != null) {
            wifiRefreshLayout = (SwipeRefreshLayout) customView.findViewById(R.id.swipeRefreshLayout);
            wifiRefreshLayout.setOnRefreshListener(this);
            wifiListView = (ListView) customView.findViewById(R.id.listView);
        }

        refreshWifiList();
    }

    /**
     * Rebuilds the list synchronously and then stops the pull-to-refresh spinner right away.
     */
    @Override
    public void onRefresh() {
        refreshWifiList();
        wifiRefreshLayout.setRefreshing(false);
    }

    /**
     * Each call makes a new adapter and item listener over the same new list, so the listener's
     * positions match the rows, including the header or notice row from buildWifiList.
     */
    public void refreshWifiList() {
        List<InstaWifi> wifiList = buildWifiList();
        WifiAdapter wifiAdapter = new WifiAdapter(this, wifiList);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new WifiItemClickListener(this, wifiList));

        String wifiSSID = wifiManager.getConnectionInfo().getSSID();
        String title;
        // Uses the same quote stripping as refreshWifiStatus: an empty SSID or <unknown ssid>
        // gives the no-Wi-Fi title, and any other SSID is named in the title; the title is set
        // only while the dialog exists.
        if (wifiSSID.length() > 0) {
            wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
            if (TextUtils.isEmpty(wifiSSID) || wifiSSID.contains("unknown ssid")) {
                title = getString(R.string.no_wifi_tips);
            } else {
                title = String.format(getString(R.string.has_wifi_tips), wifiSSID);
            }
        } else {
            title = getString(R.string.no_wifi_tips);
        }
        if (wifiDialog != null) {
            wifiDialog.setTitle(title);
        }
    }

    @OnClick(R.id.btn_wifi)
    public void connect() {
        // With Wi-Fi on, the network picker opens; otherwise Wi-Fi is switched on and the button
        // shows enabling until a later status refresh rewrites it.
        if (wifiManager.isWifiEnabled()) {
            showWifiDialog();
        } else {
            btnWiFi.setText(getString(R.string.enabling_wifi));
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Never returns an empty list. With matches, a nearby-Wi-Fi header row with password T goes
     * first, so two camera networks give three rows; with none, one notice row with password x
     * takes their place. Camera rows all get the same constant password.
     */
    private List<InstaWifi> buildWifiList() {
        List<InstaWifi> wifiList = new ArrayList<>();
        List<ScanResult> scanResults = WifiHelper.getInstance()
            .getSortedScanResults(getApplicationContext());
        Pattern pattern = Pattern.compile("^insta\\w{5}$");
        // Scan results keep their sorted order; only SSIDs matching the same insta pattern as
        // refreshWifiStatus stay, and they keep their original case for display.
        for (ScanResult scanResult : scanResults) {
            String wifiSSID = scanResult.SSID;
            if (pattern.matcher(wifiSSID.toLowerCase()).matches()) {
                InstaWifi wifi = new InstaWifi();
                wifi.setSsid(scanResult.SSID);
                wifi.setPassword("WIFI_PASSWORD_PLACEHOLDER");
                wifiList.add(wifi);
            }
        }

        if (wifiList.size() == 0) {
            InstaWifi wifi = new InstaWifi();
            wifi.setSsid(getString(R.string.no_search_wifi_tips));
            wifi.setPassword("x");
            wifiList.add(wifi);
        } else if (wifiList.size() > 0) {
            InstaWifi wifi = new InstaWifi();
            wifi.setSsid(getString(R.string.nearby_wifi));
            wifi.setPassword("T");
            wifiList.add(0, wifi);
        }
        return wifiList;
    }

    /**
     * The field starts with the password stored for this SSID; with autoDismiss(false) neither
     * button closes the dialog by itself, and the positive callback gets the field and the SSID.
     */
    void showPasswordDialog(String ssid) {
        View contentView = getLayoutInflater().inflate(R.layout.activity_wifi_password_dialog, null);
        EditText passwordView = (EditText) contentView.findViewById(R.id.et_password);
        passwordView.setText(Insta360Application.getPreference(ssid));
        new MaterialDialog.Builder(this)
            .title(ssid)
            .autoDismiss(false)
            .customView(contentView, true)
            .negativeText(getString(R.string.cancel))
            .negativeColorRes(R.color.dark_gray)
            .onNegative(new DismissDialogCallback(this))
            .positiveText(getString(R.string.confirm))
            .positiveColorRes(R.color.dove_gray)
            .onPositive(new WifiPasswordDialogCallback(this, passwordView, ssid))
            .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result, whatever its codes, refreshes the Wi-Fi button text and
        // state.
        refreshWifiStatus();
    }

    @OnClick(R.id.btn_camera)
    public void takeCamera() {
        // Attached USB storage takes priority: capture is refused with a toast. Otherwise the
        // connecting dialog appears only when there is no camera link, and the version query
        // starts the chain that can end in TakePhotoActivity.
        if (NetworkUtils.hasInsta360Storage(this)) {
            showToast(getString(R.string.tips_connected_usb));
            return;
        }
        if (wifiManager.isWifiEnabled()) {
            if (!CameraConnection.getInstance().isConnected()) {
                showConnectingDialog();
            }
            pendingConnect = true;
            pendingAction = ACTION_TAKE_PHOTO;
            queryVersion2();
        } else {
            showToast(getString(R.string.info_message_wifi_disabled));
        }
    }

    private void showConnectingDialog() {
        title = getString(R.string.tip);
        message = getString(R.string.connecting_camera);
        showDialog(title, message, null, null, null, null, true);
        dialog.setCancelable(false);
    }

    @OnClick(R.id.btn_record)
    public void takeRecord() {
        // Same gating as takeCamera, but the chain ends in TakeRecordActivity.
        if (NetworkUtils.hasInsta360Storage(this)) {
            showToast(getString(R.string.tips_connected_usb));
            return;
        }
        if (wifiManager.isWifiEnabled()) {
            if (!CameraConnection.getInstance().isConnected()) {
                showConnectingDialog();
            }
            pendingConnect = true;
            pendingAction = ACTION_TAKE_RECORD;
            queryVersion2();
        } else {
            showToast(getString(R.string.info_message_wifi_disabled));
        }
    }

    @OnClick(R.id.btn_camera_file)
    public void openCameraFile() {
        // With USB storage present, UsbActivity opens on its path under the key usbDir without any
        // camera query; otherwise the Wi-Fi chain runs toward CameraActivity2.
        boolean hasStorage = NetworkUtils.hasInsta360Storage(this);
        String path = NetworkUtils.getInsta360Path(this);
        if (hasStorage) {
            Bundle b = new Bundle();
            b.putString("usbDir", path);
            Insta360Application.launchActivity(this, UsbActivity.class, b);
        } else {
            if (wifiManager.isWifiEnabled()) {
                if (!CameraConnection.getInstance().isConnected()) {
                    showConnectingDialog();
                }
                pendingConnect = true;
                pendingAction = ACTION_CAMERA_FILE;
                queryVersion2();
            } else {
                showToast(getString(R.string.info_message_wifi_disabled));
            }
        }
    }

    @OnClick(R.id.btn_cache_file)
    public void openCacheFile() {
        // CacheActivity opens at once without a camera query; the pending flag set here is cleared
        // by the next onResume.
        pendingConnect = true;
        pendingAction = ACTION_CACHE;
        Insta360Application.launchActivity(this, CacheActivity.class, null);
    }

    @OnClick(R.id.tv_splice)
    public void openSplice() {
        // Splice needs no camera link and opens directly.
        Insta360Application.launchActivity(this, SpliceActivity.class, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; any other item goes to the superclass, and its
        // result is returned.
        boolean consumed = true;
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Insta360Application.launchActivity(this, SettingsActivity.class, null);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);

        // Buttons follow the current link at once; pendingConnect is cleared so the version check
        // below stops at the config check instead of opening a screen.
        updateButtons(CameraConnection.getInstance().isConnected());
        pendingConnect = false;

        queryVersion2();

        NetworkObserver subscriber = new NetworkObserver();
        // Each stream is composed with bindToLifecycle, subscribed on io and delivered on the main
        // thread; the Subscriptions are kept for onPause, and every onResume makes new ones.
        wifiScanSubscription = subscriber.observeNetworkConnectivity(getApplicationContext())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(wifiStateSubscriber);

        wifiStateSubscription = subscriber.observeWifiAccessPoints(getApplicationContext())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(usbStateSubscriber);

        cameraConnectSubscription = new StorageMonitor()
            .observeStorageStatus(getApplicationContext())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(broadcastSubscriber);
        // interval emits first after two seconds and then every two seconds; NetworkCheckFunc maps
        // each tick to an observable whose items flatMap merges into pollSubscriber2.
        pollSubscription2 = Observable.interval(2, TimeUnit.SECONDS) // generate data every 2 seconds
            .flatMap(new NetworkCheckFunc(this))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(pollSubscriber2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
        // Cancels the streams from onResume and any offset query in flight, so a screen waiting on
        // that query won't open after a pause.
        unsubscribe(wifiScanSubscription);
        unsubscribe(wifiStateSubscription);
        unsubscribe(cameraConnectSubscription);
        unsubscribe(pollSubscription2);
        unsubscribe(offsetSubscription);
        Log.i(TAG2, "onPause()");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG2, "onDestroy()");

        // Drops the references to the observers, callbacks and subscriptions, each observer having
        // been built with this activity; wifiManager is nulled too, so nothing that reads it may
        // run afterwards.
        idQueryListener = null;
        offsetQueryListener = null;
        versionQueryListener = null;
        statisticQueryListener = null;
        appVersionCallback = null;
        recordReportCallback = null;
        appIdVersionCallback = null;
        wifiStateSubscriber = null;
        usbStateSubscriber = null;
        broadcastSubscriber = null;
        pollSubscriber2 = null;
        wifiScanSubscription = null;
        wifiStateSubscription = null;
        cameraConnectSubscription = null;
        pollSubscription2 = null;
        offsetSubscription = null;
        wifiManager = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at 10,000 ms after one at 9,000 ms exits, while
        // one at 12,000 ms after 9,000 only shows the toast and starts a new window.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            showToast(getString(R.string.info_message_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().exitApp();
        }
    }

    /**
     * take(1) ends the query after the first reply that passes QueryStatisticResultFilter; that
     * reply and any error go to statisticQueryListener.
     */
    private void loadStatistics() {
        CameraConnection.getInstance()
            .sendMessage(CameraMessageBuilder.buildQueryStatistic())
            .compose(bindToLifecycle())
            .filter(new QueryStatisticResultFilter(this))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(statisticQueryListener);
    }

    /**
     * Needs both the queryStatisticResult type and a successful code; missing counts default to 0
     * and are stored as strings, the form reportCameraData posts.
     */
    void handleStatisticResult(CameraMessage message) {
        if ("queryStatisticResult".equals(message.getType()) && message.getCode()) {
            JSONObject data = message.getData();
            int photoCount = data.optInt("photoCount", 0);
            int videoCount = data.optInt("videoCount", 0);
            Insta360Application.setPhotoNum(photoCount + "");
            Insta360Application.setVideoNum(videoCount + "");
        }
    }

    /**
     * A new observer is made per call so the requested action travels with it, and its
     * subscription is kept for onPause to cancel; the offset asked for is named defaultOffset.
     */
    private void queryOffsetThenOpen(int ACTION) {
        offsetQueryListener = new CameraCommandObserver(this, 2, ACTION);
        offsetSubscription = CameraConnection.getInstance()
            .sendMessage(CameraMessageBuilder.buildQueryOffset("defaultOffset"))
            .compose(bindToLifecycle())
            .filter(new QueryOffsetResultFilter(this))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(offsetQueryListener);
    }

    final void handleOffsetResult(CameraMessage message, int ACTION) {
        if ("queryOffsetResult".equals(message.getType())) {
            JSONObject data = message.getData();
            String value = data.optString("value");
            // An empty or missing value falls back to one fixed offset string; either way photo
            // and record offsets get the same value.
            if (TextUtils.isEmpty(value)) {
                Insta360Application.setOffsetPhoto("2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440");
                Insta360Application.setOffsetRecord("2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440");
            } else {
                Insta360Application.setOffsetPhoto(value);
                Insta360Application.setOffsetRecord(value);
            }
            // ACTION_CACHE and any unknown code reach default and open nothing.
            switch (ACTION) {
                case ACTION_TAKE_PHOTO:
                    Insta360Application.launchActivity(this, TakePhotoActivity.class, null);
                    break;
                case ACTION_TAKE_RECORD:
                    Insta360Application.launchActivity(this, TakeRecordActivity.class, null);
                    break;
                case ACTION_CAMERA_FILE:
                    Insta360Application.launchActivity(this, CameraActivity2.class, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first reply that passes SyncTimeResultFilter is ignored by Actions.empty, and errors are
     * only logged, so a failed sync never reaches the UI.
     */
    final void syncTime() {
        CameraConnection.getInstance()
            .sendMessage(CameraMessageBuilder.buildSyncTimeMessage())
            .compose(bindToLifecycle())
            .filter(new SyncTimeResultFilter(this))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.i(TAG2, "syncTime() onError" + throwable.getMessage());
                }
            });
    }

    /**
     * Serves both the startup and resume checks and the button flows; the reply reaches
     * versionQueryListener after QueryVersionResultFilter and take(1), and the log shows which
     * pendingAction is waiting.
     */
    private void queryVersion2() {
        Log.i(TAG2, "queryVersion()=" + pendingAction);
        CameraConnection.getInstance()
            .sendMessage(CameraMessageBuilder.buildQueryVersionMessage())
            .compose(bindToLifecycle())
            .filter(new QueryVersionResultFilter(this))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(versionQueryListener);
    }

    void handleVersionResult(CameraMessage message) {
        // Only a successful queryVersionResult goes on; a reply without a version field passes an
        // empty string to checkFirmwareVersion.
        if ("queryVersionResult".equals(message.getType()) && message.getCode()) {
            JSONObject data = message.getData();
            String firmwareVersion = data.optString("version", "");
            checkFirmwareVersion(firmwareVersion);
        }
    }

    private void queryId() {
        CameraConnection.getInstance()
            .sendMessage(CameraMessageBuilder.buildQueryIDMessage())
            .compose(bindToLifecycle())
            .filter(new QueryIdResultFilter(this))
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(idQueryListener);
    }

    /**
     * Stores the reported id as the application's serial number when type and code match; a
     * missing id is stored as an empty string.
     */
    void handleIdResult(CameraMessage message) {
        if ("queryIDResult".equals(message.getType()) && message.getCode()) {
            JSONObject data = message.getData();
            String id = data.optString("id");
            Insta360Application.setSerialNumber(id);
        }
    }

    final void onUsbDisconnected() {
        // Bounds are set because setCompoundDrawables draws a drawable at its own bounds; tag 0
        // marks Wi-Fi mode for updateButtons, and the button's enabled state is left as it was.
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_top_camera_file_wifi);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        btnCameraFile.setCompoundDrawables(null, drawable, null, null);
        btnCameraFile.setTag("0");
        showToast(getString(R.string.disconnected_usb));
    }

    final void onUsbConnected() {
        // Tag 1 marks USB mode, in which updateButtons keeps this button enabled whatever the
        // camera link.
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_top_camera_file_usb);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        btnCameraFile.setCompoundDrawables(null, drawable, null, null);
        btnCameraFile.setTag("1");
        btnCameraFile.setEnabled(true);
        showToast(getString(R.string.connect_usb_successful));
    }

    /**
     * Posts app id 1 and the version name as a form; appVersionCallback handles the reply on
     * OkHttp's thread.
     */
    private void checkAppVersion() {
        String versionName = AppUtils.getVersionName(this);
        FormBody body = new FormBody.Builder()
            .add("appId", "1")
            .add("appVersion", versionName)
            .build();

        String appVersionUrl = "http://api.internal.acme.example/Home/Index/checkAppVersion";
        Request request = new Request.Builder()
            .url(appVersionUrl)
            .post(body)
            .build();

        HttpClient.getClient().newCall(request).enqueue(appVersionCallback);
    }

    /**
     * Field names don't match the setters they fill: photoNumber becomes the latest version,
     * videoNumber the current version, serialNumber the version name, recordFlag the force-update
     * flag, recordName the description and recordTag the APK URL. The new-version flag is set
     * before the dialog shows.
     */
    final void saveSessionRecord() {
        Insta360Application.setHasNewVersion(true);
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.setLatestVersion(photoNumber);
        updateManager.setCurrentVersion(videoNumber);
        updateManager.setVersionName(serialNumber);
        updateManager.setForceUpdate(recordFlag);
        updateManager.setUpdateDescription(recordName);
        updateManager.setApkUrl(recordTag);
        updateManager.showUpdateDialog();
    }

    /**
     * Posts the given serial number with the photo and video counts the application class holds at
     * that moment; loadStatistics changes those counts only when its own reply arrives.
     */
    private void reportCameraData(String serialNumber) {
        FormBody body = new FormBody.Builder()
            .add("app_id", "1")
            .add("serial_number", serialNumber)
            .add("photo_num", Insta360Application.getPhotoNum())
            .add("video_num", Insta360Application.getVideoNum())
            .build();

        String recordReportUrl = "http://api.internal.acme.example/Home/Index/recordCameraData";
        Request request = new Request.Builder()
            .url(recordReportUrl)
            .post(body)
            .build();

        HttpClient.getClient().newCall(request).enqueue(recordReportCallback);
    }

    /**
     * Sends only app id 7, with no version, to the by-id version check.
     */
    private void checkAppVersionById() {
        FormBody body = new FormBody.Builder()
            .add("appId", "7")
            .build();

        String appVersionUrl = "http://api.internal.acme.example/Home/Index/checkAppVersionByAppId";
        Request request = new Request.Builder()
            .url(appVersionUrl)
            .post(body)
            .build();

        HttpClient.getClient().newCall(request).enqueue(appIdVersionCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means ConnectEvents are received only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so views can be changed directly; updateButtons runs after
     * refreshWifiStatus, so the event's value overrides the false that refreshWifiStatus may set
     * while connecting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event) {
        Log.i(TAG2, "onConnectEvent=" + event.isConnected);
        refreshWifiStatus();
        updateButtons(event.isConnected);
    }

    /**
     * Camera and record always follow enabled; the camera-file button follows it only in Wi-Fi
     * mode (tag 0), stays enabled in USB mode (tag 1), and is left untouched while no USB callback
     * has set a tag.
     */
    private void updateButtons(boolean enabled) {
        btnCamera.setEnabled(enabled);
        btnRecord.setEnabled(enabled);
        String tag = (String) btnCameraFile.getTag();
        if ("0".equals(tag)) {
            btnCameraFile.setEnabled(enabled);
        } else if ("1".equals(tag)) {
            btnCameraFile.setEnabled(true);
        }
    }
}
