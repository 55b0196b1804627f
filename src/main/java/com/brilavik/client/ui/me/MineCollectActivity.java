/*
 * Hosts three collection lists in a tabbed ViewPager, with MineCollectBgFragment,
 * MineCollectGoodsFragment and MineCollectZDGoodsFragment in that order. The toolbar's right
 * button toggles an edit mode that shows a bottom bar with select-all and delete. Every action is
 * passed to the fragment whose index matches mCurTab. Switching pages updates mCurTab, leaves edit
 * mode and asks the newly shown fragment to reload its data, and the fragments can read the shared
 * flags through isAllSelect and ismFlag.
 */
package com.brilavik.client.ui.me;

import android.app.Activity;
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
import com.brilavik.client.utils.TabUtils;
import com.brilavik.client.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 我的收藏
 */
public class MineCollectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;

    private TabLayout mTab;
    private ViewPager mViewPager;
    private RelativeLayout mBottomRl;

    /**
     * Edit-mode toggle driven by the toolbar button; updateUI copies it into mFlag.
     */
    private boolean isShow = false;
    /**
     * Flipped on each select-all tap, whichever tab is current.
     */
    private boolean isAllSelect = false; //是否全选
    /**
     * Edit-mode flag read by the fragments through ismFlag and set only by updateUI.
     */
    private boolean mFlag = false;

    private MineCollectBgFragment mBgFragment;
    private MineCollectGoodsFragment mGoodsFragment;
    private MineCollectZDGoodsFragment mGoodsZdFragment;
    /**
     * Index of the shown page, matching the order the fragments are added in initTab; the click
     * and update branches treat any value other than 0 and 1 as the third tab.
     */
    private int mCurTab = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.toolbar_back_iv);
        mTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        mRight = (TextView) findViewById(R.id.toolbar_right_tv);

        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mViewPager = (ViewPager) findViewById(R.id.list_vp);
        mBottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
        TextView mSelectAllTv = (TextView) findViewById(R.id.select_all_tv);
        TextView mDeleteTv = (TextView) findViewById(R.id.delete_Tv);

        mSelectAllTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);

        // initTab creates the fragments, so it must run before any click or page callback that
        // uses them.
        initTab();
    }

    @Override
    protected void initData() {
        mTitle.setText("我的收藏");
        mRight.setText("编辑");
        mRight.setVisibility(View.VISIBLE);
        mRight.setTextColor(getResources().getColor(R.color.text_question));
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_iv:
                finish();
                break;
            case R.id.toolbar_right_tv:
                // Each tap flips edit mode, and updateUI changes the button text to match.
                isShow = !isShow;
                updateUI(isShow);
                break;
            case R.id.select_all_tv:
                isAllSelect = !isAllSelect;
                // The activity only routes the tap; each fragment handles selecting its own items.
                if (mCurTab == 0) {
                    mBgFragment.selectAllBgS();
                } else if (mCurTab == 1) {
                    mGoodsFragment.selectAllGoods();
                } else {
                    mGoodsZdFragment.selectAllGoods();
                }
                break;
            case R.id.delete_Tv:
                // Delete runs only when the current fragment has at least one item marked;
                // otherwise a toast asks the user to select first.
                if (mCurTab == 0) {
                    if (mBgFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的帮工");
                    } else {
                        mBgFragment.deleteBgs();
                    }
                } else if (mCurTab == 1) {
                    if (mGoodsFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的商品");
                    } else {
                        mGoodsFragment.deleteGoods();
                    }
                } else {
                    if (mGoodsZdFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的终端商品");
                    } else {
                        mGoodsZdFragment.deleteGoods();
                    }
                }

                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurTab = position;
        // Changing page always ends edit mode, so the bottom bar never carries over to another
        // tab.
        isShow = false;
        updateUI(isShow);

        // Each page reloads its list whenever it becomes the selected page.
        if (position == 0) {
            mBgFragment.httpGetHelperList();
        } else if (position == 1) {
            mGoodsFragment.httpGetData();
        } else {
            mGoodsZdFragment.httpGetData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initTab() {

        List<Fragment> fragments = new ArrayList<>();

        mBgFragment = new MineCollectBgFragment();
        mGoodsFragment = new MineCollectGoodsFragment();
        mGoodsZdFragment = new MineCollectZDGoodsFragment();

        fragments.add(mBgFragment);
        fragments.add(mGoodsFragment);
        fragments.add(mGoodsZdFragment);

        // The titles must stay in the same order as the fragments list, and the same titles are
        // passed again to TabUtils for the custom tab views.
        TabVpAdapter tabAdapter = new TabVpAdapter(getSupportFragmentManager(), fragments, Arrays.asList("帮工", "商品", "终端商品"));
        mViewPager.setAdapter(tabAdapter);
        mTab.setupWithViewPager(mViewPager);
        TabUtils.setCustomViewTab((Activity) mContext, mViewPager, mTab, Arrays.asList("帮工", "商品", "终端商品"));

        // Registering this activity is what keeps mCurTab in step with the pager.
        mViewPager.addOnPageChangeListener(this);

    }


    /**
     * Read by the fragments to check whether select-all is on.
     */
    public boolean isAllSelect() {
        return isAllSelect;
    }

    public boolean ismFlag() {
        return mFlag;
    }


    /**
     * Both callers pass isShow, so the button text and mFlag stay in agreement; the fragment on
     * the current tab is then asked to refresh its rows.
     */
    public void updateUI(boolean f) {
        mRight.setText(!isShow ? "编辑" : "取消");

        mFlag = f;
        mBottomRl.setVisibility(f ? View.VISIBLE : View.GONE);
        if (mCurTab == 0) {
            mBgFragment.updateDataToUi();
        } else if (mCurTab == 1) {
            mGoodsFragment.updateDataToUi();
        } else {
            mGoodsZdFragment.updateDataToUi();
        }
    }
}
