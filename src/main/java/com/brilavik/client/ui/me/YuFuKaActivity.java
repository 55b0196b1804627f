/*
 * Prepaid card account screen with a tab bar over a ViewPager that holds a charge page and a
 * details page. initView finds the views and builds the tabs, and initData sets the title and
 * shows the right-hand bind-card button. initClick routes the back and bind-card clicks to
 * onClick, which either finishes the activity or opens WebActivity.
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
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YuFuKaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private TextView mIntegralNumTv;
    private TabLayout mTab;
    private ViewPager mVp;

    @Override
    protected int initLayout() {
        return R.layout.layout_yu_fu;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back_iv);
        mTitle = findViewById(R.id.toolbar_title);
        mRight = findViewById(R.id.right_tv);
        mIntegralNumTv = findViewById(R.id.yu_e_tv);

        mTab = findViewById(R.id.tab_tl);
        mVp = findViewById(R.id.container_vp);

        initTab();
    }

    @Override
    protected void initData() {
        mTitle.setText("预付卡账户");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("绑卡");
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MineAccountChargeFragment());
        fragments.add(new MineAccountDetailFragment());

        // Titles are matched to fragments by position, so "充值" labels the charge fragment and "明细"
        // the details fragment; both lists must keep the same order and length.
        TabVpAdapter mAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("充值", "明细"));

        mVp.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so setAdapter has to come
        // first.
        mTab.setupWithViewPager(mVp);

        TabUtils.setDivider(mContext, mTab, R.drawable.tab_divider);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_tv:
                Intent i = new Intent(mContext, WebActivity.class);
                // Tags the intent with the type "integral" before WebActivity is started; clicks
                // on any other view id fall through the switch unhandled.
                i.setType("integral");
                startActivity(i);
                break;
        }
    }
}
