/*
 * Backs a ViewPager with a fixed set of fragments given at construction; the page count follows
 * the fragment list.
 */
package com.brilavik.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment; titles pair with fragments by index and become the tab texts.
 */
public class TabVpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    /**
     * Lists are kept by reference; titles needs an entry for every fragment index, or getPageTitle
     * throws IndexOutOfBoundsException.
     */
    public TabVpAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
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
        return mTitles.get(position);
    }
}
