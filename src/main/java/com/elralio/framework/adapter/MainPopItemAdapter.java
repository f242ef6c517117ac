/*
 * Binds each string to the tv_item text view of whichever row layout the caller passes, so that
 * layout must contain a view with that id.
 */
package com.elralio.framework.adapter;

import android.content.Context;

import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.waigou.R;

import java.util.List;

public class MainPopItemAdapter extends KsfcBaseAdapter<String> {


    public MainPopItemAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(KsfcBaseAdapterHelper helper, String item) {
        helper.setText(R.id.tv_item, item);
    }
}
