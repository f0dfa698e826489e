package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Routes a tap on the contact list to the activity's onItemClick with the row position.
 */
class ContactUsItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactUsActivity$$ViewBinder binder;
    private final ContactUsActivity activity;

    ContactUsItemClickListener(ContactUsActivity$$ViewBinder binder, ContactUsActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemClick(position);
    }
}
