/*
 * Shows the onboarding pictures as full-page images in a pager and reveals the enter button only
 * on the last page; tapping it opens MainActivity and finishes the guide.
 */
package com.elralio.framework;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.ViewListPagerAdapter;
import com.elralio.waigou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * Pages in display order; the enter button is tied to the last index, PAGES.length - 1.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected int getLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        final View bt_enter = setViewClick(R.id.bt_enter);
        ViewPager vp_guide = findViewById(R.id.vp_guide);
        List<ImageView> pages = new ArrayList<ImageView>();
        for (int page : PAGES) {
            ImageView iv = new ImageView(this);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(page);
            pages.add(iv);
        }
        vp_guide.setAdapter(new ViewListPagerAdapter(pages));
        vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows the button and 0 and 1 hide it; before the
                // first swipe the button's visibility comes from the layout, since this listener
                // fires only on page changes.
                bt_enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_enter) {
            startActivity(MainActivity.class);
            // Finishing takes the guide off the back stack, so Back from the main screen does not
            // return here.
            finish();
        }
    }

    @Override
    public void onApiCompleted() {
    }

    @Override
    public void onTitleRightClick() {
    }
}
