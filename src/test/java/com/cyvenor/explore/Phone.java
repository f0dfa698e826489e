package com.cyvenor.explore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        playsVideoFiles();
        bindsAppServices();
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
            for (int i = 0; i < group.getChildCount(); i++) {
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

    // ------------------------------------------------------------ the phone's media player

    /**
     * The phone's MediaPlayer plays the files and camera URLs it is given: each one's length comes
     * from its MP4 header (mvhd), read from the file or over HTTP; it is prepared 100 ms after
     * prepareAsync.
     */
    private static void playsVideoFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = mp4Duration(pathOf(source));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 100);
        });
    }

    private static String pathOf(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The duration in ms of the MP4 at path (a file or an http URL), -1 when it can't be read. */
    static int mp4Duration(String path) {
        byte[] head = new byte[64 * 1024];
        int length = 0;
        try (java.io.InputStream in = path.startsWith("http") ? new java.net.URL(path).openStream()
                : new java.io.FileInputStream(path)) {
            int n;
            while (length < head.length && (n = in.read(head, length, head.length - length)) > 0) {
                length += n;
            }
        } catch (IOException e) {
            return -1;
        }
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(head, 0, length);
        for (int i = 4; i + 24 <= length; i++) {
            if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
                boolean wide = head[i + 4] == 1;
                long timescale = wide ? buffer.getInt(i + 24) : buffer.getInt(i + 16);
                long duration = wide ? buffer.getLong(i + 28) : buffer.getInt(i + 20) & 0xffffffffL;
                return timescale > 0 ? (int) (duration * 1000 / timescale) : -1;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------ the app's services

    /** The system binds the app's own services: each one declared is up and hands out its binder. */
    private void bindsAppServices() {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (android.content.pm.ServiceInfo declared : info.services) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(declared.name);
                Intent intent = new Intent().setClassName(app, declared.name);
                android.app.Service service = Robolectric.setupService(type);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, declared.name), service.onBind(intent));
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ USB (OTG)

    /**
     * The camera on the phone's USB port: a USB device the app may use, and the camera's card
     * mounted as a removable volume (with the camera's ".insta360" mark) holding the given files.
     * The card is FAT, where names match in any case; here they are kept in lower case so the app
     * finds them either way. Returns the volume's folder.
     */
    public File plugsCameraOverUsb(File... files) throws IOException {
        File volume = new File(app.getExternalFilesDir(null).getParentFile(), "usb-camera");
        volume.mkdirs();
        new File(volume, ".insta360").createNewFile();
        for (File file : files) {
            java.nio.file.Files.copy(file.toPath(), new File(volume, file.getName().toLowerCase()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        android.os.storage.StorageManager storage = (android.os.storage.StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("usb-camera", volume,
                "Camera", android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        org.robolectric.shadows.ShadowStatFs.registerStats(volume, 1024, 512, 512);
        android.hardware.usb.UsbDevice device = org.robolectric.shadow.api.Shadow.newInstanceOf(android.hardware.usb.UsbDevice.class);
        org.robolectric.util.ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        android.hardware.usb.UsbManager usb = (android.hardware.usb.UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return volume;
    }
}
