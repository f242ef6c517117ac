/*
 * Lets a row slide its top child left to uncover the child beneath it. Both touch hooks feed
 * track. track records the touch-down point and the starting translation, turns a mostly
 * horizontal move past the touch slop into a drag, and on release snaps the top child fully open
 * or shut. The top child's translation is the only open or closed state, so close() and each new
 * drag work from it directly.
 */
package com.elralio.framework.lib.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row: the last child is the surface, the first child the menu under it. A swipe
 * to the left moves the surface aside by up to the menu's width; on release it stays open past half
 * of that, else it closes.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        // With no children, getChildAt(-1) gives null, which callers check; with one child, that
        // child is the surface.
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        // Uses the laid-out width, so it is 0 before layout or with a single child, and then the
        // surface cannot move.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    /** Slides the surface back over the menu. */
    public void close() {
        View s = surface();
        if (s != null) {
            s.setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes ACTION_DOWN even when no drag has started, so the following MOVE events arrive
        // here when no child took the touch.
        return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private boolean track(MotionEvent ev) {
        View s = surface();
        if (s == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Starting from the current translation lets a drag begin from an already open
                // row.
                startOffset = s.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        // Keeps a scrolling parent from taking over the gesture once a horizontal
                        // swipe is under way.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // Clamps between fully open and closed; e.g. with a 300 px menu, a start of
                    // -300 and dx +100, the surface moves to -200.
                    s.setTranslationX(Math.max(-menuWidth(), Math.min(0, startOffset + dx)));
                }
                break;
            default:
                if (dragging) {
                    dragging = false;
                    // With a 300 px menu, a release at -160 (past -150) snaps open to -300, while
                    // -140 snaps closed to 0.
                    s.setTranslationX(s.getTranslationX() < -menuWidth() / 2f ? -menuWidth() : 0);
                    // Returning true consumes the release that ended a drag, so a child does not
                    // also treat it as a click.
                    return true;
                }
                break;
        }
        return dragging;
    }
}
