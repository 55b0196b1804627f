/*
 * Shows the user's store orders as a paged, pull-to-refresh list and lets each order row trigger
 * the next step for its status. Pull-to-refresh sets pageNum to 1 and load-more increments it;
 * both then call httpGetOrderData, which replaces mData on page 1 or appends to it on later pages,
 * then notifies the adapter. The adapter binds each row, nests an OrderGoodsAdapter for the goods,
 * and wires both action buttons to a BtnClickListener that holds the row position. Clicks go
 * through doPayBtn or doCnacelBtn, which ask for confirmation and then open the payment or
 * logistics screen, or call the server to confirm receipt, cancel or delete. Server actions that
 * succeed reload page 1, and mData and pageNum are shared by all of these paths.
 */
package com.brilavik.client.ui.me.order.shoporder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.order.LogisticsListActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ToastUtils;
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

public class B2COrderAllFragment extends BaseFragment {
    private RecyclerView mOrderListRv;
    private SmartRefreshLayout mRefresh;
    private TextView mEmptyTv;
    /**
     * Built in initAdapter over mData; the only place mData changes is the list response handler,
     * which calls notifyDataSetChanged right after, so the rows stay in step with the list.
     */
    private CommonAdapter<B2COrderBean> mAdapter;
    /**
     * Orders currently listed; click handlers look rows up in it by position, so it must match
     * what the adapter is showing.
     */
    private ArrayList<B2COrderBean> mData;
    /**
     * Replaced on every request, so the response handlers dismiss whichever loading dialog was
     * created last.
     */
    private MyDialog loadingDialog;

    /**
     * Money is shown with exactly two decimals, e.g. 12.5 becomes "12.50" and 8 becomes "8.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * 1-based page index sent with each list request; e.g. after a refresh and two load-mores it
     * is 3, so the request asks for page 3 at 10 per page.
     */
    private int pageNum = 1;

    @Override
    protected int initLayout() {
        return R.layout.layout_fragment_order;
    }

    @Override
    protected void initView(View RootView) {
        mOrderListRv = RootView.findViewById(R.id.order_list_rv);
        mRefresh = RootView.findViewById(R.id.refresh_sr);
        mEmptyTv = RootView.findViewById(R.id.empty_tv);
        // Created before initAdapter because the adapter is built around this list.
        mData = new ArrayList<>();
        initAdapter();
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before requesting, so the response is appended instead of clearing the
                // list.
                pageNum++;
                httpGetOrderData();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to page 1, so the response handler clears mData before adding the new
                // results.
                pageNum = 1;
                httpGetOrderData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<B2COrderBean>(mContext, R.layout.item_b2c_order_pay, mData) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(ViewHolder holder, B2COrderBean bean, int position) {
                // Status text maps 1 to completed, 2 to awaiting payment, 3 to awaiting shipment,
                // 4 to awaiting receipt and 5 to awaiting review; any other value, 6 included,
                // shows as closed.
                int status = bean.status;
                ((TextView) holder.getView(R.id.tv_order_finish_pay_name)).setText(bean.storeName);
                ((TextView) holder.getView(R.id.order_status)).setText(status == 1 ? "已完成 " : status == 2 ? "待付款" : status == 3 ? "待发货" : status == 4 ? "待收货" : status == 5 ? "待评价" : "已关闭");
                ((TextView) holder.getView(R.id.order_yunfei)).setText("（含运费￥" + df.format(bean.shippingAmount) + "）");
                ((TextView) holder.getView(R.id.tv_price)).setText("￥" + df.format(bean.needPayMoney));
                ((TextView) holder.getView(R.id.order_gongji)).setText(" 共" + bean.goodsNum + "件商品");
                //将商品信息传入适配
                ArrayList<B2COrderBean.OrderGoodsBean> orderDetail = bean.orderDetail;
                // A fresh LayoutManager and OrderGoodsAdapter are set on every bind, so a recycled
                // row never keeps the previous order's goods.
                RecyclerView goodsListRv = holder.getView(R.id.rcy_order_good_item);
                goodsListRv.setLayoutManager(new LinearLayoutManager(mContext));
                OrderGoodsAdapter adapter = new OrderGoodsAdapter(mContext, orderDetail);
                goodsListRv.setAdapter(adapter);

                // Statuses 1 and 6 offer only deletion, status 2 offers pay and cancel, and status
                // 4 offers confirm receipt and view logistics; statuses 3 and 5 fall to the last
                // branch and hide both buttons.
                TextView payTv = holder.getView(R.id.order_pay_pay);
                TextView cancelTv = holder.getView(R.id.order_pay_quxiao);
                // Every status sets the button labels and visibility here, since the row may be recycled.
                if (status == 1 || status == 6) {
                    payTv.setVisibility(View.GONE);
                    cancelTv.setVisibility(View.VISIBLE);
                    cancelTv.setText("删除订单");
                } else if (status == 2) {
                    payTv.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    payTv.setText("去支付");
                    cancelTv.setText("取消订单");
                } else if (status == 4) {
                    payTv.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.VISIBLE);
                    payTv.setText("确认收货");
                    cancelTv.setText("查看物流");
                } else {
                    payTv.setVisibility(View.GONE);
                    cancelTv.setVisibility(View.GONE);
                }
                // Both buttons share one listener that carries the position at bind time and tells
                // them apart by view id.
                BtnClickListener btnClickListener = new BtnClickListener(position);
                payTv.setOnClickListener(btnClickListener);
                cancelTv.setOnClickListener(btnClickListener);
            }
        };
        mOrderListRv.setAdapter(mAdapter);
    }

    /**
     * Resolves the order from mData when the click happens, using the position captured when the
     * row was bound.
     */
    private class BtnClickListener implements View.OnClickListener {
        private int p = -1;

        public BtnClickListener(int p) {
            this.p = p;
        }

        @Override
        public void onClick(View v) {
            B2COrderBean bean = mData.get(p);
            int status = bean.status;
            switch (v.getId()) {
                case R.id.order_pay_pay:
                    doPayBtn(p);
                    break;
                case R.id.order_pay_quxiao:
                    doCnacelBtn(p);
                    break;
            }
        }
    }

    /**
     * Swaps the list for the empty hint: true shows only the hint, false shows only the list.
     */
    private void showEmpty(boolean b) {
        mEmptyTv.setVisibility(b ? View.VISIBLE : View.GONE);
        mOrderListRv.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Only statuses 2 and 4 show this button; the dialog text and the confirmed action follow the
     * status, so 2 opens payment and 4 confirms receipt.
     */
    private void doPayBtn(int p) {
        final B2COrderBean bean = mData.get(p);
        // Bean and status are captured when the button is tapped, so the confirm handler acts on
        // that order even if mData changes before the user answers.
        final int status = bean.status;
        String msg = "";
        if (status == 2) {
            msg = "是否支付";
        } else if (status == 4) {
            msg = "是否确认收货";
        }
        DialogUtils.showDialog(mContext, msg, "否", "是", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancleClick() {

            }

            @Override
            public void onConfirmClick() {
                if (status == 2)
                    payOrder(bean.orderId);
                if (status == 4)
                    sureGet(bean.orderId);
            }
        });
    }

    /**
     * Handles the second button after a yes/no dialog: statuses 1 and 6 delete, 2 cancels and 4
     * opens logistics.
     */
    private void doCnacelBtn(final int p) {
        final B2COrderBean bean = mData.get(p);
        final int status = bean.status;
        String msg = "";
        if (status == 1) {
            msg = "是否删除订单";
        } else if (status == 2) {
            msg = "是否取消订单";
        } else if (status == 6) {
            msg = "是否删除订单";
        } else if (status == 4) {
            msg = "是否查看物流";
        }
        DialogUtils.showDialog(mContext, msg, "否", "是", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancleClick() {

            }

            @Override
            public void onConfirmClick() {
                if (status == 1 || status == 6)
                    deleteOrder(bean.orderId);
                if (status == 2)
                    cacelOrder(bean.orderId);
                if (status == 4)
                    seeTrans(p);
            }
        });
    }

    /**
     * Requests one page of 10 orders; the status value sent is fixed at 1 whatever rows are shown.
     */
    private void httpGetOrderData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("status", 1);
        loadingDialog = DialogUtils.createLoadingDialog(mContext);
        loadingDialog.show();
        // The call runs on the io scheduler and its results are delivered on the main thread,
        // where the views and mData are touched.
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .getB2COrders(map)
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
                        // Success needs both result 1 and the message "success"; otherwise the
                        // server's message is toasted and the list is left as it was.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            // Page 1 replaces the list and later pages append; e.g. a refresh with
                            // 25 rows already shown and 10 returned leaves 10.
                            if (pageNum == 1)
                                mData.clear();
                            mData.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                        // Evaluated on success and failure alike, so a failed first load still
                        // shows the empty hint.
                        showEmpty(mData.size() == 0 ? true : false);
                        // Both finish calls run whichever gesture started the request, ending
                        // whichever indicator is active.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only dismisses the loading dialog and stops the
                        // indicators; no message is shown and mData is kept.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        showEmpty(mData.size() == 0 ? true : false);
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Confirms receipt on the server; success is judged only by the message equalling "success",
     * after which page 1 is reloaded so the row shows its new status.
     */
    private void sureGet(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .surelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "确认收货成功!");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure shows the throwable's message as a toast, and the list is not
                        // reloaded.
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

    /**
     * Opens the payment screen with the order id and the order-payment type; nothing in this
     * method reloads the list.
     */
    private void payOrder(String orderId) {
        Intent intent = new Intent(mContext, NewPayActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("TYPE", Config.PAY_ODER);
        startActivity(intent);
    }

    /**
     * Cancels on the server using the same success rule and page-1 reload as sureGet.
     */
    private void cacelOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .cancelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "取消订单成功");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

    /**
     * Reads the order at position p from mData and passes its id, shipName and shipNo to the
     * logistics screen.
     */
    private void seeTrans(int p) {
        B2COrderBean bean = mData.get(p);
        Intent intent = new Intent(getActivity(), LogisticsListActivity.class);
        intent.putExtra("orderId", bean.orderId);
        intent.putExtra("shipName", bean.shipName);
        intent.putExtra("shipNo", bean.shipNo);
        startActivity(intent);
    }

    /**
     * Deletes on the server; on success page 1 is reloaded so the list reflects the deletion.
     */
    private void deleteOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .delOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "刪除订单成功");
                            pageNum = 1;
                            httpGetOrderData();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

}
