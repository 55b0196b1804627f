/*
 * Shows the user's points balance and two tabs in a ViewPager, one for point details and one for
 * exchange. The balance comes from the DataBean returned by UserInfo.getUserInfo, not from a
 * request made here. The tabs are built in initView so that they exist before initData fills in
 * the title and balance. A header button on the right, made visible in initClick, opens
 * WebActivity for the points explanation.
 */
package com.brilavik.client.ui.me;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.TabVpAdapter;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineIntegralActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private ViewPager mVp;
    private TabLayout mTab;
    private TextView mIntegralNumTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_account_intergral;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mRight = (TextView) findViewById(R.id.right_tv);
        mIntegralNumTv = (TextView) findViewById(R.id.yu_e_tv);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
        initTab();
    }

    @Override
    protected void initData() {
        mTitle.setText("积分账户");
        DataBean userInfo = UserInfo.getUserInfo(this);
        int integral = userInfo.getIntegral();
        showIntergral(integral);
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // The right button is hidden until this point, so it only appears once click handling is
        // set up.
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("积分说明");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_tv:
                Intent i = new Intent(mContext, WebActivity.class);
                // The page selector is sent in the intent's type field rather than as an extra.
                i.setType("integral");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MineIntegralDetailFragment());
        fragments.add(new MineAccountExchangeFragment());
        // The titles pair with fragments by index: 0 is the detail list and 1 is the exchange
        // page.
        TabVpAdapter mAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("资金明细", "兑换"));
        mVp.setAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);
        // The divider is applied after setupWithViewPager, because that call creates the tabs it
        // styles.
        TabUtils.setDivider(mContext, mTab, R.drawable.tab_divider);
    }

    /**
     * Writes the count as plain decimal text; for example, 1200 becomes "1200".
     */
    public void showIntergral(int integral) {
        mIntegralNumTv.setText(String.valueOf(integral));
    }
}
