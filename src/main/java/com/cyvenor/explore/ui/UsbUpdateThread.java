/*
 * Background thread that clears the USB screen's idle flag and then copies the source file to the
 * destination with copyFile, off the UI thread; the completion runnable and the SweetAlert handler
 * set the flag back.
 */
package com.cyvenor.explore.ui;

class UsbUpdateThread extends Thread {
    final UsbActivity activity;
    private String destPath;
    private String sourcePath;

    public UsbUpdateThread(UsbActivity usbActivity, String source, String dest) {
        this.activity = usbActivity;
        this.sourcePath = source;
        this.destPath = dest;
    }

    public void run() {
        this.activity.idle = false;
        this.activity.copyFile(this.sourcePath, this.destPath);
    }
}
