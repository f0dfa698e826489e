package com.cyvenor.explore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.explore.support.MediaCache;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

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
    private Activity lastSeen;
    private Intent lastToSystem;
    /** The phones of the running test, closed after it so that no screen's timers outlive it. */
    private static final List<Phone> opened = new ArrayList<>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The phone as the user has it: permissions granted, Wi-Fi on, stand-ins running. */
    public Phone() throws IOException {
        // A fresh process: ButterKnife's static double-click guard starts open (a previous test may
        // have ended before its re-enabling post ran).
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        wifiManager().setWifiEnabled(true);
        camera = CameraStandIn.start();
        camera.reset();
        outside = OutsideServers.start();
        keepSdcard();
        hasFilePicker();
        runsService(FileDownloadService.SeparateProcessService.class); // the downloads of FileDownloader
        ShadowStatFs.registerStats("/", 4 << 20, 2 << 20, 2 << 20); // storage: 16 GB, 8 GB free
        playsVideoFiles();
        bindsAppServices();
        opened.add(this);
    }

    /**
     * Closes the test's phones. Screens left running would keep their periodic camera queries
     * going into the next test, before it points the app at the stand-in camera.
     */
    public static void closeAll() {
        List<Phone> phones = new ArrayList<>(opened);
        opened.clear();
        for (Phone phone : phones) {
            phone.close();
        }
    }

    /** The app's screens are finished and destroyed (Robolectric then terminates the application). */
    public void close() {
        while (!stack.isEmpty()) {
            Entry entry = stack.remove(stack.size() - 1);
            entry.controller.get().finish();
            end(entry);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------ activities

    /**
     * Points the app at the stand-in camera the way a user does: opens the camera IP screen, types
     * the address and confirms. The address is typed as the screen comes up, so its heartbeat (due
     * two seconds after it resumes) never goes to the address the app starts with, however slowly
     * this machine builds the screen.
     */
    @SuppressWarnings("unchecked")
    public void pointAtCamera(String ip) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyvenor.explore.ui.UpdateIPActivity");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).create().start().postCreate(null);
        Activity activity = screen.get();
        ((EditText) activity.findViewById(id("et_ip"))).setText(ip);
        screen.resume().visible();
        activity.findViewById(id("btn_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        lastSeen = activity;
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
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
                        end(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause().stop();
            stack.get(stack.size() - 1).resumed = false;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        try { // the system starts an activity in the orientation its manifest asks for
            controller.get().setRequestedOrientation(app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(new Entry(controller, intent, requestCode));
        lastSeen = controller.get();
        controller.setup();
    }

    /** Destroys a screen, pausing and stopping it first if it is in front. */
    private static void end(Entry entry) {
        if (entry.controller.get().isDestroyed()) {
            return;
        }
        if (entry.resumed) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
    }

    /** Settles until the condition holds or millis have passed; returns whether it holds. */
    public boolean settleUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
        return condition.getAsBoolean();
    }

    /** Settles until the app's camera link is up. */
    public boolean untilLinked() {
        return settleUntil(() -> CameraConnection.getInstance().isConnected(), 10000);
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
            // The started-activity queue is the system's, so any screen's shadow reads it.
            ShadowActivity.IntentForResult started = lastSeen == null ? null : shadowOf(lastSeen).getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent, started.requestCode);
                } else {
                    handedToSystem.add(intent);
                    lastToSystem = intent;
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    end(entry);
                    if (wasTop && !stack.isEmpty()) {
                        Activity caller = top();
                        if (entry.requestCode >= 0) {
                            ShadowActivity shadow = shadowOf(activity);
                            shadowOf(caller).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                        }
                        Entry next = stack.get(stack.size() - 1);
                        next.controller.restart().resume();
                        next.resumed = true;
                    }
                    changed = true;
                    break;
                }
            }
        }
        reportTask();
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

    /** The back key, pressed and released, as the system delivers it. */
    public void back() {
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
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

    /** The names of the photos (.insp) and videos (.insv) that the screen shows, in order. */
    public List<String> listedMedia() {
        List<String> names = new ArrayList<>();
        for (String text : texts()) {
            if (text.endsWith(".insp") || text.endsWith(".insv")) {
                names.add(text);
            }
        }
        return names;
    }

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

    /** Settles until a toast with this text shows (among those since newToasts was last read). */
    public boolean toastShows(String text, long millis) {
        List<String> seen = new ArrayList<>();
        return settleUntil(() -> seen.addAll(newToasts()) | seen.contains(text), millis);
    }

    /** The toasts shown since the last call, oldest first. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            texts.add((String) ReflectionHelpers.getField(shadowOf(shown.get(i)), "text"));
        }
        toastsSeen = shown.size();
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

    // ------------------------------------------------------------ the player: touch and motion

    /** The phone's rotation-vector sensor, there from the phone's start. */
    private final Sensor rotationSensor = addSensor(Sensor.TYPE_ROTATION_VECTOR);

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /** The phone turns to the orientation given as a rotation vector (x, y, z of sin(angle/2) * axis). */
    public void turnTo(float x, float y, float z) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(rotationSensor)
                .setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(event);
        settle(200);
    }

    /** A finger drags across the view idName, from and to fractions of its width and height. */
    public void drag(String idName, float fromX, float fromY, float toX, float toY) {
        View target = view(idName);
        float width = target.getWidth(), height = target.getHeight();
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX * width, fromY * height, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10, y = fromY + (toY - fromY) * i / 10;
            target.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x * width, y * height, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX * width, toY * height, 0));
        settle(200);
    }

    // ------------------------------------------------------------ the photo and video screens

    /**
     * A finger put on the screen at the centre of a view, moved dx pixels sideways and lifted
     * (dx 0: a tap), after scrolling the view into sight. It goes through the window, so what
     * lies on top gets it first.
     */
    public void drag(String idName, int dx) {
        int[] at = new int[2];
        View target = view(idName);
        target.requestRectangleOnScreen(new android.graphics.Rect(0, 0, target.getWidth(), target.getHeight()), true);
        settle(50);
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        Activity activity = top();
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; dx != 0 && i <= 10; i++) {
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(200);
    }

    // ------------------------------------------------------------ storage, USB volume, downloads, picker, tasks, gestures

    /**
     * One sdcard for the whole run, as a phone has: the folder the app's cache path was made from
     * (Robolectric gives each test a new one), mounted, with the public folders under it; the
     * cache folder starts empty.
     */
    private static void keepSdcard() throws IOException {
        File cache = new File(MediaCache.getCacheDir());
        Path sdcard = cache.toPath().getParent().getParent();
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cache.mkdirs();
        deleteUnder(cache);
    }

    private static void deleteUnder(File dir) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                deleteUnder(f);
            }
            f.delete();
        }
    }

    private File usbRoot;

    /**
     * Plugs the camera in over USB: a mounted, removable storage volume whose root holds
     * .insta360 and a copy of the camera card's media. Returns the volume's root.
     */
    public File mountCameraStorage() throws IOException {
        File root = RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-camera").toFile();
        usbRoot = root;
        for (File f : camera.sdcard.listFiles()) {
            if (!f.getName().startsWith(".")) {
                Files.copy(f.toPath(), new File(root, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        mountCameraVolume(root);
        return root;
    }

    /** Mounts root as a removable volume marked as the camera's (".insta360" at its root). */
    private void mountCameraVolume(File root) throws IOException {
        new File(root, ".insta360").createNewFile();
        StorageVolume volume = new StorageVolumeBuilder("usb", root, "USB storage",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(volume);
    }

    /** Pulls the USB cable: the volume goes away with its files. */
    public void unmountCameraStorage() {
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).resetStorageVolumeList();
        for (File f : usbRoot.listFiles()) {
            f.delete();
        }
        usbRoot.delete();
    }

    /**
     * The phone's download service: fetches each waiting DownloadManager request to its
     * destination, marks it successful (or failed with the HTTP status), tells the downloads
     * watchers and sends ACTION_DOWNLOAD_COMPLETE to the app. Repeats while the app enqueues more.
     * Returns how many it completed.
     */
    public int completeDownloads() throws IOException {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int done = 0;
        for (boolean more = true; more; ) {
            more = false;
            try (Cursor cursor = manager.query(new DownloadManager.Query())) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
                    if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                        continue;
                    }
                    HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                    if (http.getResponseCode() == 200) {
                        File destination = new File(request.getDestination().getPath());
                        destination.getParentFile().mkdirs();
                        try (InputStream in = http.getInputStream()) {
                            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        request.setTotalSize(destination.length());
                        request.setBytesSoFar(destination.length());
                        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                    } else {
                        request.setStatus(DownloadManager.STATUS_FAILED);
                    }
                    http.disconnect();
                    app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
                    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                            .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                    done++;
                    more = true;
                }
            }
            settle(200);
        }
        return done;
    }

    /** The phone's file picker, for ACTION_GET_CONTENT: the app can find it. */
    private void hasFilePicker() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    /** The user picks file in the system picker the app opened: its result goes back to the app. */
    public void pick(File file) {
        shadowOf(top()).receiveResult(lastToSystem, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        settle(300);
    }

    /**
     * A Surface made from a SurfaceTexture, as on a phone, under the native graphics that the tests
     * and start runs use (package-info): there Robolectric gives such a Surface no native object,
     * so a player's frames never reached its texture. Each frame posted to it now tells its
     * SurfaceTexture, as the phone's buffer queue does (and Robolectric's default graphics do).
     */
    @Implements(Surface.class)
    public static class TextureSurface extends ShadowNativeSurface {
        private static final Map<Long, SurfaceTexture> textures = new ConcurrentHashMap<>();
        private static final AtomicLong handles = new AtomicLong(Long.MIN_VALUE); // below native pointers

        private static long handle(SurfaceTexture texture) {
            long handle = handles.incrementAndGet();
            textures.put(handle, texture);
            return handle;
        }

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
            return handle(texture);
        }

        @Implementation
        protected static boolean nativeIsValid(long surface) {
            return textures.containsKey(surface) || ShadowNativeSurface.nativeIsValid(surface);
        }

        /** A lock holds the surface under its own handle, which unlocking releases. */
        @Implementation
        protected static long nativeLockCanvas(long surface, Canvas canvas, Rect dirty) {
            SurfaceTexture texture = textures.get(surface);
            return texture != null ? handle(texture) : ShadowNativeSurface.nativeLockCanvas(surface, canvas, dirty);
        }

        @Implementation
        protected static void nativeUnlockCanvasAndPost(long locked, Canvas canvas) {
            SurfaceTexture texture = textures.get(locked);
            if (texture == null) {
                ShadowNativeSurface.nativeUnlockCanvasAndPost(locked, canvas);
            } else {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
        }

        @Implementation
        protected static void nativeRelease(long surface) {
            if (textures.remove(surface) == null) {
                ShadowNativeSurface.nativeRelease(surface);
            }
        }
    }

    /**
     * DownloadManager.Request as on a phone for this app: it targets SDK 25, so its storage is
     * legacy and a public folder of any name is made (Robolectric's own shadow applies the
     * standard-folder rule of apps targeting SDK 29 and above).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29) {
                return super.setDestinationInExternalPublicDir(dirType, subPath);
            }
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * DownloadManager as on a phone: its cursor also reads the status and reason columns as
     * longs (Robolectric's own cursor gives 0 there).
     */
    @Implements(DownloadManager.class)
    public static class PhoneDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public long getLong(int column) {
                    if (column == getColumnIndex(DownloadManager.COLUMN_STATUS) || column == getColumnIndex(DownloadManager.COLUMN_REASON)) {
                        return getInt(column);
                    }
                    return super.getLong(column);
                }
            };
        }
    }

    /** The system's running-task list, as getRunningTasks gives it: this app's task and its top activity. */
    private void reportTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).controller.get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Types into the first text field of the open dialog (or of the screen), for fields without an id. */
    public void enter(String text) {
        EditText field = firstField(root());
        if (field == null) {
            throw new IllegalArgumentException("no text field");
        }
        field.requestFocus();
        field.setText(text);
        settle(50);
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the view down from its top with a finger, as for pull to refresh. */
    public void pull(String idName) {
        View view = view(idName);
        float x = view.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * view.getHeight() / 12f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 240, MotionEvent.ACTION_UP, x, 10 + 10 * view.getHeight() / 12f, 0));
        // The spinner's animation runs as frames are drawn; Robolectric draws none, so the phone does.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            view.draw(canvas);
            settle(50);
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
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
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
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(declared.name);
                runsService(type);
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
        for (File file : files) {
            Files.copy(file.toPath(), new File(volume, file.getName().toLowerCase()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        mountCameraVolume(volume);
        ShadowStatFs.registerStats(volume, 1024, 512, 512);
        android.hardware.usb.UsbDevice device = org.robolectric.shadow.api.Shadow.newInstanceOf(android.hardware.usb.UsbDevice.class);
        org.robolectric.util.ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        android.hardware.usb.UsbManager usb = (android.hardware.usb.UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        return volume;
    }
}
