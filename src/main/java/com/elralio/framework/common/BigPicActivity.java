package com.elralio.framework.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.waigou.R;

/**
 * 查看大图
 */
public class BigPicActivity extends BaseActivity {

    public static void open(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, BigPicActivity.class);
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
        final String[] urls = getIntent().getStringArrayExtra("urls");
        ViewPager vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        vp_pic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(BigPicActivity.this);
                iv.setOnClickListener(BigPicActivity.this);
                ImageLoaderUtil.getInstance().displayImage(urls[position], iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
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
