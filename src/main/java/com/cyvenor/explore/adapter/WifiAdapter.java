/*
 * Shows a list of InstaWifi entries by SSID, inflating each row once and reusing it through a
 * WifiViewHolder stored as the view's tag. The first row's text uses a different color from every
 * later row.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.InstaWifi;

import java.util.List;

public class WifiAdapter extends BaseAdapter {

    private List<InstaWifi> wifis;
    private Context context;

    public WifiAdapter(Context context, List<InstaWifi> wifis) {
        this.context = context;
        this.wifis = wifis;
    }

    @Override
    public int getCount() {
        return wifis.size();
    }

    @Override
    public Object getItem(int position) {
        return wifis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiViewHolder holder;

        if (convertView != null) {
            holder = (WifiViewHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false keeps the row's layout parameters without
            // adding it to the parent, which the list does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_wifi_list_item, parent, false);
            holder = new WifiViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Both branches set a color because a recycled row keeps whatever color it last had, so a
        // view reused from row 0 would otherwise keep the first row's color.
        if (position == 0) {
            holder.tvSsid.setTextColor(context.getResources().getColor(R.color.dove_gray));
        } else {
            holder.tvSsid.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }
        InstaWifi wifi = wifis.get(position);
        holder.tvSsid.setText(wifi.getSsid());
        return convertView;
    }
}
