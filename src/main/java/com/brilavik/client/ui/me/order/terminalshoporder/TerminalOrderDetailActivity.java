/*
 * Shows one terminal-shop order: status, order number, order time, delivery or pickup details,
 * money breakdown, and its goods with per-item review and refund actions. The order id comes from
 * the launching intent's "id" extra. Each onResume clears the goods list and fetches the order
 * again, and the reply fills in status, goods and totals on the main thread. The activity is also
 * the goods adapter's IDoOrder and turns item taps into launches of the review, follow-up review
 * or refund screens.
 */
package com.brilavik.client.ui.me.order.terminalshoporder;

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
import com.brilavik.client.ui.me.model.O2OOrderBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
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

public class TerminalOrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailItemAdapter.IDoOrder {

    /**
     * Read once in initView and sent as orderId on every fetch.
     */
    private String orderId;

    private OrderDetailItemAdapter mAdapter;
    /**
     * Shared with mAdapter. It is cleared in onResume and refilled in onNext, each time followed
     * by a notify.
     */
    private ArrayList<O2OOrderBean.O2OGoodsBean> mGoodsList;
    private TextView tv_orderdetail_status;
    /**
     * Last status label set by updateUI; it is kept between calls.
     */
    private String status;
    private TextView tv_order_number;
    private TextView tv_time;
    private TextView tv_transprice;
    private RelativeLayout deliveryAddressRl;
    private TextView tv_name_phone;
    private TextView tv_address;
    private TextView tv_money;
    private TextView tv_trans_price;
    private RelativeLayout shipFeeRl;
    private TextView tv_youhui;
    private TextView tv_jifen;
    private TextView tv_all_price;
    private TextView tv_orders_detail_price;

    /**
     * Two-decimal money format, so 20 is shown as 20.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void getPresenter() {

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        // Must be supplied by the launching intent under the key id; it becomes the orderId of
        // each request.
        orderId = getIntent().getStringExtra("id");
        Toolbar t_orders_detail = (Toolbar) findViewById(R.id.t_orders_detail);
        t_orders_detail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_orderdetail_status = (TextView) findViewById(R.id.tv_orderdetail_status);
        RecyclerView mGoodsRv = (RecyclerView) findViewById(R.id.rcv_order_someone_detail);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        mGoodsRv.setLayoutManager(fullyLinearLayoutManager);
        mGoodsList = new ArrayList<>();
        mAdapter = new OrderDetailItemAdapter(this, mGoodsList);
        mGoodsRv.setAdapter(mAdapter);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_transprice = (TextView) findViewById(R.id.tv_transprice);
        deliveryAddressRl = (RelativeLayout) findViewById(R.id.delivery_address_rl);
        tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_trans_price = (TextView) findViewById(R.id.tv_trans_price);
        shipFeeRl = (RelativeLayout) findViewById(R.id.ship_fee_rl);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_orders_detail_price = (TextView) findViewById(R.id.tv_orders_detail_price);

        // Registered once the adapter exists, so item taps reach doOrder and refun here.
        mAdapter.setiDoOrder(this);

    }

    @Override
    protected void initData() {

    }

    @SuppressLint("SetTextI18n")
    private void updateUIAddOrderMoney(O2OOrderBean data) {
        String sn = data.sn;
        tv_order_number.setText("订单号：" + sn);
        // createTime is read as epoch milliseconds and shown with the pattern yyyy-MM-dd-HH:mm:ss
        // in the device time zone. Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
        tv_time.setText("下单时间：" + format.format(Long.valueOf(data.createTime)));
        // isDsd 0 means store delivery, so the address, shipping mode and fee rows are shown. Any
        // other value hides all three rows.
        if (data.isDsd == 0) {
            deliveryAddressRl.setVisibility(View.VISIBLE);
            tv_name_phone.setText(data.shipName + "   " + data.shipMobile);
            tv_address.setText(data.shipAddr);
            tv_transprice.setText("配送方式：" + ((data.isDsd == 0) ? "店铺配送" : "到店自取"));
            tv_trans_price.setText("¥" + df.format(data.shippingAmount));
            shipFeeRl.setVisibility(View.VISIBLE);
        } else {
            tv_transprice.setVisibility(View.GONE);
            deliveryAddressRl.setVisibility(View.GONE);
            shipFeeRl.setVisibility(View.GONE);
        }
        // Goods amount, discount, points discount and amount due are printed as they come. The
        // total line reuses the goods amount with two decimals, so 15.5 shows there as ¥15.50.
        tv_money.setText("¥" + data.goodsAmount);
        tv_youhui.setText("¥" + data.discount);
        tv_jifen.setText("¥" + data.pointDiscount);
        tv_all_price.setText("¥" + df.format(data.goodsAmount));
        tv_orders_detail_price.setText("¥" + data.needPayMoney);
    }

    /**
     * Maps the status code to a label: 1 done, 2 awaiting payment, 3 awaiting use, 5 awaiting
     * review, 6 closed. Other codes leave status unchanged, so if no code has matched yet the view
     * gets null text and shows nothing.
     */
    private void updateUI(int data) {
        switch (data) {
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
        tv_orderdetail_status.setText(status);
    }


    @Override
    protected void initClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the fetch stops a return to this screen from adding the goods a second
        // time, because onNext appends rather than replaces.
        mGoodsList.clear();
        mAdapter.notifyDataSetChanged();
        getNetData();
    }

    @Override
    public void doOrder(int position) {
        // State 1 opens the first review and state 2 the follow-up review; both receive the item
        // id as detailId plus the item's image and name. Other states do nothing.
        O2OOrderBean.O2OGoodsBean bean = mGoodsList.get(position);
        int state = bean.state;
        String itemId = bean.itemId;
        if(state==1){
            Intent intent = new Intent(TerminalOrderDetailActivity.this, TerminalEvaluationActivity.class);
            intent.putExtra("detailId", itemId);
            intent.putExtra("picStr", bean.goodsImgMaster);
            intent.putExtra("name", bean.goodsName);
            startActivity(intent);
        }
        else if(state==2){
            Intent intent = new Intent(TerminalOrderDetailActivity.this, TerminalChaseRatingsActivity.class);
            intent.putExtra("detailId", itemId);
            intent.putExtra("picStr", bean.goodsImgMaster);
            intent.putExtra("name", bean.goodsName);
            startActivity(intent);
        }
    }

    @Override
    public void refun(int position) {
        O2OOrderBean.O2OGoodsBean bean = mGoodsList.get(position);
        int state = bean.state;
        // Only states 1 and 2 open the refund screen, and no order or item data is passed to it.
        if(state==1||state==2){
            Intent intent = new Intent(TerminalOrderDetailActivity.this, TerminalApplyRefundActivity.class);
            startActivity(intent);
        }
    }

    private void getNetData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the views are updated.
        ApiServiceManager
                .getInstance()
                .getApiServices(this)
                .getO2OOrderDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<O2OOrderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<O2OOrderBean> bean) {
                        O2OOrderBean data = bean.getData();
                        // The steps run in order inside one try. A null body or null goods list
                        // stops the remaining steps, leaves the earlier ones applied, and the
                        // failure is only logged.
                        try {
                            updateUI(data.status);
                            mGoodsList.addAll(data.orderDetail);
                            mAdapter.notifyDataSetChanged();
                            updateUIAddOrderMoney(data);
                        } catch (Exception e) {
                            Log.i("MyLog", "====================终端店订单详情=" + e.toString());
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
