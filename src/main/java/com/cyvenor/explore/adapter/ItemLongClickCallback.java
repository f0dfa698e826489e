/*
 * Declares the events for a row becoming checked or unchecked by position.
 */
package com.cyvenor.explore.adapter;

public interface ItemLongClickCallback {
    void onItemCheck(int position);

    void onItemUncheck(int position);
}
