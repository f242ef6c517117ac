/*
 * Builds one bottom-bar tab in code: a centred vertical box of a 24dp icon over 12sp text, plus a
 * red count badge and a red dot stacked in the same frame near the icon's top right. setData and
 * setTextColors only store values and then reapply the current checked state through setChecked,
 * so they can be called in any order and the icon and text colour always match the last checked
 * flag. The badge and the dot are exclusive, since each hint method hides the other view, and both
 * start hidden.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of BottomBar: icon over text, with a number badge or a dot at the icon's top right.
 */
public class BottomBarItem extends FrameLayout {

    private ImageView icon;
    private TextView text;
    private TextView num;
    private View dot;
    private int iconRes;
    private int checkedIconRes;
    private int textColor;
    private int checkedTextColor;
    /**
     * Kept so that setData and setTextColors can redraw the current state; false until
     * setChecked(true) is called.
     */
    private boolean checked;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        box.addView(icon, (int) (24 * d), (int) (24 * d));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        box.addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        num = new TextView(context);
        num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        num.setTextColor(Color.WHITE);
        num.setGravity(Gravity.CENTER);
        num.setMinWidth((int) (16 * d));
        num.setBackgroundDrawable(circle());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * d), Gravity.CENTER_HORIZONTAL);
        // Gravity centres the badge on the tab and the left margin then shifts it 22dp right, so
        // its centre sits just past the icon's right edge, which is 12dp right of centre.
        lp.leftMargin = (int) (22 * d);
        lp.topMargin = (int) (2 * d);
        addView(num, lp);

        dot = new View(context);
        dot.setBackgroundDrawable(circle());
        lp = new LayoutParams((int) (8 * d), (int) (8 * d), Gravity.CENTER_HORIZONTAL);
        // Same scheme for the 8dp dot: its centre lands 16dp right of the tab centre, so it spans
        // 12dp to 20dp and starts at the icon's right edge.
        lp.leftMargin = (int) (16 * d);
        lp.topMargin = (int) (4 * d);
        addView(dot, lp);
        hideHint();
    }

    /**
     * Returns a new red drawable on each call, so the badge and the dot never share one; the large
     * radius rounds the ends fully, giving a round badge for one digit and a pill for wider text.
     */
    private GradientDrawable circle() {
        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(100);
        g.setColor(Color.RED);
        return g;
    }

    void setData(String label, int iconRes, int checkedIconRes) {
        text.setText(label);
        this.iconRes = iconRes;
        this.checkedIconRes = checkedIconRes;
        setChecked(checked);
    }

    void setTextColors(int color, int checkedColor) {
        textColor = color;
        checkedTextColor = checkedColor;
        setChecked(checked);
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedIconRes : iconRes);
        text.setTextColor(checked ? checkedTextColor : textColor);
    }

    /** Shows the number; 0 or less hides it. */
    public void setHintNum(int n) {
        dot.setVisibility(GONE);
        // Caps the text, so 150 shows "99+" and 7 shows "7"; the text is set even for 0 or less,
        // but the view is then hidden. The dot is hidden first so only one hint shows.
        num.setText(n > 99 ? "99+" : String.valueOf(n));
        num.setVisibility(n > 0 ? VISIBLE : GONE);
    }

    public void showHintPoint() {
        num.setVisibility(GONE);
        dot.setVisibility(VISIBLE);
    }

    public void hideHint() {
        num.setVisibility(GONE);
        dot.setVisibility(GONE);
    }
}
