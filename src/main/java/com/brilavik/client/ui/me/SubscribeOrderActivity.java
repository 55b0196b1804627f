/*
 * Shows appointment orders in three tabs (pending, accepted, refused), each an instance of
 * SubscribeOrderFragment. The static STATE holds the status code for the tab in use: 1, 2 or 10
 * for positions 0, 1 and 2. Each page selection sets STATE, resets that fragment's pageNum to 1,
 * calls httpGetYuYueOrders and sets showView. The first tab has no selection event at start, so
 * initData sets STATE and requests it directly.
 */
package com.brilavik.client.ui.me;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.TabVpAdapter;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscribeOrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this class sees the same value, and it keeps the last value
     * after the activity finishes.
     */
    public static int STATE = 1;
    private TextView mTitle;
    private ImageView mBack;
    private TabLayout mTab;
    private ViewPager mVp;
    /**
     * Kept as fields so that onPageSelected can reach the fragment for each position directly.
     */
    private SubscribeOrderFragment instance0;
    private SubscribeOrderFragment instance1;
    private SubscribeOrderFragment instance2;

    @Override
    protected int initLayout() {
        return R.layout.activity_subscribe_order1;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
    }

    @Override
    protected void initData() {
        mTitle.setText("预约订单");
        List<Fragment> fragments = new ArrayList<>();
        instance0 = new SubscribeOrderFragment();
        fragments.add(instance0);
        instance1 = new SubscribeOrderFragment();
        fragments.add(instance1);
        instance2 = new SubscribeOrderFragment();
        fragments.add(instance2);
        // The titles pair with instance0, instance1 and instance2 in that order.
        TabVpAdapter mAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("待接单", "已接单", "已拒绝"));
        mVp.setAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);
        TabUtils.setIndicatorW(mContext,mTab,20,20);
        // Selecting the page that is already current fires no onPageSelected. So the first tab's
        // request is made by hand below, after setting STATE to 1.
        mVp.addOnPageChangeListener(this);
        mTab.getTabAt(0).select();

        // 第一个页面默认请求
        STATE = 1;
        instance0.httpGetYuYueOrders();
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, swiping to the third tab gives position 2, so STATE becomes 10 and
        // instance2 is reloaded from page 1.
        if (position == 0) {// 待接单
            STATE = 1;
            instance0.pageNum = 1;
            instance0.httpGetYuYueOrders();
            instance0.showView(false);

        } else if (position == 1) {// 已接单
            STATE = 2;
            instance1.pageNum = 1;
            instance1.httpGetYuYueOrders();
            // Only the accepted tab passes true to showView; the other two pass false.
            instance1.showView(true);
        } else if (position == 2) {// 已拒绝
            STATE = 10;
            instance2.pageNum = 1;
            instance2.httpGetYuYueOrders();
            instance2.showView(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
