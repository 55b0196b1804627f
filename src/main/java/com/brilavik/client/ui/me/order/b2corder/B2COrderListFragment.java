/*
 * Shows one page-at-a-time list of B2C orders filtered by the state passed to getInstance, and
 * lets the user act on each order. getInstance stores the state in arguments, onCreate reads it
 * into STATE, and initView builds the adapter and fetches only if setUserVisibleHint already
 * marked the fragment visible. Later fetches come from pull-to-refresh, load-more, a returned
 * detail screen, or a successful receive, cancel or delete request. mData, pageNum and
 * isRefreshLoad are shared by every request and its callbacks. Per-row buttons open confirmation
 * dialogs whose confirm action depends on the order's numeric status.
 */
package com.brilavik.client.ui.me.order.b2corder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.ui.me.order.b2corder.adapter.OrderListGoodsAdapter;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.widget.FullyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class B2COrderListFragment extends BaseFragment {
    private CommonAdapter<B2COrderBean> mAdapter;
    /**
     * Passed to the adapter in initAdapter; httpGetOrderData clears or appends to it and then
     * calls notifyDataSetChanged, and all click handlers index into it by adapter position.
     */
    private ArrayList<B2COrderBean> mData;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mOrderListRv;
    private TextView mEmptyTv;
    /**
     * Formats money with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Set by setUserVisibleHint; lazyLoad fetches only when this and isCreate are both true.
     */
    private boolean isUIVisible = false;
    private static final String ORDER_STATE = "STATE";
    /**
     * Status filter sent to the server; stays 0 when the fragment has no arguments.
     */
    private int STATE;
    private boolean isCreate = false;
    /**
     * True while the latest request came from load-more, so showEmpty finishes the load-more
     * animation rather than the refresh animation.
     */
    private boolean isRefreshLoad = false;
    /**
     * One-based page index: load-more increments it before requesting, onError steps it back, and
     * refresh and order actions reset it to 1.
     */
    int pageNum = 1;

    /**
     * Keeps the state in the arguments bundle, so onCreate can read it back when the fragment is
     * recreated.
     */
    public static B2COrderListFragment getInstance(final int state) {
        final B2COrderListFragment sf = new B2COrderListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(ORDER_STATE, state);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bb = getArguments();
        if (bb != null) {
            STATE = bb.getInt(ORDER_STATE);
        }
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        isCreate = true;
        mOrderListRv = view.findViewById(R.id.order_list_rv);
        mRefresh = view.findViewById(R.id.refresh_sr);
        mEmptyTv = view.findViewById(R.id.empty_tv);
        mData = new ArrayList<>();
        initAdapter();

        // Fetches only if the fragment was already reported visible; otherwise nothing loads here
        // and the list stays empty until another path calls httpGetOrderData.
        lazyLoad(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before calling super, so lazyLoad can read the visibility the host last
        // reported.
        isUIVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks this as a load-more before the request, so showEmpty closes the right
                // indicator when the response arrives.
                isRefreshLoad = true;
                pageNum++;
                httpGetOrderData();
            }
        });

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefreshLoad = false;
                // A page of 1 makes onNext clear mData before adding the result, so refresh
                // replaces the list instead of appending to it.
                pageNum = 1;
                httpGetOrderData();
            }
        });
    }

    private void lazyLoad(int type) {
        // Both flags are cleared after the fetch, so this runs once per view creation; initView
        // sets isCreate again when the view is rebuilt.
        if (isUIVisible && isCreate) {
            Log.i("MyLog", "懒加载获取订单lazyLoad");
            httpGetOrderData();
            isCreate = false;
            isUIVisible = false;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_fragment_order;
    }

    private void initAdapter() {
        mOrderListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter<B2COrderBean>(mContext, R.layout.item_b2c_order_pay, mData) {
            @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
            @Override
            protected void convert(ViewHolder holder, B2COrderBean mOrderBean, int position) {
                // Status selects the label, which action buttons show and the share tip.
                final int status = mOrderBean.status;

                LinearLayout item_ll = holder.getView(R.id.item_ll);
                RelativeLayout doRl = holder.getView(R.id.order_do_rl);
                TextView tv_order_finish_pay_name = holder.getView(R.id.tv_order_finish_pay_name);
                tv_order_finish_pay_name.setText(mOrderBean.storeName);
                TextView order_status = holder.getView(R.id.order_status);
                // 1 completed, 2 awaiting payment, 3 awaiting shipment, 4 awaiting receipt, 5
                // awaiting review; any other value, such as 6, shows as closed.
                order_status.setText(status == 1 ? "已完成 " : status == 2 ? "待付款" : (status == 3 ? "待发货" : (status == 4 ? "待收货" : status == 5 ? "待评价" : "已关闭")));
                TextView tv_storenum = holder.getView(R.id.tv_storenum);
                tv_storenum.setText(" 共" + mOrderBean.goodsNum + "件商品,共计:");
                TextView tv_price = holder.getView(R.id.tv_price);
                // For example, a needPayMoney of 99.5 displays as "¥99.50元"; shippingAmount below
                // uses the same format.
                tv_price.setText("¥" + df.format(mOrderBean.needPayMoney) + "元");
                TextView order_yunfei = holder.getView(R.id.order_yunfei);
                order_yunfei.setText("（含运费¥" + df.format(mOrderBean.shippingAmount) + "元)");

                ArrayList<B2COrderBean.OrderGoodsBean> goodsBeanList = mOrderBean.orderDetail;
                RecyclerView rcy_order_good_item = holder.getView(R.id.rcy_order_good_item);
                // Each bind gives the row's nested goods list a new layout manager and a new
                // adapter over that order's orderDetail.
                rcy_order_good_item.setLayoutManager(new FullyLinearLayoutManager(mContext));
                rcy_order_good_item.setAdapter(new OrderListGoodsAdapter(mContext, goodsBeanList));
                TextView order_pay_pay = holder.getView(R.id.order_pay_pay);
                TextView order_pay_quxiao = holder.getView(R.id.order_pay_quxiao);

                TextView share_tip_tv = holder.getView(R.id.share_tip_tv);
                share_tip_tv.setVisibility(status == 1 || status == 5 ? View.VISIBLE : View.GONE);
                // For statuses 1, 5 and 6 the secondary button is hidden, and only status 1 shows
                // the primary button, which is labelled for logistics.
                if (status == 1 || status == 6 || status == 5) {// 已完成,已关闭,待评价
                    doRl.setVisibility(View.VISIBLE);
                    if (status == 1) {
                        order_pay_pay.setVisibility(View.VISIBLE);
                    } else {
                        order_pay_pay.setVisibility(View.GONE);
                    }
                    order_pay_quxiao.setVisibility(View.GONE);
                    order_pay_pay.setText("查看物流");
                    order_pay_quxiao.setText("删除订单");
                } else if (status == 2) {//待付款
                    doRl.setVisibility(View.VISIBLE);
                    order_pay_pay.setVisibility(View.VISIBLE);
                    order_pay_quxiao.setVisibility(View.VISIBLE);
                    order_pay_pay.setText("去支付");
                    order_pay_quxiao.setText("取消订单");
                } else if (status == 4) {//待收货
                    doRl.setVisibility(View.VISIBLE);
                    order_pay_pay.setVisibility(View.VISIBLE);
                    order_pay_quxiao.setVisibility(View.VISIBLE);
                    order_pay_quxiao.setText("查看物流");
                    order_pay_pay.setText("确认收货");
                } else {
                    doRl.setVisibility(View.GONE);
                }

                // Any touch sequence on the nested goods list that ends in ACTION_UP opens the
                // order detail, including one that ends a scroll; returning false leaves the event
                // to the nested list's own handling.
                rcy_order_good_item.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Uses the position captured at bind time to look up the order in
                            // mData.
                            enterDetail(mData.get(position).orderId);
                        }
                        return false;
                    }
                });

                // One listener per bind serves the row and both buttons; it tells them apart by
                // view id.
                BtnClickListener listener = new BtnClickListener(position);
                item_ll.setOnClickListener(listener);
                order_pay_pay.setOnClickListener(listener);
                order_pay_quxiao.setOnClickListener(listener);
            }
        };
        mOrderListRv.setAdapter(mAdapter);
    }

    /**
     * Holds the adapter position from bind time and resolves the order from mData only when a
     * click happens.
     */
    private class BtnClickListener implements View.OnClickListener {
        private int p;

        BtnClickListener(int position) {
            this.p = position;
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.item_ll:
                    enterDetail(mData.get(p).orderId);
                    break;

                case R.id.order_pay_pay://支付/确认收货/查看物流
                    doPayBtn(p);
                    break;
                case R.id.order_pay_quxiao://取消/删除/查看物流
                    doCancelBtn(p);
                    break;
            }
        }
    }

    /**
     * Runs after both success and error, so the refresh or load-more indicator started by the last
     * gesture is always stopped.
     */
    private void showEmpty(boolean show) {
        mEmptyTv.setVisibility(show ? View.VISIBLE : View.GONE);
        mOrderListRv.setVisibility(show ? View.GONE : View.VISIBLE);
        if (isRefreshLoad)
            mRefresh.finishLoadMore();
        else
            mRefresh.finishRefresh();
    }

    /**
     * Builds the prompt from the status: 2 pay, 4 confirm receipt, 1 view logistics. Any other
     * status leaves the prompt empty, and confirming it does nothing.
     */
    private void doPayBtn(final int p) {
        final B2COrderBean bean = mData.get(p);
        final int status = bean.status;
        String msg = "";
        if (status == 2) {
            msg = "是否支付?";
        } else if (status == 4) {
            msg = "是否确认收货?";
        } else if (status == 1) {
            msg = "是否查看物流?";
        }
        // The bean and status are captured before the dialog opens, so confirm acts on the order
        // as it was when tapped, even if mData is reloaded meanwhile.
        DialogUtils.showDialog(mContext, msg, "否", "是", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                if (status == 2) {
                    payOrder(bean.orderId);
                }
                if (status == 4) {
                    sureGet(bean.orderId);
                }
                if (status == 1) {
                    seeTrans(p);
                }
            }

            @Override
            public void onCancleClick() {
            }
        });
    }

    /**
     * Statuses 1 and 6 prompt for delete, 2 for cancel and 4 for logistics; status 5 gets an empty
     * prompt, yet confirming still takes the delete branch.
     */
    private void doCancelBtn(final int p) {
        final B2COrderBean bean = mData.get(p);
        final int status = bean.status;
        String msg = "";
        if (status == 1) { //已完成
            msg = "是否删除订单?";
        } else if (status == 6) {
            msg = "是否删除订单?";
        } else if (status == 2) {//待付款
            msg = "是否取消订单?";
        } else if (status == 4) {
            msg = "是否查看物流?";
        }
        DialogUtils.showDialog(mContext, msg, "取消", "确认", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                if (status == 2) {
                    cancelOrder(bean.orderId);
                }
                if (status == 1 || status == 6 || status == 5) {
                    deleteOrder(bean.orderId);
                }
                if (status == 4) {
                    seeTrans(p);
                }
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * Sends pageNum, a page size of 10 and STATE, runs the request on the io scheduler and
     * delivers the result on the main thread for the UI updates.
     */
    public void httpGetOrderData() {
        // Used only for the log line; STATE values 1 to 4 get their own label, and any other value
        // logs as the review-pending label.
        final String state = STATE == 1 ? "全部订单" : (STATE == 2 ? "待付款订单" : (STATE == 3 ? "待发货订单" : STATE == 4 ? "待收货订单" : "待评价订单"));
        Log.i("MyLog", state);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);// 页数
        params.put("pageSize", 10);// 每页数量
        params.put("status", STATE);// 订单状态
        // A new loading dialog for each request, dismissed in onNext or onError; onComplete does
        // not dismiss it.
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(mContext);
        loadingDialog.show();
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .getB2COrders(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<B2COrderBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<B2COrderBean>> bean) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        ArrayList<B2COrderBean> infoBeanList;
                        // Success needs both result 1 and the message "success"; on failure only a
                        // toast is shown, and mData keeps its previous contents.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {// 获取数据成功
                            // 设置到Adapter
                            if (pageNum == 1)
                                mData.clear();
                            infoBeanList = bean.getData();
                            mData.addAll(infoBeanList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext,"获取订单数据失败！");
                        }
                        // An empty mData shows the empty text instead of the list.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // Undoes the load-more increment, so the next load-more asks for the same
                        // page again; page 1 never goes below 1.
                        if (pageNum > 1) pageNum--;
                        showEmpty(mData.size() == 0);
                        Log.i("MyLog", "==========b2c订单列表异常=" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Request code 100 is the one onActivityResult checks to reload from page 1, whatever the
     * result code.
     */
    private void enterDetail(String orderId) {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), B2COrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 100);
    }

    @SuppressLint("CheckResult")
    private void sureGet(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .surelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean bean) throws Exception {
                        if (bean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "确认收货成功!");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), "确认收货失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), "确认收货失败！");
                    }
                });
    }

    /**
     * Opens the payment screen with the order id and the Config.PAY_ODER type; the list is not
     * reloaded after paying.
     */
    private void payOrder(String orderId) {
        Intent intent = new Intent(mContext, NewPayActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("TYPE", Config.PAY_ODER);
        startActivity(intent);
    }

    @SuppressLint("CheckResult")
    private void cancelOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .cancelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean bean) throws Exception {
                        if (bean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "取消订单成功");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), "取消订单失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), "取消订单失败！");
                    }
                });
    }

    /**
     * Reads the order at the given position when called and passes its id, logistics name and
     * shipment number to the logistics screen.
     */
    private void seeTrans(int position) {
        B2COrderBean bean = mData.get(position);
        Intent sw = new Intent(getActivity(), LogisticsListActivity.class);
        sw.putExtra("orderId", bean.orderId);
        sw.putExtra("shipName", bean.logiName);
        sw.putExtra("shipNo", bean.shipNo);
        startActivity(sw);
    }

    @SuppressLint("CheckResult")
    private void deleteOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .delOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean baseBean) throws Exception {
                        if (baseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "刪除订单成功");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), "刪除订单失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), "刪除订单失败！");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by enterDetail, so returning from an order detail always
        // reloads the first page.
        if (requestCode == 100) {
            Log.i("MyLog", "是否调用订单刷新");
            pageNum = 1;
            httpGetOrderData();
        }
    }
}
