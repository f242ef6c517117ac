/*
 * Fragment pager adapter for the main screen's pages; it hands the base class a copy of the
 * fragment list, so later changes to the caller's list do not alter the pages.
 */
package com.elralio.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.elralio.framework.widget.AbFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The four main pages (home, categories, cart, my) of MainActivity.
 */
public class MainPagerAdapter extends AbFragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm, ViewPager pager, List<Fragment> fragments) {
        super(fm, new ArrayList<Fragment>(fragments));
    }
}
