/*
 * Supplies a list view with one text row per label in items, reusing rows through an
 * AlertButtonHolder kept in each row's tag. The holder reads alerts through this adapter each time
 * it binds a row, so both lists are shared by reference and any change to them shows on the next
 * getView.
 */
package com.cyvenor.explore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvenor.explore.R;

import java.util.List;

public class AlertButtonAdapter extends BaseAdapter {

    private List<String> items;

    public AlertButtonAdapter(List<String> items, List<String> alerts) {
        this.items = items;
        this.alerts = alerts;
    }


    /**
     * Package-visible so AlertButtonHolder can read it; null is allowed and gives every row the
     * normal button color.
     */
    List<String> alerts;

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        String item = items.get(position);

        AlertButtonHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_alertbutton, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlertButtonHolder) convertView.getTag();
        }

        holder.bind(parentView.getContext(), item, position);
        return convertView;
    }

    public AlertButtonHolder createHolder(View convertView) {
        return new AlertButtonHolder(this, convertView);
    }
}
