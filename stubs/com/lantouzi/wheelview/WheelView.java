package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lantouzi WheelView (no registry serves it): a horizontal row of labels with
 * the selected one in the centre, spaced by the widest label and a gap of a quarter of the text
 * size (56 dp at least). Dragging moves the selection one label per spacing and reports each
 * change; lifting the finger, or selectIndex, reports the selection.
 */
public class WheelView extends View {
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minItemWidth;
    private float itemWidth;
    private String centerMark;
    private int selected;
    private float downX;
    private int downIndex;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        minItemWidth = 56 * density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        itemWidth = minItemWidth;
        for (String item : items) {
            itemWidth = Math.max(itemWidth, paint.measureText(item) + paint.getTextSize() / 4);
        }
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        invalidate();
    }

    public void setAdditionCenterMark(String centerMark) {
        this.centerMark = centerMark;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    /**
     * Selects index, kept within the items, and reports it as selected.
     */
    public void selectIndex(int index) {
        if (items.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onWheelItemSelected(this, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downIndex = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                int index = Math.max(0, Math.min(items.size() - 1,
                        downIndex + Math.round((downX - event.getX()) / itemWidth)));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onWheelItemChanged(this, selected);
                    }
                }
                return true;
            // Lifting the finger settles on the label already under the centre at once, unlike the
            // library's WheelView, which flings on with the finger's momentum and scrolls to
            // settle before it reports the selection.
            case MotionEvent.ACTION_UP:
                selectIndex(selected);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < items.size(); i++) {
            float x = centerX + (i - selected) * itemWidth;
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            boolean current = i == selected;
            paint.setColor(!isEnabled() ? Color.LTGRAY : current ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
            paint.setFakeBoldText(current);
            String label = current && centerMark != null ? items.get(i) + centerMark : items.get(i);
            canvas.drawText(label, x, baseline, paint);
        }
    }

    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(WheelView wheelView, int position);

        void onWheelItemSelected(WheelView wheelView, int position);
    }
}
