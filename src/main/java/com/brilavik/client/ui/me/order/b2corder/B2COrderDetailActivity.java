/*
 * Shows the details of one B2C order, looked up by the "orderId" extra, and lets the user contact
 * the shop or open evaluation and refund screens for single items. initView binds the views, and
 * onResume requests the order each time the screen resumes. A successful reply fills the header
 * texts, keeps the order's storeId in shopId and builds the goods list with per-item callbacks.
 * The contact label gets its click listener only inside fillOrderData, so shopId is already set
 * before httpGetShopMsg can run. The contact dialog's number views are kept in fields that onClick
 * reads.
 */
package com.brilavik.client.ui.me.order.b2corder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.cart.SkuBo;
import com.brilavik.client.ui.me.model.B2COrderBean;
import com.brilavik.client.ui.me.order.b2corder.adapter.B2COrderDetailAdapter;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.VersionUtils;
import com.brilavik.client.widget.FullyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the single click listener for the back icon, the contact label and the contact dialog's
 * buttons, and tells them apart by view id in onClick.
 */
public class B2COrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderStateTv, orderNoTv, orderTimeTv,
            tranFeeTv, addressPhoneNumTv, addressTv,
            allPriceTv, detailPriceTv, tranPriceTv, youHuiTv, jiFeTv, moneyTv;

    private RecyclerView mGoodsListRv;
    /**
     * Pattern "0.00" always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//保留两位小数
    private String orderId;

    private TextView mLianXiKeFuTv;
    /**
     * Holds the latest contact dialog so the cancel button can dismiss it; each contact click
     * replaces it with a new dialog.
     */
    private Dialog dialog;

    /**
     * Set when the contact dialog is inflated and null before that; the dialog button cases in
     * onClick read their current text.
     */
    private TextView qqNumTv, phoneNumTv, weChatNumTv;

    private TextView mShopName;
    /**
     * Starts empty and is overwritten with the storeId of each successfully loaded order.
     */
    private String shopId = "";

    @Override
    protected int initLayout() {
        return R.layout.activity_b2_corder_detail;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        // If the extra is absent this stays null and is still put into the request map.
        orderId = getIntent().getStringExtra("orderId");

        ImageView backIv = findViewById(R.id.t_orders_detail);
        backIv.setOnClickListener(this);
        orderStateTv = findViewById(R.id.tv_orderdetail_status);
        orderNoTv = findViewById(R.id.tv_order_number);
        orderTimeTv = findViewById(R.id.tv_time);
        tranFeeTv = findViewById(R.id.tv_transprice);
        addressPhoneNumTv = findViewById(R.id.tv_name_phone);
        addressTv = findViewById(R.id.tv_address);
        allPriceTv = findViewById(R.id.tv_all_price);
        detailPriceTv = findViewById(R.id.tv_orders_detail_price);
        tranPriceTv = findViewById(R.id.tv_trans_price);
        youHuiTv = findViewById(R.id.tv_youhui);
        jiFeTv = findViewById(R.id.tv_jifen);
        moneyTv = findViewById(R.id.tv_money);
        mGoodsListRv = findViewById(R.id.rcv_order_someone_detail);

        mLianXiKeFuTv = findViewById(R.id.tv_lx_kf);
        mShopName = findViewById(R.id.tv_shop_name);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_orders_detail:
                finish();
                break;
            case R.id.tv_lx_kf://联系客服
                httpGetShopMsg(shopId);
                break;
            // The WeChat, QQ, phone and cancel cases can only fire from the contact dialog, whose
            // views httpGetShopMsg has stored in the fields.
            case R.id.we_chat_service:
                //复制微信号
                DialogUtils.copyWeChatNum(mContext, weChatNumTv);
                break;
            case R.id.qq_service:
                //点击打开QQ
                VersionUtils.openQQ(mContext, qqNumTv.getText().toString().trim());
                break;

            // Uses whatever text the phone view holds, which is the layout's own text if the shop
            // reply had no phone number.
            case R.id.phone_service:

                // 打电话
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneNumTv.getText().toString().trim()));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;

            case R.id.cancel:
                // The field is null until the contact dialog has been created once, so it is
                // checked first.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //获取数据
        httpGetOrderData();
    }

    /**
     * Sends the order id to getB2COrderDetails on an IO thread and handles the reply on the main
     * thread while a loading dialog is shown.
     */
    private void httpGetOrderData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);

        // This local dialog shadows the field; it is dismissed in onNext or onError.
        MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this)
                .getB2COrderDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<B2COrderBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<B2COrderBean> b2COrderBeanBaseBean) {
                        dialog.dismiss();
                        // The call counts as successful only when result is 1 and the message is
                        // exactly "success"; otherwise the server message is shown as a toast.
                        if (b2COrderBeanBaseBean.getResult() == 1 && "success".equals(b2COrderBeanBaseBean.getMessage())) {
                            // shopId is stored before fillOrderData attaches the contact listener
                            // that passes it on.
                            shopId = b2COrderBeanBaseBean.getData().storeId;
                            fillOrderData(b2COrderBeanBaseBean.getData());

                            //装载商品
                            showGoodList(b2COrderBeanBaseBean.getData());
                        } else {
                            ToastUtils.showToast(mContext, b2COrderBeanBaseBean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading dialog, leaving the views as
                        // they were.
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void fillOrderData(B2COrderBean b2COrderBean) {
        // Any status other than 1 to 5, e.g. 0 or 6, keeps this default text.
        String payState = "已关闭";

        int status = b2COrderBean.status;
        if (status == 1) {
            payState = "已完成";
        } else if (status == 2) {
            payState = "待付款";
        } else if (status == 3) {
            payState = "待发货";
        } else if (status == 4) {
            payState = "待收货";
        } else if (status == 5) {
            payState = "待评价";
        }
        orderStateTv.setText(payState);
        orderNoTv.setText("订单号：  " + b2COrderBean.sn);
        // The pattern joins date and time with a hyphen, and Locale.US keeps the digits in Western
        // form.
        orderTimeTv.setText("下单时间：" + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US).format(b2COrderBean.createTime));
        tranFeeTv.setText("运费：¥" + df.format(b2COrderBean.shippingAmount) + "元");
        addressPhoneNumTv.setText(b2COrderBean.shipName + "   " + b2COrderBean.shipMobile);

        addressTv.setText(b2COrderBean.shipAddr);
        allPriceTv.setText("¥" + df.format(b2COrderBean.needPayMoney) + "元");
        // Both the total and the detail price show needPayMoney.
        detailPriceTv.setText("¥" + df.format(b2COrderBean.needPayMoney) + "元");
        // Shipping is shown with a plus sign, while the discount and points lines use a minus
        // sign.
        tranPriceTv.setText("+¥" + df.format(b2COrderBean.shippingAmount) + "元");
        youHuiTv.setText("-¥" + df.format(b2COrderBean.discount) + "元");
        jiFeTv.setText("-¥" + df.format(b2COrderBean.pointDiscount) + "元");
        moneyTv.setText("+¥" + df.format(b2COrderBean.goodsAmount) + "元");

        mShopName.setText(b2COrderBean.storeName);
        // The contact label becomes clickable only once order data, and with it shopId, has
        // loaded.
        mLianXiKeFuTv.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on every load, so a reload replaces the list rather than appending to
     * it.
     */
    private void showGoodList(final B2COrderBean data) {
        ArrayList<B2COrderBean.OrderGoodsBean> order_goods = data.orderDetail;
        B2COrderDetailAdapter b2COrderDetailAdapter = new B2COrderDetailAdapter(mContext, order_goods);
        mGoodsListRv.setLayoutManager(new FullyLinearLayoutManager(this));
        mGoodsListRv.setAdapter(b2COrderDetailAdapter);
        // Callbacks look items up by position in data.orderDetail, the same list given to the
        // adapter.
        b2COrderDetailAdapter.setiDoOrder(new B2COrderDetailAdapter.IDoOrder() {
            @Override
            public void evaluate(int position) {
                B2COrderBean.OrderGoodsBean orderGoodsBean = data.orderDetail.get(position);
                // State 1 opens the first evaluation screen, state 2 the follow-up rating screen,
                // and any other state does nothing.
                if (orderGoodsBean.state == 1) {
                    Intent intent = new Intent(mContext, PublicationEvaluationActivity.class);
                    intent.putExtra("goodsId", orderGoodsBean.itemId);
                    intent.putExtra("picStr", orderGoodsBean.goodsImgMaster);
                    intent.putExtra("name", orderGoodsBean.goodsName);
                    startActivity(intent);
                } else if (orderGoodsBean.state == 2) {
                    Intent intent = new Intent(mContext, ChaseRatingsActivity.class);
                    intent.putExtra("goodsId", orderGoodsBean.itemId);
                    intent.putExtra("picStr", orderGoodsBean.goodsImgMaster);
                    intent.putExtra("name", orderGoodsBean.goodsName);
                    startActivity(intent);
                }
            }

            @Override
            public void refund(int position) {
                B2COrderBean.OrderGoodsBean detailBean = data.orderDetail.get(position);
                Intent intent = new Intent(mContext, ApplyRefundActivity.class);
                // The refund screen gets detail_id under the "goodsId" key, while the evaluation
                // screens get itemId under the same key.
                intent.putExtra("goodsId", detailBean.detail_id);
                intent.putExtra("orderid", orderId);
                intent.putExtra("pic", detailBean.goodsImgMaster);
                intent.putExtra("name", detailBean.goodsName);
                intent.putExtra("spec", detailBean.goodsSpecs);
                // The item's paid amount is passed as a string built by String.valueOf, not
                // through the two-decimal format.
                intent.putExtra("money", String.valueOf(detailBean.needPayMoney));
                startActivity(intent);
            }
        });

    }


    /**
     * Inflates a fresh contact dialog on every call, shows it at once, then fills its numbers when
     * the shop settings arrive.
     */
    @SuppressLint("CheckResult")
    private void httpGetShopMsg(String shopId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.customer_service_dialog, null);
        dialog = SkuBo.getDialog(mContext, view, 250);
        qqNumTv = view.findViewById(R.id.phone_num_tv);
        phoneNumTv = view.findViewById(R.id.phone_num);
        weChatNumTv = view.findViewById(R.id.we_chat_number);
        // All four dialog buttons route back to onClick, which tells them apart by id.
        view.findViewById(R.id.qq_service).setOnClickListener(this);
        view.findViewById(R.id.we_chat_service).setOnClickListener(this);
        view.findViewById(R.id.phone_service).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this)
                .getShopSetting(shopId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<BaseBean<ShopCustomerVo>>() {
                               @Override
                               public void accept(BaseBean<ShopCustomerVo> shopCustomerVoBaseBean) throws Exception {
                                   String message = shopCustomerVoBaseBean.getMessage();
                                   // Success again means result 1 and the message "success"; any
                                   // other reply shows the failure toast and leaves the dialog's
                                   // default texts.
                                   if (shopCustomerVoBaseBean.getResult() == 1 && message.equals("success")) {
                                       ShopCustomerVo data = shopCustomerVoBaseBean.getData();
                                       // Each contact field replaces the layout text only when the
                                       // reply value is non-empty, so missing values keep the
                                       // dialog's original text.
                                       if (!TextUtils.isEmpty(data.phone)) {
                                           phoneNumTv.setText(data.phone);
                                       }
                                       if (!TextUtils.isEmpty(data.weixin)) {
                                           weChatNumTv.setText(data.weixin);
                                       }
                                       if (!TextUtils.isEmpty(data.qq)) {
                                           qqNumTv.setText(data.qq);
                                       }
                                   } else {
                                       ToastUtils.showToast(mContext, "获取联系方式失败！");
                                   }

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A network or parsing error shows the same failure toast, and the
                                // dialog stays open.
                                ToastUtils.showToast(mContext, "获取联系方式失败！");
                            }
                        }
                );
    }

}
