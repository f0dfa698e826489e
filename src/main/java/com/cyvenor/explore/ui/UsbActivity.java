/*
 * Lists the media files in a USB directory, given as the "usbDir" extra, in a RecyclerView through
 * UsbAdapter. The user can open one file, or select several to delete or to download into the
 * MediaCache directory. While the page is resumed, a 2-second poll feeds UsbConnectionObserver2
 * and a camera state query feeds UsbStateObserver; onPause ends both subscriptions. A tap runs
 * processMedia, which checks that the media is stitched and panoramic before calling
 * downloadMedia. Selections drive the MaterialCab bar and the bottom toolbar, which onItemUncheck
 * and updateToolbar keep in step. startDownload sets the listener and clears idle before starting
 * UsbUpdateThread, and writeStream copies in 1 KB chunks, reporting progress until it finishes or
 * idle is set again.
 */
package com.cyvenor.explore.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.sdk.render.util.MediaUtils;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.ItemLongClickCallback;
import com.cyvenor.explore.adapter.UsbAdapter;
import com.cyvenor.explore.filewatch.MediaDeleter;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.player.PlayerCallback2;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.DensityUtils;
import com.cyvenor.explore.util.FileHelper;
import com.cyvenor.explore.util.MediaListSorter;
import com.cyvenor.explore.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * USB Storage Page
 */
public class UsbActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MaterialCab.Callback, ItemLongClickCallback {
    /**
     * This field is static, so it outlives the activity. It holds the last url returned to
     * onActivityResult.
     */
    public static String selectedUrl;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rv_list)
    RecyclerView rvList;
    @Bind(R.id.layout_toolbar)
    LinearLayout layoutToolbar;
    @Bind(R.id.tv_rename)
    TextView tvRename;
    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.tv_download)
    TextView tvDownload;
    /**
     * Directory read by loadMedia. If the extra is missing or empty, the list stays empty at
     * creation.
     */
    String usbDir;
    /**
     * Byte size of the file picked in onActivityResult. updateProgress divides by it, so it must
     * be set before progress is reported.
     */
    long fileSize = 0;
    /**
     * Declared volatile so the copying thread sees a change made on another thread. startDownload
     * sets it to false, and setting it to true stops the copy loop at the next chunk.
     */
    volatile boolean idle = true;
    /**
     * Incremented once for each item that batchDownload queues.
     */
    int batchCount = 0;
    PanoMedia currentMedia;
    String localPath;
    UsbUpdateThread downloadTask;
    /**
     * Items of a batch still waiting to be downloaded. batchDownload starts only the head of this
     * queue.
     */
    Queue<PanoMedia> batchQueue;
    UsbAdapter adapter;
    static final String TAG4 = UsbActivity.class.getSimpleName();
    private List<PanoMedia> mediaList = new ArrayList<>();
    private MaterialCab actionMode;
    private Subscription stateSubscription;
    private Subscription pollSubscription3;
    private SweetAlertDialog progressDialog;
    private PlayerCallback2 downloadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb2);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            usbDir = bundle.getString("usbDir", "");
        }
        pollingEnabled = false;
        adapter = new UsbAdapter(this, this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.usb));
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // Rename is hidden here, so the bottom toolbar offers only delete and download.
        tvRename.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(usbDir))
            mediaList = loadMedia(usbDir);
        // After a restart, the cab and the adapter take their state from the bundle and the loaded
        // list is not added. On first creation, each loaded item is added in sorted order.
        if (savedInstanceState != null) {
            actionMode = MaterialCab.restoreState(savedInstanceState, this, this);
            adapter.restoreState(savedInstanceState);
        } else {
            for (int index = 0; index < mediaList.size(); index++)
                adapter.addItem(mediaList.get(index));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (actionMode != null) {
            // Saved so that MaterialCab.restoreState in onCreate can bring the selection bar back.
            actionMode.saveState(outState);
        }
        if (adapter != null)
            adapter.saveState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every 2 seconds, UsbAvailabilityFunc runs on an io thread and its Boolean results are
        // delivered to UsbConnectionObserver2 on the main thread. Both bindToLifecycle and onPause
        // end this stream.
        pollSubscription3 = Observable
                .interval(2, TimeUnit.SECONDS)
                .flatMap(new UsbAvailabilityFunc(this))
                .compose(this.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UsbConnectionObserver2(this));
        // Each time the page resumes, the camera is asked for its state again.
        querySdcardState();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        unsubscribe(pollSubscription3);
        unsubscribe(stateSubscription);
        super.onPause();
    }

    /**
     * Returns every non-directory file under localPath that AppUtils.isMediaFile accepts, sorted
     * by MediaListSorter. listFiles returns null when the path is not a readable directory, and
     * then an empty, unsorted list comes back. A cache path is set only when MediaCache reports a
     * valid cached copy for that file name and size.
     */
    private ArrayList<PanoMedia> loadMedia(String localPath) {
        ArrayList<PanoMedia> mediaList = new ArrayList<>();
        File file = new File(localPath);
        File[] files = file.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                File child = files[index];
                if (!child.isDirectory()) {
                    String fileName =child.getName();
                    String filePath = localPath+"/"+fileName;
                    if (AppUtils.isMediaFile(fileName)) {
                        PanoMedia media = new PanoMedia();
                        if (MediaCache.getInstance().isCacheValid(fileName, FileHelper.getFileSize(filePath)))
                            media.setCachePath(MediaCache.getCacheDir() + fileName);
                        media.setName(fileName);
                        media.setUrl(filePath);
                        media.setSize(FileHelper.getFileSize(filePath));
                        mediaList.add(media);
                    }
                }
            }
            mediaList = MediaListSorter.sortMedia(mediaList);
        }
        return mediaList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_usb, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superAnswer = true;
        int id = item.getItemId();
        // action_choice starts the cab, or restarts it if inactive, and shows the selection count.
        // It then falls through to super like any other non-home item. Home finishes the page.
        if (id == R.id.action_choice) {
            if (actionMode == null) {
                actionMode = new MaterialCab(this, R.id.cab_stub).start(this);
            } else if (!actionMode.isActive()) {
                actionMode.reset().start(this);
            }
            actionMode.setTitle(getString(R.string.x_selected, adapter.getSelectedCount()));
        }
        if (id == android.R.id.home) {
            finish();
        } else {
            superAnswer = super.onOptionsItemSelected(item);
        }

        return superAnswer;
    }

    /**
     * Synchronized on the activity, so concurrent calls cannot interleave. Files ending in .insv
     * or .insp skip the stitch checks and count as panoramic and stitched. For images,
     * isStitchImage sets both flags. For other types, isStitchVideo sets isPano only, and
     * isStitched stays true. If either flag is false, the not-pano dialog is shown; if both are
     * true, the file is downloaded. A null source shows format_unsupported.
     */
    final synchronized void processMedia(String url) {
        boolean isPano = true;
        boolean isStitched = true;
        MediaSource source = MediaSourceFactory.create(url);
        if (source != null) {
            if (!url.endsWith(".insv") && !url.endsWith(".insp")) {
                if (source.getType() == MediaType2.BITMAP || source.getType() == MediaType2.IMAGE) {
                    isStitched = MediaUtils.isStitchImage(url);
                    isPano = isStitched;
                } else {
                    isPano = MediaUtils.isStitchVideo(url);
                }
            }
            if (!isPano) {
                showNotPanoDialog(url);
            } else if (!isStitched) {
                showNotPanoDialog(url);
            } else {
                downloadMedia(url);
            }

        } else {
            showToast(getString(R.string.format_unsupported));
        }

    }

    /**
     * The confirm button runs UsbPlayDialogCallback with this url.
     */
    public void showNotPanoDialog(String url) {
        new MaterialDialog.Builder(this).title(getString(R.string.tip)).content(getString(R.string.not_pano)).positiveText(getString(R.string.confirm)).onPositive(new UsbPlayDialogCallback(this,url)).show();
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then runs UsbMetadataFunc for url on an io
     * thread. throttleFirst and take(1) let only the first result reach UsbPlayMetadataObserver,
     * which receives it on the main thread.
     */
    final void downloadMedia(String url) {
        message = getString(R.string.loading);
        showDialog(title, message, null, null, null, null, true);
        dialog.setCancelable(false);
        Observable.defer(new UsbMetadataFunc(this,url))
                .compose(this.<Boolean>bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UsbPlayMetadataObserver(this,url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when both the request code and the result code are 1000 and the data carries a
        // url.
        if (resultCode == 1000&&requestCode == 1000) {
            if (data != null) {
                String url = data.getStringExtra("url");
                // The name is the text after the last "/"; for example, "/mnt/usb/a.insv" gives
                // "a.insv".
                String name = url.substring(url.lastIndexOf("/") + 1);
                selectedUrl = url;
                if (!TextUtils.isEmpty(url)&&url!=null) {
                    // fileSize is set here so that both the space check and updateProgress use the
                    // size of the picked file.
                    fileSize = FileHelper.getFileSize(url);
                    if (FileHelper.hasEnoughSpace(fileSize)) {
                        ArrayList<PanoMedia> list = adapter.getItems();
                        // Starts the first adapter item with this name that has no cache path. If
                        // no item matches, nothing happens.
                        for (int index = 0; index < list.size(); index++) {
                            PanoMedia item = list.get(index);
                            if (TextUtils.isEmpty(item.getCachePath()) && name.equals(item.getName())) {
                                startDownload(item);
                                return;
                            }
                        }
                    } else {
                        showToast(getString(R.string.no_free_space));
                    }
                }
            }
        }
    }

    /**
     * Sends a query-state message through CameraConnection, and UsbStateObserver receives the
     * reply on the main thread. The subscription is kept so onPause can end it.
     */
    private void querySdcardState() {
        stateSubscription = CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildQueryStateMessage())
                .compose(this.<CameraMessage>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UsbStateObserver(this));
    }

    /**
     * Replies whose code is false are ignored. A missing "sdcardInsert" key counts as inserted and
     * dismisses the dialog; a false value shows the no_tf back alert.
     */
    final void handleCameraMessage(CameraMessage message) {
        if (message.getCode()) {
            boolean hasSdcard=message.getData().optBoolean("sdcardInsert",true);
            if (hasSdcard)
                dismissDialog();
            else
                showBackAlert(this, getString(R.string.no_tf), 0);
        }
    }

    @Override
    public void onItemCheck(int position) {
        // When actionMode.isActive() is true, a tap toggles selection. Otherwise the file opens only if
        // usbDir is still a directory and the tap is not a fast repeat.
        if (actionMode != null && actionMode.isActive()) {
            onItemUncheck(position);
        } else {
            File file = new File(usbDir);
            if (file.exists()&&file.isDirectory()) {
                if (!StorageUtils.isFastClick()) {
                    // Records the tapped item and its target cache path in currentMedia and
                    // localPath before processMedia runs.
                    currentMedia = adapter.getItem(position);
                    String url = currentMedia.getUrl();
                    String name = currentMedia.getName();
                    Insta360Application.setUsbSelectedFileName(name);
                    localPath = MediaCache.getCacheDir()+name;
                    if (!TextUtils.isEmpty(url)) {
                        processMedia(url);
                    }
                }
            }
        }
    }

    @Override
    public void onItemUncheck(int position) {
        // Toggles the row, then finishes the cab if nothing is left selected. Otherwise it starts
        // the cab if needed and refreshes the title, the select-all label and the toolbar.
        adapter.toggleSelection(position);
        if (adapter.getSelectedCount() == 0) {
            actionMode.finish();
        } else {
            if (actionMode == null) {
                actionMode = new MaterialCab(this, R.id.cab_stub).start(this);
            } else if (!actionMode.isActive()) {
                actionMode.reset().start(this);
            }
            actionMode.setTitle(getString(R.string.x_selected, adapter.getSelectedCount()));
            MenuItem selectAll = actionMode.getMenu().findItem(R.id.action_select);
            // The label reads deselect-all only when every row is selected; 5 of 5 gives
            // deselect-all, 4 of 5 gives select-all.
            if (adapter.getSelectedCount() == adapter.getItemCount())
                selectAll.setTitle(R.string.action_deselect_all);
            else
                selectAll.setTitle(R.string.action_select_all);
            updateToolbar();
        }
    }

    /**
     * With no selection, hides the bottom toolbar and removes the list padding. Otherwise, shows
     * the toolbar and pads the list bottom by 56 dp so the last row stays above it. Download is
     * enabled for a single selection only if that item has no cache path, and always enabled for
     * several.
     */
    private void updateToolbar() {
        if (adapter.getSelectedCount() == 0) {
            layoutToolbar.setVisibility(View.GONE);
            rvList.setPadding(0, 0, 0, 0);
        } else {
            layoutToolbar.setVisibility(View.VISIBLE);
            rvList.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 56));
            if (adapter.getSelectedCount() == 1) {
                int index = adapter.getSelectedPositions().get(0);
                PanoMedia media = adapter.getItem(index);
                if (media.getCachePath() == null)
                    tvDownload.setEnabled(true);
                else
                    tvDownload.setEnabled(false);
            } else {
                tvDownload.setEnabled(true);
            }
        }
    }

    /**
     * Returning true shows the cab menu even if the reflection fails, since failures are only
     * printed.
     */
    @Override
    public boolean onCabCreated(MaterialCab mode, Menu menu) {
        // Reflection forces the overflow menu to show its icons
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Field field = menu.getClass().getDeclaredField("mOptionalIconsVisible");
                field.setAccessible(true);
                field.setBoolean(menu, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                // Flips between selecting every row and clearing the selection, then updates the
                // toolbar and the title to match.
                if (adapter.getSelectedCount() == adapter.getItemCount()) {
                    item.setTitle(R.string.action_select_all);
                    adapter.clearSelection();
                } else {
                    item.setTitle(R.string.action_deselect_all);
                    adapter.selectAll();
                }
                updateToolbar();
                actionMode.setTitle(getString(R.string.x_selected, adapter.getSelectedCount()));
                break;
        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab mode) {
        // Whenever the cab ends, by any path, the selection is cleared and the toolbar hidden.
        adapter.clearSelection();
        updateToolbar();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back finishes the cab and drops actionMode. Only a later back leaves the page.
        if (actionMode != null && actionMode.isActive()) {
            actionMode.finish();
            actionMode = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog starts at 0%. The cancel button is hidden even though its listener is set, and
     * the dialog cannot be dismissed by back or an outside touch.
     */
    final void showProgressDialog() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(String.format(getString(R.string.downloading_with_percent), "0%"));
        progressDialog.showCancelButton(false);
        progressDialog.setCancelText(getString(R.string.cancel));
        progressDialog.setCancelClickListener(new UsbSweetDialogClickListener(this));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissal, so later calls here and in updateProgress do nothing.
            progressDialog = null;
        }
    }

    /**
     * Computes the percentage of fileSize and truncates it; for example, 1023 of 2048 bytes is
     * 49.95, shown as 49%. With fileSize 0, the progress stays at 0%. Reaching exactly 100
     * dismisses the dialog.
     */
    final void updateProgress(long current) {
        double currProgress;
        if (fileSize != 0) {
            currProgress = current * 100.0 / fileSize;
        } else {
            currProgress = 0;
        }

        int progress = (int) currProgress;
        if (progressDialog != null) {
            progressDialog.setTitleText(String.format(getString(R.string.downloading_with_percent), progress + "%"));
            if (progress == 100) {
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Ends any selection, rereads usbDir, replaces the adapter's item list in place and stops
        // the refresh spinner.
        if (actionMode != null && actionMode.isActive()) {
            actionMode.finish();
            actionMode = null;
        }
        mediaList = loadMedia(usbDir);
        adapter.getItems().clear();
        adapter.getItems().addAll(mediaList);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @OnClick(R.id.tv_delete)
    public void deleteButton() {
        // Asks for confirmation only when at least one item is selected.
        confirmDelete();
    }

    private void confirmDelete() {
        if (adapter.getSelectedCount() > 0)
            showDeleteDialog();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirm runs UsbRetryClickListener; cancel runs DialogDismissListener.
        builder.setMessage(getString(R.string.delete_downloaded_confirm_tips)).setTitle(getString(R.string.tip)).setPositiveButton(getString(R.string.confirm), new UsbRetryClickListener(this)).setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this)).create().show();
    }

    final void deleteSelected() {
        int index;
        // Collects the selected items before any removal, so positions do not shift while they are
        // read.
        ArrayList<Integer> selectedPosition = adapter.getSelectedPositions();
        ArrayList<PanoMedia> deletes = new ArrayList<>();
        for (index = 0; index < selectedPosition.size(); index++) {
            int position = selectedPosition.get(index);
            PanoMedia media = adapter.getItem(position);
            deletes.add(media);
        }
        // Watches usbDir through MediaDeleter and reports results to UsbDirMessageObserver on the
        // main thread. The cache entries, rows and cab are then dropped, and the adapter is
        // rebuilt from a fresh listing.
        MediaDeleter.watchFile(usbDir)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UsbDirMessageObserver(this));
        MediaCache.getInstance().deleteMediaByUrl(deletes);
        adapter.removeItems(deletes);
        if (actionMode != null && actionMode.isActive()) {
            actionMode.finish();
            actionMode = null;
        }
        mediaList = loadMedia(usbDir);
        adapter.getItems().clear();
        for (index = 0; index < mediaList.size(); index++)
            adapter.addItem(mediaList.get(index));
        adapter.notifyDataSetChanged();
        showToast(getString(R.string.delete_successful));
    }

    @OnClick(R.id.tv_download)
    public void batchDownload() {
        // Queues the selected items in selection order. With nothing selected, nothing happens.
        batchQueue = new LinkedBlockingQueue<>();
        ArrayList<Integer> selectedPosition = adapter.getSelectedPositions();
        for (int index = 0; index < selectedPosition.size(); index++) {
            int position = selectedPosition.get(index);
            batchQueue.add(adapter.getItem(position));
            batchCount++;
        }
        if (batchQueue.size() > 0) {
            if (actionMode != null && actionMode.isActive()) {
                // Finishing the cab clears the selection through onCabFinished, which is why
                // positions are read before this.
                actionMode.finish();
            }
            // Only the first queued item starts here; the rest stay in batchQueue.
            PanoMedia media = batchQueue.poll();
            startDownload(media);
        }
    }

    final void startDownload(PanoMedia media) {
        String url = media.getUrl();
        final String fileName = media.getName();
        // The download target is the cache directory plus the file name.
        localPath = MediaCache.getCacheDir() + fileName;
        // idle is cleared and the listener set before the thread starts, because writeStream
        // checks idle on every chunk and reports to the listener.
        idle = false;
        setDownloadListener(new UsbDownloadListener(this, url, media));
        downloadTask = new UsbUpdateThread(this, url, localPath);
        downloadTask.start();
    }
    /**
     * If the source cannot be opened, dismisses the progress dialog and returns without notifying
     * the listener. Otherwise, writeStream takes the stream and closes it.
     */
    public void copyFile(String oldPath, String newPath) {
        InputStream it = null;
        try {
            it = new FileInputStream(oldPath);
        } catch (FileNotFoundException e) {
            dismissProgressDialog();
            e.printStackTrace();
            return;
        }
        File file = null;
        if (newPath != null)
            file = new File(newPath);
        writeStream(file, it);
    }
    public void setDownloadListener(PlayerCallback2 listener) {
        downloadListener = listener;
    }
    /**
     * Copies in 1024-byte chunks. The listener gets play before the first chunk and seekTo with
     * the running total after each chunk; a 2500-byte file gives 1024, 2048 and 2500. stop follows
     * the last chunk. An IOException triggers pause and dismisses the dialog. Both finally blocks
     * close the streams on every path.
     */
    public void writeStream(File saveFile, InputStream it) {
        long length = 0;
        OutputStream os = null;
        try {
            os = new FileOutputStream(saveFile);
            int len = 0;
            byte[] buf = new byte[1024];
            if (downloadListener != null) {
                downloadListener.play();
            }
            while ((len = it.read(buf)) != -1) {
                // Copying stops once the download is marked idle (cancelled)
                if (idle) {
                    os.close();
                    it.close();
                    // The listener is dropped, so a cancelled copy reports no stop.
                    downloadListener = null;
                    return;
                }

                os.write(buf, 0, len);
                length += len;

                if (downloadListener != null) {
                    downloadListener.seekTo(length);
                }
            }
            if (downloadListener != null) {
                downloadListener.stop();
            }
            os.flush();
        } catch (IOException e) {
            try {
                if (downloadListener != null) {
                    downloadListener.pause();
                }
                dismissProgressDialog();
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                        it.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            }
        } finally {
            try {
                if (os != null)
                    os.close();
                it.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
