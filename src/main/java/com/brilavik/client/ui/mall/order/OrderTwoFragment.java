/*
 * Shows the orders fetched with status 3 as a paged list that supports pull-to-refresh and
 * load-more. lazyLoad finds the views, wires the adapter to the shared list mAl and loads page 1
 * through initNetData. A successful response either shows the empty view or goes to translateData,
 * which converts the orders into display beans and then fills or extends mAl. A failed response
 * lets finishFailedLoad decide the page number. Each row button opens a confirmation dialog with
 * an action code, and update reloads the list from the first page.
 */
package com.brilavik.client.ui.mall.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brilavik.client.R;
import com.brilavik.client.adapter.AllKindsOrderAdapter;
import com.brilavik.client.bean.GoodsOrderBean;
import com.brilavik.client.bean.SelectListBean;
import com.brilavik.client.bean.SelectListProBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表fragment(状态 3)
 */
public class OrderTwoFragment extends LazyLoadFragment implements AllKindsOrderAdapter.OnOrderAdapterItemClickListener{

    private RecyclerView rcvOrderAll;
    /**
     * Shared with the adapter from initView onward; translateData only clears it and adds to it,
     * so the adapter's reference stays valid.
     */
    private ArrayList<GoodsOrderBean> mAl;
    private AllKindsOrderAdapter allKindsOrderAdapter;
    /**
     * Current page: 1 at start, after a refresh and after update; incremented by load-more;
     * replaced by the result of finishFailedLoad when a load fails.
     */
    private int mPager = 1;
    /**
     * Two-decimal price pattern, e.g. 8 is formatted as 8.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private SmartRefreshLayout srl_allorder;
    private LinearLayout empty_shopcart;

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_two;
    }

    @Override
    protected void lazyLoad() {
        // The views are resolved first because initView calls methods on rcvOrderAll and
        // srl_allorder.
        View inflate = getView();
        rcvOrderAll = inflate.findViewById(R.id.rcv_order_all);
        srl_allorder = inflate.findViewById(R.id.srl_allorder);
        empty_shopcart = findViewById(R.id.empty_shopcart);
        initView();
        // Resets the page so this load requests the first page.
        if (mPager != 1) {
            mPager = 1;
        }
        initNetData();
    }
    private void initNetData() {
        // For the second page the body is pageNum 2, pageSize 10, status 3.
        HashMap<String,Object> map = new HashMap<>();
        map.put("pageNum",mPager);
        map.put("pageSize",10);
        map.put("status",3);
        // The fetch runs on the io scheduler and its results arrive on the main thread, where
        // views may be changed.
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .selectList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectListProBean>() {
                    @Override
                    public void accept(SelectListProBean selectListProBean) throws Exception {

                        String message = selectListProBean.getMessage();
                        // Any message other than "success" goes to the failure branch, which
                        // adjusts the page and shows that message as a toast.
                        if (message.equals("success")) {
                            List<SelectListBean> data = selectListProBean.getData();
                            // No rows on page 1 switches to the empty view; no rows on a later
                            // page just closes the load-more footer.
                            if (data != null && data.size() > 0 ) {
                                changeStatus(false,srl_allorder,empty_shopcart);
                                translateData(data);
                            } else {
                                if (mPager == 1) {
                                    changeStatus(true,srl_allorder,empty_shopcart);
                                } else {
                                    srl_allorder.finishLoadMore(true);
                                }
                            }
                        } else {
                            // Here finishFailedLoad runs before the toast, and its return value
                            // replaces mPager.
                            mPager = finishFailedLoad(srl_allorder, mPager);
                            ToastUtils.showToast(getActivity(),message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mPager = finishFailedLoad(srl_allorder, mPager);
                        ToastUtils.showToast(getActivity(),"数据请求异常！");
                    }
                });
    }

    /**
     * Each order with a non-zero status becomes one GoodsOrderBean, and orders with status 0 are
     * dropped before any mapping. The order's numeric fields are stored as strings, and each
     * detail line becomes a GoodsBean with display text ready for the adapter.
     */
    private void translateData(List<SelectListBean> data) {
        ArrayList<GoodsOrderBean> goodsOrderBeans = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            SelectListBean selectListBean = data.get(i);
            if (selectListBean.getStatus() == 0) {
                continue;
            }
            GoodsOrderBean goodsOrderBean = new GoodsOrderBean();
            goodsOrderBean.setStoreId(selectListBean.getOrderId());
            goodsOrderBean.setStoreName(selectListBean.getStoreName());
            goodsOrderBean.setStorePrice(String.valueOf(selectListBean.getNeedPayMoney()));
            goodsOrderBean.setStoreTransportPrice(String.valueOf(selectListBean.getShippingAmount()));
            goodsOrderBean.setStoreNum(String.valueOf(selectListBean.getGoodsNum()));
            goodsOrderBean.setType(selectListBean.getStatus());
            List<SelectListBean.OrderDetailBean> orderDetail = selectListBean.getOrderDetail();
            ArrayList<GoodsOrderBean.GoodsBean> goodsBeans = new ArrayList<>();
            for (int j = 0; j < orderDetail.size(); j++) {
                SelectListBean.OrderDetailBean orderDetailBean = orderDetail.get(j);
                GoodsOrderBean.GoodsBean goodsBean = new GoodsOrderBean.GoodsBean();
                goodsBean.setGoodsPicStr(orderDetailBean.getGoodsImgMaster());
                goodsBean.setGoodsName(orderDetailBean.getGoodsName());
                // Quantity text joins "x ", the buy count and the unit; a count of 3 with unit 箱
                // gives "x 3箱".
                goodsBean.setGoodsNum(String.valueOf("x " + orderDetailBean.getBuyNum() + orderDetailBean.getGoodsUnit()));
                goodsBean.setGoodsSpc("规格：" + orderDetailBean.getGoodsSpecs());
                // Price text adds the currency sign and suffix to the two-decimal value, e.g.
                // "¥8.00元".
                goodsBean.setGoodsPrice("¥" + df.format(orderDetailBean.getGoodsPrice())+ "元");
                goodsBean.setGoodsId(String.valueOf(orderDetailBean.getGoodsId()));
                goodsBeans.add(goodsBean);
            }
            goodsOrderBean.setmGoodsBeanAl(goodsBeans);
            goodsOrderBeans.add(goodsOrderBean);
        }

        // On page 1 the old rows are cleared in place before the new rows are added; later pages
        // append to the existing rows.
        if (mAl == null) {
            mAl = new ArrayList<>();
        }
        if (mPager == 1) {
            mAl.clear();
        }
        mAl.addAll(goodsOrderBeans);
        if (srl_allorder != null) {
            // Closes the indicator matching the page: page 1 ends a refresh, and any other page
            // ends a load-more.
            if (mPager == 1) {
                srl_allorder.finishRefresh(true);
            } else {
                srl_allorder.finishLoadMore(true);
            }
            if (allKindsOrderAdapter != null) {
                allKindsOrderAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Each call replaces mAl with a new list and builds an adapter on it, then registers this
     * fragment for the row callbacks and the refresh listener.
     */
    private void initView() {
        mAl = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(getActivity());
        rcvOrderAll.setLayoutManager(linearLayoutManager);
        allKindsOrderAdapter = new AllKindsOrderAdapter(getActivity(), mAl,true);
        rcvOrderAll.setAdapter(allKindsOrderAdapter);
        allKindsOrderAdapter.setOnOrderAdapterItemClickListener(this);
        srl_allorder.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moving to the next page happens before the request, so the request fetches that
                // page.
                mPager++;
                initNetData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPager = 1;
                initNetData();
            }
        });
    }

    /**
     * Row actions only open a confirmation dialog; each passes a prompt, the order id and a code
     * from 1 (delete) to 5 (confirm receipt).
     */
    @Override
    public void deleteOrder(String orderId) {
        showDialog(getActivity(),"是否删除订单",1,orderId);
    }

    @Override
    public void seeTrans(String orderId) {
        showDialog(getActivity(),"是否查看物流信息",2,orderId);
    }

    @Override
    public void quxiaoOrder(String orderId) {
        showDialog(getActivity(),"是否取消订单",3,orderId);
    }
    @Override
    public void payOrder(String orderId) {
        showDialog(getActivity(),"是否支付",4,orderId);
    }
    @Override
    public void sureget(String orderId) {
        showDialog(getActivity(),"是否确认收货",5,orderId);
    }
    @Override
    void update() {
        mPager = 1;
        initNetData();
    }

}
