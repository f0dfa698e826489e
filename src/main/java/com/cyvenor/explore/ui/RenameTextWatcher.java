/*
 * Filters the rename field as the user types. Each change goes through
 * CacheFileActivity.stripSpecialChars, and if anything was removed the field is rewritten with the
 * filtered text and the cursor moved to its end.
 */
package com.cyvenor.explore.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps CacheFileActivity's rename field to letters, digits and CJK characters.
 */
class RenameTextWatcher implements TextWatcher {
    private final EditText editText;

    RenameTextWatcher(CacheFileActivity activity, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String current = text.toString();
        String filtered = CacheFileActivity.stripSpecialChars(current);
        // This check ends the recursion: setText fires onTextChanged again, but the text then
        // passes unchanged and nothing more is set.
        if (!current.equals(filtered)) {
            editText.setText(filtered);
            editText.setSelection(filtered.length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
