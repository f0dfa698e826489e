/*
 * Feeds a list of Setting entries into a list view, each row showing a title, a tips icon and a
 * right-hand text. Rows are recycled through a ViewHolder stored in the view's tag, and
 * setSettings swaps in a new list and refreshes the view. What the right-hand text shows depends
 * on the row's position and its tips flag.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.Setting;
import com.cyvenor.explore.util.AppUtils;

import java.util.List;

/**
 * 系统设置 adapter
 */
public class SettingsAdapter extends BaseAdapter {
    private Context context;
    private List<Setting> settings;

    public SettingsAdapter(Context context, List<Setting> settings) {
        super();
        this.context = context;
        this.settings = settings;
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setSettings(List<Setting> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag; only a freshly inflated row
        // builds one.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_settings_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Setting setting = settings.get(position);
        holder.tvTitle.setText(setting.getTitle());
        // row 2 shows the app version only while no tip is shown
        if (setting.isTips()) {
            holder.ivTips.setVisibility(View.VISIBLE);
            if (position == 2) {
                holder.tvVersion.setText("");
            }
        } else {
            holder.ivTips.setVisibility(View.GONE);
            if (position == 2) {
                holder.tvVersion.setText(AppUtils.getVersionName(context));
            }
        }
        // Runs after the tips block: rows 3 and 8 show the setting's own version, row 2 keeps the
        // text set above, and any other row is cleared, so every row sets tvVersion. For example,
        // row 5 ends with empty text whatever its tips flag.
        if (position == 3 || position == 8) {
            holder.tvVersion.setText(setting.getVersion());
        } else if (position != 2) {
            holder.tvVersion.setText("");
        }
        return convertView;
    }

    /**
     * Holds the three views ButterKnife binds by id, so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.iv_tips)
        ImageView ivTips;
        @Bind(R.id.tv_version)
        TextView tvVersion;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
