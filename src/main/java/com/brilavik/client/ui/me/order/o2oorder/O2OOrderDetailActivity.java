/*
 * Shows one O2O order's details, identified by the "id" intent extra. initView wires the views and
 * gives the adapter the shared mGoodsList. Every onResume clears that list and fetches the order
 * again, and the response fills, in this order, the status label, the goods rows and the address
 * and money section. The adapter calls back into doOrder and refun, which read the same list by
 * row position and open the review, follow-up review or refund screen depending on the item's
 * state.
 */
package com.brilavik.client.ui.me.order.o2oorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.ui.me.order.o2oorder.adapter.O2OOrderDetailAdapter;
import com.brilavik.client.widget.FullyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 订单详情页面
 *
 */

public class O2OOrderDetailActivity extends BaseActivity implements View.OnClickListener, O2OOrderDetailAdapter.IDoOrder {


    private TextView tv_time;
    private TextView tv_order_number;
    private TextView orderStateTv;
    /**
     * Shared with the adapter by reference; each change made here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<O2OOrderBean.O2OGoodsBean> mGoodsList;
    private O2OOrderDetailAdapter mAdapter;
    private TextView tv_name_phone;
    private TextView tv_address;
    private TextView tv_all_price;
    private TextView tv_money;
    private TextView tv_orders_detail_price;
    private TextView tv_trans_price;
    private RelativeLayout deliveryAddressRl;
    /**
     * Formats every amount with two decimals; for example 12.5 becomes 12.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private String orderId;
    private TextView peiSongTv;
    private RelativeLayout shipFeeRl;
    private TextView shopNameTv;
    /**
     * Last status text set by updateUI. Because it is a field, a code that no case matches keeps
     * the previous text.
     */
    private String status;
    private TextView youHuiTv;
    private TextView jiFenTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        // Order id sent with the detail request; without the extra it is null, and the request map
        // holds a null value.
        orderId = getIntent().getStringExtra("id");
        Toolbar toolbar = findViewById(R.id.t_orders_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderStateTv = findViewById(R.id.tv_orderdetail_status);
        RecyclerView recyclerView = findViewById(R.id.rcv_order_someone_detail);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        mGoodsList = new ArrayList<>();
        mAdapter = new O2OOrderDetailAdapter(this, mGoodsList);
        recyclerView.setAdapter(mAdapter);
        shopNameTv = findViewById(R.id.tv_shop_name);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_time = findViewById(R.id.tv_time);
        peiSongTv = findViewById(R.id.tv_transprice);
        deliveryAddressRl = findViewById(R.id.delivery_address_rl);
        tv_name_phone = findViewById(R.id.tv_name_phone);
        tv_address = findViewById(R.id.tv_address);
        tv_money = findViewById(R.id.tv_money);
        tv_trans_price = findViewById(R.id.tv_trans_price);
        shipFeeRl = findViewById(R.id.ship_fee_rl);
        youHuiTv = findViewById(R.id.tv_youhui);
        jiFenTv = findViewById(R.id.tv_jifen);
        tv_all_price = findViewById(R.id.tv_all_price);
        tv_orders_detail_price = findViewById(R.id.tv_orders_detail_price);
        // Registers this activity as the handler for the adapter's review and refund actions.
        mAdapter.setiDoOrder(this);
    }

    @SuppressLint("SetTextI18n")
    private void updateUIAddOrderMoney(O2OOrderBean bean) {
        String orderSn = bean.sn;
        tv_order_number.setText("订单号：" + orderSn);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
        // createTime is read as milliseconds since the epoch and shown in the device's default
        // time zone.
        String time = format.format(Long.valueOf(bean.createTime));
        tv_time.setText("下单时间：" + time);
        // isDsd 0 means shop delivery, so the address block and shipping fee are shown. Any other
        // value hides both, and the else branch always labels the order as in-store pickup.
        if (bean.isDsd == 0) {
            shipFeeRl.setVisibility(View.VISIBLE);
            deliveryAddressRl.setVisibility(View.VISIBLE);
            tv_name_phone.setText(bean.shipName + "   " + bean.shipMobile);
            tv_address.setText(bean.shipAddr);
            peiSongTv.setText("配送方式：" + (bean.isDsd == 0 ? "店铺配送" : "到店自取"));
            tv_trans_price.setText("¥" + df.format(bean.shippingAmount) + "元");
        } else {
            deliveryAddressRl.setVisibility(View.GONE);
            shipFeeRl.setVisibility(View.GONE);
            peiSongTv.setText("配送方式：" + (bean.isDsd == 0 ? "店铺配送" : "到店自取"));
        }
        shopNameTv.setText(bean.storeName);
        // The goods amount feeds both tv_money and tv_all_price. Discount and points are shown as
        // deductions and needPayMoney as the total, and none of these values is recomputed here.
        tv_money.setText("+¥" + df.format(bean.goodsAmount) + "元");
        youHuiTv.setText("-¥" + df.format(bean.discount) + "元");
        jiFenTv.setText("-¥" + df.format(bean.pointDiscount) + "元");
        tv_all_price.setText("+¥" + df.format(bean.goodsAmount) + "元");
        tv_orders_detail_price.setText("¥" + df.format(bean.needPayMoney) + "元");
    }

    /**
     * Left empty; loading is started from onResume, so the data is refreshed each time the screen
     * returns to the foreground.
     */
    @Override
    protected void initData() {

    }

    /**
     * Maps status codes 1, 2, 3, 5 and 6 to labels. Any other code, such as 4, matches no case and
     * reuses whatever status held before, which is null on the first call.
     */
    private void updateUI(int orderStatus) {
        switch (orderStatus) {
            case 1:
                status = "已完成 ";
                break;
            case 2:
                status = "待付款";
                break;
            case 3:
                status = "待消费";
                break;
            case 5:
                status = "待评价 ";
                break;
            case 6:
                status = "已关闭 ";
                break;
        }
        orderStateTv.setText(status);
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected void getPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared before fetching again because onNext appends with addAll. Without
        // this, each return to the screen, for example after writing a review, would duplicate the
        // goods rows.
        mGoodsList.clear();
        mAdapter.notifyDataSetChanged();
        getNetData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doOrder(int position) {
        // position comes from the adapter and indexes mGoodsList directly.
        O2OOrderBean.O2OGoodsBean o2OGoodsBean = mGoodsList.get(position);
        // State 1 opens the first review screen and state 2 the follow-up review, and other states
        // do nothing. Both screens get the item id, main image and goods name under the same extra
        // keys.
        int state = o2OGoodsBean.state;
        String itemId = o2OGoodsBean.itemId;
        //待评价给出评价
        if (state == 1) {
            Intent intent = new Intent(this, O2OEvaluationActivity.class);
            intent.putExtra("detailId", itemId);
            intent.putExtra("picStr", o2OGoodsBean.goodsImgMaster);
            intent.putExtra("name", o2OGoodsBean.goodsName);
            startActivity(intent);
        } else if (state == 2)//追评或者查看追评
        {
            Intent intent = new Intent(this, O2OChaseRatingsActivity.class);
            intent.putExtra("detailId", itemId);
            intent.putExtra("picStr", o2OGoodsBean.goodsImgMaster);
            intent.putExtra("name", o2OGoodsBean.goodsName);
            startActivity(intent);

        }
    }

    @Override
    public void refun(int position) {
        O2OOrderBean.O2OGoodsBean oGoodsBean = mGoodsList.get(position);
        int state = oGoodsBean.state;
        // Only items in state 1 or 2 open the refund screen, and it is started with no extras.
        if (state == 1 ||
                state == 2) {
            startActivity(new Intent(this, O2OApplyRefundActivity.class));
        }
    }

    private void getNetData() {
        //订单号
        HashMap<String, Object> map = new HashMap<>();
        // The request carries only the order id, under the key orderId.
        map.put("orderId", orderId);
        // The call runs on the io scheduler, and results are delivered on the main thread, which
        // the view updates in onNext require.
        ApiServiceManager.getInstance().getApiServices(this).getO2OOrderDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<O2OOrderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<O2OOrderBean> o2OOrderBeanBaseBean) {
                        O2OOrderBean data = o2OOrderBeanBaseBean.getData();
                        // The steps run in order inside one try block. If one throws, for example
                        // on a null payload, the later steps are skipped and the exception is only
                        // logged.
                        try {
                            //订单状态
                            updateUI(data.status);

                            //商品列表
                            mGoodsList.addAll(data.orderDetail);
                            mAdapter.notifyDataSetChanged();
                            //订单信息与金额
                            updateUIAddOrderMoney(data);
                        } catch (Exception e) {
                            Log.i("MyLog", "=========终端店订单详情=" + e.toString());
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
