/*
 * WheelView whose enabled state is a local flag. When the flag is false, onTouchEvent returns
 * false without passing the event to WheelView, so the wheel ignores touches.
 */
package com.cyvenor.explore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lantouzi.wheelview.WheelView;

public class CustomWheelView extends WheelView {
    private boolean enabled = true;

    public CustomWheelView(Context context) {
        super(context);
    }

    public CustomWheelView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWheelView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * super.setEnabled is not called, so View's own enabled state stays as it was; isEnabled
     * reports only this flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }
}
