/*
 * Hosts two order forms, a buy page and a pick-up-and-send page, as tabs of a ViewPager and passes
 * fee quotes to whichever one is showing. initView reads the optional SubscribeBean extra, creates
 * both fragments with their tab titles in matching order and hooks up the page listener. initData
 * then attaches the adapter, so both lists must already be filled by then. On each page change
 * curIndex is updated, Config.IS_AT_WILL is set and the new page recomputes its fee. Quotes come
 * back through showMoney as the registered ICostCallBack, are formatted to two decimals and are
 * handed to the page at curIndex.
 */
package com.brilavik.client.ui.service.classify;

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
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.model.ICostCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LogWorkActivity extends MiddleActivity implements View.OnClickListener ,ICostCallBack {

    private LogWorkBuyFragment buyFragment;
    private LogWorkSendFragment sendFragment;
    /**
     * Runs parallel to tabs: position 0 is the buy page and position 1 the send page, and
     * TabAdapter indexes both lists with the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private ViewPager vViewPager;
    private TabLayout vTabLayout;
    /**
     * Holds the selected page and changes only in onPageSelected; it starts at 0 to match the
     * pager's first page and decides which fragment showMoney updates.
     */
    private int curIndex = 0;
    private SubscribeBean mSubscribeBean;

    @Override
    protected int initLayout() {
        return R.layout.activity_logwork;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Stays null when the intent has no "bean" extra; fragments read it through
        // getSubscribeBean.
        mSubscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_logwork);
        TextView tv_notice = (TextView) findViewById(R.id.tv_logwork_notice);
        tv_notice.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        vViewPager = (ViewPager)  findViewById(R.id.view_pager);
        tabs.add("帮我买");
        tabs.add("帮我取送");
        buyFragment = new LogWorkBuyFragment();
        sendFragment = new LogWorkSendFragment();
        fragments.add(buyFragment);
        fragments.add(sendFragment);
        if(mSubscribeBean!=null && mSubscribeBean.type!=0){
            // Type 6 opens the buy tab at index 0. Any other order type opens the second tab. No
            // bean, or one from search or speech that carries only a kind (type 0), keeps the
            // default first page. The tab is chosen once the pager's first layout has made both
            // pages, so the page listener below can ask the chosen page for its fee.
            vViewPager.post(new Runnable() {
                @Override
                public void run() {
                    vViewPager.setCurrentItem(mSubscribeBean.type==6?0:1, false);
                }
            });
        }
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page recomputes its own fee when selected, so the quote that comes back
                // matches the page now selected.
                curIndex = position;
                if (position==0){
                    //帮我买
                    Config.IS_AT_WILL = true;
                    buyFragment.countFee();
                }else {
                    Config.IS_AT_WILL = false;
                    sendFragment.countFee();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registers this activity as the ICostCallBack whose showMoney receives the quotes.
        setCostCallBack(this);
        initRouteSearch();
        getIntergral();
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initData() {
        // Fixed mode shows both tabs at once, and setupWithViewPager runs after setAdapter so the
        // tab titles come from getPageTitle.
        vTabLayout.setTabMode(TabLayout.MODE_FIXED);
        vViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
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

    @Override
    public void showMoney(String cost) {
        DecimalFormat df = new DecimalFormat("0.00");
        // A null or empty cost becomes "0.00"; any other text must parse as a number, since
        // parseDouble is not guarded here. For example "12.5" becomes "12.50" and "3" becomes
        // "3.00".
        String money = TextUtils.isEmpty(cost) ? "0.00" : cost;
        money = df.format(Double.parseDouble(money));
        if (curIndex==0){
            buyFragment.showMoney(money);
        }else {
            sendFragment.showMoney(money);
        }

    }

    /**
     * Serves the pages straight from the fragments and tabs lists, so its count is the size of
     * fragments.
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

    public SubscribeBean getSubscribeBean(){
        return mSubscribeBean;
    }
}
