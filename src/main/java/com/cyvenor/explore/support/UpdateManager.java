package com.cyvenor.explore.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvenor.explore.R;

import java.io.File;
import java.util.Arrays;

/**
 * Runs the in-app update: a prompt, a download with a progress dialog, and then install of the
 * downloaded APK.
 */
public class UpdateManager {
    Context context;
    private String versionName = "1.0.0";
    /**
     * Versions are compared as plain doubles, e.g. 1.1 against 1.2.
     */
    private double currentVersion = 1.0;
    private double latestVersion = 1.0;
    private String updateDescription = "更新描述";
    String apkUrl = "";
    /**
     * Defaults to true, which hides both the later and the cancel buttons unless it is turned off.
     */
    private boolean forceUpdate = true;

    int progress;
    ProgressBar progressBar;
    /**
     * Set on the UI thread by the cancel button and read by the download thread between chunks.
     */
    boolean cancelled = false;
    final UpdateHandler handler = new UpdateHandler(this);
    AlertDialog progressDialog;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCurrentVersion(double currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setLatestVersion(double latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void showUpdateDialog() {
        // The dialog shows only when currentVersion is greater than latestVersion, or when either
        // is NaN. Equal values, e.g. 1.0 and 1.0, show nothing.
        if (!(currentVersion <= latestVersion)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.info_message_new_version) + versionName);
            builder.setMessage(Html.fromHtml(updateDescription));
            builder.setPositiveButton(context.getString(R.string.info_message_now_update), new UpdateConfirmListener(this));
            if (!forceUpdate) {
                builder.setNegativeButton(context.getString(R.string.info_message_later_update), new UpdateLaterListener(this));
            }
            AlertDialog alertDialog = builder.create();
            // Not cancelable, so the back key cannot close it; only its buttons can.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * The dialog and progressBar are set up before the download starts, so the bar exists when the
     * first progress message arrives.
     */
    public void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.info_message_updating));
        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        builder.setView(view);
        if (!forceUpdate) {
            builder.setNegativeButton(context.getString(R.string.cancel), new UpdateCancelListener(this));
        }
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        startDownload();
    }

    /**
     * Downloads on a new thread. Results come back through handler on the thread that created this
     * manager.
     */
    public void startDownload() {
        new Thread(new DownloadTask(this)).start();
    }

    /**
     * Installs only when the file exists and carries this app's package name and signatures;
     * otherwise it does nothing.
     */
    public void installApk() {
        File file = new File(Environment.getExternalStorageDirectory(), "updateAPK/Insta360.apk");
        if (file.exists() && isSignedLikeThisApp(file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The new-task flag is needed because context may not be an activity.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays in order, so a changed or extra signer
            // fails. A null archive means the file could not be parsed.
            return archive != null && archive.signatures != null
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
