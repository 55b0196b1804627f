/*
 * Runs the favourites screen: a ViewPager of three list fragments behind a TabLayout, plus a
 * title-bar action that toggles an edit mode showing a bottom bar for select-all and delete. The
 * activity tracks the visible page in mCurTab and sends each select-all, delete and redraw request
 * to the matching fragment. The fragments call back through ismFlag() to learn whether checkboxes
 * should show, and through isAllSelect() to learn whether select-all should check or clear. The
 * fragment fields are created in initTab from initView, and onClick, updateUI and onPageSelected
 * all dereference them. Switching pages always leaves edit mode and asks the new page's fragment
 * to fetch its data.
 */
package com.brilavik.client.ui.me.collect;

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

public class MineCollectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView mBack;
    private TextView mTitle;
    private TextView mRight;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private RelativeLayout mBottomRl;
    private MineCollectBgFragment mBgFragment;
    private MineCollectGoodsFragment mGoodsFragment;
    private MineCollectZDGoodsFragment mGoodsZdFragment;
    /**
     * Edit-mode toggle flipped by the right-hand title text; every updateUI call receives this
     * value, so mFlag ends up equal to it.
     */
    private boolean isShow = false;
    /**
     * Flipped on each select-all tap before the current fragment reads it, so the fragment checks
     * all rows when it becomes true and clears them when it becomes false.
     */
    private boolean isAllSelect = false;

    public boolean isAllSelect() {
        return isAllSelect;
    }

    private boolean mFlag = false;
    /**
     * Page index: 0 is helpers, 1 is goods and 2 is terminal goods, matching the fragment order in
     * initTab. Any other value takes the terminal-goods branch in onClick and updateUI.
     */
    private int mCurTab = 0;//默认 帮工tab

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_mine_collect;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back_img);
        mTitle = findViewById(R.id.title_name);
        mRight = findViewById(R.id.right_tv);
        mTab = findViewById(R.id.tab_tl);
        mViewPager = findViewById(R.id.list_vp);
        mBottomRl = findViewById(R.id.bottom_rl);
        TextView mSelectAll = findViewById(R.id.select_all_tv);
        TextView mDelete = findViewById(R.id.delete_Tv);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);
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
            case R.id.back_img:
                finish();
                break;
            case R.id.right_tv:
                // Each tap alternates edit mode; updateUI switches the label between 编辑 and 取消 and
                // shows or hides the bottom bar.
                isShow = !isShow;
                updateUI(isShow);
                break;
            case R.id.select_all_tv://全选or全不选
                isAllSelect = !isAllSelect;
                if (mCurTab == 0) {
                    mBgFragment.selectAllBgS();
                } else if (mCurTab == 1) {
                    mGoodsFragment.selectAllGoods();
                } else {
                    mGoodsZdFragment.selectAllGoods();
                }
                break;
            case R.id.delete_Tv:
                // A delete request is sent only when the current fragment holds at least one
                // selected row; otherwise a toast asks for a selection.
                if (mCurTab == 0) {//当前为 帮工收藏的fragment
                    if (mBgFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的帮工");
                    } else {
                        mBgFragment.deleteBgs();
                    }

                } else if (mCurTab == 1) {//当前为 商品收藏的fragment

                    if (mGoodsFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的商品");
                    } else {
                        mGoodsFragment.deleteGoods();
                    }

                } else {//当前为 终端商品收藏的fragment
                    if (mGoodsZdFragment.getDelListSize() == 0) {
                        ToastUtils.showToast(mContext, "请选择要删除的终端商品");
                    } else {
                        mGoodsZdFragment.deleteGoods();
                    }
                }

                break;
        }
    }

    /**
     * The label follows the isShow field, while mFlag and the bottom bar follow the argument; both
     * callers pass isShow, so they agree. The fragment is redrawn because its rows read ismFlag()
     * to show or hide their checkboxes.
     */
    public void updateUI(boolean flag) {
        String text;
        if (!isShow) {
            text = "编辑";
        } else {
            text = "取消";
        }
        mRight.setText(text);
        this.mFlag = flag;
        mBottomRl.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (mCurTab == 0) {//当前为 帮工收藏的fragmen
            mBgFragment.updateDataToUi();
        } else if (mCurTab == 1) {//当前为 商品收藏的fragment

            mGoodsFragment.updateDataToUi();
        } else {//当前为 终端商品收藏的fragment
            mGoodsZdFragment.updateDataToUi();
        }

    }

    private void initTab() {
        List<Fragment> fragList = new ArrayList<>();
        mBgFragment = new MineCollectBgFragment();//帮工
        mGoodsFragment = new MineCollectGoodsFragment();//商品
        mGoodsZdFragment = new MineCollectZDGoodsFragment();//终端商品
        fragList.add(mBgFragment);
        fragList.add(mGoodsFragment);
        fragList.add(mGoodsZdFragment);
        // This list order fixes the page indices used by mCurTab. The same titles go to the
        // adapter and to the custom tab views and must stay in the same order.
        TabVpAdapter vpAdapter = new TabVpAdapter(getSupportFragmentManager(), fragList, Arrays.asList("帮工", "商品", "终端商品"));
        mViewPager.setAdapter(vpAdapter);
        mTab.setupWithViewPager(mViewPager);
        TabUtils.setCustomViewTab((Activity) mContext, mViewPager, mTab, Arrays.asList("帮工", "商品", "终端商品"));
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 获取是否显示编辑的状态
     */
    public boolean ismFlag() {
        return mFlag;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving a page ends edit mode before the newly shown fragment is asked to fetch its
        // list.
        mCurTab = position;
        isShow = false;
        updateUI(isShow);
        if (position == 0) {
            mBgFragment.httpGetHelperList();
        } else if (position == 1) {
            mGoodsFragment.httpGetData();
        } else if (position == 2) {
            mGoodsZdFragment.httpGetData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
