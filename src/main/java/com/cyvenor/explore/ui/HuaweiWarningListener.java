/*
 * Closes the warning dialog it was given once its button is pressed; the activity argument is not
 * stored.
 */
package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Closes CacheFileActivity's "this device cannot play this video" warning.
 */
class HuaweiWarningListener implements SweetAlertDialog.OnSweetClickListener {
    private final SweetAlertDialog dialog;

    HuaweiWarningListener(CacheFileActivity activity, SweetAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Acts on the dialog stored at construction, not on the callback argument.
        dialog.dismissWithAnimation();
    }
}
