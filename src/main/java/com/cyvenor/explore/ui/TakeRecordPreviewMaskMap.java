/*
 * Rx map step that records in the application that the tip was closed. It hides the preview mask
 * layout when maskView's tag is the string "1", and the Long passes through.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import com.cyvenor.explore.Insta360Application;

import rx.functions.Func1;

class TakeRecordPreviewMaskMap implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordPreviewMaskMap(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object s) {
        return hidePreviewMask((Long) s);
    }

    public Long hidePreviewMask(Long s) {
        Insta360Application.setCloseTip(true);
        // A null tag or any other string leaves the mask visible; a tag that is not a String makes
        // the cast throw ClassCastException.
        if ("1".equals((String) activity.maskView.getTag())) {
            activity.layoutPreviewMask.setVisibility(View.GONE);
        }
        return s;
    }
}
