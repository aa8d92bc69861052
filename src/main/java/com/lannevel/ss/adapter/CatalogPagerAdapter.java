/*
 * Supplies a view pager with one page per catalog entry, taking each page's fragment and tab title
 * from two lists held by reference and matched by index.
 */
package com.lannevel.ss.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannevel.ss.views.store.model.CatalogListInfo;

import java.util.List;

/**
 * 目录分页Adapter
 */
public class CatalogPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<CatalogListInfo.CatalogItem> catalogs;

    public CatalogPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CatalogListInfo.CatalogItem> items) {
        super(fm);
        this.fragments = fragments;
        this.catalogs = items;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from catalogs, not fragments, so fragments must hold at least as
        // many entries, in the same order, or getItem throws.
        return catalogs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return catalogs.get(position).getName();
    }
}
