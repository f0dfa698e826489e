/*
 * Feeds a ListView with one row per PanoMedia, showing its name, its formatted size and whether it
 * has a cache path. Rows are reused: a new row is inflated only when no recycled view is passed
 * in, and its ViewHolder is kept in the view's tag. The row background follows the ListView's
 * checked state, which is why the adapter holds the list it serves. `setItems` replaces the list
 * and `removeItems` changes the held list in place. Both then call `notifyDataSetChanged` so the
 * list redraws.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.util.AppUtils;

import java.util.List;

public class CacheFileAdapter extends BaseAdapter {

    private Context context;
    private List<PanoMedia> items;
    private ListView listView;

    public CacheFileAdapter(Context context, List<PanoMedia> items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }

    public List<PanoMedia> getItems() {
        return items;
    }

    public void setItems(List<PanoMedia> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItems(List<PanoMedia> items) {
        // Removes from the same list object that was passed to the constructor or to `setItems`,
        // so the caller's list loses these elements too.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes once earlier items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            // Reused rows already carry the holder that was stored in their tag when they were
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cache_file_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        PanoMedia media = items.get(position);

        holder.tvName.setText(media.getName());
        holder.tvSize.setText(AppUtils.formatSize(media.getSize()));
        // A non-null cache path is treated as downloaded.
        if (media.getCachePath() != null) {
            holder.tvDownload.setText(context.getString(R.string.downloaded));
        } else {
            holder.tvDownload.setText(context.getString(R.string.undownload));
        }

        updateItemBackground(position, convertView);

        return convertView;
    }

    public void updateItemBackground(int position, View view) {
        int id;
        if (listView.isItemChecked(position)) {
            id = R.drawable.bg_list_selector_transition_dark;
        } else {
            id = android.R.drawable.screen_background_light_transparent;
        }
        view.setBackground(context.getResources().getDrawable(id));
    }

    static class ViewHolder {

        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_size)
        TextView tvSize;
        @Bind(R.id.tv_download)
        TextView tvDownload;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
