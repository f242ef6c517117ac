/*
 * Wraps a scrollable child, built by the subclass, between a header label and a footer label in a
 * vertical LinearLayout. Both touch handlers share the touch-down point and the dragging flag.
 * Once checkStart accepts a vertical drag, pull turns the finger's travel into a label height and
 * a state. setState then shows the label for the drag's direction and reports each state change. A
 * release past the threshold leaves the state at REFRESHING, which blocks new drags until
 * onRefreshComplete resets it. Subclasses supply the child and report whether it is scrolled to
 * its start or to its end.
 */
package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical wrapper around a scrollable view. A drag down at its top (or up at its end), as the mode
 * allows, shows a header (or footer) text; released past the threshold it calls the matching
 * OnRefreshListener2 method once, until onRefreshComplete. Children given in XML go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnFirstItemVisibleListener {
        void onFirstItemVisible();
    }

    /**
     * The label grows at half the finger's travel, so a 100 px pull gives a 50 px label.
     */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * The label height a release must reach to trigger a refresh is 40 dp, which is 120 px at
     * density 3; with FRICTION this takes 80 dp of finger travel.
     */
    private final int threshold;
    /**
     * Sets which pull directions are allowed; BOTH allows either and DISABLED allows none.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Holds the direction of the current or most recent drag; setState uses it to choose header or
     * footer, and it is reported to the pull listener.
     */
    private Mode direction = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /**
     * True from an accepted drag start until the release or cancel; both touch handlers read and
     * write it.
     */
    private boolean dragging;
    private float initialX;
    private float initialY;
    private OnRefreshListener2<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (40 * getResources().getDisplayMetrics().density);
        header = label(context);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initializers, so an implementation must not depend on its own fields.
        refreshableView = createRefreshableView(context, attrs);
        // The child is built from the same attributes as this wrapper; clearing its id keeps it
        // from carrying the wrapper's id.
        refreshableView.setId(View.NO_ID);
        footer = label(context);
        // Uses super.addView because this class's addView sends children into the refreshable
        // view. The labels start gone with zero height, and the child takes all the remaining
        // height through weight 1.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView label(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xFF999999);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Every child added to this layout, including children inflated from XML, goes into the
     * refreshable view; the cast requires T to be a ViewGroup, otherwise it throws
     * ClassCastException.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    /**
     * Hides the label and returns to RESET so new drags can start again; does nothing when the
     * state is already RESET.
     */
    public void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET, 0);
        }
    }

    private boolean allows(Mode dir) {
        return mode == Mode.BOTH || mode == dir;
    }

    /** Starts a drag when the move from the touch-down point is vertical and the mode and position allow it. */
    private void checkStart(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        // Rejects the move while refreshing, while it is within the touch slop, or when it is at
        // least as horizontal as vertical; e.g. dy 30, dx 10 with a slop of 24 passes this check.
        if (state == State.REFRESHING || Math.abs(dy) <= touchSlop
                || Math.abs(dy) <= Math.abs(ev.getX() - initialX)) {
            return;
        }
        // A downward move needs the child at its top and an allowed start pull; an upward move
        // needs the child at its end and an allowed end pull.
        if (dy > 0 && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
            direction = Mode.PULL_FROM_START;
            dragging = true;
        } else if (dy < 0 && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
            direction = Mode.PULL_FROM_END;
            dragging = true;
        }
    }

    private void pull(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        // Measures the distance along the drag direction and halves it, clamping at 0 so moving
        // back past the start point only collapses the label; e.g. an upward drag with dy -90
        // gives 45.
        int offset = (int) Math.max(0, (direction == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
        // Crossing the threshold switches the text to the release wording, and dropping back below
        // it switches it again.
        setState(offset >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Tracks the gesture like onTouchEvent but returns dragging, so once a drag starts the
        // rest of the gesture is taken from the child and delivered to onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStart(ev);
                }
                if (dragging) {
                    pull(ev);
                }
                break;
            // Up or cancel with no drag under way ends tracking and lets the child keep the event.
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                // Claims the gesture only when a mode is enabled, so that the later MOVE events
                // reach this method when no child took the down.
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStart(ev);
                }
                if (dragging) {
                    pull(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Recomputes the label from the final position before deciding; only an UP in
                // RELEASE_TO_REFRESH starts a refresh, while a CANCEL or a short pull resets.
                pull(ev);
                if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Holds the label at exactly the threshold height while refreshing; the
                    // listener is picked by the drag's direction.
                    setState(State.REFRESHING, threshold);
                    if (refreshListener != null) {
                        if (direction == Mode.PULL_FROM_START) {
                            refreshListener.onPullDownToRefresh(this);
                        } else {
                            refreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    setState(State.RESET, 0);
                }
                return true;
            default:
                return false;
        }
    }

    private void setState(State newState, int offset) {
        // Hides the label for the other direction, so at most one label is visible.
        boolean start = direction == Mode.PULL_FROM_START;
        TextView label = start ? header : footer;
        (start ? footer : header).setVisibility(GONE);
        if (newState == State.RESET) {
            label.setVisibility(GONE);
        } else {
            label.setVisibility(VISIBLE);
            if (newState == State.PULL_TO_REFRESH) {
                label.setText(start ? "下拉刷新" : "上拉加载更多");
            } else if (newState == State.RELEASE_TO_REFRESH) {
                label.setText(start ? "松开刷新" : "松开加载更多");
            } else {
                label.setText(start ? "正在刷新..." : "正在加载...");
            }
            // The label's height follows the pull offset: 0 is passed on reset and the threshold
            // while refreshing.
            label.getLayoutParams().height = offset;
            label.requestLayout();
        }
        // The listener hears only real state changes, not every height update during a pull.
        if (newState != state) {
            state = newState;
            if (pullEventListener != null) {
                pullEventListener.onPullEvent(this, state, direction);
            }
        }
    }
}
