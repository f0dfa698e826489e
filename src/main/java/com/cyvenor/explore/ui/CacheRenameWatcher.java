/*
 * Filters the rename field while typing: onTextChanged strips what AppUtils.removeNonAlnum removes
 * and writes the result back, and afterTextChanged trims the length.
 */
package com.cyvenor.explore.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cyvenor.explore.util.AppUtils;

class CacheRenameWatcher implements TextWatcher {
    final CacheActivity activity;
    final EditText editText;

    CacheRenameWatcher(CacheActivity cacheActivity, EditText nameEditText) {
        activity = cacheActivity;
        editText = nameEditText;
    }

    public void afterTextChanged(Editable editable) {
        // Keep the name at most 12 characters long
        if(editable.length() > 12) {
            // Only the final character is removed; typing a 13th character deletes it again,
            // leaving 12.
            int lastIndex = editable.length() - 1;
            editable.delete(lastIndex, lastIndex + 1);
        }

    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String current = editText.getText().toString();
        String filtered = AppUtils.removeNonAlnum(current);
        // Rewriting only when the text changed stops the setText call, which fires this watcher
        // again, from looping; the cursor is then moved to the end.
        if(!current.equals(filtered)) {
            editText.setText(filtered);
            editText.setSelection(filtered.length());
        }

    }
}
