/*
 * Base list adapter that owns the items and one row layout; getView gets a new or recycled row
 * through KsfcBaseAdapterHelper and the subclass fills it in convert. Each mutator changes the
 * list and then calls notifyDataSetChanged so the rows redraw.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class KsfcBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private final int layoutResId;
    private List<T> data;

    public KsfcBaseAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public KsfcBaseAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so data is never null; a given list is kept, not
        // copied, so outside changes show after the next notify.
        this.data = data != null ? data : new ArrayList<T>();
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
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    protected abstract void convert(KsfcBaseAdapterHelper helper, T item);

    public List<T> getDataList() {
        return data;
    }

    public void add(T elem) {
        data.add(elem);
        notifyDataSetChanged();
    }

    public void addAll(List<T> elems) {
        if (elems != null) {
            data.addAll(elems);
        }
        notifyDataSetChanged();
    }

    public void set(T oldElem, T newElem) {
        // Finds oldElem through equals, so for Address or Order any object with the same id is
        // enough; with no match nothing is replaced but the view still refreshes.
        int index = data.indexOf(oldElem);
        if (index >= 0) {
            data.set(index, newElem);
        }
        notifyDataSetChanged();
    }

    public void remove(T elem) {
        data.remove(elem);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> elems) {
        data = elems != null ? elems : new ArrayList<T>();
        notifyDataSetChanged();
    }
}
