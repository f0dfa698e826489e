/*
 * Declares the click and long-click events a list reports by row position.
 */
package com.cyvenor.explore.adapter;

public interface ItemClickCallback {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
