/*
 * Shows a web page in a WebView, with the title bar text and the address passed as intent extras.
 * openUrl is the way to launch it.
 */
package com.elralio.framework.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elralio.framework.common.BaseActivity;
import com.elralio.waigou.R;

/**
 * 网页
 */
public class H5Activity extends BaseActivity {

    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setCenterShow(getIntent().getStringExtra("title"));
        WebView wv_h5 = findViewById(R.id.wv_h5);
        // Pages that need JavaScript would not run without this.
        wv_h5.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        wv_h5.setWebViewClient(new WebViewClient());
        wv_h5.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {
    }
}
