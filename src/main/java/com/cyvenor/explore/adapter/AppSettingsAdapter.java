/*
 * Feeds a list of Setting entries into a list view, one row per entry showing its title, with rows
 * recycled through a ViewHolder kept in each view's tag. The right-hand text of the first two rows
 * comes from live state: the total cache size measured by CacheUtils and the language code held by
 * Insta360Application.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.Setting;
import com.cyvenor.explore.support.CacheUtils;
import com.cyvenor.explore.util.AppUtils;

import java.util.List;

/**
 * 系统设置 adapter
 */
public class AppSettingsAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount and getView read this list as it is, so its size sets the number of rows.
     */
    private List<Setting> settings;

    public AppSettingsAdapter(Context context, List<Setting> settings) {
        super();
        this.context = context;
        this.settings = settings;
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
        // builds one and stores it there.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_app_settings_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Setting setting = settings.get(position);
        holder.tvTitle.setText(setting.getTitle());
        // row 0 shows the cache size, row 1 the chosen language
        if (position == 0) {
            try {
                // If measuring or formatting the size throws, the exception is printed and tvSize
                // keeps whatever text it had.
                long size = CacheUtils.getTotalCacheSize(context);
                holder.tvSize.setText(AppUtils.formatSize(size));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == 1) {
            String language = Insta360Application.getLanguage();
            // Codes "1", "2" and "0" map to string resources; any other code leaves tvSize
            // unchanged.
            if (language.equals("1")) {
                holder.tvSize.setText(context.getString(R.string.china));
            } else if (language.equals("2")) {
                holder.tvSize.setText(context.getString(R.string.english));
            } else if (language.equals("0")) {
                holder.tvSize.setText(context.getString(R.string.follow_os));
            }
        }
        return convertView;
    }

    /**
     * Holds the two text views ButterKnife binds by id, so recycled rows skip the view lookups.
     */
    static class ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.iv_size)
        TextView tvSize;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
