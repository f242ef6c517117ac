/*
 * Adds list-edge checks to PullToRefreshBase for any AbsListView. A pull from the start is allowed
 * only when the first row sits fully at the top, and a pull from the end only when the last row is
 * fully shown. onScroll records first and last visibility in fields, and onScrollStateChanged acts
 * on them later, so the two callbacks share that state.
 */
package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Pull to refresh around a list or grid. Its own scroll listener reports the first or last item
 * becoming visible when scrolling stops, and forwards every call to the listener set with
 * setOnScrollListener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean firstItemVisible;
    private boolean lastItemVisible;
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private OnFirstItemVisibleListener firstItemVisibleListener;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list's own listener slot is taken here, and setOnScrollListener only stores the
        // caller's listener for forwarding, so this one is never replaced.
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stores the listener for forwarding only, leaving the list's own listener set to this
        // view.
        scrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnFirstItemVisibleListener(OnFirstItemVisibleListener listener) {
        firstItemVisibleListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list sets neither flag.
        firstItemVisible = totalItemCount > 0 && firstVisibleItem == 0;
        // The -1 counts the last item as visible one row early: with 20 items, first visible 15
        // and 4 visible, 19 >= 19 gives true.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The edge listeners fire only when scrolling stops, using the flags from the latest
        // onScroll, and the last-item one runs before the first-item one.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastItemVisible && lastItemVisibleListener != null) {
                lastItemVisibleListener.onLastItemVisible();
            }
            if (firstItemVisible && firstItemVisibleListener != null) {
                firstItemVisibleListener.onFirstItemVisible();
            }
        }
        // Forwarded for every state, including idle.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T v = getRefreshableView();
        // An empty list, or one with no laid-out children, counts as ready in both directions.
        if (v.getCount() == 0 || v.getChildCount() == 0) {
            return true;
        }
        // The first row must be at adapter position 0 with its top at or below the top padding,
        // meaning nothing is scrolled off above.
        return v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T v = getRefreshableView();
        if (v.getCount() == 0 || v.getChildCount() == 0) {
            return true;
        }
        View last = v.getChildAt(v.getChildCount() - 1);
        // The last adapter position must be shown, with its bottom no lower than the list's inner
        // bottom edge.
        return v.getLastVisiblePosition() >= v.getCount() - 1
                && last.getBottom() <= v.getHeight() - v.getPaddingBottom();
    }
}
