/*
 * Hosts two MineCommunityFragment pages, created with "fb" and "cy", in a ViewPager tied to a
 * TabLayout titled 我发布的 and 我参与的. Selecting a page resets that fragment's paging and requests its
 * data again, and the back icon closes the screen.
 */
package com.brilavik.client.ui.me.collect;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.TabVpAdapter;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineCommunityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected int initLayout() {
        return R.layout.activity_community;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back_iv);
        mTab = findViewById(R.id.tab_tl);
        mViewPager = findViewById(R.id.list_vp);
    }

    @Override
    protected void initData() {
        // Position 0 is the "fb" fragment and position 1 the "cy" one; onPageSelected looks them
        // up by the same index, so this order must match the title order.
        List<Fragment> fragments = new ArrayList<>();
        Fragment fragmentFb = MineCommunityFragment.newInstance("fb");
        Fragment fragmentCy = MineCommunityFragment.newInstance("cy");
        fragments.add(fragmentFb);
        fragments.add(fragmentCy);

        TabVpAdapter tabVpAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("我发布的", "我参与的"));
        mViewPager.setAdapter(tabVpAdapter);
        // The tabs are built from the pager's adapter and follow page changes in both directions.
        mTab.setupWithViewPager(mViewPager);

        TabUtils.setIndicatorW(mContext, mTab, 20, 20);
        // The indicator height is 3dp converted to pixels.
        TabUtils.setTabIndicatorH(mTab, DpPxUtils.dip2px(3));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each time a page is selected its data is reloaded from page 1, as a refresh
                // does. Every page must be a MineCommunityFragment, or this cast throws.
                MineCommunityFragment mineCommunityFragment = (MineCommunityFragment) fragments.get(position);
                // These two fields are set directly on the fragment before the request, so it
                // starts again from page 1.
                mineCommunityFragment.isLoad = false;
                mineCommunityFragment.pageNum = 1;
                mineCommunityFragment.httpGetData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it finishes this activity.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
