package com.elralio.framework.lib.widget.swipe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows hold a SwipeLayout; a row is shown closed each time it is bound.
 */
public abstract class KsfcBaseSwipeAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutResId;
    protected List<T> data;

    public KsfcBaseSwipeAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getSwipeLayoutResourceId(int position);

    protected abstract void convert(KsfcBaseAdapterHelper helper, T item, SwipeLayout swipeLayout);

    public void replaceAll(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        SwipeLayout swipe = helper.getView(getSwipeLayoutResourceId(position));
        swipe.close();
        convert(helper, getItem(position), swipe);
        return helper.getConvertView();
    }
}
