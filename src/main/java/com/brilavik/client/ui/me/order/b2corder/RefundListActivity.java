/*
 * Shows the user's B2C refund records as a paged list with pull-to-refresh and load-more, and lets
 * the user cancel a refund from a row. The list state lives in mPager, isLoad and mData. Refresh
 * resets the page to 1 and load-more advances it, then getNetData requests that page and either
 * replaces or extends mData. The adapter holds the same mData instance, so changing that list and
 * notifying the adapter updates the screen. A successful cancel goes through httpDeleteBackMoney,
 * which reloads page one. showEmpty both switches the empty view and ends whichever loading
 * animation matches isLoad.
 */
package com.brilavik.client.ui.me.order.b2corder;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.model.BackMoneyBean;
import com.brilavik.client.ui.me.order.b2corder.adapter.B2CRefundAdapter;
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

/**
 * B2c订单退款页面
 */
public class RefundListActivity extends BaseActivity {

    private TextView mEmptyTv;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mListRv;
    private B2CRefundAdapter mAdapter;
    /**
     * Shared by reference with B2CRefundAdapter and never reassigned after initView. It is always
     * changed in place (clear/addAll) so the adapter keeps seeing the current rows.
     */
    private List<BackMoneyBean.DataBean> mData;
    /**
     * 1-based page number sent as pageNum. Load-more increments it before requesting, and a failed
     * load-more decrements it again, so the next attempt retries the same page.
     */
    private int mPager = 1;
    /**
     * True when the latest list request came from load-more. It decides whether a failure rolls
     * mPager back and which animation showEmpty finishes.
     */
    private boolean isLoad;

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initView() {
        ImageView backIv = findViewById(R.id.include_o2o_toolbar_back);
        TextView titleTv = findViewById(R.id.include_o2o_toolbar_title);
        titleTv.setText("退款");
        mEmptyTv = findViewById(R.id.tv_order_all_empty);
        mRefresh = findViewById(R.id.srl_allorder);
        mListRv = findViewById(R.id.rcv_order_all);
        // mData must exist before the adapter is built, because the adapter keeps this exact list.
        mData = new ArrayList<>();
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new B2CRefundAdapter(this, mData);
        mListRv.setAdapter(mAdapter);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // For example, from page 2 a load-more requests page 3; if that fails, mPager
                // returns to 2.
                mPager += 1;
                getNetData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                mPager = 1;
                getNetData();
            }
        });
        //退款取消事件监听
        mAdapter.setDeleteBack(new B2CRefundAdapter.IDeleteBack() {
            @Override
            public void deleteRefund(int position) {
                // position is the row index reported by the adapter, and the recid is read from
                // the same shared list.
                httpDeleteBackMoney(mData.get(position).getRecid());
            }
        });
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected void initData() {
        // The first load runs with mPager 1 and isLoad false, so the result replaces the list and
        // ends the refresh animation.
        getNetData();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_backmoney;
    }

    /**
     * 请求网络数据
     */
    @SuppressLint("CheckResult")
    private void getNetData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPager));
        // Page size is fixed at 10.
        map.put("pageSize", String.valueOf(10));
        // bindToLifecycle ties the subscription to this activity. The request runs on the io
        // scheduler and the callbacks run on the main thread because they touch views.
        ApiServiceManager.getInstance().getApiServices(this).selectByUserId(map).compose(this.<BackMoneyBean>bindToLifecycle()).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackMoneyBean>() {
                    @Override
                    public void accept(BackMoneyBean moneyBean) throws Exception {
                        int result = moneyBean.getResult();
                        // A response counts as success only if result is 1 and the message is
                        // "success". Anything else is handled like a failure.
                        if (result == 1 && "success".equals(moneyBean.getMessage())) {
                            List<BackMoneyBean.DataBean> data = moneyBean.getData();
                            // Page 1 replaces the rows and later pages append. For example, a
                            // refresh gives 10 rows, and a load-more of page 2 returning 4 rows
                            // makes 14.
                            if (mPager == 1) {
                                mData.clear();
                            }
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoad) {
                            // A failed refresh leaves mPager at 1; only a failed load-more needs
                            // the rollback.
                            mPager -= 1;
                        }
                        // Called on both branches because it also stops the refresh or load-more
                        // animation.
                        showEmpty(mData.size() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isLoad) {
                            // Same rollback as a rejected response, so a network error on
                            // load-more doesn't skip a page.
                            mPager -= 1;
                        }
                        showEmpty(mData.size() == 0);
                        ToastUtils.showToast(RefundListActivity.this, "请求失败！");
                    }
                });
    }

    /**
     * 撤销退款请求
     *
     * @param recId 退款编号
     */
    @SuppressLint("CheckResult")
    private void httpDeleteBackMoney(String recId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recId", recId);
        ApiServiceManager.getInstance().getApiServices(this).cancelAfterSale(params).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OderInfoBaseBean>() {
            @Override
            public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                // Only the message is checked here, not a result code.
                if ("success".equals(oderInfoBaseBean.getMessage())) {
                    ToastUtils.showToast(RefundListActivity.this, "撤销退款成功");
                    // Resetting isLoad makes showEmpty finish the refresh animation, and page 1
                    // makes the reload replace the whole list so the cancelled record's new state
                    // appears.
                    isLoad = false;
                    mPager = 1;
                    getNetData();
                } else {
                    ToastUtils.showToast(RefundListActivity.this, "撤销退款失败！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showToast(RefundListActivity.this, "撤销退款失败！");
            }
        });
    }

    /**
     * 显示空界面
     *
     * @param b 是否显示空界面
     */
    private void showEmpty(boolean b) {
        // b is true when mData is empty; the list is then hidden behind the empty text.
        if (b) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mListRv.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mListRv.setVisibility(View.VISIBLE);
        }
        // isLoad picks the animation to stop, so it must still hold the value of the request that
        // just finished.
        if (!isLoad) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }
    }

    @Override
    protected void getPresenter() {

    }
}
