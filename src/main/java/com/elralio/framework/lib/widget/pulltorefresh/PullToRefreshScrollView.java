/*
 * Supplies a ScrollView as the refreshable child and tells the pull logic when it sits at its top
 * or at its bottom.
 */
package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView; the child given in XML goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready for a downward pull only when it is scrolled fully to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView v = getRefreshableView();
        // At the end once scrollY reaches the content height minus the view height; e.g. 2000 px
        // of content in an 800 px view is at its end from 1200. With no child it always counts as
        // at the end.
        return v.getChildCount() == 0 || v.getScrollY() >= v.getChildAt(0).getHeight() - v.getHeight();
    }
}
