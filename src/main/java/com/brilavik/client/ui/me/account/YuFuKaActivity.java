/*
 * Shows a two-tab pager holding MineAccountChargeFragment and MineAccountDetailFragment under a
 * title bar whose right-hand button is made visible with a label. The pager is wired inside
 * initView, and initData and initClick use views bound there, so initView must run first.
 */
package com.brilavik.client.ui.me.account;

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
  protected void initView() {
    mBack = (ImageView) findViewById(R.id.navigation_back);
    mTitle = (TextView) findViewById(R.id.nav_title_tv);
    mRight = (TextView) findViewById(R.id.nav_message_tv);
    mIntegralNumTv = (TextView) findViewById(R.id.yu_e_tv);
    mTab = (TabLayout) findViewById(R.id.tab_tl);
    mVp = (ViewPager) findViewById(R.id.container_vp);
    initTab();
  }

  @Override
  protected void initData() {
    mTitle.setText("预付卡账户");
    // The right-hand button stays visible here, since nothing in this class hides it afterwards.
    mRight.setVisibility(View.VISIBLE);
    mRight.setText("绑卡");
  }

  @Override
  protected void getPresenter() {

  }

  @Override
  protected void initClick() {
    mBack.setOnClickListener(this);
    mRight.setOnClickListener(this);
  }
  private void initTab() {
    List<Fragment> fg = new ArrayList<>();
    fg.add(new MineAccountChargeFragment());
    fg.add(new MineAccountDetailFragment());

    // Tab titles are listed in the same order as the fragments above, charge first and details
    // second.
    List<String> title = Arrays.asList("充值","明细");
    TabVpAdapter adapter = new TabVpAdapter(getSupportFragmentManager(), fg,title);
    mVp.setAdapter(adapter);
    mTab.setupWithViewPager(mVp);
    // The divider is applied after setupWithViewPager has created the tabs from the adapter.
    TabUtils.setDivider(mContext,mTab,R.drawable.tab_divider);
  }

  @Override
  public void onClick(View view) {
     switch (view.getId()){
       case R.id.navigation_back:
         // finish closes this screen and returns to the one below it on the back stack.
         finish();
         break;
       default:break;
     }
  }
}
