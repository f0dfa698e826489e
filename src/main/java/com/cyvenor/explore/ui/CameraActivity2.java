/*
 * Screen that lists the media files on the camera's memory card, plays a file, downloads selected
 * files through the system DownloadManager and deletes them on the camera. Requests to the camera
 * go as CameraMessage objects through CameraConnection, filtered and taken on the IO thread, with
 * results handled on the main thread by the handle* methods. Long-press or the choice menu opens a
 * contextual action bar whose selection drives a bottom toolbar; positions from the adapter index
 * into mediaList, which is refilled from each file-list reply. The shared loadingDialog changes
 * type between warning, progress and success as delete and download flows reuse it, and the
 * download receiver and content observer are registered and unregistered in paired lifecycle
 * callbacks.
 */
package com.cyvenor.explore.ui;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsatra.insta360.arutils.image.ScrollStateManager;
import com.afollestad.materialcab.MaterialCab;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.CacheAdapter;
import com.cyvenor.explore.adapter.ItemClickCallback;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.DensityUtils;
import com.cyvenor.explore.util.MediaListSorter;
import com.cyvenor.explore.util.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MaterialCab.Callback, ItemClickCallback {
    static final String logTag = CameraActivity2.class.getSimpleName();

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.rv_list)
    RecyclerView rvList;

    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;

    @Bind(R.id.layout_toolbar)
    LinearLayout layoutToolbar;

    @Bind(R.id.tv_rename)
    TextView tvRename;

    @Bind(R.id.tv_download)
    TextView tvDownload;

    /**
     * Contextual action bar for multi-select; created lazily and reused through reset().start()
     * once it has finished.
     */
    private MaterialCab actionMode;

    private CacheAdapter cacheAdapter;

    /**
     * The two CameraMessageObserver instances differ only in the int passed to them; one receives
     * state query results, the other file-list replies.
     */
    private CameraMessageObserver queryStateSubscriber = new CameraMessageObserver(this,0);

    private CameraMessageObserver fileListSubscriber = new CameraMessageObserver(this,1);

    private DeleteObserver deleteSubscriber = new DeleteObserver(this);

    Subscription timerSubscription;

    SweetAlertDialog loadingDialog;

    SweetAlertDialog cancelDialog;

    /**
     * Same list and order the adapter was filled with, so adapter positions can index it directly.
     */
    ArrayList<PanoMedia> mediaList;

    DownloadManager downloadManager;

    BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * Id of the most recently enqueued download; each startDownload overwrites it.
     */
    long downloadId = 0;

    /**
     * Media still waiting to download in a batch; a stack, so the last selected uncached item is
     * taken first.
     */
    Stack<PanoMedia> pendingDownloads;
    ContentChangeObserver downloadObserver;
    Handler progressHandler = new TransferStatusHandler(this);

    /**
     * Static, so these two values are shared by every instance of this screen.
     */
    public static String playUrl;

    public static String lastDownloadUrl;

    @Override
    public void onItemClick(int position) {
        // While the action bar is open a tap toggles selection like a long-press instead of
        // playing.
        if (actionMode != null && actionMode.isActive()) {
            onItemLongClick(position);
        } else {
            // Taps arriving too quickly in a row are dropped so the player is not opened twice.
            if (StorageUtils.isFastClick()) {
                return;
            }
            PanoMedia media = cacheAdapter.getItem(position);
            String fileName = media.getName();
            Insta360Application.setCameraSelectedFileName(fileName);
            String url = media.getUrl();
            // Plays the local copy when the cache holds the file, otherwise streams the camera
            // URL.
            if (MediaCache.getInstance().exists2(fileName)) {//检测缓存是否存在该文件
                url = MediaCache.getCacheDir() + fileName;
            }
            Log.i(logTag, "url=" + url);
            playFile(url);
            cacheAdapter.notifyDataSetChanged();//刷新adapter颜色状态
        }
    }

    @Override
    public void onItemLongClick(int position) {
        cacheAdapter.toggleSelection(position);
        // Toggling the last selected item off closes the action bar, whose finish callback also
        // hides the toolbar.
        if (cacheAdapter.getSelectedCount() == 0) {
            actionMode.finish();
        } else {
            if (actionMode == null) {
                actionMode = new MaterialCab(this, R.id.cab_stub).start(this);
            } else if (!actionMode.isActive()) {
                actionMode.reset().start(this);
            }
            actionMode.setTitle(getString(R.string.x_selected, cacheAdapter.getSelectedCount()));
            MenuItem menuItem = actionMode.getMenu().findItem(R.id.action_select);
            // The select menu item offers "deselect all" only when every row is selected; e.g. 3
            // of 3 shows deselect, 2 of 3 shows select.
            if (cacheAdapter.getSelectedCount() == cacheAdapter.getItemCount()) {
                menuItem.setTitle(R.string.action_deselect_all);
            } else {
                menuItem.setTitle(R.string.action_select_all);
            }
            updateToolbarState();
        }
    }

    /**
     * Shows the bottom toolbar whenever something is selected and adds 56dp of bottom padding to
     * the list so its last rows stay reachable above the bar.
     */
    private void updateToolbarState() {
        if (cacheAdapter.getSelectedCount() == 0) {
            layoutToolbar.setVisibility(View.GONE);
            rvList.setPadding(0, 0, 0, 0);
        } else {
            layoutToolbar.setVisibility(View.VISIBLE);
            rvList.setPadding(0, 0, 0, DensityUtils.dp2px(this, 56));
            // With exactly one item selected, download is disabled when it already has a cache
            // path; with several selected it stays enabled because batchDownload skips cached
            // items itself.
            if (cacheAdapter.getSelectedCount() == 1) {
                PanoMedia media = cacheAdapter.getItem(cacheAdapter.getSelectedPositions().get(0));
                if (media.getCachePath() == null) {
                    tvDownload.setEnabled(true);
                } else {
                    tvDownload.setEnabled(false);
                }
            } else {
                tvDownload.setEnabled(true);
            }
        }

    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // Reflection on the support MenuBuilder's private flag makes icons show for overflow items
        // too; if the field is absent or inaccessible the error is only printed and the menu shows
        // without icons.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Field f = menu.getClass().getDeclaredField("mOptionalIconsVisible");
                f.setAccessible(true);
                f.setBoolean(menu, true);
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
                // Toggles between select all and clear, then refreshes the toolbar and the count
                // in the title.
                if (cacheAdapter.getSelectedCount() == cacheAdapter.getItemCount()) {
                    item.setTitle(R.string.action_select_all);
                    cacheAdapter.clearSelection();
                } else {
                    item.setTitle(R.string.action_deselect_all);
                    cacheAdapter.selectAll();
                }
                updateToolbarState();
                actionMode.setTitle(getString(R.string.x_selected, cacheAdapter.getSelectedCount()));
                break;
        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        cacheAdapter.clearSelection();
        updateToolbarState();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the action bar; nulling it makes the next selection
        // build a new one.
        if (actionMode != null && actionMode.isActive()) {
            actionMode.finish();
            actionMode = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reuses the shared loading dialog as a warning; clearing the key listener removes the one set
     * for the progress dialog.
     */
    private void showDeleteConfirm(final ArrayList<PanoMedia> medias) {

        loadingDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        loadingDialog.setOnKeyListener(null);
        loadingDialog.setTitleText(getString(R.string.delete_confirm_tips))
                .setContentText("")
                .showCancelButton(true)
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.confirm))
                .setCancelClickListener(new ConfirmDialogClickListener(this))
                .setConfirmClickListener(new ConfirmDeleteListener(this,medias))
                .show();
    }


    /**
     * Sends the file names, not URLs, in one message; take(1) ends the stream at the first reply
     * that passes the result filter, and the lifecycle binding drops it if the screen goes away.
     */
    final void sendBulkDelete(final ArrayList<PanoMedia> mediaList) {

        JSONArray filePaths = new JSONArray();
        for (PanoMedia panoMedia : mediaList) {
            filePaths.put(panoMedia.getName());
        }

        CameraMessage deleteMessage = CameraMessageBuilder.buildBulkDeleteMessage(filePaths);
        CameraConnection.getInstance().sendMessage(deleteMessage)
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new BulkDeleteResultFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BulkDeleteObserver(this,mediaList));

    }

    /**
     * Removes the deleted rows at once for immediate feedback, then shows the refresh spinner and
     * reloads the list from the camera.
     */
    final void onDeleteSuccess(ArrayList<PanoMedia> mediaList) {
        loadingDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        loadingDialog
                .setTitleText(getString(R.string.delete_successful))
                .setContentText("");
        // Dismissing a dialog of a finishing activity is skipped.
        if (!isFinishing()) {
            loadingDialog.dismiss();
        }
        cacheAdapter.removeItems(mediaList);
        swipeRefreshLayout.setRefreshing(true);
        this.onRefresh();//刷新文件列表
    }

    private void showDownloadingDialog() {

        // Skipped while the cancel confirmation is on screen so the progress dialog does not cover
        // it.
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            loadingDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.showCancelButton(false);
            loadingDialog.setOnKeyListener(new ProgressDismissKeyListener(this));
            loadingDialog.setTitleText(getString(R.string.starting_download))
                    .setContentText("");
            if (!isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call, so only its buttons can close it.
     */
    final void showCancelDialog() {
        cancelDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        cancelDialog.setCancelable(false);
        cancelDialog
                .showCancelButton(true)
                .setTitleText(getString(R.string.cancel_download_confirm))
                .setContentText("")
                .setCancelText(getString(R.string.cancel))
                .setCancelClickListener(new ResumeProgressListener(this))
                .setConfirmText(getString(R.string.confirm))
                .setConfirmClickListener(new DeleteConfirmListener(this));
        if (!isFinishing()) {
            cancelDialog.show();
        }

    }


    public List<Long> getRunningDownloadIds() {
        List<Long> runningDownloads = new ArrayList<>();
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = null;
        // The cursor is closed in finally even if the query throws.
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                runningDownloads.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return runningDownloads;
    }

    @OnClick(R.id.tv_download)
    public void batchDownload() {
        // Positions are read before onBackPressed, because closing the action bar clears the
        // selection.
        pendingDownloads = new Stack<>();
        ArrayList<Integer> selectedPositions = cacheAdapter.getSelectedPositions();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int selectedPosition = selectedPositions.get(i);
            PanoMedia media = mediaList.get(selectedPosition);
            // Already cached files are not queued; e.g. selecting positions 0, 2 and 5 with 2
            // cached pushes 0 then 5, and 5 starts first.
            if (!MediaCache.getInstance().exists2(media.getName())) {//是否已经下载
                pendingDownloads.push(media);
            }
        }

        this.onBackPressed();//取消批量选择

        // Only one download is started here; the remaining items stay on pendingDownloads.
        if (pendingDownloads.size() > 0) {
            startDownload(pendingDownloads.pop().getUrl());
        }
    }

    /**
     * Saves into the public Insta360/cache folder under the part of the URL after the last slash,
     * e.g. ".../DCIM/VID_1.mp4" becomes "VID_1.mp4", hidden from the system downloads list.
     */
    final void startDownload(String url) {//启动下载
        showDownloadingDialog();
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir("Insta360/cache", url.substring(url.lastIndexOf("/") + 1));
        request.setVisibleInDownloadsUi(false);
        downloadId = downloadManager.enqueue(request);
    }


    /**
     * Views are bound before any use, and the loading dialog exists before any request can reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        initLoadingDialog();

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        cacheAdapter = new CacheAdapter(this, this, 0);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(cacheAdapter);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.camera_file));
        }

        // After recreation the action bar and the adapter's selection are restored from the saved
        // bundle.
        if (savedInstanceState != null) {
            actionMode = MaterialCab.restoreState(savedInstanceState, this, this);
            cacheAdapter.restoreState(savedInstanceState);
        }

        swipeRefreshLayout.setOnRefreshListener(this);

        // The state query checks the card first; the file-list request fills the list in parallel.
        requestQueryState();
        requestFileList();
        tvRename.setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy, so download-complete broadcasts reach the
        // screen for its whole lifetime.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);

        // Created once here but registered only between onResume and onPause.
        downloadObserver = new ContentChangeObserver(this);
    }

    /**
     * Maps a DownloadManager reason code to a user message; any code not listed falls back to the
     * generic failure text.
     */
    final String getFailureReason(long reasonId) {
        Log.i(logTag, "reasonId=" + reasonId);
        String failureReason;
        switch ((int) reasonId) {
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                failureReason = getString(R.string.dialog_insufficient_space_on_external);
                break;

            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                failureReason = getString(R.string.dialog_file_already_exists);
                break;

            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                failureReason = getString(R.string.dialog_media_not_found);
                break;

            case DownloadManager.ERROR_CANNOT_RESUME:
                failureReason = getString(R.string.dialog_cannot_resume);
                break;

            default:
                failureReason = getDefaultFailureMessage();
                break;
        }

        return failureReason;
    }

    private String getDefaultFailureMessage() {
        return getString(R.string.dialog_failed_body);
    }


    /**
     * Reads the download's current numbers and posts them to progressHandler as message 0 with the
     * long[] as its object, so the UI update runs on the handler's thread.
     */
    public void notifyProgress(long downloadId) {
        long[] progress = queryDownloadStatus(downloadId);
        progressHandler.sendMessage(progressHandler.obtainMessage(0, progress));
    }


    /**
     * Returns bytes so far, total bytes, status and reason in that order; if no row matches the
     * id, the defaults -1, -1, 0 and -1 are returned unchanged.
     */
    public long[] queryDownloadStatus(long lastDownloadId) {
        long[] result = {-1, -1, 0, -1};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(lastDownloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                result[3] = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (actionMode != null) {
            actionMode.saveState(outState);
        }
        if (cacheAdapter != null) {
            cacheAdapter.saveState(outState);
        }

    }

    /**
     * Observes the downloads provider, including child URIs, only while visible; paired with the
     * unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        // With the action bar open the list is only redrawn, not reloaded, since a new file list
        // would close the action bar and drop the selection.
        if (actionMode != null && actionMode.isActive()) {
            if (cacheAdapter != null) {
                cacheAdapter.notifyDataSetChanged();
            }
            return;
        }
        handleSdCardInsertCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    /**
     * Clears the shared scroll state each time the screen stops.
     */
    @Override
    protected void onStop() {
        ScrollStateManager.getInstance().getScrollState().reset();
        super.onStop();
    }

    private void initLoadingDialog() {
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setCancelable(false);
    }


    /**
     * Entries that are not media files are dropped; a missing name becomes "" and a missing size
     * 0.
     */
    private ArrayList<PanoMedia> parseFileList(JSONArray files) {
        ArrayList<PanoMedia> mediaList = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject jsonObject = files.optJSONObject(i);
            String name = jsonObject.optString("name", "");
            long size = jsonObject.optLong("size", 0);
            if (AppUtils.isMediaFile(name)) {
                PanoMedia media = new PanoMedia();
                // A cache path is set only when the cached copy is valid for this name and size,
                // so a changed size leaves the item marked uncached.
                if (MediaCache.getInstance().isCacheValid(name, size)) {
                    media.setCachePath(MediaCache.CACHE_DIR + name);
                }
                media.setUrl(Insta360Application.getSdcardUrl() + name);
                media.setName(name);
                media.setSize(size);
                mediaList.add(media);
            }
        }

        return MediaListSorter.sortMedia(mediaList);


    }

    /**
     * take(1) ends the request at the first reply that passes FileListFilter2.
     */
    final void requestFileList() {
        CameraMessage fileListMessage = CameraMessageBuilder.buildListFileMessage();
        CameraConnection.getInstance().sendMessage(fileListMessage)
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new FileListFilter2(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileListSubscriber);
    }

    /**
     * Only "fileList" replies are handled; either outcome stops the spinner and the
     * pull-to-refresh indicator.
     */
    final void handleFileListMessage(CameraMessage fileListMessage){
        if ("fileList".equals(fileListMessage.getType())) {
            pbLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (fileListMessage.getCode()) {
                JSONArray array = fileListMessage.getData().optJSONArray("fileList");
                if (array != null) {
                    // mediaList and the adapter are rebuilt together in the same order, keeping
                    // positions shared between them.
                    mediaList = parseFileList(array);
                    cacheAdapter.getItems().clear();
                    for (int i = 0; i < mediaList.size(); i++) {
                        PanoMedia media = mediaList.get(i);
                        cacheAdapter.addItem(media);
                    }

                    cacheAdapter.notifyDataSetChanged();
                    // Positions from the old list no longer match, so an open selection is closed.
                    if (actionMode != null && actionMode.isActive()) {
                        actionMode.finish();
                    }
                }

            } else {
                String result = fileListMessage.getWhat();
                // Only the no-card failure text raises an alert; other failures leave the list as
                // it was.
                if (result.equals("sdcard not insert")) {
                    message = getString(R.string.no_tf);
                    showBackAlert(this, message, 0);
                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera_file, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the action bar with nothing selected yet; the title then shows a count of zero.
        if (id == R.id.action_choice) {
            if (actionMode == null) {
                actionMode = new MaterialCab(this, R.id.cab_stub).start(this);
            } else if (!actionMode.isActive()) {
                actionMode.reset().start(this);
            }
            actionMode.setTitle(getString(R.string.x_selected, cacheAdapter.getSelectedCount()));
        }
        if (id == android.R.id.home) {
            // The loading dialog is dismissed before finishing so it does not outlive the screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only result code 2000 for request 2000 with data; the list is reloaded and the
        // returned URL's file name gives the cache path to play later.
        if(resultCode==2000 && requestCode==2000 && data!=null){
            requestFileList();
            lastDownloadUrl = data.getStringExtra("url");
            String fileName = lastDownloadUrl.substring(lastDownloadUrl.lastIndexOf("/") + 1);
            playUrl = MediaCache.getCacheDir() + fileName;
            // A download starts only when an uncached row has the same file name, e.g.
            // "VID_1.mp4"; the loop stops at the first match.
            if(!TextUtils.isEmpty(lastDownloadUrl)){
                ArrayList<PanoMedia> list = cacheAdapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    PanoMedia media = list.get(i);
                    if (TextUtils.isEmpty(media.getCachePath())){
                        String fileName2 = media.getName();
                        if (fileName.equals(fileName2)){
                            startDownload(lastDownloadUrl);
                            break;
                        }

                    }
                }

                return;
            }

        }
    }


    /**
     * True only when this class is the top activity of the front task; an empty name gives false.
     */
    private boolean isActivityRunning(String className){
        if(TextUtils.isEmpty(className)){
            return false;
        }
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        if(taskInfoList!=null && taskInfoList.size()>0 && className.equals(taskInfoList.get(0).topActivity.getClassName())){
            return true;
        }
        return false;
    }


    /**
     * With no batch pending, closes the loading dialog and either plays the file at playUrl, if it
     * exists on disk, or reloads the list.
     */
    final void resumePlayOrRefresh() {

        if (!(pendingDownloads == null || pendingDownloads.size() == 0)) {//批量下载模式，下载队列未完成

            if (pendingDownloads.size() > 0 && pendingDownloads.size() == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!TextUtils.isEmpty(playUrl)) {
                    Log.i(logTag, "playUrl=" + playUrl);
                    File file = new File(playUrl);
                    if(file.exists()) {
                        Log.i(logTag, "playUrl=" + playUrl);
                        playFile(playUrl);
                    }
                    playUrl = null;
                } else {
                    this.requestFileList();
                }
            }

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (!TextUtils.isEmpty(playUrl)) {
                Log.i(logTag, "playUrl=" + playUrl);
                File file = new File(playUrl);
                if(file.exists()) {
                    Log.i(logTag, "playUrl=" + playUrl);
                    playFile(playUrl);
                }
                // playUrl is cleared even when the file is missing, so a stored path is tried at
                // most once.
                playUrl = null;
            } else {
                this.requestFileList();
            }
        }

    }


    /**
     * Shows the percentage of bytes received; e.g. 512 of 2048 gives round(25.0) and the title
     * ends in "25%".
     */
    final void updateDownloadProgress(float download, long total) {
        float progress = Math.round((100 * download / total));
        loadingDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.showCancelButton(false);
        loadingDialog.setTitleText(getString(R.string.downloading) + Math.round(progress) + "%");
        loadingDialog.setContentText(getString(R.string.downloading_tips));
    }


    /**
     * Opens the player only while this screen is in front, so a late result does not launch it
     * over another screen.
     */
    private synchronized void playFile(String url) {

        if (isActivityRunning(CameraActivity2.class.getName())) {
            openPlayer(url);
        }
    }

    /**
     * The dialog comes from the base activity and is made non-cancelable while metadata loads.
     */
    private void openPlayer(String url){
        Log.i(logTag, "goPlayerActivity=" + url);
        message = getString(R.string.loading);
        showDialog(title, message, null, null, null, null, true);
        dialog.setCancelable(false);

        // defer runs MetadataLoader on the IO thread only at subscription; throttleFirst and
        // take(1) pass just the first result to the launch observer with the URL.
        Observable.defer(new MetadataLoader(this, url)).compose(this.<Boolean>bindToLifecycle())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .take(1)//只取发射的第一个数据项目
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlayerLaunchObserver(this,url));
    }


    /**
     * Pull-to-refresh just reloads the list; the reply handler stops the indicator.
     */
    @Override
    public void onRefresh() {
        Log.i(logTag, "onRefresh()");
        requestFileList();
    }

    /**
     * Unlike the other requests this stream has no take(1), so every matching state message
     * reaches the subscriber until the lifecycle binding ends it.
     */
    private void requestQueryState() {
        CameraMessage message = CameraMessageBuilder.buildQueryStateMessage();
        CameraConnection.getInstance().sendMessage(message)
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new StateMessageFilter(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryStateSubscriber);
    }


    final void handleQueryState(CameraMessage result){
        Log.i(logTag, "queryStateResult()");
        // A missing key counts as inserted, so only an explicit false shows the no-card alert.
        boolean isSdInsert = result.getData().optBoolean("sdcardInsert", true);
        if (!isSdInsert) {
            message = getString(R.string.no_tf);
            showBackAlert(this, message, 0);
        }
    }

    /**
     * Mode 7 starts a 500 ms timer feeding UsbConnectedObserver and keeps it in timerSubscription;
     * mode 10 shows the system-error alert; any other mode, including a missing value read as 0,
     * is ignored.
     */
    final void handleModeChange(CameraMessage stateMessage){
        int mode = stateMessage.getData().optInt("mode", 0);
        switch (mode) {
            case 7:
                timerSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                        .compose(this.<Long>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UsbConnectedObserver(this));
                break;
            case 10:
                message = getString(R.string.camera_system_error);
                showBackAlert(this, message, 0);
                break;

        }
    }

    /**
     * A missing key counts as inserted, which triggers a list reload; an explicit false shows the
     * no-card alert.
     */
    final void handleSdCardInsert(CameraMessage stateMessage){
        boolean isInsert = stateMessage.getData().optBoolean("isInsert", true);
        if (isInsert) {
            this.handleSdCardInsertCheck();
        } else {
            message = getString(R.string.no_tf);
            showBackAlert(this, message, 0);
        }
    }


    /**
     * Re-reads the card's file list: a missing card answers with "sdcard not insert" and the
     * no-card alert, a present one refills the list.
     */
    final void handleSdCardInsertCheck() {
        requestFileList();
    }

    /**
     * Adapter positions index mediaList; the confirmation is shown only when at least one item is
     * selected.
     */
    private void deleteSelectedFiles() {
        ArrayList<Integer> selectedPositions = cacheAdapter.getSelectedPositions();
        ArrayList<PanoMedia> mediaList2 = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            int selectedPosition = selectedPositions.get(i);
            PanoMedia media = this.mediaList.get(selectedPosition);
            mediaList2.add(media);
        }
        if (mediaList2.size() > 0) {
            showDeleteConfirm(mediaList2);
        }
    }

    /**
     * DeleteOnSubscribe runs on the IO thread; take(1) passes only its first result to
     * deleteSubscriber on the main thread.
     */
    final void deleteFiles(ArrayList<PanoMedia> mediaList2) {
        Observable.create(new DeleteOnSubscribe(this, mediaList2))
                .take(1)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteSubscriber);
    }

    @OnClick(R.id.tv_delete)
    public void deleteSelectedFile() {
        this.deleteSelectedFiles();
    }


    /**
     * Unregisters the receiver registered in onCreate; the subscriber fields are then nulled.
     */
    @Override
    protected void onDestroy() {
        Log.i(logTag, "onDestroy()");
        unregisterReceiver(downloadReceiver);
        queryStateSubscriber = null;
        fileListSubscriber = null;
        deleteSubscriber = null;
        timerSubscription = null;
        super.onDestroy();
    }
}
