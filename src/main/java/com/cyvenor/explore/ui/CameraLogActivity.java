/*
 * Fetches recent camera log files before feedback is sent. onCreate asks the camera for its log
 * list, and the reply, delivered on the main thread, drives onLogListResult. That method picks up
 * to seven files whose names match recent dates, queues a download into the external cache
 * directory for each, and starts them together. Next returns the chosen names to the caller with
 * result code 1. onDestroy pauses any downloads still tied to the shared listener.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.util.DateUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraLogActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.tv_tips)
    TextView tvTips;

    @Bind(R.id.btn_next)
    Button btnNext;

    /**
     * Names of the queued files in pick order; next() returns this same list, and the files are
     * saved under the external cache directory with these names.
     */
    ArrayList<String> logFileNames;

    /**
     * One listener is shared by every download task, so start and pause can reach the whole queue
     * through it.
     */
    FileDownloadListener downloadListener = new LogDownloadListener(this);
    /**
     * Static, so it outlives any single instance; onCreate resets it to zero for each new screen.
     */
    static int downloadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_log);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.camera_log));
        }

        logFileNames = new ArrayList<>();
        downloadCount = 0;

        queryLogList();

        // Next stays disabled while the list is fetched; onLogListResult enables it only when no
        // file was picked.
        btnNext.setEnabled(false);
        tvTips.setText(String.format(getString(R.string.log_tips), 0, 0));
    }

    @OnClick(R.id.btn_next)
    public void next() {
        Intent intent = new Intent();
        // Result code 1 and the names extra are what FeedbackActivity.onActivityResult checks; an
        // empty list is still sent, for example after the try-again case.
        intent.putStringArrayListExtra("names", logFileNames);
        setResult(1, intent);
        finish();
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

    private void queryLogList() {
        CameraConnection.getInstance().sendMessage(
                CameraMessageBuilder.listLog()
        ).compose(bindToLifecycle()).filter(new ListLogResultFilter(this)).take(1).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ListLogObserver(this));
    }

    void onLogListResult(CameraMessage cameraMessage) {
        JSONArray logArray = cameraMessage.getData().optJSONArray("fileList");
        int count = logArray.length();
        // Each file name without its last extension must equal one of these yyyyMMdd strings; for
        // x.tar.gz the stem compared would be x.tar.
        List<String> recentDates = DateUtils.getRecentDates(7, "yyyyMMdd");
        // Newest first: queue at most seven logs whose date-named file lies in the recent dates
        for (int i = count - 1; i >= 0; i--) {
            JSONObject log = logArray.optJSONObject(i);
            String fileName = log.optString("name");
            // The cap is tested before the file is examined, so the loop stops as soon as the
            // seventh name has been added.
            if (logFileNames.size() >= 7) {
                break;
            }
            if (recentDates.contains(fileName.substring(0, fileName.lastIndexOf(".")))) {
                String logUrl = Insta360Application.getLogUrl() + fileName;
                logFileNames.add(fileName);
                // ready() only puts the task in the queue tied to downloadListener; nothing
                // downloads until start() below.
                FileDownloader.getImpl().create(logUrl).setPath(
                        getExternalCacheDir().getAbsolutePath() + "/" + fileName).setListener(
                        downloadListener).ready();
            }

        }

        Log.i("TAG", "size=" + logFileNames.size());

        // The tips text restarts at zero of zero once the list is known.
        tvTips.setText(String.format(getString(R.string.log_tips), 0, 0));

        if (logFileNames.size() == 0) {
            btnNext.setEnabled(true);
            btnNext.setText(R.string.try_again);
        } else {
            // Passing false makes FileDownloader run the queued tasks in parallel rather than one
            // after another.
            FileDownloader.getImpl().start(downloadListener, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pausing by listener stops every task queued from this screen before the activity is torn
        // down.
        FileDownloader.getImpl().pause(downloadListener);
        super.onDestroy();
    }
}
