/*
 * Shows a list of images in a ViewPager with a row of dots over its bottom centre, and advances
 * one page every INTERVAL milliseconds while cycling is on. setImageResources builds one ImageView
 * and one dot per URL, asks the listener to load each image and forwards taps with the image's
 * index. Page changes from swipes or from the timer go through onPageSelected to recolour the
 * dots. The timer is a Runnable on a main-looper Handler that reposts itself, started and stopped
 * by startImageCycle and pauseImageCycle.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pager with position dots that moves to the next image every few seconds while started.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    private static final long INTERVAL = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ImageView> images = new ArrayList<ImageView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wraps from the last page to the first: with 3 images on page 2, (2 + 1) % 3 is 0. With one
     * image or none it neither moves nor reposts, so the chain ends and only startImageCycle
     * begins it again.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dots = new LinearLayout(context);
        int pad = dp(8);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5, which is 17.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageResources(ArrayList<String> urls, final ImageCycleViewListener listener) {
        images.clear();
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per image, so each tap reports that image's position in
                    // urls.
                    listener.onImageClick(index, v);
                }
            });
            // Loading is left to the listener, which is called once per URL before the view joins
            // the pager.
            listener.displayImage(urls.get(i), iv);
            images.add(iv);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // The adapter holds the images list itself; a fresh adapter on each call makes the pager
        // take the new views.
        pager.setAdapter(new ViewListPagerAdapter(images));
        // The first dot is marked directly, since the page listener only reacts to page
        // selections.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable g = new GradientDrawable();
            g.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are white at about half alpha
            // (0x80); a new drawable is made per dot on each call.
            g.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(g);
        }
    }

    /** Starts (or restarts) cycling; safe before images are set. */
    public void startImageCycle() {
        // Removing first keeps repeated calls from running two chains at once and restarts the
        // full interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    /** Pauses cycling. */
    public void pauseImageCycle() {
        handler.removeCallbacks(next);
    }
}
