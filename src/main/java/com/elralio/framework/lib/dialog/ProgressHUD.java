package com.elralio.framework.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.elralio.waigou.R;

/**
 * Loading dialog with a spinner over a message (TextView R.id.message); the content is set here so
 * the message can be looked up before show().
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progress_hud);
    }
}
