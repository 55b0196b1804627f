/*
 * Shows one page-by-page list of reservation orders. Pull-to-refresh and load-more both change the
 * shared pageNum and isLoad fields and then call httpGetYuYueOrders. That method asks the server
 * for ten orders filtered by SubscribeOrderActivity.STATE, then replaces or extends mData, which
 * the adapter binds. showEmpty then switches between the list and the empty text and closes the
 * refresh or load-more indicator. Each row's status label and refusal row come from that same
 * activity-wide STATE, not from the order item.
 */
package com.brilavik.client.ui.me.order.serviceorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.model.ServiceOrderVo;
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
 * 预约单
 */
public class SubscribeOrderFragment extends BaseFragment {
    private RecyclerView mList;
    private CommonAdapter<ServiceOrderVo> mAdapter;
    /**
     * This is the one list the adapter holds. It is handed over once in initAdapter, so new
     * results must change it in place with clear and addAll; replacing the object would leave the
     * adapter showing the old list.
     */
    private ArrayList<ServiceOrderVo> mData = new ArrayList<>();
    private SmartRefreshLayout mRefresh;
    /**
     * This is true only while a load-more request is in flight. It decides whether
     * httpGetYuYueOrders resets the page to 1, and which finish call in showEmpty stops the
     * indicator. showEmpty sets it back to false.
     */
    private boolean isLoad;
    /**
     * This is the 1-based page number sent to the server. It is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int pageNum = 1;
    private TextView mEmptyTv;
    private RelativeLayout mTopRl;
    private TextView mBottomTv;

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
    protected int initLayout() {
        return R.layout.fragment_subscribe_order;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        mEmptyTv = view.findViewById(R.id.empty_tv);
        mTopRl = view.findViewById(R.id.top_rl);
        mBottomTv = view.findViewById(R.id.see_tv);
        mRefresh = view.findViewById(R.id.refresh_layout);
        mList = view.findViewById(R.id.list_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(linearLayoutManager);

        // The layout manager is set before the adapter is attached, so the first bind already has
        // a vertical layout.
        initAdapter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRefresh() {
        // The page is raised before the request, so pageNum is always the page being asked for.
        // For example, with page 1 shown, pulling up sends pageNum 2.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isLoad = true;
                pageNum++;
                httpGetYuYueOrders();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh clears isLoad and goes back to page 1, so the response replaces mData
                // instead of being appended.
                isLoad = false;
                pageNum = 1;
                httpGetYuYueOrders();
            }
        });
    }

    private void initAdapter() {
        //预约单信息适配器
        mAdapter = new CommonAdapter<ServiceOrderVo>(mContext, R.layout.subscribe_order_item, mData) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(ViewHolder holder, final ServiceOrderVo item, int position) {
                if (holder != null) {
                    //头像
                    ImageView headImg = holder.getView(R.id.head_img_iv);
                    GlideUtils.INSTANCE.showRoundImg(item.portrait, mContext, headImg);
                    //昵称
                    holder.setText(R.id.name_tv, item.serviceProvider);
                    //等级
                    LinearLayout ratingLl = holder.getView(R.id.rating_num_ll);
                    setRatingNum(item.helperLevel, ratingLl);
                    //服务类型
                    holder.setText(R.id.service_type_tv, "服务类型：" + item.serviceTypeName);
                    //订单编号
                    holder.setText(R.id.order_no_tv, "订单编号:" + item.orderId);
                    //订单状态
                    TextView orderStateTv = holder.getView(R.id.order_state_tv);
                    // The label depends only on the activity-wide STATE: 1 gives the waiting text,
                    // 2 the accepted text, and any other value the refused text. The background is
                    // red for 1 or 2 and gray otherwise.
                    orderStateTv.setText(SubscribeOrderActivity.STATE == 1 ? "等待中..." : SubscribeOrderActivity.STATE == 2 ? "已接单" : "已拒绝");
                    orderStateTv.setBackgroundResource(SubscribeOrderActivity.STATE == 1 || SubscribeOrderActivity.STATE == 2 ? R.drawable.shape_left_red_round : R.drawable.shape_left_gray_round);

                    //拒绝原因
                    RelativeLayout rejectRl = holder.getView(R.id.reject_rl);
                    // The refusal row is shown only when STATE is 10. In every other case the
                    // reason text is blanked too, so a reused row never keeps an earlier order's
                    // reason.
                    rejectRl.setVisibility(SubscribeOrderActivity.STATE == 10 ? View.VISIBLE : View.GONE);
                    holder.setText(R.id.reject_reason_tv, SubscribeOrderActivity.STATE == 10 ? item.reservationOrderRefusal : "");
                }
            }
        };
        mList.setAdapter(mAdapter);
    }

    /**
     * @param visible 是否显示
     * @description 显示查看状态的按钮
     */
    public void showView(boolean visible) {
        // When visible, the top area gets a 60dp bottom margin, converted to pixels, so it ends
        // above the bottom button; when hidden the margin is 0. The click listener is set again on
        // every call and always opens ServiceOrdersActivity.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopRl.getLayoutParams();
        layoutParams.bottomMargin = visible ? DpPxUtils.dip2px(60f) : 0;
        mTopRl.setLayoutParams(layoutParams);
        mBottomTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServiceOrdersActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @description 设置等级
     */
    private void setRatingNum(int helperLevel, LinearLayout layout) {
        // Row layouts are reused between binds, so old stars are removed first; otherwise every
        // bind would add five more. With helperLevel 3, stars 0 to 2 are selected and 3 to 4 are
        // not. A value of 0 or less leaves all five unselected, and 5 or more selects all five.
        layout.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(mContext);
            layout.addView(star);
            star.setBackgroundResource(i < helperLevel ? R.mipmap.start_select : R.mipmap.start_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            // This margin is in raw pixels, not dp.
            params.rightMargin = 10;
            star.setLayoutParams(params);
        }
    }

    /**
     * @param flag true：数据为空 false:数据不为空
     * @description 设置空布局显示
     */
    private void showEmpty(boolean flag) {
        if (flag) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
        // Besides the empty view, this closes whichever indicator started the request. A load-more
        // also clears isLoad here, so the next call is treated as a refresh unless the listener
        // sets it again.
        if (!isLoad) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
            isLoad = false;
        }
    }

    /**
     * @description 获取预约单列表
     */
    public void httpGetYuYueOrders() {
        // If the call does not come from load-more, the page is reset to 1, so an outside call
        // always reloads from the start.
        if (!isLoad) {
            pageNum = 1;
        }
        Map<String, Integer> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        // Each request asks for 10 orders of the current STATE.
        map.put("state", SubscribeOrderActivity.STATE);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getAllYuYueOrder(map)
                .subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseBean<ArrayList<ServiceOrderVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<ServiceOrderVo>> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ArrayList<ServiceOrderVo> data = bean.getData();
                            // Page 1 replaces the whole list; later pages are added to the end.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "获取预约订单数据失败！");
                            // A rejected page lowers the counter, so the next load-more asks for
                            // the same page again. For example, if page 3 fails, pageNum goes back
                            // to 2 and the next pull-up asks for 3 again.
                            if (pageNum > 1) pageNum--;
                        }
                        // This runs on both the success and the failure path, so the indicator is
                        // always stopped.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error lowers the page the same way and keeps the rows already
                        // shown.
                        if (pageNum > 1) pageNum--;
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
