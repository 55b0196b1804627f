/*
 * Two-tab screen, "我发布的" and "我参与的", each backed by a MineCommunityFragment created with type "fb"
 * or "cy" and paged in a ViewPager bound to a TabLayout. Selecting a page resets that fragment's
 * pageNum to 1 and reloads it, which is also how the "cy" tab gets its first data. The back icon
 * finishes the activity.
 */
package com.brilavik.client.ui.me;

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

public class MineCommunityActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected int initLayout() {
        return R.layout.activity_community;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mViewPager = (ViewPager) findViewById(R.id.list_vp);
    }

    @Override
    protected void initData() {
        final List<Fragment> fragments = new ArrayList<>();
        // The type string picks the server endpoint in the fragment, and only "fb" loads itself in
        // initData.
        MineCommunityFragment fb = MineCommunityFragment.newInstance("fb");
        MineCommunityFragment cy = MineCommunityFragment.newInstance("cy");
        fragments.add(fb);
        fragments.add(cy);

        String[] titles = new String[]{"我发布的", "我参与的"};
        TabVpAdapter tabAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        mViewPager.setAdapter(tabAdapter);
        // Binding the tabs to the pager makes the tab labels come from the titles list in the same
        // order as the fragments.
        mTab.setupWithViewPager(mViewPager);

        // 设置指示器宽度和高度
        TabUtils.setIndicatorW(mContext, mTab, 20, 20);
        // Indicator height is 3 dp, converted to pixels for the current screen.
        TabUtils.setTabIndicatorH(mTab, DpPxUtils.dip2px(3.0F));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MineCommunityFragment)fragments.get(position)).pageNum = 1;
                ((MineCommunityFragment)fragments.get(position)).httpGetData();
                // 切换页面时重新加载该页数据
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initClick() {
        // Only the back icon has a click handler, and onClick finishes the activity for it.
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv :
                finish();
                break;
        }
    }
}
