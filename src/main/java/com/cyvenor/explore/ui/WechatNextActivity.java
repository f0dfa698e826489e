/*
 * Shows the activity_wechat_next layout with pollingEnabled turned off, and finishes the page when
 * iv_close is clicked.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.R;

public class WechatNextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_next);
        ButterKnife.bind(this);
        pollingEnabled = false;
    }
    @OnClick(R.id.iv_close)
    public void close() {
        finish();
    }

}
