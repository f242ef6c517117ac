/*
 * Draws the letters A to Z in equal rows down its height and maps each touch to one of them. While
 * a finger is down or moving, the letter shows in the optional TextView. When both an adapter and
 * a ListView are set, the list also jumps to the adapter's position for that letter. Lifting or
 * cancelling hides the TextView again. The three setters can be called in any order, and each
 * missing one just skips its part.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A–Z index bar: touching a letter shows it in the given TextView and selects the adapter's
 * position for that letter in the list.
 */
public class SideBar extends View {

    private static final int LETTERS = 26;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionIndexer adapter;
    private TextView textView;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAdapter(SectionIndexer adapter) {
        this.adapter = adapter;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
            return true;
        }
        int h = getHeight();
        // Maps the y position into 26 equal bands: with a height of 520px, y = 130 gives 130 * 26
        // / 520 = 6, the letter G. A zero height gives A.
        int i = h > 0 ? (int) (event.getY() * LETTERS / h) : 0;
        // Clamps touches above or below the bar to A or Z.
        char letter = (char) ('A' + Math.max(0, Math.min(LETTERS - 1, i)));
        if (textView != null) {
            textView.setText(String.valueOf(letter));
            textView.setVisibility(VISIBLE);
        }
        if (adapter != null && listView != null) {
            // The section passed is the letter's char code, 67 for C, so the adapter must index
            // sections by that code; -1 leaves the list where it is.
            int position = adapter.getPositionForSection(letter);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // Returning true for the down event keeps the move events coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS;
        for (int i = 0; i < LETTERS; i++) {
            // Puts the baseline at three quarters of each row: for rows of 20px, letter i sits at
            // 20i + 15.
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }
}
