/*
 * Shows the user's refund records: a tab pager holding the mall refund fragment, and a
 * pull-to-refresh list filled page by page from selectByUserId. initView builds the pager, the
 * list adapter and the refresh listener, and initData then fetches the first page. getNetData
 * either turns a response into rows through updateUI or rolls the page back through
 * onRequestFailed. mPager is the shared page cursor: load-more raises it before fetching, refresh
 * and a successful cancel reset it to 1, and a failure steps it back. Cancel taps come from the
 * list adapter through deleteBackMoney.
 */
package com.brilavik.client.ui.me;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.AllKindsOrderAdapter;
import com.brilavik.client.ui.me.model.BackMoneyBean;
import com.brilavik.client.bean.GoodsOrderBean;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackMoneyActivity extends BaseActivity implements AllKindsOrderAdapter.OnBackMoneyClickListener {

    private TabLayout tab_tuikuan;
    private ViewPager vp_tuikuan;
    private ArrayList<Fragment> list;
    private BackMoneyAdapter adapter;
    private AllKindsOrderAdapter allKindsOrderAdapter;

    /**
     * Backing list for allKindsOrderAdapter; updateUI clears or appends to this same list and then
     * notifies the adapter, rather than replacing it.
     */
    private ArrayList<GoodsOrderBean> mAl;


    /**
     * 1-based page number sent as pageNum with a fixed page size of 10.
     */
    private int mPager = 1;
    private RecyclerView rcvOrderAll;
    private SmartRefreshLayout srl_allorder;
    private boolean isHeader = true;
    private TextView mEmptyTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_backmoney;
    }

    @Override
    protected void getPresenter() {

    }

    /**
     * Pager adapter over list; getCount follows the list size, so with the one fragment added in
     * initView only the first title is used.
     */
    class BackMoneyAdapter extends FragmentPagerAdapter {
        private CharSequence[] titles = {"商城订单", "终端店订单"};

        public BackMoneyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void initView() {
        tab_tuikuan = (TabLayout) findViewById(R.id.tab_tuikuan);
        vp_tuikuan = (ViewPager) findViewById(R.id.vp_tuikuan);


        mEmptyTv = findViewById(R.id.tv_empty);
        list = new ArrayList<>();
        Fragment mFragment = new MallBackMoneyFragment();
        list.add(mFragment);

        adapter = new BackMoneyAdapter(getSupportFragmentManager());
        vp_tuikuan.setAdapter(adapter);
        // The tabs take their labels from getPageTitle, one per pager page.
        tab_tuikuan.setupWithViewPager(vp_tuikuan);

        rcvOrderAll = findViewById(R.id.rcv_order_all);
        srl_allorder = findViewById(R.id.srl_allorder);

        mAl = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcvOrderAll.setLayoutManager(linearLayoutManager);
        allKindsOrderAdapter = new AllKindsOrderAdapter(this, mAl, true);
        rcvOrderAll.setAdapter(allKindsOrderAdapter);

        // Cancel taps in the list rows arrive back here through deleteBackMoney.
        allKindsOrderAdapter.setOnBackMoneyClickListener(this);

        srl_allorder.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before fetching; if the request fails, onRequestFailed lowers
                // it again so the next load-more asks for the same page.
                mPager++;
                getNetData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and updateUI then clears the old rows before adding
                // the new ones.
                mPager = 1;
                getNetData();

            }
        });

    }

    @Override
    protected void initData() {
        getNetData();
    }

    private void getNetData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPager));
        map.put("pageSize", String.valueOf(10));
        // The response is handled on the main thread, and bindToLifecycle ties the request to this
        // activity's lifecycle.
        ApiServiceManager.getInstance().getApiServices(this).selectByUserId(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackMoneyBean>() {
                    @Override
                    public void accept(BackMoneyBean backMoneyBean) throws Exception {
                        // Only a non-null body whose message is exactly "success" is rendered;
                        // anything else goes to onRequestFailed and leaves the shown rows
                        // unchanged.
                        if (backMoneyBean != null) {
                            if (backMoneyBean.getMessage().equals("success")) {
                                updateUI(backMoneyBean.getData());
                                return;
                            }
                        }
                        onRequestFailed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors roll back the page and also switch to the
                        // empty view.
                        onRequestFailed();
                        showEmpty(true);
                        ToastUtils.showToast(BackMoneyActivity.this, "请求失败！");
                    }
                });
    }

    /**
     * Maps each refund record to one GoodsOrderBean holding a single GoodsBean, so every row shows
     * exactly one refunded item with its shop name and refund status.
     */
    private void updateUI(List<BackMoneyBean.DataBean> data) {
        ArrayList<GoodsOrderBean> goodsOrderBeans = new ArrayList<>();
        for (int x = 0; x < data.size(); x++) {
            BackMoneyBean.DataBean dataBean = data.get(x);
            GoodsOrderBean goodsOrderBean = new GoodsOrderBean();

            goodsOrderBean.setStoreName(dataBean.getShopName());
            goodsOrderBean.setType(9);

            goodsOrderBean.setStatus(dataBean.getRefundStatus());
            goodsOrderBean.setFromBackMoney(true);


            GoodsOrderBean.GoodsBean goodsBean = new GoodsOrderBean.GoodsBean();
            goodsBean.setGoodsPicStr(dataBean.getGoodsImgMaster());
            goodsBean.setGoodsName(dataBean.getGoodsName());
            goodsBean.setGoodsNum("" + dataBean.getRefundNum());
            goodsBean.setGoodsSpc("规格：" + dataBean.getGoodsSpecs());
            goodsBean.setGoodsPrice(String.valueOf(("¥：" + dataBean.getRefundMoney())));
            // This id is the value the adapter hands back to deleteBackMoney, which sends it as
            // recId.
            goodsBean.setGoodsId(String.valueOf(dataBean.getRecid()));
            ArrayList<GoodsOrderBean.GoodsBean> goodsBeans = new ArrayList<>();
            goodsBeans.add(goodsBean);
            goodsOrderBean.setmGoodsBeanAl(goodsBeans);
            goodsOrderBeans.add(goodsOrderBean);
        }
        if (mAl == null) mAl = new ArrayList<>();
        // Page 1 replaces the list and later pages append; for example, a refresh after 30 rows
        // were shown clears them and shows the new first 10.
        if (mPager == 1) mAl.clear();
        mAl.addAll(goodsOrderBeans);
        if (allKindsOrderAdapter != null) allKindsOrderAdapter.notifyDataSetChanged();

        // An empty result on page 1 shows the empty text; a later page with no records keeps the
        // rows that are already loaded.
        showEmpty(mAl.size() != 0 ? false : true);
        // Both are finished because the same path serves refresh and load-more and does not know
        // which one started it.
        srl_allorder.finishLoadMore();
        srl_allorder.finishRefresh();
    }

    @Override
    protected void initClick() {
        Toolbar tb_orderdetaill = findViewById(R.id.t_backmoney);
        tb_orderdetaill.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by the adapter with the record id stored in goodsId. On success the list is fetched
     * again from the first page.
     */
    @Override
    public void deleteBackMoney(String goodsId) {

        HashMap<String, String> map = new HashMap<>();
        map.put("recId", goodsId);
        ApiServiceManager.getInstance().getApiServices(this).cancelAfterSale(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if ("success".equals(oderInfoBaseBean.getMessage())) {


                            ToastUtils.showToast(BackMoneyActivity.this, "撤销退款成功");
                            // After a successful cancel, the list is reloaded from the first page
                            // so the changed record is shown with its new state.
                            mPager = 1;
                            getNetData();

                        } else {
                            ToastUtils.showToast(BackMoneyActivity.this, "撤销退款失败！");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(BackMoneyActivity.this, "撤销退款失败！");
                    }
                });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImageView back = findViewById(R.id.tv_jj_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("退款");
    }

    /**
     * Steps back from a page that could not be loaded and stops both spinners.
     */
    private void onRequestFailed() {
        // The guard keeps the cursor from falling below 1; for example, a failed load-more of page
        // 3 leaves mPager at 2.
        if (mPager > 1) mPager--;
        srl_allorder.finishLoadMore();
        srl_allorder.finishRefresh();
    }

    /**
     * Toggles between the empty text and the list so that exactly one of them is visible.
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            mEmptyTv.setVisibility(View.VISIBLE);
            rcvOrderAll.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            rcvOrderAll.setVisibility(View.VISIBLE);
        }
    }
}
