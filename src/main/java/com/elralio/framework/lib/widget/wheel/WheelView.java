/*
 * Draws a vertical list of strings with the selected one centred between two divider lines, and
 * changes the selection by touch. onTouchEvent keeps the drag distance in offset, and onDraw adds
 * it to every row's position so the rows follow the finger. On release the offset returns to 0 and
 * the selection moves by the whole rows dragged, or, for a tap, by the rows between the tap and
 * the centre. setCurrentItem clamps each change and notifies the listeners in the order they were
 * added.
 */
package com.elralio.framework.lib.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the current item sits in the middle row between two lines. A drag moves the
 * items and settles on the nearest one; a tap on another row selects it.
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is 40 scaled pixels, so 120 px at a scaled density of 3.
     */
    private final int itemHeight;
    private final int touchSlop;
    private List<String> items = new ArrayList<String>();
    /**
     * Affects only the measured height; 5 rows at that density measure 600 px plus padding.
     */
    private int visibleItems = 5;
    private int current;
    private float downY;
    /**
     * Holds the finger's vertical travel in pixels during a drag, positive downward, and is 0 at
     * rest.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sd = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(16 * sd);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * sd);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Replaces the items and goes back to the first one; no listener is called. */
    public void setItems(List<String> items) {
        // The list is held as passed, so later changes to the caller's list show in the wheel.
        this.items = items == null ? new ArrayList<String>() : items;
        current = 0;
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Selects an item (clamped to the list) and tells the listeners when it changes. */
    public void setCurrentItem(int index) {
        // Clamps into 0 to size-1; e.g. with 10 items an index of 12 becomes 9 and -3 becomes 0.
        // Listeners run only when the index actually changes.
        index = Math.max(0, Math.min(items.size() - 1, index));
        int old = current;
        if (index == old || index < 0) {
            return;
        }
        current = index;
        invalidate();
        for (OnWheelChangedListener l : listeners) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly visibleItems rows plus padding, which resolveSize then limits by the
        // parent's spec.
        int h = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting, so vertical drags stay with the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Not clamped, so the rows can be dragged beyond either end until release.
                offset = event.getY() - downY;
                invalidate();
                break;
            default:
                int steps;
                if (Math.abs(event.getY() - downY) <= touchSlop) {
                    // Treated as a tap: steps are counted from the centre. For example, with a 600
                    // px height and 120 px rows, a tap at y 500 gives round(200/120) = 2 rows
                    // down.
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    // Treated as a drag: moving the finger up 250 px gives round(250/120) = 2
                    // items forward, and moving it down goes backward.
                    steps = Math.round(-(event.getY() - downY) / itemHeight);
                }
                offset = 0;
                invalidate();
                // A cancel only snaps the rows back and leaves the selection unchanged.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setCurrentItem(current + steps);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // Draws visibleItems/2 + 1 rows on each side, widened by the whole rows the offset covers
        // so that rows dragged in from beyond still draw; rows whose centre falls outside the view
        // are skipped.
        int half = visibleItems / 2 + 1;
        int shift = (int) (offset / itemHeight);
        for (int i = -half - Math.abs(shift); i <= half + Math.abs(shift); i++) {
            int index = current + i;
            float y = center + i * itemHeight + offset;
            if (index < 0 || index >= items.size() || y < 0 || y > getHeight()) {
                continue;
            }
            paint.setColor(index == current ? 0xFF333333 : 0xFF999999);
            // y is the row's centre line; shifting by half of ascent plus descent centres the text
            // on it vertically.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(0xFFDDDDDD);
        // The two lines sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
    }
}
