/*
 * Shows a paged list of service orders in a RecyclerView inside a SmartRefreshLayout, fetching
 * pages of ten through httpGetData with a status filter read from ServiceOrdersActivity at request
 * time. Each row's buttons depend on the order state: pay, confirm completion and review either
 * open another activity or call the server, and cancel goes through a confirmation dialog that can
 * lead to an overtime cancel. pageNum and isLoad are shared between the refresh listeners and the
 * response handlers, which use them to decide whether to replace or append rows and which
 * animation to finish. Cancel and completion update the row in place, while activities started
 * with request code 100 trigger a reload of page one when they return.
 */
package com.brilavik.client.ui.me.order.serviceorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.GlideUtils;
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
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceOrdersFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private ArrayList<ServiceOrderVo> mData;
    private TextView mEmptyTv;
    private CommonAdapter<ServiceOrderVo> mAdapter;
    /**
     * 1-based index of the last requested page. Load more raises it before the request and a
     * failed response lowers it again, so the next pull asks for the same page: with pages 1 and 2
     * shown (pageNum 2), a pull sets 3, and an error brings it back to 2.
     */
    int pageNum = 1;
    /**
     * True when the latest request came from pull-up load more and false when it came from
     * pull-down refresh; showEmpty reads it to finish the matching animation.
     */
    private boolean isLoad;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allorders, container, false);
        mRecyclerView = view.findViewById(R.id.rcv_serviceorder_all);
        mRefreshLayout = view.findViewById(R.id.srl_allorder);
        mEmptyTv = view.findViewById(R.id.nodata_tv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views looked up in onCreateView must exist before initView binds the adapter and
        // listeners to them.
        initView();
    }

    private void initView() {
        // The adapter renders this exact list, and responses change it in place and then notify
        // the adapter, so it must stay the same instance.
        mData = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CommonAdapter<ServiceOrderVo>(getActivity(), R.layout.item_order_topay, mData) {
            @Override
            protected void convert(ViewHolder holder, final ServiceOrderVo serviceOrderVo, final int position) {
                // Captured as final so the click listeners act on the state the row was bound
                // with; after a local state change, notifyDataSetChanged rebinds the row and new
                // listeners are created.
                final int orderState = serviceOrderVo.orderState;//订单状态

                TextView payView = holder.getView(R.id.service_order_topay_pay);
                TextView cancelView = holder.getView(R.id.service_order_topay_cancel);
                TextView stateView = holder.getView(R.id.state_tv);
                TextView nameView = holder.getView(R.id.tv_topay_name);
                TextView priceView = holder.getView(R.id.tv_topay_price);
                TextView dateView = holder.getView(R.id.tv_topay_date);
                ImageView avatarView = holder.getView(R.id.item_service_topay_iv);


                stateView.setText(getState(orderState));

                // amountPayable is turned into a string, formatted to two decimals by
                // getFormatPrice, and inserted into the total_price template.
                priceView.setText(String.format(getString(R.string.total_price),
                        getFormatPrice(String.valueOf(serviceOrderVo.amountPayable))));

                nameView.setText(serviceOrderVo.serviceProjectName);

                dateView.setText(getDateTime(serviceOrderVo.timeOfAppointment));

                GlideUtils.INSTANCE.showRoundImg(serviceOrderVo.userPortrait, mContext, avatarView);


                // States 0 (to pay), 3 (in service) and 4 (to review) show the action button
                // labelled pay, complete or review. Every other state hides the button and clears
                // its text, so a recycled view keeps no old label.
                if (orderState == 0 || orderState == 3 || orderState == 4) {
                    payView.setVisibility(View.VISIBLE);
                    String str;
                    if (orderState == 0) {
                        str = "去支付";
                    } else if (orderState == 3) {
                        str = "完成";
                    } else if (orderState == 4) {
                        str = "去评价";
                    } else {
                        str = "";
                    }
                    payView.setText(str);
                } else {
                    payView.setVisibility(View.GONE);
                    payView.setText("");
                }
                // Cancel is offered only while the order is in state 0, 1 or 2.
                if (orderState < 3) {
                    cancelView.setVisibility(View.VISIBLE);
                } else {
                    cancelView.setVisibility(View.GONE);
                }
                // State 0 opens payment and state 4 opens the review screen, both with request
                // code 100, so onActivityResult reloads page one when they return. State 3
                // confirms completion on the server and updates the row locally.
                payView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderState == 0) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, NewPayActivity.class);
                            intent.putExtra("OrderId", serviceOrderVo.orderId);
                            intent.putExtra("TYPE", Config.PAY_SERVICE);
                            startActivityForResult(intent, 100);
                        }
                        if (orderState == 3) {
                            //确认任务完成
                            httpSureOrder(position);
                        }
                        if (orderState == 4) {
                            //跳转去评价
                            Intent intent = new Intent();
                            intent.setClass(mContext, ServiceOrderCommentActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("OrderId", serviceOrderVo.orderId);
                            intent.putExtra("img", serviceOrderVo.portrait);
                            intent.putExtra("id",serviceOrderVo.serviceProviderId);
                            intent.putExtra("name",serviceOrderVo.serviceProvider);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
                // Cancel always starts as an ordinary cancel (type 1); the overtime variant
                // follows only if the server answers with its overtime message.
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(position, 1);
                    }
                });
                // Tapping the row itself opens the detail screen with the order id, type and
                // state, also with code 100, so returning from it reloads the list.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ServiceOrderDetailActivity.class);
                        intent.putExtra("orderId", serviceOrderVo.orderId);
                        intent.putExtra("type", serviceOrderVo.type);
                        intent.putExtra("state", serviceOrderVo.orderState);
                        startActivityForResult(intent, 100);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // No request is made here. The list fills only when httpGetData runs, which happens after
        // a pull gesture, after a started activity returns, or when a caller outside this class
        // invokes it.
        refreshLoadMore();
    }

    /**
     * Parses the price as a float and formats it with exactly two decimals, treating null or empty
     * text as zero: "12.5" gives "12.50", "3" gives "3.00" and "" gives "0.00".
     */
    private String getFormatPrice(String price) {
        DecimalFormat format = new DecimalFormat("0.00");
        float num = Float.parseFloat(TextUtils.isEmpty(price) ? "0.00" : price);
        return format.format(num);
    }

    //订单状态  0待支付，1待接单，2已接单，3服务中，4待评价，5已完成，6已取消，7已退款, 10退款中
    private String getState(int state) {
        // Codes outside the listed ones, such as 8 or 9, fall to default and return null.
        String str = null;
        switch (state) {
            case 0:
                str = "待支付";
                break;
            case 1:
                str = "待接单";
                break;
            case 2:
                str = "已接单";
                break;
            case 3:
                str = "服务中";
                break;
            case 4:
                str = "待评价";
                break;
            case 5:
                str = "已完成";
                break;
            case 6:
                str = "已取消";
                break;
            case 7:
                str = "已退款";
                break;
            case 10:
                str = "退款中";
                break;
            default:
                break;
        }
        return str;
    }

    private String getDateTime(long dateStamp) {
        // Formats a millisecond timestamp in the device's default time zone as year-month-day,
        // then a colon, a space and 24-hour time.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd: HH:mm", Locale.US);
        return simpleFormat.format(new Date(dateStamp));
    }


    /**
     * Called with true when mData is empty, which shows the no-data text in place of the list. In
     * either case it finishes the animation that isLoad names, so the spinner stops after success,
     * a failed result and a network error alike.
     */
    private void showEmpty(boolean hasData) {
        if (hasData) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (isLoad) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
    }

    private void refreshLoadMore() {
        // Load more advances the page before fetching, and onNext then appends because pageNum is
        // above 1.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                pageNum++;
                httpGetData();
            }
        });

        // Refresh resets to page 1, so onNext clears mData before adding the new rows.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                pageNum = 1;
                httpGetData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity started from a row uses code 100. resultCode is not checked, so the first
        // page reloads even when the user only backed out.
        if (requestCode == 100) {
            pageNum = 1;
            httpGetData();
        }
    }

    /**
     * Sends the page number, a fixed page size of 10 and the state filter. The request runs on a
     * new thread and its results arrive on the main thread, so the handlers can touch views.
     */
    public void httpGetData() {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 10);
        params.put("state", ServiceOrdersActivity.Companion.getSTATE());


        ApiServiceManager.getInstance().getApiServices(getActivity())
                .getServiceOrderList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<ServiceOrderVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<ServiceOrderVo>> bean) {
                        // A page counts only when result is 1 and the message is exactly
                        // "success". Page 1 replaces the list and later pages append: a refresh
                        // that returns 10 orders while 20 are shown leaves 10. Any other answer
                        // shows a toast and rolls pageNum back unless it is already 1.
                        if ((bean.getResult() == 1) && ("success".equals(bean.getMessage()))) {
                            ArrayList<ServiceOrderVo> list = bean.getData();
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), "获取订单数据数据失败！");
                            if (pageNum > 1)
                                pageNum--;
                        }
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error rolls back a load-more page the same way as a failed
                        // result, but shows no toast.
                        if (pageNum > 1)
                            pageNum--;
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Type 1 asks to confirm an ordinary cancel, and any other value asks about an overtime cancel
     * with no refund. "是" sends the matching request; "否" does nothing.
     */
    public void showDialog(final int position, final int type) {
        // type 1 取消 ；2 超时取消
        String msg;
        if (type == 1) {
            msg = "您确定取消订单";
        } else {
            msg = "超时删除将不予退款，您确认超时取消吗？";
        }

        DialogUtils.showDialog(getContext(), msg, "否", "是",
                new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (type == 1) {
                            httpCancelOrder(position);
                        } else {//超时取消
                            httpOverTimeCancel(position);
                        }
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    private void httpCancelOrder(final int position) {
        // The order object is captured before the request so that the success handler changes that
        // same object, even if the list changes meanwhile.
        final ServiceOrderVo orderVo = mData.get(position);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .cancelServiceOrder(orderVo.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getResult() == 1) {
                            if ("success".equals(baseBean.getMessage())) {
                                ToastUtils.showToast(getActivity(), "取消成功");
                                // State 6 means cancelled. Setting it locally and notifying the
                                // adapter rebinds the row with both buttons hidden, without
                                // fetching again.
                                orderVo.orderState = 6;
                                mAdapter.notifyDataSetChanged();
                            }
                            // When the server answers "超时", the dialog reopens as type 2 so the
                            // user can choose an overtime cancel. A result of 1 with any other
                            // message shows nothing.
                            if ("超时".equals(baseBean.getMessage())) {
                                showDialog(position, 2);//超时取消
                                return;
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "取消服务订单失败！");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 超时取消订单
     */
    private void httpOverTimeCancel(int position) {
        // On success the order is marked cancelled (6) locally. Any other response shows a failure
        // toast, and network errors are ignored.
        final ServiceOrderVo orderVo = mData.get(position);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .cancelOverTimeServiceOrder(orderVo.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.getResult() == 1 && "success".equals(baseBean.getMessage())) {
                            orderVo.orderState = 6;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), "超时取消订单失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 确认完成订单任务
     */
    private void httpSureOrder(int position) {
        final ServiceOrderVo orderVo = mData.get(position);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderVo.orderId);

        // The loading dialog is shown before the request, and it is dismissed on a response or an
        // error so it never stays open.
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .serviceSureOk(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if ((bean.getResult() == 1) && ("success".equals(bean.getMessage()))) {
                            ToastUtils.showToast(getActivity(), "订单任务已完成");
                            // Setting state 4 moves the row to awaiting review, so the rebind
                            // shows the review button and keeps cancel hidden.
                            orderVo.orderState = 4;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), " 确认完成成功失败！");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
