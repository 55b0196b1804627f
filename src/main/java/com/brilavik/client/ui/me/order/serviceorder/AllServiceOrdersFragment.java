/*
 * Shows a paged list of service orders, filtered by the state held in ServiceOrdersActivity, and
 * lets the user pay, cancel, confirm completion of, review or open each order. initView builds the
 * adapter over mData and registers pull-to-refresh and load-more. Both go through httpGetData and
 * share the pageNum counter. Which buttons a row shows depends on its orderState. Server actions
 * that change an order edit the cached ServiceOrderVo in mData and redraw without refetching,
 * while screens started with request code 100 cause a reload from page 1 when they return.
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
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.GlideUtils;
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

public class AllServiceOrdersFragment extends Fragment {
    /**
     * Page index sent to the server, starting at 1. Load-more increments it before the request, a
     * failed request steps it back, and refresh or any activity result resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Backing list shared by the adapter and every network callback. It is created in initView, so
     * nothing that reads it may run before onViewCreated.
     */
    private ArrayList<ServiceOrderVo> mData;
    private CommonAdapter<ServiceOrderVo> mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Shown in place of the list when mData is empty after a list response.
     */
    private TextView mEmptyTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The three views are cached in fields so that initView, which runs afterwards from
        // onViewCreated, can wire them up.
        View inflate = inflater.inflate(R.layout.fragment_allorders,container,false);
        mRecyclerView = inflate.findViewById(R.id.rcv_serviceorder_all);
        mRefreshLayout = inflate.findViewById(R.id.srl_allorder);
        mEmptyTv = inflate.findViewById(R.id.empty_tv);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mData = new ArrayList<>();

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(llm);
        // The adapter holds this same mData instance, so callbacks only change mData and call
        // notifyDataSetChanged; no new list is passed in.
        mAdapter = new CommonAdapter<ServiceOrderVo>(getActivity(),R.layout.item_order_topay,mData) {
            @Override
            protected void convert(ViewHolder holder, ServiceOrderVo serviceOrderVo, final int position) {
                // Captured as final so the click listeners act on the state seen at bind time.
                // After a local state change, notifyDataSetChanged rebinds the row and replaces
                // these listeners.
                final int orderState = serviceOrderVo.orderState;
                final TextView payTv = holder.getView(R.id.service_order_topay_pay);
                TextView cancelTv = holder.getView(R.id.service_order_topay_cancel);
                TextView stateTv = holder.getView(R.id.state_tv);
                TextView nameTv = holder.getView(R.id.tv_topay_name);
                TextView totalMoneyTv = holder.getView(R.id.tv_topay_price);
                TextView dateTv = holder.getView(R.id.tv_topay_date);
                ImageView imageViewIv = holder.getView(R.id.item_service_topay_iv);

                stateTv.setText(getState(orderState));
                // The amount goes through String.valueOf and getFormatPrice, so it always shows
                // two decimals inside the total_price template.
                totalMoneyTv.setText(String.format(getString(R.string.total_price),getFormatPrice(String.valueOf(serviceOrderVo.amountPayable))));
                nameTv.setText(serviceOrderVo.serviceProjectName);
                dateTv.setText(getDateTime(serviceOrderVo.timeOfAppointment));
                GlideUtils.INSTANCE.showRoundImg(serviceOrderVo.portrait, mContext,imageViewIv);

                //具体按钮的显示
                payTv.setVisibility(orderState == 0 || orderState == 3 || orderState == 4? View.VISIBLE:View.GONE);
                // The label follows the visibility rule on the line above: state 0 pays, 3
                // completes and 4 reviews. Any other state gets an empty label on a hidden button.
                // The cancel button below is visible only for states under 3, that is 0, 1 and 2.
                payTv.setText(orderState == 0 ? "去支付":orderState == 3 ? "完成":orderState == 4 ? "去评价":"" );
                //状态为已完成，退款中，已退款，已取消的不能够取消订单
                cancelTv.setVisibility(orderState < 3? View.VISIBLE:View.GONE);

                // The branches mirror the visible labels, so only states 0, 3 and 4 ever reach an
                // action here.
                payTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An unpaid order opens NewPayActivity with the order id and the
                        // PAY_SERVICE type.
                        if(orderState == 0){
                            //去支付
                            Intent i = new Intent();
                            i.setClass(mContext, NewPayActivity.class);
                            i.putExtra("OrderId",serviceOrderVo.orderId);
                            i.putExtra("TYPE", Config.PAY_SERVICE);
                            // Every screen started from this list uses request code 100, so
                            // returning from any of them reloads page 1 in onActivityResult.
                            startActivityForResult(i,100);
                        }
                        // Confirming completion calls the server directly, with no confirmation
                        // dialog.
                        if(orderState == 3){
                            //完成订单
                            httpSureOrder(position);
                        }
                        if(orderState == 4){
                            //去评价
                            Intent i = new Intent();
                            // The review screen receives the row position, the order id and the
                            // provider's portrait, id and name.
                            i.setClass(mContext, ServiceOrderCommentActivity.class);
                            i.putExtra("position",position);
                            i.putExtra("OrderId",serviceOrderVo.orderId);
                            i.putExtra("img",serviceOrderVo.portrait);
                            i.putExtra("id",serviceOrderVo.serviceProviderId);
                            i.putExtra("name",serviceOrderVo.serviceProvider);
                            startActivityForResult(i,100);
                        }
                    }
                });

                // Cancelling always starts with a type 1 dialog. The overtime type 2 is reached
                // only when the server answers a type 1 cancel with "超时".
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //TYPE 1取消订单，2超时取消
                        showDialog(position,1);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere else on the row opens the detail screen with the order
                        // id, type and current state.
                        Intent i = new Intent();
                        i.setClass(mContext,ServiceOrderDetailActivity.class);
                        i.putExtra("orderId",serviceOrderVo.orderId);
                        i.putExtra("type",serviceOrderVo.type);
                        i.putExtra("state",serviceOrderVo.orderState);
                        startActivityForResult(i,100);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // This only registers listeners. Fetching happens on refresh or load-more gestures, or
        // when a launched screen returns.
        refreshLoadMore();


    }
    /**
     * Example: "12.5" becomes "12.50", and an empty or null string falls back to "0.00".
     */
    private String getFormatPrice(String amount){
        DecimalFormat df=new DecimalFormat("0.00");
        float parseDouble = Float.parseFloat(TextUtils.isEmpty(amount)? "0.00":amount);
        return df.format(parseDouble);
    }
    private String getDateTime(long beginTime){
        // The pattern puts a colon after the day. beginTime is read as epoch milliseconds and
        // formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd: HH:mm", Locale.US);

        Date date = new Date(beginTime);
        return sdf.format(date);
    }
    /**
     * Maps order codes to display labels. Codes 8, 9 and any other unlisted value leave res null,
     * which the TextView shows as empty.
     */
    private String getState(int state){
        String res = null;
        switch (state){
            case 0 : res = "待支付";
                break;
            case 1 : res = "待接单";
                break;
            case 2 : res = "已接单";
                break;
            case 3 : res = "服务中";
                break;
            case 4 : res = "待评价";
                break;
            case 5 : res = "已完成";
                break;
            case 6 : res = "已取消";
                break;
            case 7 : res = "已退款";
                break;
            case 10 : res = "退款中";
                break;
        }
        return res;
    }
    /**
     * Swaps which of the list and the empty label is visible, so exactly one of them shows.
     */
    private void showEmpty(boolean show){
        if(show){
            mEmptyTv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            mEmptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    private void refreshLoadMore(){
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request. httpGetData steps it back if that page fails to
                // load.
                pageNum++;
                httpGetData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the response replace mData instead of being appended to it.
                pageNum = 1;
                httpGetData();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled payment or review screen still triggers a
        // reload.
        if(requestCode == 100) {
            pageNum = 1;
            httpGetData();
        }
    }

    /**
     * 获取列表
     */
    public void httpGetData(){
        // Pages hold 10 orders. The state filter comes from ServiceOrdersActivity's companion, so
        // each fragment sharing that value lists the same state.
        Map<String,Integer> map = new HashMap<>();
        map.put("pageNum",pageNum);
        map.put("pageSize",10);
        map.put("state",ServiceOrdersActivity.Companion.getSTATE());
        ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .getServiceOrderList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<ServiceOrderVo>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<ServiceOrderVo>> bean) {
                        // Success needs result 1 and the message "success". For example, with
                        // pageNum 3 the new orders are appended, while with pageNum 1 the list is
                        // cleared first.
                        if(bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ArrayList<ServiceOrderVo> dataList = bean.getData();
                            if(pageNum == 1)
                                mData.clear();
                            mData.addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showToast(getActivity(),bean.getMessage());
                            // Example: a failed load of page 3 sets pageNum back to 2, so the next
                            // load-more asks for page 3 again. A failed page 1 stays at 1.
                            if(pageNum > 1)
                                pageNum--;
                        }
                        // Both finish calls are made because the code does not track whether
                        // refresh or load-more started the request.
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                        // The empty view is updated only here. onError leaves the current list and
                        // empty state as they are.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback as a rejected response, so a network failure does not skip
                        // a page.
                        if(pageNum > 1)
                            pageNum--;
                        ToastUtils.showToast(getActivity(),"网络错误");
                        mRefreshLayout.finishLoadMore();
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Type 1 is a normal cancel and type 2 an overtime cancel, whose message warns there is no
     * refund. Confirming calls the matching request, and "否" does nothing.
     */
    public void showDialog(final int position, final int type){
        String msg = type == 1 ?"您确定取消订单" : "超时删除将不予退款，您确认超时取消吗？";
        DialogUtils.showDialog(getContext(), msg, "否","是", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancleClick() {

            }

            @Override
            public void onConfirmClick() {
                if(type == 1)
                    httpCancelOrder(position);
                else
                    httpOverTimeCancel(position);
            }
        });
    }

    /**
     * 非超时取消
     */
    private void httpCancelOrder(final int position){
        // The order is found by the adapter position captured when the row was bound. The list is
        // not refetched before this lookup.
        final ServiceOrderVo orderVo = mData.get(position);
        ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .cancelServiceOrder(orderVo.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // With result 1, "success" marks the order cancelled (6) locally and "超时"
                        // reopens the dialog as type 2. Any other message with result 1 shows
                        // nothing.
                        if(bean.getResult() == 1){
                            if("success".equals(bean.getMessage())) {
                                ToastUtils.showToast(getActivity(), "取消成功");
                                //改变预约状态
                                orderVo.orderState = 6;
                                mAdapter.notifyDataSetChanged();
                            }
                            if ("超时".equals(bean.getMessage())){
                                showDialog(position,2);
                            }
                        }else{
                            ToastUtils.showToast(getActivity(),bean.getMessage());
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
     * 超时取消
     */
    private void httpOverTimeCancel(int position){
        // Same lookup by bound position as in httpCancelOrder, with a separate server call for
        // overtime cancels.
        final ServiceOrderVo orderVo = mData.get(position);
        ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .cancelOverTimeServiceOrder(orderVo.orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // On success the order is marked cancelled (6) locally, which hides both
                        // buttons on the next bind.
                        if(bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            //改变预约状态
                            orderVo.orderState = 6;
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showToast(getActivity(),bean.getMessage());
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
     * 点击完成订单
     */
    private void httpSureOrder(int position){
        final ServiceOrderVo orderVo = mData.get(position);
        // The order id is sent as a map body, unlike the cancel calls, which pass it directly.
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderVo.orderId);
        ApiServiceManager
                .getInstance()
                .getApiServices(getActivity())
                .serviceSureOk(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // Moving to state 4 makes the rebound row show the review button, while
                        // cancel stays hidden because 4 is not below 3.
                        if(bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ToastUtils.showToast(getActivity(),"订单任务已完成");
                            //改变预约状态
                            orderVo.orderState = 4;
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showToast(getActivity(),bean.getMessage());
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
}
