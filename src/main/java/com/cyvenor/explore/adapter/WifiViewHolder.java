/*
 * Holds a row's SSID text view, filled by ButterKnife from the row view at construction.
 */
package com.cyvenor.explore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.R;

class WifiViewHolder {

    @Bind(R.id.tv_ssid)
    TextView tvSsid;

    public WifiViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
