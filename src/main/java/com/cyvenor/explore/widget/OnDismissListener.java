/*
 * Called by AlertView.dismiss after the view is removed, and receives the alert.
 */
package com.cyvenor.explore.widget;

public interface OnDismissListener {
    void onDismiss(Object o);
}
