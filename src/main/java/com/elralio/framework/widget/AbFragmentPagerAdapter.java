/*
 * Pager adapter whose pages are the fragments in the given list, by position. It holds the
 * caller's list, so the page count follows that list's size.
 */
package com.elralio.framework.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments.
 */
public class AbFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public AbFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be within the list, or this throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
