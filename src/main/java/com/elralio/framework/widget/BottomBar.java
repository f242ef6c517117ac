/*
 * Horizontal tab bar built from BottomBarItem views added one by one, each taking an equal share
 * of the width. current holds the checked index. A tap on another item checks it and notifies the
 * listener. setCurrentItem checks an item silently.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab items; a tap checks the item and reports its index when it changes.
 */
public class BottomBar extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onChange(int index);
    }

    private final List<BottomBarItem> items = new ArrayList<BottomBarItem>();
    /**
     * Text colours used until setTextColor replaces them; each new item gets the current pair.
     */
    private int textColor = 0xFF999999;
    private int checkedTextColor = 0xFFE53935;
    /**
     * -1 means no item is checked until setCurrentItem is called.
     */
    private int current = -1;
    private OnCheckedChangeListener listener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Both arguments are colour resource ids. */
    public void setTextColor(int colorRes, int checkedColorRes) {
        // Resolves the resource ids to colours, stores them for later items, and repaints the
        // existing ones.
        textColor = getResources().getColor(colorRes);
        checkedTextColor = getResources().getColor(checkedColorRes);
        for (BottomBarItem item : items) {
            item.setTextColors(textColor, checkedTextColor);
        }
    }

    public BottomBarItem addItem(String text, int iconRes, int checkedIconRes) {
        // The index is captured at add time and equals the item's position in items, as items are
        // never removed.
        final int index = items.size();
        BottomBarItem item = new BottomBarItem(getContext());
        item.setData(text, iconRes, checkedIconRes);
        item.setTextColors(textColor, checkedTextColor);
        // If setCurrentItem ran before this item was added, e.g. index 2 set while two items
        // exist, the third item starts checked.
        item.setChecked(index == current);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already checked item does nothing and does not notify.
                if (index != current) {
                    setCurrentItem(index);
                    if (listener != null) {
                        listener.onChange(index);
                    }
                }
            }
        });
        items.add(item);
        // Zero width with weight 1 splits the bar evenly among all items.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    /**
     * Does not call the listener, so code can restore a tab without a change callback. Indexes
     * outside the list check nothing but are still stored.
     */
    public void setCurrentItem(int index) {
        current = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
