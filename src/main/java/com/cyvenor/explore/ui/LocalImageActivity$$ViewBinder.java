/*
 * Fills the view fields of a LocalImageActivity by looking up each resource id in the given source
 * and casting the view to the field's type, and wires click listeners on the screen, operate and
 * back buttons to the activity methods of the same names. bind must run before the activity reads
 * any of these fields, and unbind clears them afterwards so the activity no longer holds the
 * views.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvenor.explore.R;

public class LocalImageActivity$$ViewBinder<T extends LocalImageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup because every view is stored in its field, or given
        // its listener, before the next lookup replaces it.
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a missing view stops binding instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.layout_player_header, "field 'layoutPlayerHeader'");
        target.layoutPlayerHeader = finder.castView(view, R.id.layout_player_header, "field 'layoutPlayerHeader'");
        view = finder.findRequiredView(source, R.id.layout_media_container, "field 'layoutMeidaContainer'");
        target.layoutMeidaContainer = finder.castView(view, R.id.layout_media_container, "field 'layoutMeidaContainer'");
        // This view both fills a field and gets a click handler, so the description names both for
        // the error message.
        view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen' and method 'toggleScreen'");
        target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap calls toggleScreen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleScreen();
            }
        });
        view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate' and method 'toggleOperate'");
        target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggleOperate();
            }
        });
        view = finder.findRequiredView(source, R.id.ib_download, "field 'mIbDownload'");
        target.mIbDownload = finder.castView(view, R.id.ib_download, "field 'mIbDownload'");
        view = finder.findRequiredView(source, R.id.surfaceView, "field 'rajawaliSurfaceView'");
        target.rajawaliSurfaceView = finder.castView(view, R.id.surfaceView, "field 'rajawaliSurfaceView'");
        view = finder.findRequiredView(source, R.id.ib_prev, "field 'mIbPrev'");
        target.mIbPrev = finder.castView(view, R.id.ib_prev, "field 'mIbPrev'");
        view = finder.findRequiredView(source, R.id.ib_next, "field 'mIbNext'");
        target.mIbNext = finder.castView(view, R.id.ib_next, "field 'mIbNext'");
        view = finder.findRequiredView(source, R.id.tv_filename, "field 'mTvFilename'");
        target.mTvFilename = finder.castView(view, R.id.tv_filename, "field 'mTvFilename'");
        // The back button has no field, only a listener, which is why unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.ib_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.layoutPlayerHeader = null;
        target.layoutMeidaContainer = null;
        target.mIbScreen = null;
        target.mIbOperate = null;
        target.mIbDownload = null;
        target.rajawaliSurfaceView = null;
        target.mIbPrev = null;
        target.mIbNext = null;
        target.mTvFilename = null;
    }
}
