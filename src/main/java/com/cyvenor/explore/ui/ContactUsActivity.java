/*
 * Contact screen with a toolbar and a list whose rows start other screens. Row 0 opens
 * WeChatActivity and row 1 opens a fixed web page in whatever app handles a view intent; other
 * rows do nothing.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

public class ContactUsActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        ButterKnife.bind(this);

        // Clears the pollingEnabled flag inherited from BaseActivity for this screen;
        // FeedbackActivity does the same.
        pollingEnabled = false;

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.contact_us));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean ret;

        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * ButterKnife passes only the position here, and positions map to list rows in order, so
     * reordering the rows changes which action runs.
     */
    @OnItemClick(R.id.listView)
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                Insta360Application.launchActivity(this, WeChatActivity.class, null);
                break;
            case 1:
                // The action string equals Intent.ACTION_VIEW, so the system chooses which
                // installed app shows the page.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.facebook.com/ExamplePage-000000000000000/?ref=br_rs");
                intent.setData(content_url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
