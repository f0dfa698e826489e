/*
 * Binds one label into the row's text view and picks its color by whether the owning adapter's
 * alerts list contains that label.
 */
package com.cyvenor.explore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.explore.R;

class AlertButtonHolder {
    final AlertButtonAdapter adapter;

    public AlertButtonHolder(AlertButtonAdapter adapter, View convertView) {
        this.adapter = adapter;

        this.textView = (TextView) convertView.findViewById(R.id.tvAlert);
    }

    private TextView textView;

    public void bind(final Context context, String item, int index) {

        textView.setText(item);

        // Matching uses String equality; the else branch sets the normal color explicitly so a
        // recycled row never keeps an earlier destructive color.
        if (adapter.alerts != null && adapter.alerts.contains(item)) {
            textView.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_destructive));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_others));
        }
    }
}
