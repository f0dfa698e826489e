/*
 * Lists media files found on a USB OTG storage volume and copies a tapped file into the media
 * cache. Pressing load walks the attached USB devices. A device that already has permission is
 * read at once; otherwise a permission request comes back as ACTION_USB_PERMISSION to usbReceiver,
 * which is registered in onCreate and unregistered in onDestroy, and the device is read then.
 * Reading logs every storage volume path, takes the last one as storagePath and fills the list
 * from listMediaFiles, so onItemClick can rebuild the full path of the tapped name.
 */
package com.cyvenor.explore.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.FileUtils;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.AppUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraOtgActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CameraOtgActivity.class.getSimpleName();

    @Bind(R.id.tv_log)
    TextView tvLog;
    @Bind(R.id.listView)
    ListView listView;

    /**
     * log string builder
     */
    StringBuilder logBuilder = new StringBuilder();

    /**
     * Volume whose files the list currently shows; it is set together with the adapter in
     * loadDeviceFiles.
     */
    private String storagePath;

    /**
     * Static and shared by every caller of listMediaFiles, which clears and refills it in place
     * and returns this same instance.
     */
    static List<String> cachedFileNames = new ArrayList<>();


    // Broadcast action used when asking the user for permission to the device.
    private static final String ACTION_USB_PERMISSION = "com.cyvenor.explore.USB_PERMISSION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_otg);
        ButterKnife.bind(this);
        listView.setOnItemClickListener(this);
        registerBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBroadcastReceiver in onCreate; the receiver must be removed before
        // the activity goes, or it leaks.
        unregisterReceiver(usbReceiver);
        super.onDestroy();
    }


    @OnClick(R.id.btn_load)
    public void load(){
        final UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // Each attached device is handled on its own. With several permitted devices,
        // loadDeviceFiles runs once per device and the last call decides the list, since every
        // call reads the same storage volumes.
        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceHashMap.values()) {
            if (usbDevice != null) {
                // ask for read/write permission for usb device
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
                if (usbManager.hasPermission(usbDevice)) {
                    loadDeviceFiles(usbDevice);
                } else {
                    usbManager.requestPermission(usbDevice, mPermissionIntent);
                }
            }
        }
    }

    private void loadDeviceFiles(UsbDevice usbDevice){
        if (usbDevice != null) {
            String[] paths = getStoragePaths(this);
            for (String path : paths) {
                logBuilder.append("usbPath=" + path + "\n");
            }
            tvLog.setText(logBuilder.toString());

            if (paths.length > 0) {
                // The last volume is taken as the USB drive: e.g. paths {"/storage/emulated/0",
                // "/storage/usb0"} gives storagePath "/storage/usb0". With an empty array the list
                // is left as it was.
                storagePath = paths[paths.length - 1];

                listView.setAdapter(new ArrayAdapter<>(this,
                        android.R.layout.simple_expandable_list_item_1,
                        listMediaFiles(paths[paths.length - 1])));
            }
        }
    }


    /**
     * list files in usbOtgPath。
     *
     * @param usbOtgPath ：usbOtgPath
     * @return :media files in usbOtgPath
     */
    public static List<String> listMediaFiles(String usbOtgPath) {
        File usbFilePath = new File(usbOtgPath);
        File[] files = usbFilePath.listFiles();
        // listFiles returns null when the path is not a readable directory; the previous names are
        // then returned untouched rather than cleared.
        if (files == null) {
            return cachedFileNames;
        }
        cachedFileNames.clear();
        for (int i = 0; i < files.length; i++) {
            //1.get all sub files, skip directories
            if (!files[i].isDirectory()) {
                //2.filter out target medias
                String fileName = files[i].getName().toLowerCase();
                System.out.println("---"+fileName);
                // Matching is done on the lower-cased name, but the name is stored in its original
                // case so it still resolves on disk.
                if (AppUtils.isMediaFile(fileName)) {
                    cachedFileNames.add(files[i].getName());
                }
            }
        }
        return cachedFileNames;
    }


    /**
     * get the absolute path list of storage(devices with memory card).
     *
     * @param context
     * @return storage absolute path list
     */
    public static String[] getStoragePaths(Context context) {
        List<String> pathList = new ArrayList<>();

        // The top-level named storage volumes that are available on this device for applications to use.
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // This is an internal API and can be changed or removed without notice.
            final Method getVolumePaths = StorageManager.class.getDeclaredMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            Object obj = getVolumePaths.invoke(sm);
            if (obj != null && obj instanceof String[]) {
                String[] paths = (String[]) obj;
                for (String path : paths) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File f = new File(path);
                    if (f.exists()) {
                        StatFs fs = new StatFs(path);
                        int blocks = fs.getBlockCount();
                        int size = fs.getBlockSize();
                        // A volume is kept only if block size times block count is nonzero, which
                        // drops mounts that report no capacity.
                        if ((size * blocks) != 0) {
                            pathList.add(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            File f = Environment.getExternalStorageDirectory();
            if (f != null) pathList.add(f.getAbsolutePath());
        }
        return pathList.toArray(new String[pathList.size()]);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds the bare file names from listMediaFiles, so the item is joined to
        // storagePath to get a full path.
        String name = (String) listView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        String filePath = storagePath + "/" + name;
        bundle.putString("url", filePath);

        MediaCache.getInstance();
        // Copies the file into the media cache under the same name. The log then shows only that
        // name, replacing the path log.
        FileUtils.copyFile(filePath, MediaCache.getCacheDir() + name);
        tvLog.setText(name);
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Requests sent from load() come back here, and the device from EXTRA_DEVICE is loaded
            // the same way as a device that already had permission.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    loadDeviceFiles(usbDevice);
                }
            } else {
                if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                    System.out.println("-----usb otg device detached");
                }
            }


        }
    };

    private void registerBroadcastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USB_PERMISSION);
        intentFilter.addAction("android.hardware.usb.action.USB_STATE");
        registerReceiver(this.usbReceiver, intentFilter);

    }


}
