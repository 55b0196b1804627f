/*
 * Shows a paged list of reservation orders filtered by the static SubscribeOrderActivity.STATE.
 * initView finds the views and binds a CommonAdapter to mData. initRefresh makes pull-to-refresh
 * reload page 1 and load-more advance pageNum, and both then call httpGetYuYueOrders. That method
 * fetches ten orders per page off the main thread, then replaces or appends mData on the main
 * thread. pageNum is the state shared by the listeners and the response handlers, which roll it
 * back when a later page fails.
 */
package com.brilavik.client.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.order.serviceorder.ServiceOrdersActivity;
import com.brilavik.client.utils.DpPxUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约订单
 */
public class SubscribeOrderFragment extends BaseFragment {

    private RecyclerView mList;
    private SmartRefreshLayout mRefresh;
    private TextView mEmptyTv;
    private RelativeLayout mTopRl;
    private TextView mBottomTv;

    /**
     * Backing list handed to the adapter; it is cleared only when page 1 comes back, and otherwise
     * each page is appended to it.
     */
    private ArrayList<ServiceOrderVo> mData = new ArrayList<>();
    private CommonAdapter<ServiceOrderVo> mAdapter;

    /**
     * 1-based page number sent with the request; it is raised before a load-more and reset before
     * a refresh, so the response handler knows whether to replace or append.
     */
    int pageNum = 1;

    @Override
    protected int initLayout() {
        return R.layout.fragment_subscribe_order;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View RootView) {
        mEmptyTv = RootView.findViewById(R.id.empty_tv);
        mTopRl = RootView.findViewById(R.id.top_rl);
        mBottomTv = RootView.findViewById(R.id.see_tv);

        mRefresh = RootView.findViewById(R.id.refresh_layout);
        mList = RootView.findViewById(R.id.list_rv);


        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);


        // Must run after mList is found, because initAdapter sets the adapter on it.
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
        // Incremented first so the request asks for the next page; if that page fails, the
        // handlers decrement it back.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                httpGetYuYueOrders();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 1 so the success branch clears mData before adding the fresh first
                // page.
                pageNum = 1;
                httpGetYuYueOrders();
            }
        });
    }

    private void initAdapter() {
        // Each row binds one ServiceOrderVo: avatar, provider name, a five-star row from
        // helperLevel, service type and order id.
        mAdapter = new CommonAdapter<ServiceOrderVo>(mContext, R.layout.subscribe_order_item, mData) {
            @Override
            protected void convert(ViewHolder holder, ServiceOrderVo bean, int position) {
                if (holder != null) {
                    ImageView headIv = holder.getView(R.id.head_img_iv);
                    GlideUtils.INSTANCE.showRoundImg(bean.portrait,mContext,headIv);

                    TextView nameTv = holder.getView(R.id.name_tv);
                    nameTv.setText(bean.serviceProvider);

                    LinearLayout liner = holder.getView(R.id.rating_num_ll);
                    setRatingNum(bean.helperLevel, liner);

                    TextView serviceTypeTv = holder.getView(R.id.service_type_tv);
                    serviceTypeTv.setText("服务类型：" + bean.serviceTypeName);

                    TextView orderTypeTv = holder.getView(R.id.order_no_tv);
                    orderTypeTv.setText("订单编号:" + bean.orderId);

                    TextView stateTv = holder.getView(R.id.order_state_tv);
                    // Label and background come from the static STATE, not from the bean, so every
                    // row shows the same state: 1 gives waiting on red, 2 gives accepted on red,
                    // and any other value gives refused on gray.
                    String state = (SubscribeOrderActivity.STATE == 1 ? "等待中..." : SubscribeOrderActivity.STATE == 2 ? "已接单" : "已拒绝");
                    stateTv.setText(state);
                    int stateBg = (SubscribeOrderActivity.STATE == 1 ? R.drawable.shape_left_red_round : SubscribeOrderActivity.STATE == 2 ? R.drawable.shape_left_red_round : R.drawable.shape_left_gray_round);
                    stateTv.setBackgroundResource(stateBg);

                    RelativeLayout rejectRl = holder.getView(R.id.reject_rl);
                    // The rejection row is visible only when STATE equals 10; otherwise its text
                    // is blanked, so a recycled row keeps no earlier reason.
                    rejectRl.setVisibility(SubscribeOrderActivity.STATE == 10 ? View.VISIBLE : View.GONE);

                    TextView rejectTv = holder.getView(R.id.reject_reason_tv);
                    rejectTv.setText(SubscribeOrderActivity.STATE == 10 ? bean.reservationOrderRefusal : "");
                }
            }
        };

        mList.setAdapter(mAdapter);
    }

    /**
     * Reads mTopRl's layout params, so it needs initView to have run first. When show is true, the
     * top area gets a 60dp bottom margin converted to pixels and the bottom text appears; when
     * false, the margin is 0 and the text is gone.
     */
    public void showView(boolean show) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopRl.getLayoutParams();
        lp.bottomMargin = show ? DpPxUtils.dip2px(60) : 0;
        mTopRl.setLayoutParams(lp);

        mBottomTv.setVisibility(show ? View.VISIBLE : View.GONE);
        // A new listener is set on each call, replacing the previous one; it opens
        // ServiceOrdersActivity.
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ServiceOrdersActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Clears and rebuilds all five star images on every bind, because rows are recycled and the
     * previous stars must not stay.
     */
    private void setRatingNum(int num, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(mContext);
            linearLayout.addView(imageView);


            // Stars with an index below num are selected: num 3 gives three selected then two
            // unselected, num 0 or less gives none, and 5 or more gives all five.
            int resId = i < num ? R.mipmap.start_select : R.mipmap.start_unselect;
            imageView.setBackgroundResource(resId);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // LayoutParams margins are in pixels, so this is 10px, not 10dp.
            layoutParams.rightMargin = 10;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Exactly one of the empty hint and the list is visible after each call.
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查询有预约订单的列表
     */
    public void httpGetYuYueOrders() {
        // Query carries the current page, a fixed page size of 10 and the state filter.
        Map<String, Integer> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        map.put("state", SubscribeOrderActivity.STATE);

        // The request runs on a new thread and the observer is called on the main thread, so the
        // callbacks can touch views directly.
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .getAllYuYueOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<ServiceOrderVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<ServiceOrderVo>> bean) {
                        // Success needs both result 1 and the message "success"; anything else
                        // shows the server message as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ArrayList<ServiceOrderVo> data = bean.getData();
                            // Page 1 replaces the list and later pages append to it.
                            if (pageNum == 1) mData.clear();
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                            // Undoes the load-more increment so the next load-more asks for the
                            // same page again: a load-more from page 2 to 3 that fails leaves
                            // pageNum at 2.
                            if (pageNum > 1) pageNum--;
                        }

                        showEmpty(mData.size() == 0);
                        // Both finish calls are made because this one method serves refresh and
                        // load-more, and the handler does not track which of them started the
                        // request.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback and cleanup as the failure branch of onNext, but without a
                        // toast; the rows already loaded are kept.
                        if (pageNum > 1) pageNum--;
                        showEmpty(mData.size() == 0);
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
