/*
 * Lists PanoMedia files in a RecyclerView, each row with a thumbnail, name, size and downloaded
 * state, and keeps the selection as a list of row positions. The adapter is itself the click and
 * long-click listener: onBindViewHolder writes the position into each view's tag, and onClick and
 * onLongClick parse it back and pass it to the ItemLongClickCallback. Selection changes only
 * through toggleSelection, selectAll and clearSelection, and survives recreation through saveState
 * and restoreState.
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

public class UsbAdapter extends RecyclerView.Adapter<UsbAdapter.UsbViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private ItemLongClickCallback listener;
    private Context context;
    private ArrayList<PanoMedia> items;
    /**
     * Positions into items; removeItem drops the removed position and shifts the higher ones down
     * by one.
     */
    private ArrayList<Integer> selected;

    public UsbAdapter(Context context, ItemLongClickCallback listener) {
        super();
        this.listener = listener;
        this.context = context;
        this.items = new ArrayList<>();
        this.selected = new ArrayList<>();
    }

    public void addItem(PanoMedia item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Example: with selected [0, 2, 4], removing the item at 2 leaves [0, 3]; an item not in the
     * list changes nothing.
     */
    public void removeItem(PanoMedia item) {
        int position = items.indexOf(item);
        items.remove(item);
        if (position >= 0) {
            // The Integer cast removes by value, not by index.
            selected.remove((Integer) position);
            for (int i = 0; i < selected.size(); i++)
                if (selected.get(i) > position)
                    selected.set(i, selected.get(i) - 1);
        }
        notifyItemRemoved(position);
    }

    /**
     * Each item's position is looked up at its own removal, after the earlier ones are gone.
     */
    public void removeItems(ArrayList<PanoMedia> items) {
        for (PanoMedia item : items) {
            removeItem(item);
        }
    }

    public void toggleSelection(int position) {
        boolean check = !selected.contains(position);
        if (check)
            selected.add(position);
        else
            selected.remove((Integer) position);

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
     * After clearing, each toggle adds, so n items give selected [0 .. n-1].
     */
    public void selectAll() {
        clearSelection();
        for (int i = 0; i < items.size(); ++i)
            toggleSelection(i);
    }

    @Override
    public UsbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_usb_file_list_item, parent, false);
        return new UsbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UsbViewHolder holder, final int position) {

        holder.rootView.setActivated(selected.contains(position));

        // The position in these tags is the only way onClick and onLongClick learn which row was
        // touched.
        holder.rootView.setTag("item:" + position);
        holder.rootView.setOnClickListener(this);
        holder.rootView.setOnLongClickListener(this);

        holder.ivThumb.setTag("icon:" + position);
        // The thumbnail shares the row's click handling but gets no long-click listener here.
        holder.ivThumb.setOnClickListener(this);

        PanoMedia item = items.get(position);
        String fileName = item.getName();

        int width = 300, height = 150;
        ScrollStateManager.getInstance().setSize(width, height);
        holder.tvName.setText(fileName);

        holder.tvSize.setText(AppUtils.formatSize(item.getSize()));
        String savePath = item.getCachePath();

        // A cached copy is shown when present; otherwise the thumbnail is loaded from the item's
        // URL.
        if (savePath != null) {
            holder.tvDownload.setText(context.getString(R.string.downloaded));
            ScrollStateManager.getInstance().displayImage(savePath, holder.ivThumb);
        } else {
            ScrollStateManager.getInstance().displayImage(item.getUrl(), holder.ivThumb);
            holder.tvDownload.setText(context.getString(R.string.undownload));
        }

        // Names ending in .insp or .jpg, in any letter case, hide the video marker; all others
        // show it.
        if (fileName.toLowerCase().endsWith(".insp") || fileName.toLowerCase().endsWith(".jpg")) {
            holder.ivVideo.setVisibility(View.GONE);
        } else {
            holder.ivVideo.setVisibility(View.VISIBLE);
        }
        // The row whose name equals the USB selected file name gets dsb_disabled_color on all
        // three texts.
        if (fileName.equals(Insta360Application.getUsbSelectedFileName())) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
            holder.tvSize.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
            holder.tvDownload.setTextColor(context.getResources().getColor(R.color.dsb_disabled_color));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.btg_global_black));
            holder.tvSize.setTextColor(context.getResources().getColor(R.color.btg_global_black));
            holder.tvDownload.setTextColor(context.getResources().getColor(R.color.athens_gray));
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
        return selected;
    }

    public ArrayList<PanoMedia> getItems() {
        return items;
    }

    public PanoMedia getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onClick(View v) {
        // tags have the form "item:<position>" or "icon:<position>"
        String index = (String) v.getTag();
        // For the tag "icon:4", split yields "4", and the listener gets position 4.
        index = index.split(":")[1];
        int position = Integer.parseInt(index);
        listener.onItemCheck(position);
    }

    @Override
    public boolean onLongClick(View v) {
        String index = (String) v.getTag();
        index = index.split(":")[1];
        int position = Integer.parseInt(index);
        if (listener != null) {
            listener.onItemUncheck(position);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    public static class UsbViewHolder extends RecyclerView.ViewHolder {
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
        /**
         * The inflated row itself, on which onBindViewHolder sets the tag, listeners and activated
         * state.
         */
        View rootView;

        public UsbViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
