/*
 * Exports the current panorama source as JPEG files in the public Pictures directory on a
 * background thread, while a one-second Rx timer on the main thread advances the progress dialog.
 * onPreExecute clears PlayerActivity.isPlayerReady and starts the timer through SaveProgressFunc.
 * saveImages sets the flag back to true when the files are written, which lets the timer
 * unsubscribe itself. onPostExecute then fills the dialog to 100, shows a toast and dismisses it.
 */
package com.cyvenor.explore.ui;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvenor.explore.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class SavePictureTask extends AsyncTask<Void, Void, Void>
{
  final PlayerActivity activity;
  final MaterialDialog dialog;
  final boolean withLittleStar;
  final boolean keepStitch;

  SavePictureTask(PlayerActivity activity, MaterialDialog dialog, boolean withLittleStar, boolean keepStitch)
  {
    this.activity = activity;
    this.dialog = dialog;
    this.withLittleStar = withLittleStar;
    this.keepStitch = keepStitch;
  }

  @Override
  protected Void doInBackground(Void... params)
  {
    return saveImages(params);
  }

  @Override
  protected void onPostExecute(Void aVoid)
  {
    finishSave(aVoid);
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
    this.activity.isPlayerReady = false;
    // The subscription is stored on the activity so that SaveProgressFunc can cancel it once
    // isPlayerReady turns true.
    this.activity.subscription = Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new SaveProgressFunc(this)).subscribe();
  }

  protected Void saveImages(Void... params)
  {
    com.melsatra.insta360.arutils.e.MediaSource source = activity.panoRenderer.getSourceManager().getCurrentSource();

    // The data path is passed only when the source is loaded, otherwise null.
    String dataPath = source.isLoaded() ? source.getDataPath() : null;

    // The cast throws ClassCastException if the source data is not a String.
    String thumbnailPath = (String)source.getData();

    File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    // Creates the Pictures directory if it is absent. The mkdirs result is not checked.
    if (!storage.exists())
      storage.mkdirs();
    // Both files share one nanoTime suffix, so an export with suffix 123 yields Stitch_123.jpg and
    // LittleStar_123.jpg.
    String outputFileName = System.nanoTime() + "";
    String outputPath = storage.getAbsolutePath() + "/Stitch_" + outputFileName + ".jpg";
    String lsPath = storage.getAbsolutePath() + "/LittleStar_" + outputFileName + ".jpg";

    // The Stitch image is always generated first, because the LittleStar image below is built from
    // this output file.
    com.melsatra.insta360.arutils.d.ThumbnailGenerator.getInstance(activity.getApplicationContext())
      .generateThumbnail(thumbnailPath, outputPath, dataPath, 800, 100);

    activity.notifyMediaScanner(outputPath);
    if (withLittleStar) {
      com.melsatra.insta360.arutils.d.ThumbnailGenerator.getInstance(activity.getApplicationContext())
        .generateThumbnail(outputPath, lsPath, null, 800, 101);

      activity.notifyMediaScanner(lsPath);
      // Without keepStitch, the Stitch file is deleted after the LittleStar image exists, and the
      // scanner is notified again so the removal can be picked up.
      if (!keepStitch) {
        File file = new File(outputPath);
        if ((file.exists()) && (file.delete())) {
          activity.notifyMediaScanner(outputPath);
        }
      }
    }
    // Set last so the timer stops only after every file has been written.
    activity.isPlayerReady = true;
    return null;
  }

  protected void finishSave(Void aVoid)
  {
    super.onPostExecute(aVoid);
    Log.i(PlayerActivity.TAG, "onPostExecute()");
    this.dialog.setProgress(100);
    this.activity.showToast(this.activity.getString(R.string.info_message_save_album));
    this.dialog.dismiss();
  }
}
