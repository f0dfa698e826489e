package com.cyvenor.explore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CameraStandIn;
import standin.OutsideServers;

/**
 * The phone under Robolectric, for runs and tests: starts the stand-ins, sets up Wi-Fi, keeps the
 * activity stack as the system would (starts the activities the app asks for, delivers results,
 * destroys finished ones; other apps' intents are only recorded), and plays the user's part
 * (clicks, typing, list items, menu items, back). Robolectric keeps time still; settle lets real
 * time pass so that the app's threads, timers and the stand-ins can work.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> handedToSystem = new ArrayList<>();
    public CameraStandIn camera;
    public OutsideServers outside;
    private final List<Entry> stack = new ArrayList<>();
    private int toastsSeen;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The phone as the user has it: permissions granted, Wi-Fi on, stand-ins running. */
    public Phone() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        wifiManager().setWifiEnabled(true);
        camera = CameraStandIn.start();
        camera.reset();
        outside = OutsideServers.start();
        runsService(FileDownloadService.SeparateProcessService.class); // the downloads of FileDownloader
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 4 << 20, 2 << 20, 2 << 20); // storage: 16 GB, 8 GB free
    }

    public WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone joins (or shows itself joined to) the network ssid. */
    public void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager()).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
    }

    /** The networks a Wi-Fi scan finds; the scan-results broadcast goes out. */
    public void scanFinds(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        int level = -40;
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.BSSID = "02:00:00:00:00:" + String.format("%02x", results.size());
            result.level = level--;
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            results.add(result);
        }
        shadowOf(wifiManager()).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    // ------------------------------------------------------------ activities

    /** Points the app at the stand-in camera the way a user does: opens the camera IP screen and types it. */
    public void pointAtCamera(String ip) {
        start(new Intent().setClassName(app, "com.cyvenor.explore.ui.UpdateIPActivity"));
        type("et_ip", ip);
        click("btn_confirm");
    }

    /** Opens the app from the launcher. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(launcher);
    }

    /** Starts an activity as `am start` would and lets it settle. */
    public Activity start(Intent intent) {
        open(intent, -1);
        settle(300);
        return top();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        Entry gone = stack.remove(stack.size() - 1);
                        gone.controller.pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, intent, requestCode));
        controller.setup();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets real time pass while the main thread runs what is due, following starts and finishes. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            followActivities();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
    }

    private void followActivities() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent, started.requestCode);
                } else {
                    handedToSystem.add(intent);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!activity.isDestroyed()) {
                        entry.controller.pause().stop().destroy();
                    }
                    if (wasTop && !stack.isEmpty()) {
                        Activity caller = top();
                        if (entry.requestCode >= 0) {
                            ShadowActivity shadow = shadowOf(activity);
                            shadowOf(caller).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                        }
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------ the user's part

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View found = id == 0 ? null : root().findViewById(id);
        if (found == null && id != 0) {
            found = top().getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return found;
    }

    public void click(String idName) {
        view(idName).performClick();
        settle(200);
    }

    public void longClick(String idName) {
        view(idName).performLongClick();
        settle(200);
    }

    public void type(String idName, String text) {
        EditText field = (EditText) view(idName);
        field.requestFocus();
        if (field.getRootView() == top().getWindow().getDecorView()) {
            shadowOf(top()).setCurrentFocus(field);
        }
        field.setText(text);
        settle(50);
    }

    public void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        shadowOf(top()).clickMenuItem(id);
        settle(200);
    }

    public void back() {
        top().onBackPressed();
        settle(200);
    }

    /** Taps the visible view showing text: in a dialog first, else on the screen; list rows go through their list. */
    public void tap(String text) {
        View target = find(root(), text);
        if (target == null && root() != top().getWindow().getDecorView()) {
            target = find(top().getWindow().getDecorView(), text);
        }
        if (target == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        press(target, false);
    }

    /** Taps (or long-presses) row position of the first visible list. */
    public void item(int position, boolean longPress) {
        View list = firstList(root());
        if (list == null) {
            list = firstList(top().getWindow().getDecorView());
        }
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (longPress) {
                adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, row, position, position);
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else if (list instanceof RecyclerView) {
            View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            if (longPress) {
                row.performLongClick();
            } else {
                row.performClick();
            }
        } else {
            throw new IllegalArgumentException("no list on screen");
        }
        settle(200);
    }

    private void press(View target, boolean longPress) {
        for (View child = target; child.getParent() instanceof View; child = (View) child.getParent()) {
            ViewParent parent = child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                settle(200);
                return;
            }
            if (child.isClickable()) {
                target = child;
                break;
            }
        }
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
        settle(200);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the last child is drawn on top (an alert laid over the screen): a finger lands there first
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View firstList(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------ what the screen shows

    /** The visible texts of the screen, then of the open dialog, if any. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The latest toast, if any was shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        int shown = shadowOf(app).getShownToasts().size();
        if (shown > toastsSeen) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = shown;
        return texts;
    }

    /** Draws once, so that the graphics libraries are loaded before the first screen is timed. */
    public void warmUp() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new java.io.ByteArrayOutputStream());
    }

    /** Saves a PNG of the screen with the open dialog drawn over it. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth()), height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate(Math.max(0, (width - dialogView.getWidth()) / 2f), Math.max(0, (height - dialogView.getHeight()) / 2f));
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ------------------------------------------------------------ services

    /**
     * The system's part for a service the app binds: it runs (created once) and its binder reaches
     * the app. What it prints belongs to its own process's log, not to this one.
     */
    public void runsService(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    service.onBind(intent));
        } finally {
            System.setErr(err);
        }
    }

    // ------------------------------------------------------------ web pages, downloaded packages

    /**
     * The phone's web engine for the WebView idName: fetches the URL it was last asked to load
     * (file:///android_asset/... from the app's assets, http from the network) and tells its
     * clients as a page load does. Returns the page, or null when it could not be had.
     */
    public String loadPage(String idName) {
        WebView web = (WebView) view(idName);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        if (client != null) {
            client.onPageStarted(web, url, null);
        }
        String page;
        String asset = "file:///android_asset/";
        try (InputStream in = url.startsWith(asset)
                ? app.getAssets().open(url.substring(asset.length()).replaceFirst("#.*", ""))
                : new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            if (client != null) {
                client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, e.toString(), url);
            }
            settle(100);
            return null;
        }
        if (chrome != null) {
            chrome.onProgressChanged(web, 100);
        }
        if (client != null) {
            client.onPageFinished(web, url);
        }
        settle(100);
        return page;
    }

    /**
     * The phone's installer for the package that will be downloaded to path: Robolectric parses a
     * package's manifest but reads no signatures, so the phone reads the file at path as it reads
     * packageFile (the package the server offers): when its manifest names this app, as signed
     * like the installed app.
     */
    public void readsPackageAt(File path, File packageFile) {
        PackageManager pm = app.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(packageFile.getPath(), 0);
        if (archive != null && app.getPackageName().equals(archive.packageName)) {
            Signature[] signer = {new Signature(app.getPackageName().getBytes(StandardCharsets.UTF_8))};
            shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
            archive.signatures = signer;
            shadowOf(pm).setPackageArchiveInfo(path.getPath(), archive);
        }
    }
}
