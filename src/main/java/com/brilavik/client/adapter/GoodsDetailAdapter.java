/*
 * Backs a ViewPager with fragments and tab titles that can be swapped after construction; getItem,
 * getCount and getPageTitle read the two fields by the same index.
 */
package com.brilavik.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the goods detail screen (goods, detail, comments); setData gives the fragments and
 * their tab titles in the same order.
 */
public class GoodsDetailAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount is 0 and no page is built before setData.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = new String[0];

    public GoodsDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both are kept by reference, not copied; titles needs at least as many entries as fragments,
     * or getPageTitle throws for the extra pages.
     */
    public void setData(List<Fragment> fragments, String[] titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
