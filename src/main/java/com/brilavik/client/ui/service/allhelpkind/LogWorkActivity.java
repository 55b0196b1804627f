/*
 * Hosts two order forms in a ViewPager under fixed tabs: LogWorkBuyFragment at index 0 and
 * LogWorkSendFragment at index 1. Both fragments pass cost parameters to this activity's inherited
 * fee methods. Fee strings come back through showMoney, which formats them and hands them to the
 * fragment at curIndex. Selecting a page records curIndex, sets Config.IS_AT_WILL and makes that
 * page request its fee again. initView builds the views, lists and listeners that initData wires
 * to the adapter, so it must run first.
 */
package com.brilavik.client.ui.service.allhelpkind;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.SubscribeBean;
import com.brilavik.client.ui.service.model.ICostCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LogWorkActivity extends MiddleActivity implements View.OnClickListener, ICostCallBack {


    private LogWorkSendFragment sendFragment;
    private LogWorkBuyFragment buyFragment;
    /**
     * Parallel to tabs: entry i is the page titled by tabs entry i, and TabAdapter reads both
     * lists by the same position, so they must keep the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private TabLayout vTabLayout;
    private ViewPager vViewPager;
    /**
     * Index of the shown page, written only by onPageSelected; it starts at 0 and decides which
     * fragment showMoney updates.
     */
    private int curIndex = 0;
    private SubscribeBean mSubscribeBean;

    @Override
    protected int initLayout() {
        return R.layout.activity_logwork;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        // Null when the intent has no "bean" extra; the fragments read it later through
        // getSubscribeBean.
        mSubscribeBean = (SubscribeBean) getIntent().getSerializableExtra("bean");

        Toolbar toolbar = findViewById(R.id.t_logwork);
        TextView notice = findViewById(R.id.tv_logwork_notice);
        notice.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vTabLayout = findViewById(R.id.tab_layout);
        vViewPager = findViewById(R.id.view_pager);

        tabs.add("帮我买");
        tabs.add("帮我取送");

        buyFragment = new LogWorkBuyFragment();
        sendFragment = new LogWorkSendFragment();
        fragments.add(buyFragment);
        fragments.add(sendFragment);

        if (mSubscribeBean != null && mSubscribeBean.type != 0) {
            // Type 6 maps to index 0 (帮我买). Any other order type maps to index 1. A bean from
            // search or speech carries only a kind (type 0) and keeps index 0. The tab is chosen
            // once the pager's first layout has made both pages, so the page listener below can
            // ask the chosen page for its fee.
            int tabIndex = mSubscribeBean.type == 6 ? 0 : 1;
            vViewPager.post(new Runnable() {
                @Override
                public void run() {
                    vViewPager.setCurrentItem(tabIndex, false);
                }
            });
        }

        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curIndex = position;
                // The buy page's countFee then overwrites IS_AT_WILL from its own buy type, so the
                // flag ends false if that page is in specified-buy mode.
                if (position == 0) {
                    Config.IS_AT_WILL = true;
                    buyFragment.countFee();
                } else {
                    Config.IS_AT_WILL = false;
                    sendFragment.countFee();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Makes this activity the ICostCallBack, so fee results handed to it arrive in showMoney.
        setCostCallBack(this);
        initRouteSearch();
        getIntergral();
    }

    @Override
    protected void initData() {
        vTabLayout.setTabMode(TabLayout.MODE_FIXED);
        vViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // Runs after setAdapter so the tabs take their titles from TabAdapter.getPageTitle.
        vTabLayout.setupWithViewPager(vViewPager);
    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logwork_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.setType("sysm");
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
        }
    }

    /**
     * Serves pages straight from fragments and tabs, so positions 0 and 1 are the buy and send
     * fragments built in initView.
     */
    class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    @Override
    public void showMoney(String money) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Null or empty money counts as "0.00" and other values are rounded to two places, e.g.
        // "12.5" gives "12.50"; a non-numeric string makes parseDouble throw
        // NumberFormatException.
        String res = df.format(Double.parseDouble(TextUtils.isEmpty(money) ? "0.00" : money));

        if (curIndex == 0) {
            buyFragment.showMoney(res);
        } else {
            sendFragment.showMoney(res);
        }
    }

    /**
     * The buy fragment reads this in initView for helperId and serviceProjectId when the intent
     * has no "list" extra.
     */
    public SubscribeBean getSubscribeBean() {
        return mSubscribeBean;
    }
}
