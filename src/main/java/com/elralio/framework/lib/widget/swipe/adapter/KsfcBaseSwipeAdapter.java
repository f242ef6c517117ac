/*
 * Binds list rows that contain a SwipeLayout. Each bind looks up the row's SwipeLayout by the id
 * the subclass gives for that position and closes it, so the row never starts bound in an open
 * position. It then hands the row to the three-argument convert.
 */
package com.elralio.framework.lib.widget.swipe.adapter;

import android.content.Context;

import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;

import java.util.List;

/**
 * Adapter whose rows hold a SwipeLayout; a row is shown closed each time it is bound.
 */
public abstract class KsfcBaseSwipeAdapter<T> extends KsfcBaseAdapter<T> {

    public KsfcBaseSwipeAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    public abstract int getSwipeLayoutResourceId(int position);

    protected abstract void convert(KsfcBaseAdapterHelper helper, T item, SwipeLayout swipeLayout);

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, T item) {
        SwipeLayout swipe = helper.getView(getSwipeLayoutResourceId(helper.getPosition()));
        swipe.close();
        convert(helper, item, swipe);
    }
}
