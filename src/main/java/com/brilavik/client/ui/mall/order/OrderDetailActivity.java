/*
 * Shows the full detail of one order. It reads the order id from the launching intent and fetches
 * the order each time the screen resumes. The reply fills the header views with status, number,
 * time, address and money, and becomes a one-item list for the shared order adapter. Adapter
 * callbacks open the refund, review and follow-up review screens, or a bottom customer-service
 * dialog whose contact fields come from a second request keyed by store id. The dialog and its
 * three contact text views are held in fields, so onClick always acts on the most recently opened
 * dialog.
 */
package com.brilavik.client.ui.mall.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.client.R;
import com.brilavik.client.adapter.AllKindsOrderAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.bean.GoodsOrderBean;
import com.brilavik.client.bean.SelectListBean;
import com.brilavik.client.bean.SelectListProDeatilBean;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.VersionUtils;
import com.brilavik.client.widget.FullyLinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click listener for the dialog buttons as well as for the adapter's item and refund
 * callbacks, which initView registers on the adapter.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, AllKindsOrderAdapter.OnBtcDetailItemClickListener, AllKindsOrderAdapter.OnBackMoneyClickListener {

    private TextView tv_orderdetail_status, tv_order_number, tv_time, tv_transprice, tv_name_phone, tv_address, tv_money, tv_trans_price, tv_youhui, tv_jifen, tv_all_price, tv_orders_detail_price;
    /**
     * The adapter is built around this same list instance, so contents must be changed in place
     * (clear, addAll) and then notified; after each load it holds exactly one entry.
     */
    private ArrayList<GoodsOrderBean> mAl;
    private AllKindsOrderAdapter allKindsOrderAdapter;
    /**
     * Last label chosen by updateUI, kept across loads.
     */
    private String status;
    private String OrderId;
    /**
     * Two fixed decimals for every money value shown, e.g. 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Replaced each time the customer-service dialog opens; the cancel branch in onClick dismisses
     * whichever one is current.
     */
    private Dialog dialog;
    /**
     * Contact views of the current dialog. showShopSetting writes them after the shop request
     * returns, and onClick reads them back when dialing, opening QQ or copying the WeChat id.
     */
    private TextView qqNumTv;
    private TextView phoneNumTv;
    private TextView weChatNumTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        Toolbar t_orders_detail = (Toolbar) findViewById(R.id.t_orders_detail);
        t_orders_detail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rcvOrderAll = (RecyclerView) findViewById(R.id.rcv_order_someone_detail);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        rcvOrderAll.setLayoutManager(fullyLinearLayoutManager);
        mAl = new ArrayList<>();
        allKindsOrderAdapter = new AllKindsOrderAdapter(this, mAl, false);
        rcvOrderAll.setAdapter(allKindsOrderAdapter);
        //  把监听放在此处
        allKindsOrderAdapter.setOnBtcDetailItemClickListener(this);
        allKindsOrderAdapter.setOnBackMoneyClickListener(this);
        tv_orderdetail_status = (TextView) findViewById(R.id.tv_orderdetail_status);//订单状态

        tv_order_number = (TextView) findViewById(R.id.tv_order_number);//订单号
        tv_time = (TextView) findViewById(R.id.tv_time);//时间
        tv_transprice = (TextView) findViewById(R.id.tv_transprice);//运费
        tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);//姓名
        tv_address = (TextView) findViewById(R.id.tv_address);//地址
        tv_money = (TextView) findViewById(R.id.tv_money);//商品金额
        tv_trans_price = (TextView) findViewById(R.id.tv_trans_price);//运费
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);//优惠金额
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);//积分支出金额
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);//总计金额
        tv_orders_detail_price = (TextView) findViewById(R.id.tv_orders_detail_price);//底部需要付款金额

    }

    @Override
    protected void initData() {
        // Only reads the intent here; the request waits for onResume, so it also reruns when the
        // user returns from the refund or review screens.
        initIntentData();
    }


    /**
     * Requests the order by OrderId, which stays null if the intent had none. The request runs on
     * the io scheduler, the result is handled on the main thread, and bindToLifecycle ties the
     * subscription to this activity's lifecycle.
     */
    private void getNetData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", OrderId);
        ApiServiceManager.getInstance().getApiServices(this)
                .getOrdersGoodDetails(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectListProDeatilBean>() {
                    @Override
                    public void accept(SelectListProDeatilBean selectListProDeatilBean) throws Exception {
                        String message = selectListProDeatilBean.getMessage();
                        // Only the exact message "success" counts. Any other message is shown as a
                        // toast and the views keep their previous values.
                        if (message.equals("success")) {
                            SelectListBean data = selectListProDeatilBean.getData();
                            if (data != null) {
                                // The status label, header fields and goods list are all refreshed
                                // from one response. mAl is cleared before translateData because
                                // that method only appends, so repeated resumes would otherwise
                                // stack copies of the order.
                                updateUI(data.getStatus());
                                updateUIAddOrderMoney(data);
                                mAl.clear();
                                translateData(data);
                            }
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this, selectListProDeatilBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(OrderDetailActivity.this, "获取订单详情信息失败！");
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void updateUIAddOrderMoney(SelectListBean data) {
        String sn = data.getSn();
        tv_order_number.setText("订单号：  " + sn);
        long createTime = data.getCreateTime();
        // createTime is treated as epoch milliseconds and formatted in the device's default time
        // zone. Locale.US keeps the digits Western whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
        String format = sdf.format(createTime);
        tv_time.setText("下单时间：" + format);
        tv_transprice.setText("运费：¥" + df.format(data.getShippingAmount()));
        tv_name_phone.setText(data.getShipName() + "   " + data.getShipMobile());
        tv_address.setText(data.getShipAddr());
        // The total and the bottom pay amount both show needPayMoney. Goods amount, shipping,
        // discount and point discount are each displayed on their own and are not summed here.
        tv_all_price.setText("¥" + df.format(data.getNeedPayMoney()));
        tv_orders_detail_price.setText("¥" + df.format(data.getNeedPayMoney()));
        tv_trans_price.setText("¥" + df.format(data.getShippingAmount()));
        tv_youhui.setText("¥" + df.format(data.getDiscount()));
        tv_jifen.setText("¥" + df.format(data.getPointDiscount()));
        tv_money.setText("¥" + df.format(data.getGoodsAmount()));
    }

    private void updateUI(int type) {
        switch (type) {
            case 1://已完成
                status = "已完成 ";
                break;
            case 2://待付款
                status = "待付款 ";

                break;
            case 3://待发货
                status = "待发货 ";
                break;
            case 4://待收货
                status = "待收货 ";
                break;
            case 5://待评价
                status = "待评价 ";

                break;
            case 6://已关闭
                status = "已关闭 ";

                break;
            // Any other code leaves status unchanged, so the label shown before (null on a first
            // load) is set again.
            default:
                break;
        }
        tv_orderdetail_status.setText(status);
    }

    /**
     * Wraps the single order into one store-level GoodsOrderBean holding one GoodsBean per detail
     * line, so the shared adapter renders it like a list entry. The group type is fixed to 9 here,
     * whereas the list fragment uses the order status.
     */
    private void translateData(SelectListBean selectListBean) {
        ArrayList<GoodsOrderBean> goodsOrderBeans = new ArrayList<>();
        GoodsOrderBean goodsOrderBean = new GoodsOrderBean();
        goodsOrderBean.setStoreId(selectListBean.getOrderId());
        goodsOrderBean.setStoreName(selectListBean.getStoreName());
        goodsOrderBean.setStorePrice(String.valueOf(selectListBean.getNeedPayMoney()));
        goodsOrderBean.setStoreTransportPrice(String.valueOf(selectListBean.getShippingAmount()));
        goodsOrderBean.setStoreNum(String.valueOf(selectListBean.getGoodsNum()));
        goodsOrderBean.setType(9);
        List<SelectListBean.OrderDetailBean> orderDetail = selectListBean.getOrderDetail();
        ArrayList<GoodsOrderBean.GoodsBean> goodsBeans = new ArrayList<>();
        // Each detail line becomes a row. For example, buyNum 2 with unit "件" gives "x 2件", and
        // price 8.5 gives "¥8.50元".
        for (int y = 0; y < orderDetail.size(); y++) {
            SelectListBean.OrderDetailBean orderDetailBean = orderDetail.get(y);
            GoodsOrderBean.GoodsBean goodsBean = new GoodsOrderBean.GoodsBean();
            goodsBean.setGoodsPicStr(orderDetailBean.getGoodsImgMaster());//图片
            goodsBean.setGoodsName(orderDetailBean.getGoodsName());//商品名称
            goodsBean.setGoodsNum(String.valueOf("x " + orderDetailBean.getBuyNum() + orderDetailBean.getGoodsUnit()));//数量
            // An empty or null spec yields an empty string rather than a bare "规格：" prefix.
            if (!TextUtils.isEmpty(orderDetailBean.getGoodsSpecs())) {
                goodsBean.setGoodsSpc("规格：" + orderDetailBean.getGoodsSpecs());
            } else {
                goodsBean.setGoodsSpc("");
            }
            goodsBean.setGoodsPrice("¥" + df.format(orderDetailBean.getGoodsPrice()) + "元");//商品价格
            goodsBean.setGoodsId(String.valueOf(orderDetailBean.getGoodsId()));
            // The line's state goes both through setType and into the public state field. The
            // order id and store id are copied to every row so that the item callbacks can report
            // them.
            goodsBean.setType(orderDetailBean.getState());
            goodsBean.setDetail_id(orderDetailBean.getDetail_id());
            goodsBean.setItemId(String.valueOf(orderDetailBean.getItemId()));
            goodsBean.setOrderId(selectListBean.getOrderId());//把orderid放入这。
            goodsBean.setShoreId(selectListBean.getStoreId());

            goodsBean.state = orderDetailBean.getState();
            goodsBeans.add(goodsBean);
        }
        goodsOrderBean.setmGoodsBeanAl(goodsBeans);
        goodsOrderBeans.add(goodsOrderBean);
        if (mAl == null) {
            mAl = new ArrayList<>();
        }
        // Appends and never clears, so the caller must empty mAl first.
        mAl.addAll(goodsOrderBeans);
        if (this.allKindsOrderAdapter != null) {
            allKindsOrderAdapter.notifyDataSetChanged();
        }
    }

    private void initIntentData() {
        // An empty or missing extra leaves OrderId unchanged, which is null on a fresh activity.
        String orderId = getIntent().getStringExtra("orderId");
        if (!StringUtil.isEmpty(orderId)) {
            OrderId = orderId;
        }
    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from the refund or review screens shows the
        // updated line states.
        getNetData();
    }

    @Override
    public void backMoney(String goodsId, String orderid, String pic, String name, String spec, String money) {
        Intent intent = new Intent(OrderDetailActivity.this, ApplyRefundActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("orderid", orderid);
        intent.putExtra("pic", pic);
        intent.putExtra("name", name);
        intent.putExtra("spec", spec);
        intent.putExtra("money", money);
        startActivity(intent);
    }

    //  评价
    @Override
    public void toJudge(String itemid, String picStr, String name) {
        // The id arrives as itemid but is sent under the key goodsId, the same key toZP uses for
        // its goods id.
        Intent intent = new Intent(OrderDetailActivity.this, PublicationEvaluationActivity.class);
        intent.putExtra("goodsId", itemid);
        intent.putExtra("picStr", picStr);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    //  追评
    @Override
    public void toZP(String goodsId, String picStr, String name) {
        Intent intent = new Intent(OrderDetailActivity.this, ChaseRatingsActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("picStr", picStr);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void deleteBackMoney(String storeId) {
        // Only opens the customer-service dialog for the given store; nothing is removed here.
        showCustomerServiceDialog(storeId);
    }


    private void showCustomerServiceDialog(String storeId) {
        // A new view and dialog are built on every call and replace the fields, so onClick and
        // showShopSetting always address the newest one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customer_service_dialog, null);
        dialog = getDialog(mContext, view);
        qqNumTv = view.findViewById(R.id.phone_num_tv);
        phoneNumTv = view.findViewById(R.id.we_chat_num);
        weChatNumTv = view.findViewById(R.id.we_chat_number);
        view.findViewById(R.id.qq_service).setOnClickListener(this);
        view.findViewById(R.id.we_chat_service).setOnClickListener(this);
        view.findViewById(R.id.phone_service).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // getDialog never returns null and the dialog is brand new, so this branch always runs.
        // The contact request starts only once the dialog is visible, and the fields show the
        // layout's default text until the reply arrives.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // 获取商家联系方式
            getShopContectMsg(storeId);
        }
    }

    private void getShopContectMsg(String storeId) {
        // Runs on a new thread and, unlike getNetData, is not bound to the lifecycle. A
        // non-success message and a thrown error produce the same toast.
        ApiServiceManager.getInstance().getApiServices(this).getShopSetting(storeId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean<ShopCustomerVo>>() {
                    @Override
                    public void accept(BaseBean<ShopCustomerVo> shopCustomerVoBaseBean) throws Exception {
                        if (shopCustomerVoBaseBean.getMessage().equals("success")) {
                            showShopSetting(shopCustomerVoBaseBean.getData());
                        } else {
                            ToastUtils.showToast(OrderDetailActivity.this, "获取联系方式失败！");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(OrderDetailActivity.this, "获取联系方式失败！");
                    }
                });
    }

    private void showShopSetting(ShopCustomerVo data) {
        // Each contact field is written only when non-empty; otherwise the layout's placeholder
        // text stays.
        if (!TextUtils.isEmpty(data.phone)) {
            phoneNumTv.setText(data.phone);
        }
        if (!TextUtils.isEmpty(data.weixin_code)) {
            weChatNumTv.setText(data.weixin_code);
        }
        if (!TextUtils.isEmpty(data.qq)) {
            qqNumTv.setText(data.qq);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static Dialog getDialog(Context mContext, View view) {
        Dialog dialog = new Dialog(mContext, R.style.BottomDialogStyle);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = DpPxUtils.dip2px(400);
        view.setLayoutParams(layoutParams);
        Window window = dialog.getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);//设置居于底部
        window.setWindowAnimations(R.style.BottomAnimation);//设置动画
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.phone_service:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumTv.getText().toString().trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.qq_service:
                // The number is read back from the dialog's text view, so before the shop reply
                // arrives this uses the layout's default text.
                VersionUtils.openQQ(mContext, qqNumTv.getText().toString().trim());
                break;
            case R.id.we_chat_service:
                DialogUtils.copyWeChatNum(mContext, weChatNumTv);
                break;
        }
    }
}
