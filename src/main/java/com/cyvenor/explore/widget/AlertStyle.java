/*
 * Chooses AlertView's layout: a bottom-anchored action sheet or a centered alert.
 */
package com.cyvenor.explore.widget;

public enum AlertStyle {
    ActionSheet,
    Alert
}
