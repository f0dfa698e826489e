/*
 * HTTP callback for the app update check started from the settings screen. Every response first
 * posts a loading-dialog dismissal to the UI thread. A successful body is parsed with Gson into a
 * Version and its code is compared with the installed one. If the server's code is higher, the
 * update details are copied into the activity's record fields and the feedback dialog is posted;
 * otherwise a latest-version toast is posted. A network failure only dismisses the dialog.
 */
package com.cyvenor.explore.ui;

import com.google.gson.Gson;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.Version;
import com.cyvenor.explore.util.AppUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class VersionCheckCallback2 implements Callback {
    final SettingsActivity activity;
    final Gson gson;

    VersionCheckCallback2(SettingsActivity activity, Gson gson) {
        this.activity = activity;
        this.gson = gson;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new DismissLoadingOnFailure(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        SettingsActivity settingsActivity = this.activity;
        settingsActivity.runOnUiThread(new DismissLoadingOnResponse(this));

        ResponseBody body = response.body();
        if (response.isSuccessful()) {
            Version version;
            // The body is closed in the finally block even if parsing throws.
            try {
                version = gson.fromJson(body.charStream(), Version.class);
            } finally {
                body.close();
            }
            // A null Version, as Gson returns for an empty body, or a null version code ends
            // processing with no toast or dialog. The loading dialog was already dismissed above.
            if (version != null) {
                activity.recordQuality = AppUtils.getVersionCode(activity);
                if (version.getVersionCode() != null) {
                    activity.recordResolution = Integer.parseInt(version.getVersionCode());
                    // recordQuality holds the installed code and recordResolution the server's.
                    // For example, installed 12 against server 13 takes the update branch, while
                    // 13 against 13 shows the latest-version toast.
                    if (activity.recordQuality < activity.recordResolution) {
                        // A forced value other than 0 or 1 leaves recordFlag as it was.
                        if (version.getForced().equals("0")) {
                            activity.recordFlag = false;
                        } else if (version.getForced().equals("1")) {
                            activity.recordFlag = true;
                        }

                        activity.recordCodec = version.getDownloadUrl();
                        // Language 2 picks the English note and 1 picks versionHtmlNote. Language
                        // 0 follows the device country: CN or US. Any other country or language
                        // leaves recordBitrate unchanged.
                        String languageVersion = Insta360Application.getLanguage();
                        if (languageVersion.equals("2")) {
                            activity.recordBitrate = version.getVersionEnHtmlNote();
                        } else if (languageVersion.equals("1")) {
                            activity.recordBitrate = version.getVersionHtmlNote();
                        } else if (languageVersion.equals("0")) {
                            String country = Locale.getDefault().getCountry();
                            if ("CN".equals(country)) {
                                activity.recordBitrate = version.getVersionHtmlNote();
                            } else if ("US".equals(country)) {
                                activity.recordBitrate = version.getVersionEnHtmlNote();
                            }
                        }

                        activity.recordFormat = version.getVersionName();
                        activity.runOnUiThread(new ShowUpdateDialogRunnable(this));

                    } else {
                        activity.runOnUiThread(new ShowLatestVersionRunnable(this));
                    }
                }
            }
        } else {
            body.close();
        }
    }
}
