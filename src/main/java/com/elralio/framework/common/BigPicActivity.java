/*
 * Full-screen image viewer: open packs a start position and an array of image URLs into the
 * intent, and the activity builds one page per URL, loads each through ImageLoaderUtil and starts
 * at that position. Tapping any image closes the viewer.
 */
package com.elralio.framework.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.widget.ViewListPagerAdapter;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class BigPicActivity extends BaseActivity {

    public static void open(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, BigPicActivity.class);
        // The new-task flag lets callers pass a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("position", position);
        intent.putExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_big_pic;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        String[] urls = getIntent().getStringArrayExtra("urls");
        ViewPager vp_pic = findViewById(R.id.vp_pic);
        List<ImageView> pages = new ArrayList<ImageView>();
        // urls must be non-null; an empty array gives an empty pager.
        for (String url : urls) {
            ImageView iv = new ImageView(this);
            iv.setOnClickListener(this);
            ImageLoaderUtil.getInstance().displayImage(url, iv);
            pages.add(iv);
        }
        vp_pic.setAdapter(new ViewListPagerAdapter(pages));
        // Position defaults to 0 when missing; ViewPager clamps out-of-range values to the pages
        // that exist.
        vp_pic.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
