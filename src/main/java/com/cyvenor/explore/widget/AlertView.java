/*
 * Builds an alert or action sheet from plain strings and shows it by adding its view to the
 * activity's content frame. The constructor runs setData, which orders the titles, and then
 * buildView, which inflates the root and picks buildActionSheet or buildAlert by style. Buttons
 * are wired to listeners that report a position to itemClickListener and then call dismiss.
 * dismiss removes the root and notifies dismissListener. show and dismiss share the isDismissed
 * flag.
 */
package com.cyvenor.explore.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.explore.R;
import com.cyvenor.explore.adapter.AlertButtonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    /**
     * Starts as MATCH_PARENT (-1) width, WRAP_CONTENT (-2) height and BOTTOM (80) gravity.
     * buildView then sets the gravity and margins for the chosen style.
     */
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Display order is destructive titles, then the other titles. The cancel title is put at index
     * 0 only for an Alert with fewer than two titles.
     */
    private ArrayList<String> buttonTitles;

    private String title;
    private String message;
    private String cancelButtonTitle;
    /**
     * Used to give these titles the destructive color. It stays null when no destructive titles
     * were passed.
     */
    private List<String> destructiveButtons;
    private List<String> otherButtons;

    private AlertStyle style;
    private final View.OnTouchListener touchListener;
    private boolean cancelable;
    /**
     * Package-private so the click listeners can read it. When it is null, a click only dismisses
     * the alert.
     */
    OnAlertItemListener itemClickListener;
    private OnDismissListener dismissListener;

    /**
     * parentView is the activity's android.R.id.content frame that rootView is added to and
     * removed from. headerContainer is the group that addContentView appends to.
     */
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    private ViewGroup headerContainer;
    private ViewGroup parentView;
    private int gravity;

    private boolean isDismissed;
    private Context context;

    public AlertView(String title, String message, String cancelButtonTitle, String[] destructiveButtons, String[] otherButtons,
                     Context context, AlertStyle style, OnAlertItemListener itemListener) {
        // These defaults are set before setData because setData reads style and appends to
        // buttonTitles; a null style keeps Alert.
        this.layoutParams = new FrameLayout.LayoutParams(-1, -2, 80);
        this.buttonTitles = new ArrayList();
        this.style = AlertStyle.Alert;
        this.gravity = 17;
        this.touchListener = new AlertTouchListener(this);
        this.context = context;
        if (style != null) {
            this.style = style;
        }

        this.itemClickListener = itemListener;
        // The views need the ordered titles, and the two empty hooks run only after the whole view
        // exists.
        this.setData(title, message, cancelButtonTitle, destructiveButtons, otherButtons);
        this.buildView();
        this.onViewBuilt();
        this.onBuildFinished();
    }

    /**
     * Example: destructive {"Delete"}, no other titles, cancel "Cancel" and style Alert give
     * ["Cancel", "Delete"]. With two other titles, cancel stays out of the list and is shown as a
     * separate view.
     */
    protected void setData(String title, String message, String cancelButtonTitle, String[] destructiveButtons, String[] otherButtons) {
        this.title = title;
        this.message = message;
        if (destructiveButtons != null) {
            this.destructiveButtons = Arrays.asList(destructiveButtons);
            this.buttonTitles.addAll(this.destructiveButtons);
        }

        if (otherButtons != null) {
            this.otherButtons = Arrays.asList(otherButtons);
            this.buttonTitles.addAll(this.otherButtons);
        }

        if (cancelButtonTitle != null) {
            this.cancelButtonTitle = cancelButtonTitle;
            if (this.style == AlertStyle.Alert && this.buttonTitles.size() < 2) {
                this.buttonTitles.add(0, cancelButtonTitle);
            }
        }

    }

    /**
     * The context must be an Activity, because it is cast to reach the window's content frame; any
     * other context throws ClassCastException.
     */
    protected void buildView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        parentView = (ViewGroup)((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The parent is passed only for layout parameters and the root is not attached; show()
        // adds it. The params are then replaced so the root fills the frame.
        rootView = (ViewGroup)inflater.inflate(R.layout.layout_alertview, parentView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);

        int margin;
        switch(this.style) {
            case ActionSheet:
                layoutParams.gravity = Gravity.BOTTOM;
                margin = context.getResources().getDimensionPixelSize(R.dimen.margin_actionsheet_left_right);
                layoutParams.setMargins(margin, 0, margin, margin);
                contentContainer.setLayoutParams(layoutParams);
                this.gravity = Gravity.BOTTOM;
                this.buildActionSheet(inflater);
                break;
            case Alert:
                layoutParams.gravity = Gravity.CENTER;
                margin = context.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
                layoutParams.setMargins(margin, 0, margin, 0);
                contentContainer.setLayoutParams(layoutParams);
                this.gravity = Gravity.CENTER;
                this.buildAlert(inflater);
        }

    }

    /**
     * A null title or message hides its TextView instead of leaving it blank.
     */
    protected void fillHeader(ViewGroup parent) {
        headerContainer = (ViewGroup) parent.findViewById(R.id.loAlertHeader);
        TextView tvAlertTitle = (TextView) parent.findViewById(R.id.tvAlertTitle);
        TextView tvAlertMsg = (TextView) parent.findViewById(R.id.tvAlertMsg);
        if (title != null) {
            tvAlertTitle.setText(title);
        } else {
            tvAlertTitle.setVisibility(View.GONE);
        }

        if (message != null) {
            tvAlertMsg.setText(message);
        } else {
            tvAlertMsg.setVisibility(View.GONE);
        }

    }

    /**
     * Used by the action sheet and by the vertical Alert branch. The ListView must already be
     * inflated into contentContainer.
     */
    protected void setupListView() {
        ListView listView = (ListView) contentContainer.findViewById(R.id.alertButtonListView);
        // In the vertical Alert branch the cancel title is never in buttonTitles, so it is added
        // as a bold footer that reports -1.
        if (cancelButtonTitle != null && style == AlertStyle.Alert) {
            View footer = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
            TextView tvAlert = (TextView) footer.findViewById(R.id.tvAlert);
            tvAlert.setText(cancelButtonTitle);
            tvAlert.setClickable(true);
            tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
            tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
            tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
            tvAlert.setOnClickListener(new AlertButtonClickListener(this, -1));
            listView.addFooterView(footer);
        }

        listView.setAdapter(new AlertButtonAdapter(buttonTitles, destructiveButtons));
        listView.setOnItemClickListener(new AlertItemClickListener(this));

    }

    protected void buildActionSheet(LayoutInflater inflater) {
        ViewGroup parent = (ViewGroup)inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer);
        fillHeader(parent);
        setupListView();
        TextView tvAlertCancel = (TextView) contentContainer.findViewById(R.id.tvAlertCancel);
        // Shown only when a cancel title exists, but its click listener is set either way and
        // reports -1.
        if (cancelButtonTitle != null) {
            tvAlertCancel.setVisibility(View.VISIBLE);
            tvAlertCancel.setText(cancelButtonTitle);
        }

        tvAlertCancel.setOnClickListener(new AlertButtonClickListener(this, -1));
    }

    protected void buildAlert(LayoutInflater inflater) {
        ViewGroup loBack = (ViewGroup)inflater.inflate(R.layout.layout_alertview_alert, this.contentContainer);
        this.fillHeader(loBack);
        int i;
        // Up to two titles sit side by side when they include any cancel title; otherwise a vertical list.
        if (this.buttonTitles.size() <= 2 && (this.cancelButtonTitle == null || this.buttonTitles.get(0) == this.cancelButtonTitle)) {
            ViewStub viewStub = (ViewStub) contentContainer.findViewById(R.id.viewStubHorizontal);
            viewStub.inflate();
            LinearLayout loAlertButtons = (LinearLayout) contentContainer.findViewById(R.id.loAlertButtons);
            // The cancel button reports -1; the other buttons keep positions counted from 0 without it
            int cancelIndex = 0;

            // Example: ["Cancel", "Delete"] gives Cancel with the left background, reporting -1,
            // then a divider, then Delete with the right background and destructive color,
            // reporting 0. A single title gets the bottom background.
            for(i = 0; i < this.buttonTitles.size(); ++i) {
                if (i != 0) {
                    View divider = new View(this.context);
                    divider.setBackgroundColor(this.context.getResources().getColor(R.color.bgColor_divier));
                    loAlertButtons.addView(divider, new LinearLayout.LayoutParams((int)this.context.getResources().getDimension(R.dimen.size_divier), -1));
                }

                View view = LayoutInflater.from(this.context).inflate(R.layout.item_alertbutton, (ViewGroup)null);
                TextView tvAlert = (TextView)view.findViewById(R.id.tvAlert);
                tvAlert.setClickable(true);
                if (this.buttonTitles.size() == 1) {
                    tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
                } else if (i == 0) {
                    tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_left);
                } else if (i == this.buttonTitles.size() - 1) {
                    tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_right);
                }

                String currentTitle = this.buttonTitles.get(i);
                tvAlert.setText(currentTitle);
                // Compared by reference: the cancel entry is the same String object that setData
                // inserted.
                if (currentTitle == this.cancelButtonTitle) {
                    tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
                    tvAlert.setTextColor(this.context.getResources().getColor(R.color.textColor_alert_button_cancel));
                    tvAlert.setOnClickListener(new AlertButtonClickListener(this, -1));
                    --cancelIndex;
                } else if (this.destructiveButtons != null && this.destructiveButtons.contains(currentTitle)) {
                    tvAlert.setTextColor(this.context.getResources().getColor(R.color.textColor_alert_button_destructive));
                }

                // This replaces the listener set just above. For the cancel entry cancelIndex is
                // already -1 here, so the reported index is the same.
                tvAlert.setOnClickListener(new AlertButtonClickListener(this, cancelIndex));
                loAlertButtons.addView(view, new LinearLayout.LayoutParams(-1, -2, 1.0F));
                ++cancelIndex;
            }
        } else {
            // More than two titles, or titles that don't start with the cancel entry, use the
            // vertical list.
            ViewStub viewStub = (ViewStub) this.contentContainer.findViewById(R.id.viewStubVertical);
            viewStub.inflate();
            this.setupListView();
        }

    }

    protected void onViewBuilt() {
    }

    protected void onBuildFinished() {
    }

    /**
     * Appends a custom view to the header group found by fillHeader and returns this for chaining.
     */
    public AlertView addContentView(View content) {
        this.headerContainer.addView(content);
        return this;
    }

    private void attachToDecor(View contentView) {
        parentView.addView(contentView);
    }

    /**
     * Clearing isDismissed lets the next dismiss() remove the view again.
     */
    public void show() {
        if (!this.isShowing()) {
            this.isDismissed = false;
            this.attachToDecor(this.rootView);
        }

    }

    /**
     * True while any view with the outmost_container id is under the content frame. setCancelable
     * also needs that id inside rootView.
     */
    public boolean isShowing() {
        return this.parentView.findViewById(R.id.outmost_container) != null;
    }

    public void dismiss() {
        // Once dismissed, later calls do nothing until the next show(). The listener runs after the view is removed.
        if (!this.isDismissed) {
            this.parentView.removeView(this.rootView);
            this.isDismissed = false;
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(this);
            }

            this.isDismissed = true;
        }

    }

    /**
     * When cancelable, an ACTION_DOWN on the outermost container dismisses the alert through
     * AlertTouchListener; false removes that listener.
     */
    public AlertView setCancelable(boolean cancelable) {
        View outmostContainer = rootView.findViewById(R.id.outmost_container);
        this.cancelable = cancelable;
        if (this.cancelable) {
            outmostContainer.setOnTouchListener(this.touchListener);
        } else {
            outmostContainer.setOnTouchListener((View.OnTouchListener)null);
        }

        return this;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }
}
