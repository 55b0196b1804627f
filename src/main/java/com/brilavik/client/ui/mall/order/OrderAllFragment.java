/*
 * Lazily loaded fragment that pages through orders from the selectList API and shows them in a
 * RecyclerView with pull-to-refresh and load-more. Each request sends mPager, a page size of 10
 * and status 1. Results become GoodsOrderBean rows that replace the list on page 1 or are appended
 * on later pages. mPager is the shared state: refresh and update reset it to 1, load-more
 * increments it, and on failure it takes whatever finishFailedLoad returns. Each item action from
 * the adapter opens a confirmation dialog with an action code and the order ID.
 */
package com.brilavik.client.ui.mall.order;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class OrderAllFragment extends LazyLoadFragment implements AllKindsOrderAdapter.OnOrderAdapterItemClickListener {

    private RecyclerView rcvOrderAll;
    private AllKindsOrderAdapter allKindsOrderAdapter;
    private ArrayList<GoodsOrderBean> mAl;
    private SmartRefreshLayout srl_allorder;
    /**
     * Page number counted from 1; page 1 means the list is replaced instead of appended to.
     */
    private int mPager = 1;
    private LinearLayout empty_shopcart;

    /**
     * Formats prices with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat df=new DecimalFormat("0.00");//构建DecimalFormat对象

    @Override
    protected int setContentView() {
        return R.layout.fragment_order_all;
    }

    /**
     * Views are looked up from getView, so the fragment's view must already exist. initView then
     * rebuilds the list and adapter before the first request.
     */
    @Override
    protected void lazyLoad() {
        View inflate = getView();
        rcvOrderAll = inflate.findViewById(R.id.rcv_order_all);
        srl_allorder = inflate.findViewById(R.id.srl_allorder);
        empty_shopcart = findViewById(R.id.empty_shopcart);

        initView();
        // Makes a repeated lazy load start again from the first page.
        if(mPager!=1){
            mPager=1;
        }
        initNetData();
    }

    /**
     * Subscribes on the io scheduler and delivers results on the main thread, so both callbacks
     * may touch views.
     */
    private void initNetData() {
        HashMap<String,Object> map=new HashMap<>();
        map.put("pageNum",mPager);
        map.put("pageSize",10);
        map.put("status",1);
        ApiServiceManager.getInstance().getApiServices(getActivity()).selectList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectListProBean>() {
                    @Override
                    public void accept(SelectListProBean selectListProBean) throws Exception {
                        String message=selectListProBean.getMessage();
                        // Only the exact message "success" counts as a good reply. Any other
                        // message is toasted, and mPager is set to what finishFailedLoad returns.
                        if(message.equals("success")){
                            List<SelectListBean> data = selectListProBean.getData();
                            // changeStatus gets false for a non-empty page and true for an empty
                            // first page. An empty later page only ends the load-more animation.
                            if(data!=null&&data.size()>0){
                                changeStatus(false,srl_allorder,empty_shopcart);
                                translateData(data);
                            }else{
                                if(mPager==1){
                                    changeStatus(true,srl_allorder,empty_shopcart);
                                }else{
                                    srl_allorder.finishLoadMore(true);
                                }
                            }
                        }else{
                            ToastUtils.showToast(getActivity(),message);
                            mPager = finishFailedLoad(srl_allorder, mPager);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown by the request take the same path as a failed message,
                        // with a fixed toast text.
                        ToastUtils.showToast(getActivity(),"数据请求异常！");
                        mPager = finishFailedLoad(srl_allorder, mPager);

                    }
                });
    }

    /**
     * Orders with status 0 are skipped. Every other order becomes one GoodsOrderBean, and each of
     * its detail lines becomes a GoodsBean row.
     */
    private void translateData(List<SelectListBean> data) {
        ArrayList<GoodsOrderBean> goodsOrderBeans=new ArrayList<>();

        for (int x=0;x<data.size();x++){
            SelectListBean selectListBean=data.get(x);
            if (selectListBean.getStatus() != 0) {


                GoodsOrderBean goodsOrderBean=new GoodsOrderBean();
                // The order ID is stored in the row's storeId field.
                goodsOrderBean.setStoreId(selectListBean.getOrderId());
                goodsOrderBean.setStoreName(selectListBean.getStoreName());
                goodsOrderBean.setStorePrice(String.valueOf(selectListBean.getNeedPayMoney()));
                goodsOrderBean.setStoreTransportPrice(String.valueOf(selectListBean.getShippingAmount()));
                goodsOrderBean.setStoreNum(String.valueOf(selectListBean.getGoodsNum()));
                goodsOrderBean.setType(selectListBean.getStatus());
                List<SelectListBean.OrderDetailBean> orderDetail = selectListBean.getOrderDetail();
                ArrayList<GoodsOrderBean.GoodsBean> goodsBeans=new ArrayList<>();
                for (int y=0;y<orderDetail.size();y++){
                    SelectListBean.OrderDetailBean orderDetailBean = orderDetail.get(y);
                    GoodsOrderBean.GoodsBean goodsBean=new GoodsOrderBean.GoodsBean();
                    goodsBean.setGoodsPicStr(orderDetailBean.getGoodsImgMaster());
                    goodsBean.setGoodsName(orderDetailBean.getGoodsName());
                    // Quantity text is "x " followed by the buy number and unit, e.g. 2 and "pcs"
                    // give "x 2pcs".
                    goodsBean.setGoodsNum(String.valueOf("x "+orderDetailBean.getBuyNum()+orderDetailBean.getGoodsUnit()));
                    // The spec label is added only for non-empty specs; otherwise an empty string,
                    // not null, is stored.
                    if(!TextUtils.isEmpty(orderDetailBean.getGoodsSpecs())){
                        goodsBean.setGoodsSpc("规格："+orderDetailBean.getGoodsSpecs());
                    }else{
                        goodsBean.setGoodsSpc("");
                    }
                    // E.g. a price of 9.9 gives "¥9.90元".
                    goodsBean.setGoodsPrice("¥"+df.format(orderDetailBean.getGoodsPrice())+"元");
                    goodsBean.setGoodsId(String.valueOf(orderDetailBean.getGoodsId()));

                    goodsBeans.add(goodsBean);

                }
                goodsOrderBean.setmGoodsBeanAl(goodsBeans);

                goodsOrderBeans.add(goodsOrderBean);
            }
        }
        if(mAl==null){
            mAl=new ArrayList<>();
        }
        // The list is cleared in place instead of reassigned, so it stays the instance handed to
        // the adapter in initView.
        if(mPager==1){
            mAl.clear();
        }
        mAl.addAll(goodsOrderBeans);
        // Ends whichever animation matches the page, then redraws the whole list.
        if(srl_allorder!=null){
            if(mPager==1){
                srl_allorder.finishRefresh(true);
            }else{
                srl_allorder.finishLoadMore(true);
            }
            if(allKindsOrderAdapter!=null){
                allKindsOrderAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs on each lazy load, creating a fresh backing list and adapter, registering this fragment
     * for item actions and wiring refresh and load-more to the page counter.
     */
    private void initView() {
        mAl = new ArrayList<>();

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        rcvOrderAll.setLayoutManager(linearLayoutManager);
        allKindsOrderAdapter = new AllKindsOrderAdapter(getActivity(), mAl, true);
        rcvOrderAll.setAdapter(allKindsOrderAdapter);
        allKindsOrderAdapter.setOnOrderAdapterItemClickListener(this);

        srl_allorder.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page; if it fails, mPager is replaced by what
                // finishFailedLoad returns.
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
     * Each adapter action opens a confirm dialog whose code tells showDialog the action: 1 delete,
     * 2 view logistics, 3 cancel, 4 pay, 5 confirm receipt.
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

    /**
     * Reloads from the first page, so the reply replaces the current list.
     */
    @Override
    void update() {
        mPager = 1;
        initNetData();
    }
}
