package com.elralio.framework.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.elralio.waigou.R;

/**
 * Loading dialog: a spinner over its message (TextView R.id.message), which can be looked up
 * before show().
 */
public class ProgressLoading extends Dialog {

    public ProgressLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progress_hud);
    }
}
