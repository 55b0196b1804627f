/*
 * Shows the cash account screen: the balance taken from the stored user info, plus two tabs for
 * recharge and fund details. initView finds the views and builds the tabs, initData sets the title
 * texts, loads the user info and fills the balance, and initClick routes the back and explanation
 * buttons to onClick.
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

/**账号和余额
 *
 */

public class MineAccountCashActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private TextView mYuE;
    private TabLayout mTab;
    private ViewPager mVp;
    /**
     * Read once in initData and must be set before showAccount runs.
     */
    private DataBean userInfo;

    @Override
    protected int initLayout() {
        return R.layout.activity_account;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.img_left);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mRight = (TextView) findViewById(R.id.right_tv);
        mYuE = (TextView) findViewById(R.id.yu_e_tv);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
        initTab();
    }


    @Override
    protected void initData() {
        mTitle.setText("现金账户");
        mRight.setText("现金说明");
        mRight.setVisibility(View.VISIBLE);
        userInfo = UserInfo.getUserInfo(this);
        showAccount();
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_left:
                finish();
                break;
            //现金说明
            case R.id.right_tv:
                Intent i = new Intent();
                i.setClass(mContext, WebActivity.class);
                // The "account" value is sent as the intent's MIME type rather than as an extra.
                i.setType("account");
                startActivity(i);
                break;
        }
    }

    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MineAccountChargeFragment());
        fragments.add(new MineAccountDetailFragment());
        // Titles are matched to fragments by position, so recharge is the first tab and fund
        // details the second.
        TabVpAdapter mAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("充值", "资金明细"));
        mVp.setAdapter(mAdapter);
        mTab.setupWithViewPager(mVp);
        TabUtils.setDivider(mContext, mTab, R.drawable.tab_divider);
    }

    public void showAccount() {
        // String.valueOf prints the raw double, so 12.5 shows as ￥12.5 and not ￥12.50.
        String advance = String.valueOf(userInfo.getAdvance());
        mYuE.setText("￥" + advance);
    }
}
