/*
 * Pairs four storage states with the Android broadcast action strings for device storage low, OK,
 * full and not full, kept in the public description field.
 */
package com.cyvenor.explore.model;

public enum  StorageStatus {

    ACTION_DEVICE_STORAGE_LOW("android.intent.action.DEVICE_STORAGE_LOW"),
    ACTION_DEVICE_STORAGE_OK("android.intent.action.DEVICE_STORAGE_OK"),
    ACTION_DEVICE_STORAGE_FULL("android.intent.action.DEVICE_STORAGE_FULL"),
    ACTION_DEVICE_STORAGE_NOT_FULL("android.intent.action.DEVICE_STORAGE_NOT_FULL");


   public final String description;

    StorageStatus(String des) {
        description = des;
    }

}
