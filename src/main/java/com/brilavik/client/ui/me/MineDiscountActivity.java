/*
 * Discount red-packet screen with two tabs, "折扣红包" and "失效红包", backed by
 * MineDiscountFragment.getInstance(0) and getInstance(1) in a ViewPager tied to a TabLayout. The
 * header's right text opens NoticeActivity with the explanation, the bottom text opens
 * MineDiscountShareActivity, and the back icon finishes. The activity registers itself as the
 * page-change listener, but its three callbacks do nothing.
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
import com.brilavik.client.ui.service.allhelpkind.NoticeActivity;
import com.brilavik.client.utils.TabUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineDiscountActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private TabLayout mTab;
    private TextView mShareTv;
    private ViewPager mVp;
    /**
     * Tab selected when the pager is set up; nothing in this class changes it from 0.
     */
    private int mCurTab = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_discount_account;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mTitle = (TextView) findViewById(R.id.tool_bar_title_tv);
        mShareTv = (TextView) findViewById(R.id.bottom_tv);
        mRight = (TextView) findViewById(R.id.right_tv);
        // The right header text is hidden by default in the layout's shared toolbar and shown here
        // for the explanation link.
        mRight.setVisibility(View.VISIBLE);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
    }

    @Override
    protected void initData() {
        mTitle.setText("折扣红包");
        mRight.setText("折扣红包说明");

        final List<Fragment> fragments = new ArrayList<>();
        // Index 0 is the usable list and index 1 the expired list, matching the titles below.
        fragments.add(MineDiscountFragment.getInstance(0));
        fragments.add(MineDiscountFragment.getInstance(1));

        String[] titles = new String[]{"折扣红包", "失效红包"};
        TabVpAdapter adapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        mVp.addOnPageChangeListener(this);

        // Indicator width is set after setupWithViewPager so that the tabs already exist.
        TabUtils.setIndicatorW(mContext, mTab, 40,40);
        // Runs after the adapter is set, so the pager opens on mCurTab.
        mVp.setCurrentItem(mCurTab);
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
            case R.id.back_iv :
                finish();
                break;
            case R.id.right_tv :
                Intent i = new Intent(mContext, NoticeActivity.class);
                // The notice page is told which explanation to show through the intent type
                // "discount" and gets its title through the "hfivetitle" extra.
                i.setType("discount");
                i.putExtra("hfivetitle", "折扣红包说明");
                startActivity(i);
                break;
            case R.id.bottom_tv :
                // The bottom text opens the share page with no extras.
                Intent intent = new Intent(mContext, MineDiscountShareActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page changes need no handling here; each fragment manages its own data.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
