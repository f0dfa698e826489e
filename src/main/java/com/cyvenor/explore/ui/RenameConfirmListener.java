/*
 * Builds the new name from the typed text plus the old name's extension. A name already in the
 * cache is refused with a toast; otherwise the file is renamed on disk, the selection ends and the
 * list is reloaded from the cache.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.FileHelper;

/**
 * "Confirm" on CacheFileActivity's rename dialog: the selected cached file takes the typed name,
 * keeping its extension, and the list shows the cache again.
 */
class RenameConfirmListener implements DialogInterface.OnClickListener {
    private final CacheFileActivity activity;
    private final EditText nameInput;

    RenameConfirmListener(CacheFileActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = nameInput.getText().toString();
        String oldName = activity.selectedName;
        // Empty input or no selected file leaves the cache and the list unchanged.
        if (TextUtils.isEmpty(newName) || oldName == null) {
            return;
        }
        // For example, old "clip.mp4" and typed "trip" give "trip.mp4"; lastIndexOf takes the last
        // dot, so "a.b.jpg" keeps ".jpg".
        String newFileName = newName + oldName.substring(oldName.lastIndexOf('.'));
        if (MediaCache.getInstance().exists2(newFileName)) {
            Toast.makeText(activity, activity.getString(R.string.file_exists), Toast.LENGTH_SHORT).show();
            return;
        }
        FileHelper.renameFile(MediaCache.getCacheDir(), oldName, newFileName);
        activity.clearSelection();
        // The list is read again from the cache rather than patched, so the adapter shows the
        // renamed file in the order listCachedMedia gives.
        activity.mediaList = MediaCache.getInstance().listCachedMedia();
        activity.adapter.setItems(activity.mediaList);
    }
}
