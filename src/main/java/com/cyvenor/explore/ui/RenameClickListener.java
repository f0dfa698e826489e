/*
 * Dialog button handler that renames the cached file at activity.filePath to the typed name,
 * keeping the old extension. It then reloads the cache listing into the adapter and closes the
 * activity's dialog. An empty name only goes back.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.FileHelper;

class RenameClickListener implements DialogInterface.OnClickListener {
    final CacheActivity activity;
    final EditText nameInput;

    RenameClickListener(CacheActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameInput.getText().toString();
        Log.i("TAG", "newName:" + newName);
        if (TextUtils.isEmpty(newName)) {
            activity.onBackPressed();
        } else {
            // The suffix keeps the dot, so "clip.mp4" gives ".mp4". filePath must contain a dot,
            // because lastIndexOf returns -1 otherwise and substring(-1) throws.
            String suffix = activity.filePath.substring(activity.filePath.lastIndexOf("."));
            // Typing the current name, such as "clip" for "clip.mp4", renames nothing and shows
            // the file-exists toast.
            if (activity.filePath.equals(newName + suffix)) {
                activity.onBackPressed();
                activity.showToast(activity.getString(R.string.file_exists));
            } else {
                Insta360Application.setCacheSelectedFileName("");
                String filePath = MediaCache.getCacheDir();
                FileHelper.renameFile(filePath, activity.filePath, newName + suffix);
                // The list is reloaded after the rename so the adapter shows the new name.
                activity.mediaList = MediaCache.getInstance().listCachedMedia();
                Log.i("CacheActivity", "panoMedias=" + activity.mediaList);
                activity.adapter.setItems(activity.mediaList);
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                    activity.dialog = null;
                }
            }
        }
    }
}
