/*
 * Shows PanoMedia files in a RecyclerView, each row with a thumbnail, name, size and downloaded
 * state, and tracks a multi-selection as a list of row positions. The owning screen fills the list
 * through addItem, setItems or restoreState and changes the selection with toggleSelection,
 * selectAll and clearSelection. It reads the results back through getSelectedPositions and
 * getItems. onBindViewHolder draws each row from items and selected and attaches ItemClickListener
 * and ItemLongClickListener, built with this adapter and the bound position. selectionMode picks
 * which selected file name held by Insta360Application is drawn in dsb_disabled_color.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melsatra.insta360.arutils.image.ScrollStateManager;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.util.AppUtils;

import java.util.ArrayList;

public class CacheAdapter extends RecyclerView.Adapter<CacheAdapter.CacheViewHolder> {
    ItemClickCallback listener;
    private Context context;
    private ArrayList<PanoMedia> items;
    /**
     * These are indices into items. removeItem shifts them; addItem appends, so needs no shift.
     */
    private ArrayList<Integer> selected;
    /**
     * Read in onBindViewHolder; values other than 0 and 1 set no text colour at all.
     */
    private int selectionMode;

    public CacheAdapter(Context context, ItemClickCallback listener, int selectionMode) {
        super();
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        this.selected = new ArrayList<>();
        this.selectionMode = selectionMode;
    }

    public void addItem(PanoMedia item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Finds the item by equals, drops its position from selected and moves every later selected
     * position down by one. Example: with selected [1, 3, 5], removing the item at 3 leaves [1,
     * 4]. An item not in the list leaves both items and selected unchanged.
     */
    public void removeItem(PanoMedia item) {
        int position = items.indexOf(item);
        items.remove(item);
        if (position >= 0) {
            // The Integer cast makes remove drop the matching value rather than the element at
            // that index; toggleSelection relies on the same cast.
            selected.remove((Integer) position);
            for (int i = 0; i < selected.size(); i++)
                if (selected.get(i) > position)
                    selected.set(i, selected.get(i) - 1);
        }
        notifyItemRemoved(position);
        // The rows after it are bound again, so their tags and listeners take their new positions.
        if (position >= 0)
            notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Each item's position is looked up afresh, after the earlier removals, so the order of the
     * argument list does not matter.
     */
    public void removeItems(ArrayList<PanoMedia> items) {
        for (PanoMedia item : items) {
            removeItem(item);
        }
    }

    /**
     * Takes the caller's list itself as the backing list; selected is left as it was.
     */
    public void setItems(ArrayList<PanoMedia> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // contains compares boxed values, so a position is matched by its number.
        boolean check = !selected.contains(position);
        if (check)
            selected.add(position);
        else
            selected.remove((Integer) position);

        // Only this row is rebound, which refreshes its activated state.
        notifyItemChanged(position);
    }

    /**
     * Reads the two keys that saveState writes; both lists are replaced and every row is redrawn.
     */
    public void restoreState(Bundle savedInstanceState) {
        items = (ArrayList<PanoMedia>) savedInstanceState.getSerializable("adapter_items");
        selected = (ArrayList<Integer>) savedInstanceState.getSerializable("adapter_selected");
        notifyDataSetChanged();
    }

    public void saveState(Bundle outState) {
        outState.putSerializable("adapter_items", items);
        outState.putSerializable("adapter_selected", selected);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing first makes every toggle an add, so for three items selected ends as [0, 1, 2].
     */
    public void selectAll() {
        clearSelection();
        for (int i = 0; i < items.size(); ++i)
            toggleSelection(i);
    }

    @Override
    public CacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cache_list_item, parent, false);
        return new CacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CacheViewHolder holder, int position) {
        // A row is activated exactly when its position is in selected.
        boolean state = selected.contains(position);

        holder.itemView.setActivated(state);

        // The tags and listeners capture the position at bind time; removeItem rebinds the rows
        // that shift.
        holder.itemView.setTag("item:" + position);
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));

        holder.ivThumb.setTag("icon:" + position);

        // A fixed 300 by 150 size is set on the shared ScrollStateManager before each displayImage
        // call.
        int width = 300, height = 150;
        PanoMedia item = items.get(position);

        String fileName = item.getName();

        ScrollStateManager.getInstance().setSize(width, height);

        String savePath = item.getCachePath();
        holder.tvName.setText(fileName);
        holder.tvSize.setText(AppUtils.formatSize(item.getSize()));

        // A non-null cache path means a local copy is shown; otherwise the thumbnail is loaded
        // from the SD card URL joined with the file name.
        if (savePath != null) {
            holder.tvDownload.setText(context.getString(R.string.downloaded));
            ScrollStateManager.getInstance().displayImage(savePath, holder.ivThumb);
        } else {
            ScrollStateManager.getInstance().displayImage(Insta360Application.getSdcardUrl() + fileName, holder.ivThumb);
            holder.tvDownload.setText(context.getString(R.string.undownload));
        }

        // Names ending in .insp or .jpg, in any letter case, hide the video marker; any other
        // name, such as "clip.MP4", shows it.
        if (fileName.toLowerCase().endsWith(".insp") || fileName.toLowerCase().endsWith(".jpg")) {
            holder.ivVideo.setVisibility(View.GONE);
        } else {
            holder.ivVideo.setVisibility(View.VISIBLE);
        }

        // mode 0 compares with the camera's selected file, mode 1 with the cache's
        switch (selectionMode) {
            case 0:
                // The matching row gets dsb_disabled_color on all three texts; every other row
                // gets a black name and size and an athens_gray download text.
                if (fileName.equals(Insta360Application.getCameraSelectedFileName())) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                    holder.tvSize.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                    holder.tvDownload.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                } else {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.btg_global_black));
                    holder.tvSize.setTextColor(context.getResources().getColor(R.color.btg_global_black));
                    holder.tvDownload.setTextColor(context.getResources().getColor(R.color.athens_gray));
                }
                break;
            case 1:
                if (fileName.equals(Insta360Application.getCacheSelectedFileName())) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                    holder.tvSize.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                    holder.tvDownload.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
                } else {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.btg_global_black));
                    holder.tvSize.setTextColor(context.getResources().getColor(R.color.btg_global_black));
                    holder.tvDownload.setTextColor(context.getResources().getColor(R.color.athens_gray));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public ArrayList<Integer> getSelectedPositions() {
        // Returns the live list, so later selection changes show through it.
        return selected;
    }

    public ArrayList<PanoMedia> getItems() {
        return items;
    }

    public PanoMedia getItem(int position) {
        return items.get(position);
    }

    public static class CacheViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_thumb)
        ImageView ivThumb;
        @Bind(R.id.iv_video)
        ImageView ivVideo;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_size)
        TextView tvSize;
        @Bind(R.id.tv_download)
        TextView tvDownload;

        public CacheViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
