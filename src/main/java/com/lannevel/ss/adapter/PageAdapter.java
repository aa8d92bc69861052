/*
 * Feeds a ViewPager from a list kept in insertion order: addFragment appends, getItem returns the
 * fragment at that index and getCount reports the list size, so fragments must be added before the
 * pager first asks for pages.
 */
package com.lannevel.ss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public PageAdapter(FragmentManager fm) { super(fm); }

    @Override public Fragment getItem(int position) { return fragments.get(position); }

    @Override public int getCount() { return fragments.size(); }

    public void addFragment(Fragment fragment) { this.fragments.add(fragment); }
}
