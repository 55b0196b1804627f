/*
 * Hosts two tabs of discount red packets, valid and expired, each a MineDiscountFragment created
 * with argument 0 or 1. A TabLayout is bound to the ViewPager. The activity listens to page
 * changes and shows the bottom share button, with 60dp of room below the pager, only on the first
 * tab. A second page listener asks the page in view to reload its data while paging. The back
 * button closes the screen, the right button opens the explanation page, and the bottom button
 * opens MineDiscountShareActivity.
 */
package com.brilavik.client.ui.me.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.TabVpAdapter;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineDiscountActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private TabLayout mTab;
    private ViewPager mVp;
    private MineDiscountFragment validDiscount;
    private MineDiscountFragment inValidDiscount;
    private int mCurTab = 0;

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_discount_account;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        // mShareTv is declared at the end of the class; it is bound here so that initClick and the
        // page listener can use it.
        mShareTv = findViewById(R.id.bottom_tv);
        mRight = findViewById(R.id.right);
        mRight.setVisibility(View.VISIBLE);
        mTab = findViewById(R.id.tab_tl);
        mVp = findViewById(R.id.container_vp);
    }

    @Override
    protected void initData() {

        mTitle.setText("折扣红包");
        mRight.setText("折扣红包说明");


        // Arguments 0 and 1 select the two fragments used for the tabs; their order in data must
        // match the order of the titles below.
        validDiscount = MineDiscountFragment.getInstance(0);
        inValidDiscount = MineDiscountFragment.getInstance(1);

        List<Fragment> data = new ArrayList<>();
        data.add(validDiscount);
        data.add(inValidDiscount);

        List<String> title = Arrays.asList("折扣红包", "失效红包");

        TabVpAdapter adapter = new TabVpAdapter(getSupportFragmentManager(), data, title);
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        mVp.addOnPageChangeListener(this);

        TabUtils.setIndicatorW(mContext, mTab, 40, 40);
        mShareTv.setVisibility(View.VISIBLE);

        // Starts in the first tab's layout, with the pager ending 60dp above the bottom to leave
        // room for the share button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVp.getLayoutParams();
        params.bottomMargin = DpPxUtils.dip2px(60);
        mVp.setLayoutParams(params);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires repeatedly during a swipe, and i is the first page in view,
                // so page 0 reloads the valid list and any later page reloads the expired one.
                if (i == 0) {
                    validDiscount.getDiscountData();
                } else {
                    inValidDiscount.getInvalidDiscountData();
                }

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.right:
                Intent intent = new Intent(mContext, NoticeActivity.class);
                // setType stores "discount" as the intent's type, and the page title is sent in
                // the hfivetitle extra.
                intent.setType("discount");
                intent.putExtra("hfivetitle", "折扣红包说明");
                startActivity(intent);
                break;
            case R.id.bottom_tv:
                startActivity(new Intent(mContext, MineDiscountShareActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Moving to tab 1 hides the share button and removes the 60dp margin so the expired list
        // fills the screen; returning to tab 0 restores both.
        mShareTv.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVp.getLayoutParams();
        params.bottomMargin = DpPxUtils.dip2px(i == 0 ? 60 : 0);
        mVp.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private TextView mShareTv;
}
