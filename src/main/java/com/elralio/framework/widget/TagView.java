/*
 * Turns a string array into bordered TextView tags and flows them in rows, breaking to a new row
 * when the next tag would pass the right padding. place() holds the single flow rule. onMeasure
 * runs it without layout to get the height, and onLayout runs it again with the real width to
 * position children, so both passes agree as long as the width is the same. Each tag reports its
 * array index to the listener read at click time, so setOnItemClickListener may come before or
 * after setTags.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tags laid out left to right, wrapping to a new row when one is full; a tap reports the tag index.
 */
public class TagView extends ViewGroup {

    public interface OnTagClickListener {
        void onClick(int position);
    }

    private OnTagClickListener listener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(String[] tags) {
        // Each call replaces all previous tags.
        removeAllViews();
        for (int i = 0; i < tags.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tags[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xFF666666);
            tv.setPadding(dp(10), dp(4), dp(10), dp(4));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(3));
            bg.setStroke(1, 0xFFCCCCCC);
            tv.setBackgroundDrawable(bg);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            addView(tv);
        }
    }

    /** Places the children within width (laying them out when layout is true); returns the height used. */
    private int place(int width, boolean layout) {
        int gap = dp(8);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int w = c.getMeasuredWidth();
            int h = c.getMeasuredHeight();
            // Only wraps when the row already holds a tag, so a tag wider than the row still gets
            // a row of its own. Example with 8px gaps, width 300 and no padding: tags 120, 120 and
            // 100 place at x 0 and 128, then 256 + 100 > 300 moves the third to the next row.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowH + gap;
                rowH = 0;
            }
            if (layout) {
                c.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowH = Math.max(rowH, h);
        }
        // The height is the last row's top plus its tallest tag; with no children it is just the
        // vertical padding.
        return y + rowH + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tags are measured at their natural size with no width limit, so a long tag is never
        // squeezed.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With no width given, Integer.MAX_VALUE keeps all tags on one row, and the width is then
        // summed below: each tag plus one 8dp gap, the last one included, plus the horizontal
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = place(width, false);
        if (width == Integer.MAX_VALUE) {
            width = 0;
            for (int i = 0; i < getChildCount(); i++) {
                width += getChildAt(i).getMeasuredWidth() + dp(8);
            }
            width += getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, so the rows match those counted in onMeasure when the widths
        // agree.
        place(r - l, true);
    }
}
