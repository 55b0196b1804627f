/*
 * Hosts three SubscribeOrderFragment pages in a ViewPager driven by a TabLayout, with tabs for
 * awaiting acceptance, accepted and rejected orders. Each time a tab is selected, the static STATE
 * is set to 1, 2 or 10 just before that tab's fragment is asked to fetch, so STATE always holds
 * the code of the tab last loaded. initData selects tab 0, sets its code and makes the first fetch
 * itself.
 */
package com.brilavik.client.ui.me.order.serviceorder;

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

public class SubscribeOrderActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener {
    private ImageView mBack;
    private TextView mTitle;
    private TabLayout mTab;
    private ViewPager mVp;
    private SubscribeOrderFragment instance0;
    private SubscribeOrderFragment instance1;
    private SubscribeOrderFragment instance2;
    /**
     * Public and static, so it is shared with code outside this class and keeps its last value
     * across instances of the activity.
     */
    public static int STATE = 1;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscribe_order1;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.previous_iv);
        mTitle = findViewById(R.id.title_tv);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
    }

    @Override
    protected void initData() {
        mTitle.setText("预约订单");
        TabVpAdapter adapter;
        List<Fragment> fragments = new ArrayList<>();

        instance0 = new SubscribeOrderFragment();
        fragments.add(instance0);

        instance1 = new SubscribeOrderFragment();
        fragments.add(instance1);

        instance2 = new SubscribeOrderFragment();
        fragments.add(instance2);


        adapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("待接单","已接单","已拒绝"));
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        TabUtils.setIndicatorW(mContext, mTab, 20, 20);
        mVp.addOnPageChangeListener(this);
        mTab.getTabAt(0).select();
        // The initial fetch for tab 0 needs STATE set to its code first, just as onPageSelected
        // does for later tabs.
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
            case R.id.previous_iv:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each selection sets STATE first and then refetches for that tab's fragment. Only the
        // accepted tab passes true to showView.
        if (position == 0) {
            STATE = 1;
            instance0.httpGetYuYueOrders();
            instance0.showView(false);

        } else if (position == 1){
            STATE = 2;
            instance1.httpGetYuYueOrders();
            instance1.showView(true);

        }else if (position == 2){
            STATE = 10;
            instance2.httpGetYuYueOrders();
            instance2.showView(false);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
