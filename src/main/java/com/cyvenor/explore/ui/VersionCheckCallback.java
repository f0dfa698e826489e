/*
 * Handles OkHttp responses for three request kinds chosen by type. Type 0 parses an app Version
 * and, when its version code is newer than the installed one, stores the update details on
 * MainActivity and posts ShowUpdateRunnable to the UI thread. Type 1 only closes the body. Type 2
 * parses a firmware Version and records its name in Insta360Application. The activity is held
 * weakly, so a collected activity skips the type 0 update step. Each branch closes the body and
 * cancels the call.
 */
package com.cyvenor.explore.ui;

import com.google.gson.Gson;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.Version;
import com.cyvenor.explore.util.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class VersionCheckCallback implements Callback
{
  private WeakReference<MainActivity> activityRef;
  private int type;

  public VersionCheckCallback(MainActivity activity, int type)
  {
    if (activity != null) {
      activityRef = new WeakReference<>(activity);
    }
    this.type = type;
  }

  @Override
  public void onFailure(Call call, IOException e)
  {
    // Failures are not reported anywhere; the call is only cancelled.
    call.cancel();
  }

  @Override
  public void onResponse(Call call, Response response)
  {
    final MainActivity activity = activityRef != null ? activityRef.get() : null;
    switch (type) {
      // app version check: prepares the update prompt when a newer version exists
      case 0:
        Gson gson = new Gson();
        ResponseBody body = response.body();
        // An unsuccessful response, or a missing activity, only closes the body, so no prompt is prepared.
        if (!response.isSuccessful() || activity == null)
          body.close();
        else {
          Version version = gson.fromJson(body.charStream(), Version.class);
          body.close();
          // photoNumber holds the installed version code and videoNumber the server's code. For
          // example, 12 against 15 leads to the update details being stored.
          activity.photoNumber = AppUtils.getVersionCode(activity);
          // Integer.parseInt throws NumberFormatException if the server's version code is not
          // numeric.
          activity.videoNumber = Integer.parseInt(version.getVersionCode());
          if (activity.photoNumber < activity.videoNumber) {
            // A forced value of "0" clears recordFlag and "1" sets it. Any other value leaves
            // recordFlag as it was.
            if (version.getForced().equals("0")) {
              activity.recordFlag = false;
            } else if (version.getForced().equals("1")) {
              activity.recordFlag = true;
            }
            activity.recordTag = version.getDownloadUrl();
            String language = Insta360Application.getLanguage();
            // "0" follows the system locale, "1" uses the Chinese note, "2" the English one
            switch (language) {
              case "0":
                // With language "0", only the CN and US locales pick a note. Other countries leave
                // recordName unchanged.
                String country = Locale.getDefault().getCountry();
                if ("CN".equals(country)) {
                  activity.recordName = version.getVersionHtmlNote();
                } else if ("US".equals(country)) {
                  activity.recordName = version.getVersionEnHtmlNote();
                }
                break;
              case "1":
                activity.recordName = version.getVersionHtmlNote();
                break;
              case "2":
                activity.recordName = version.getVersionEnHtmlNote();
                break;
            }
            activity.serialNumber = version.getVersionName();
            activity.runOnUiThread(new ShowUpdateRunnable(this, activity));
          }
        }
        call.cancel();
        break;
      case 1:
        response.body().close();
        call.cancel();
        break;
      case 2:
        Gson gson2 = new Gson();
        ResponseBody body2 = response.body();
        // Unlike type 0, this branch does not read the activity, so it runs even after the
        // activity is gone.
        if (!response.isSuccessful())
          body2.close();
        else {
          Version gsonVersion = gson2.fromJson(body2.charStream(), Version.class);
          body2.close();
          Insta360Application.setFirmwareHasNewVersion(gsonVersion.getVersionName());
        }
        call.cancel();
        break;
    }
  }
}
