/*
 * Shows the user's points balance from the DataBean returned by UserInfo.getUserInfo, above a
 * two-tab pager whose pages are MineIntegralDetailFragment and MineAccountExchangeFragment. Views
 * are bound in initView, which also builds the tabs, so initData and initClick depend on it having
 * run first.
 */
package com.brilavik.client.ui.me.account;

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
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineIntegralActivity extends BaseActivity implements View.OnClickListener {
  private ImageView mBack;
  private TextView mTitle;
  private TextView mRight;
  private TextView mIntegralNumTv;
  private TabLayout mTab;
  private ViewPager mVp;

  @Override
  protected int initLayout() {
    return R.layout.activity_account_intergral;
  }

  @Override
  protected void initView() {
    mBack = (ImageView) findViewById(R.id.navigation_back);
    mTitle = (TextView) findViewById(R.id.nav_title_tv);
    mRight = (TextView) findViewById(R.id.nav_message_tv);
    mIntegralNumTv = (TextView) findViewById(R.id.yu_e_tv);
    mTab = (TabLayout) findViewById(R.id.tab_tl);
    mVp = (ViewPager) findViewById(R.id.container_vp);
    // The tabs are built here rather than in initData because they need mVp and mTab, which are
    // assigned just above.
    initTab();
  }

  @Override
  protected void initData() {
    mTitle.setText("积分账户");
    DataBean userInfo = UserInfo.getUserInfo(MineIntegralActivity.this);
    // The integer balance is shown as-is, e.g. 350 displays as "350"; String.valueOf is needed
    // because setText(int) would treat the number as a string resource id.
    showIntergral(userInfo.getIntegral());
  }

  @Override
  protected void getPresenter() {
  }

  @Override
  protected void initClick() {
    mBack.setOnClickListener(this);
    mRight.setOnClickListener(this);
    mRight.setVisibility(View.VISIBLE);
    mRight.setText("积分说明");
    mRight.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.navigation_back:
        finish();
        break;
      case R.id.nav_message_tv:
        Intent intent1 = new Intent(mContext, NoticeActivity.class);
        // The marker "integral" travels in the intent's type field rather than as an extra.
        intent1.setType("integral");
        startActivity(intent1);
        break;
      default:
        break;
    }
  }

  private void initTab() {
    List<Fragment> fg = new ArrayList<>();
    fg.add(new MineIntegralDetailFragment());
    fg.add(new MineAccountExchangeFragment());

    // Titles are listed in the same order as the fragments above, detail first and exchange
    // second.
    List<String> title = Arrays.asList(
        "资金明细", "兑换");
    TabVpAdapter adapter = new TabVpAdapter(getSupportFragmentManager(), fg,title);
    mVp.setAdapter(adapter);
    mTab.setupWithViewPager(mVp);
    // The divider is applied after setupWithViewPager, so the tabs it decorates have already been
    // created from the adapter.
    TabUtils.setDivider(mContext,mTab,R.drawable.tab_divider);
  }

  public void showIntergral(int num){
    mIntegralNumTv.setText(String.valueOf(num));
  }
}
