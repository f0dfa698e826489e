/*
 * Receives AlertView button clicks; position -1 means the cancel button.
 */
package com.cyvenor.explore.widget;

public interface OnAlertItemListener {
    void onItemClick(Object o, int position);
}
