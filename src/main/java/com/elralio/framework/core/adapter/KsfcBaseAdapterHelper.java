/*
 * Row holder for KsfcBaseAdapter: it inflates a row once, stores itself in the row's tag, and
 * caches child views by id so later binds skip findViewById. Each setter returns the helper so
 * calls can be chained inside convert.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;

public class KsfcBaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private KsfcBaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recovers this helper when the row is recycled; a recycled row whose
        // tag is not a helper fails the cast there.
        convertView.setTag(this);
    }

    public static KsfcBaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        KsfcBaseAdapterHelper helper;
        if (convertView == null) {
            // A recycled row keeps its helper and view cache and is not inflated again, so only
            // the position changes; one adapter therefore needs a single layout for all rows.
            helper = new KsfcBaseAdapterHelper(context, parent, layoutId);
        } else {
            helper = (KsfcBaseAdapterHelper) convertView.getTag();
        }
        helper.position = position;
        return helper;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A missing view is cached as null as well, so the next call for that id looks it up
        // again.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller.
        return (V) view;
    }

    public KsfcBaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public KsfcBaseAdapterHelper setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public KsfcBaseAdapterHelper displayImage(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoaderUtil.getInstance().displayImage(url, view);
        return this;
    }

    public KsfcBaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public KsfcBaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public KsfcBaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public KsfcBaseAdapterHelper setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }
}
