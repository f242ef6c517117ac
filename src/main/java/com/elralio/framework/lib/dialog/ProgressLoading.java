package com.elralio.framework.lib.dialog;

import android.content.Context;

/**
 * Loading dialog: a spinner over its message (TextView R.id.message), which can be looked up
 * before show(); the same content as ProgressHUD.
 */
public class ProgressLoading extends ProgressHUD {

    public ProgressLoading(Context context) {
        super(context);
    }
}
