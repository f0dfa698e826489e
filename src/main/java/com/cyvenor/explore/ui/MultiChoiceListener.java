/*
 * Drives CacheFileActivity's multi-select mode. The list framework calls create, item-check, click
 * and destroy in turn, and most of these funnel into refresh, which reads the list's checked count
 * and updates the title, menu, rename button and rows. The current ActionMode is kept between
 * create and destroy so refresh can reach its title and menu; outside the mode, refresh only
 * updates the rename state and rows.
 */
package com.cyvenor.explore.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.cyvenor.explore.R;

/**
 * CacheFileActivity's selection mode: the delete/rename bar shows while it is on, the title counts
 * the checked files, rename needs exactly one, and its menu selects or clears all.
 */
class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    private final CacheFileActivity activity;
    /**
     * Non-null only while the mode is on; refresh checks it because it can run when no mode
     * exists.
     */
    private ActionMode actionMode;

    MultiChoiceListener(CacheFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_cab, menu);
        activity.layoutToolbar.setVisibility(View.VISIBLE);
        // Runs once at start so the title and the select-all label reflect any rows already
        // checked.
        refresh();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needs no update here; refresh edits the
        // menu directly instead.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // The same item toggles: when every row is checked it clears them all, otherwise it
            // checks them all.
            if (activity.listView.getCheckedItemCount() == activity.adapter.getCount()) {
                activity.clearSelection();
            } else {
                activity.selectAll();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        activity.layoutToolbar.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        refresh();
    }

    /** Shows the checked count, the rows' checked state and whether rename applies. */
    void refresh() {
        int checked = activity.listView.getCheckedItemCount();
        if (actionMode != null) {
            actionMode.setTitle(activity.getString(R.string.x_selected, checked));
            MenuItem select = actionMode.getMenu().findItem(R.id.action_select);
            if (select != null) {
                // The checked > 0 guard keeps an empty list (count 0, checked 0) showing "select
                // all" rather than "deselect all".
                select.setTitle(checked > 0 && checked == activity.adapter.getCount()
                        ? R.string.action_deselect_all : R.string.action_select_all);
            }
        }
        activity.tvRename.setEnabled(checked == 1);
        activity.adapter.notifyDataSetChanged();
    }
}
