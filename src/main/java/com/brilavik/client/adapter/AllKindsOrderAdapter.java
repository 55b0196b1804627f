/*
 * Shows a list of shop orders as rows in a RecyclerView, choosing one of nine row layouts from
 * each GoodsOrderBean's getType() value. Each row's holder builds a nested OrderItemAdapter for
 * the goods in that order. onBindViewHolder fills the shared MiddleHolder fields and wires each
 * button to one of the listener interfaces, which the host screen must register through the
 * setters. getItemViewType drives both holder creation and binding, so a type number, its layout,
 * its holder class and its bind branch must stay matched. Refund and detail rows use extra status
 * fields and the nested adapter's per-goods layouts.
 */
package com.brilavik.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.client.R;
import com.brilavik.client.bean.GoodsOrderBean;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.order.OrderDetailActivity;
import com.brilavik.client.ui.mall.order.RefundDetailActivity;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The numbers returned by GoodsOrderBean.getType() are used as view types one for one, so bean
 * type 4 becomes ORDER_KIND_GET and gets Get_holder. Any value outside 1 to 9 becomes -1. That row
 * then gets a SureOrderHolder and is bound by no branch.
 */
public class AllKindsOrderAdapter extends RecyclerView.Adapter {
    private static final int ORDER_KIND_FINISH_NOZP = 1;//完成未被追评
    private static final int ORDER_KIND_PAY = 2;//待付款
    private static final int ORDER_KIND_SEND = 3;//待发货
    private static final int ORDER_KIND_GET = 4;//待收货
    private static final int ORDER_KIND_JUDJE = 5;//待评价
    private static final int ORDER_KIND_FAIL = 6;//取消状态
    private static final int ORDER_KIND_FINISH_HAVEZP = 7;//完成已被追评
    private static final int ORDER_KIND_BACKMONEY = 8;//提交订单时间展示
    private static final int ORDER_FOR_DETAIL_ABOUT_BTC = 9;//我的订单详情
    /**
     * Used only in the finished, not-yet-reviewed branch, where it formats a parsed price to two
     * decimals. For example, "12.5" gives 12.50 and "3" gives 3.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private Context context;
    /**
     * Holds the caller's list reference as given, so changes the caller makes show up only after
     * the caller notifies this adapter. A null list gives a count of zero.
     */
    private ArrayList<GoodsOrderBean> mAl;
    /**
     * When true, touches on each row's nested goods list are passed to the row view, so tapping a
     * goods line fires the row's own click handler.
     */
    private boolean couldClick;
    /**
     * Used only by the coupon row (type 8). It receives the adapter position of the tapped row.
     */
    private OnRedClickListener mOnItemClickListener;
    /**
     * Not called by this outer adapter itself. The nested OrderItemAdapter reads it from the
     * enclosing instance when binding its refund, review and follow-up review buttons.
     */
    private OnBtcDetailItemClickListener onBtcDetailItemClickListener;
    /**
     * Receives cancel, pay, confirm-receipt, delete and logistics actions from the order-state
     * rows. The value passed is always the bean's getStoreId().
     */
    private OnOrderAdapterItemClickListener onOrderAdapterItemClickListener;
    /**
     * Called from the type 9 detail row, both by the cancel-refund button and by the contact
     * button.
     */
    private OnBackMoneyClickListener onBackMoneyClickListener;

    /**
     * The context is used for inflating nested layouts, loading images and starting activities.
     * The list is kept by reference and is not copied.
     */
    public AllKindsOrderAdapter(Context context, ArrayList<GoodsOrderBean> arr, boolean couldClick) {
        this.context = context;
        mAl = arr;
        this.couldClick = couldClick;
    }

    /**
     * Chooses the layout and holder class from the view type that getItemViewType returned. Every
     * branch returns a MiddleHolder subclass, because onBindViewHolder casts to MiddleHolder
     * before it looks at the type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MiddleHolder holder;
        View view;
        if (viewType == ORDER_KIND_PAY) {//待付款
            // Inflating with a null root means the attributes on the layout's root view are not
            // applied as layout params. The RecyclerView then gives the row its layout manager's
            // default params.
            view = View.inflate(parent.getContext(), R.layout.item_order_pay, null);
            holder = new Pay_holder(view);

        } else if (viewType == ORDER_KIND_SEND) {
            view = View.inflate(parent.getContext(), R.layout.item_order_send, null);
            holder = new Send_holder(view);

        } else if (viewType == ORDER_KIND_GET) {
            view = View.inflate(parent.getContext(), R.layout.item_order_get, null);
            holder = new Get_holder(view);

        } else if (viewType == ORDER_KIND_JUDJE) {
            view = View.inflate(parent.getContext(), R.layout.item_order_judge, null);
            holder = new Judje_holder(view);

        } else if (viewType == ORDER_KIND_FAIL) {
            view = View.inflate(parent.getContext(), R.layout.item_order_fail, null);
            holder = new FAIL_holder(view);

        } else if (viewType == ORDER_KIND_FINISH_HAVEZP) {
            view = View.inflate(parent.getContext(), R.layout.item_order_finish_havazp, null);
            holder = new Finish_Havazp_holder(view);

        } else if (viewType == ORDER_KIND_FINISH_NOZP) {

            view = View.inflate(parent.getContext(), R.layout.item_order_finish_nozp, null);
            holder = new Finish_Nozp_holder(view);

        } else if (viewType == ORDER_KIND_BACKMONEY) {
            // The coupon row and the fallback branch below share the same layout and holder.
            view = View.inflate(parent.getContext(), R.layout.item_sureorder, null);
            holder = new SureOrderHolder(view);

        } else if (viewType == ORDER_FOR_DETAIL_ABOUT_BTC) {
            view = View.inflate(parent.getContext(), R.layout.item_btc_detail, null);
            holder = new BtcOrderDetailHolder(view);
        } else {

            // This branch handles view type -1, which comes from a null bean or an unknown bean
            // type. The holder is still a SureOrderHolder, so the casts in onBindViewHolder stay
            // valid.
            view = View.inflate(parent.getContext(), R.layout.item_sureorder, null);
            holder = new SureOrderHolder(view);
        }
        return holder;
    }

    /**
     * Binds the common store fields and then runs the branch for the view type. Every value the
     * click handlers use is captured at bind time, so a recycled holder always gets fresh
     * listeners for its new row. The one exception is a null bean, which leaves the old listeners
     * in place.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the same position, so it matches the holder that
        // onCreateViewHolder built for this row.
        int itemViewType = getItemViewType(position);
        // Position must be within mAl. RecyclerView only binds positions below getItemCount(),
        // which is mAl.size().
        GoodsOrderBean goodsOrderBean = mAl.get(position);
        String storeName;
        String storeId;
        String storePicStr;
        String storeTransportPrice;
        String storePrice;
        String storeNum;
        ArrayList<GoodsOrderBean.GoodsBean> goodsBeans;
        // Declared final so the anonymous click listener below can read it.
        final boolean fromBackMoney;
        // A null entry binds nothing. The recycled holder keeps the text and listeners of whatever
        // row it showed before.
        if (goodsOrderBean != null) {
            storeId = goodsOrderBean.getStoreId();
            fromBackMoney = goodsOrderBean.isFromBackMoney();
            ((MiddleHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBackMoney) {
                        Intent intent = new Intent(context, RefundDetailActivity.class);
                        // Reads the first goods entry when tapped, so a refund row whose goods
                        // list is empty or null throws here. The goods id is sent under the extra
                        // key "recid".
                        intent.putExtra("recid", goodsOrderBean.getmGoodsBeanAl().get(0).getGoodsId());
                        context.startActivity(intent);
                    } else {

                        // The coupon row and the order-detail row are already part of a detail
                        // screen, so a tap on them starts nothing.
                        if (itemViewType == ORDER_KIND_BACKMONEY || itemViewType == ORDER_FOR_DETAIL_ABOUT_BTC) {
                            // these kinds open no order detail
                        } else {

                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            // The store id read above is the value used as the order id in every
                            // action of this row.
                            intent.putExtra("orderId", storeId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // Without this, the nested RecyclerView would take the touch events itself and taps on
            // goods lines would not reach the row's click listener.
            if (couldClick) {
                ((MiddleHolder) holder).recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning the row view's result lets the row consume the whole gesture,
                        // so the nested list receives no touches of its own while couldClick is
                        // set.
                        return ((MiddleHolder) holder).itemView.onTouchEvent(event);
                    }
                });
            }
            // These string fields may be null or empty. Each branch checks them with
            // StringUtil.isEmpty before showing them, except the type 8 branch, which reads the
            // transport price directly.
            storePicStr = goodsOrderBean.getStorePicStr();
            storeNum = goodsOrderBean.getStoreNum();
            storePrice = goodsOrderBean.getStorePrice();
            storeTransportPrice = goodsOrderBean.getStoreTransportPrice();
            goodsBeans = goodsOrderBean.getmGoodsBeanAl();
            // Each case casts to the holder class that onCreateViewHolder made for the same type.
            // Adding a type here without adding a holder there causes a ClassCastException.
            switch (itemViewType) {
                case ORDER_KIND_FINISH_NOZP:
                    storeName = goodsOrderBean.getStoreName();
                    ((Finish_Nozp_holder) holder).storeName.setText(storeName);
                    // The image is loaded only when a picture string exists and the layout has a
                    // logo view. Otherwise the ImageView keeps whatever a recycled row loaded into
                    // it.
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Finish_Nozp_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Finish_Nozp_holder) holder).storeIv);
                        }
                    }
                    // Only this branch parses the price. A value that is not numeric, such as
                    // "abc", throws NumberFormatException. "12.5" is shown as ￥12.50元.
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Finish_Nozp_holder) holder).storePreice.setText("￥" + df.format(Double.parseDouble(storePrice)) + "元");
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Finish_Nozp_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Finish_Nozp_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Finish_Nozp_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Finish_Nozp_holder) holder).delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener must be registered before the user taps, because the
                            // call here has no null check.
                            onOrderAdapterItemClickListener.deleteOrder(storeId);
                        }
                    });
                    ((Finish_Nozp_holder) holder).transport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shipping data is read at tap time from the captured bean, not at
                            // bind time.
                            String shipNo = goodsOrderBean.getShipNo();
                            String logiName = goodsOrderBean.getLogiName();
                            // The three values are packed into one comma-joined string. For
                            // example, id "88", carrier "X" and number "123" give "88,X,123". A
                            // null part becomes the text "null", and a comma inside a value would
                            // shift the fields for the receiver.
                            onOrderAdapterItemClickListener.seeTrans(storeId + "," + logiName + "," + shipNo);
                        }
                    });
                    break;
                // Cancelled orders show the raw price with a ￥ prefix and are not reformatted, so
                // "12.5" stays 12.5. The only action is delete.
                case ORDER_KIND_FAIL:
                    storeName = goodsOrderBean.getStoreName();
                    ((FAIL_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((FAIL_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((FAIL_holder) holder).storeIv);
                        }
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((FAIL_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((FAIL_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((FAIL_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((FAIL_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((FAIL_holder) holder).deleteClicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.deleteOrder(storeId);
                        }
                    });
                    break;
                // Finished orders that already have a follow-up review show the price text exactly
                // as stored, with no currency sign.
                case ORDER_KIND_FINISH_HAVEZP:
                    storeName = goodsOrderBean.getStoreName();
                    ((Finish_Havazp_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Finish_Havazp_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Finish_Havazp_holder) holder).storeIv);
                        }
                    }
                    // The price is shown as received, for example "12.5" stays 12.5.
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Finish_Havazp_holder) holder).storePreice.setText(storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Finish_Havazp_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice);
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Finish_Havazp_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Finish_Havazp_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Finish_Havazp_holder) holder).onClickDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((Finish_Havazp_holder) holder).onClickTransport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ((Finish_Havazp_holder) holder).onClickZp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                // Orders awaiting review wire two buttons. order_judge_zp asks for logistics in
                // the same comma-joined form used above, and order_judge_backmoney sends the store
                // id to deleteOrder.
                case ORDER_KIND_JUDJE:
                    storeName = goodsOrderBean.getStoreName();
                    ((Judje_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Judje_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Judje_holder) holder).storeIv);
                        }
                    }
                    // The price is shown raw here too, unlike the two-decimal format in the
                    // finished, not-yet-reviewed branch.
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Judje_holder) holder).storePreice.setText(storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Judje_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Judje_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Judje_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Judje_holder) holder).order_judge_zp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shipNo = goodsOrderBean.getShipNo();
                            String logiName = goodsOrderBean.getLogiName();
                            onOrderAdapterItemClickListener.seeTrans(storeId + "," + logiName + "," + shipNo);
                        }
                    });
                    ((Judje_holder) holder).order_judge_backmoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.deleteOrder(storeId);
                        }
                    });
                    break;
                // Orders awaiting receipt send the store id to sureget from the backMoney view,
                // and logistics requests go through seeTrans.
                case ORDER_KIND_GET:
                    storeName = goodsOrderBean.getStoreName();
                    ((Get_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Get_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Get_holder) holder).storeIv);
                        }
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Get_holder) holder).storePreice.setText(storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Get_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Get_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Get_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Get_holder) holder).backMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is looked up from R.id.order_get_backmoney, and a tap on
                            // it calls the confirm-receipt callback.
                            onOrderAdapterItemClickListener.sureget(storeId);
                        }
                    });
                    ((Get_holder) holder).transport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shipNo = goodsOrderBean.getShipNo();
                            String logiName = goodsOrderBean.getLogiName();
                            onOrderAdapterItemClickListener.seeTrans(storeId + "," + logiName + "," + shipNo);
                        }
                    });
                    break;
                // Orders awaiting shipment fill the same store fields as the other order-state
                // rows.
                case ORDER_KIND_SEND:
                    storeName = goodsOrderBean.getStoreName();
                    ((Send_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Send_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Send_holder) holder).storeIv);
                        }
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Send_holder) holder).storePreice.setText(storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Send_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Send_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Send_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Send_holder) holder).backMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                // Unpaid orders offer cancel and pay. Both pass the store id to the shared order
                // listener.
                case ORDER_KIND_PAY:
                    storeName = goodsOrderBean.getStoreName();
                    ((Pay_holder) holder).storeName.setText(storeName);
                    if (!StringUtil.isEmpty(storePicStr)) {
                        if (((Pay_holder) holder).storeIv != null) {
                            GlideUtils.INSTANCE.showImg(storePicStr, context, ((Pay_holder) holder).storeIv);
                        }
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Pay_holder) holder).storePreice.setText(storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Pay_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Pay_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Pay_holder) holder).orderItemAdapter.setData(goodsBeans);
                    ((Pay_holder) holder).cancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.quxiaoOrder(storeId);
                        }
                    });
                    ((Pay_holder) holder).payOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.payOrder(storeId);
                        }
                    });
                    break;
                // The goods list is set before the text fields. This branch does not check for a
                // null bean field the way the others do.
                case ORDER_KIND_BACKMONEY:
                    ((SureOrderHolder) holder).orderItemAdapter.setData(goodsBeans);
                    storeName = goodsOrderBean.getStoreName();
                    ((SureOrderHolder) holder).storeName.setText(storeName);
                    // The transport price must not be null, because equals is called on it
                    // directly. "0" or an empty value shows the free-shipping text, and "8" shows
                    // 运费：8.
                    if (goodsOrderBean.getStoreTransportPrice().equals("") || goodsOrderBean.getStoreTransportPrice().equals("0")) {
                        ((SureOrderHolder) holder).storeTransPrice.setText("快递包邮");
                    } else {
                        ((SureOrderHolder) holder).storeTransPrice.setText("运费：" + goodsOrderBean.getStoreTransportPrice());
                    }
                    ((SureOrderHolder) holder).rl_youhuiquan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time is reported. If items are
                            // inserted before this row without a rebind, the reported index is
                            // stale.
                            mOnItemClickListener.click(position);
                        }
                    });
                    // If no discounted price is set yet, the prompt to choose a red-packet
                    // discount is shown in its place.
                    if (!StringUtil.isEmpty(goodsOrderBean.getStorePrice())) {
                        ((SureOrderHolder) holder).storePreice.setText(goodsOrderBean.getStorePrice());
                    } else {
                        ((SureOrderHolder) holder).storePreice.setText("请选择折扣红包");
                    }
                    break;
                // The order-detail row shows the store name and goods, then uses the refund flag
                // to choose between a refund status with an optional cancel button and a contact
                // button.
                case ORDER_FOR_DETAIL_ABOUT_BTC:
                    storeName = goodsOrderBean.getStoreName();
                    ((BtcOrderDetailHolder) holder).storeName.setText(storeName);
                    ((BtcOrderDetailHolder) holder).orderItemAdapter.setData(goodsBeans);
                    // This is the same flag that decides the row click target above. Here it also
                    // decides what store_edit shows.
                    boolean fromBackMoneyDetail = goodsOrderBean.isFromBackMoney();
                    if (fromBackMoneyDetail) {
                        ((BtcOrderDetailHolder) holder).store_edit.setVisibility(View.VISIBLE);
                        String msg = "";
                        // Maps refund status codes to labels. 0, 5 and 14 show refunding, 13 shows
                        // refunded, and 12 shows rejected. Any other code leaves the label empty
                        // and hides the cancel row.
                        switch (goodsOrderBean.getStatus()) {
                            case 0:
                            case 5:
                            case 14:
                                msg = "退款中";
                                break;
                            case 13:
                                msg = "退款成功";
                                break;
                            case 12:
                                msg = "退款被拒绝";
                                break;
                        }
                        ((BtcOrderDetailHolder) holder).store_edit.setText(msg);
                        // The cancel-refund row appears only while the refund is in progress. That
                        // is the only case that gets a listener on order_backmoney_cexiao.
                        if (msg.equals("退款中")) {
                            ((BtcOrderDetailHolder) holder).rl_cexiaotuik.setVisibility(View.VISIBLE);
                            ((BtcOrderDetailHolder) holder).order_backmoney_cexiao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the first goods entry, so the goods list must hold at
                                    // least one item when the button is tapped. Its goods id is
                                    // what gets sent.
                                    GoodsOrderBean.GoodsBean goodsBean = goodsOrderBean.getmGoodsBeanAl().get(0);
                                    onBackMoneyClickListener.deleteBackMoney(goodsBean.getGoodsId());
                                }
                            });
                        } else {
                            ((BtcOrderDetailHolder) holder).rl_cexiaotuik.setVisibility(View.GONE);
                        }
                    } else {
                        ((BtcOrderDetailHolder) holder).store_edit.setVisibility(View.VISIBLE);
                        ((BtcOrderDetailHolder) holder).store_edit.setText("联系客服");
                        ((BtcOrderDetailHolder) holder).rl_cexiaotuik.setVisibility(View.GONE);
                        ((BtcOrderDetailHolder) holder).store_edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GoodsOrderBean.GoodsBean goodsBean = goodsOrderBean.getmGoodsBeanAl().get(0);
                                // For non-refund detail rows, the same deleteBackMoney callback is
                                // called with the first goods entry's getShoreId() value.
                                onBackMoneyClickListener.deleteBackMoney(goodsBean.getShoreId());
                            }
                        });
                    }
                    break;
                // Reached for view type -1. Only the row click and touch forwarding set up above
                // apply.
                default:
                    break;

            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list. That also keeps RecyclerView from calling getItemViewType
        // or onBindViewHolder on a null list.
        return mAl != null ? mAl.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls through with type -1. The same happens for any bean type outside 1 to
        // 9.
        GoodsOrderBean goodsOrderBean = mAl.get(position);
        int type = -1;
        if (goodsOrderBean != null) {
            type = goodsOrderBean.getType();
        }
        // -1 is the fallback that onCreateViewHolder sends to the coupon layout.
        int realType = -1;
        switch (type) {
            case 1:
                realType = ORDER_KIND_FINISH_NOZP;
                break;
            case 2:
                realType = ORDER_KIND_PAY;
                break;
            case 3:
                realType = ORDER_KIND_SEND;
                break;
            case 4:
                realType = ORDER_KIND_GET;
                break;
            case 5:
                realType = ORDER_KIND_JUDJE;
                break;
            case 6:
                realType = ORDER_KIND_FAIL;
                break;
            case 7:
                realType = ORDER_KIND_FINISH_HAVEZP;
                break;
            case 8:
                realType = ORDER_KIND_BACKMONEY;
                break;
            case 9:
                realType = ORDER_FOR_DETAIL_ABOUT_BTC;
                break;
            default:
                break;

        }


        // Returns the bean type unchanged for 1 to 9 and -1 for anything else.
        return realType;
    }

    /**
     * Registers the receiver for coupon-row taps. Setting a new one replaces the old one for rows
     * bound afterwards and for rows already shown, since the field is read at tap time.
     */
    public void setOnRedItemClickListener(OnRedClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Must be set before any order-state button is tapped. The click handlers read this field
     * without a null check.
     */
    public void setOnOrderAdapterItemClickListener(OnOrderAdapterItemClickListener listener) {
        this.onOrderAdapterItemClickListener = listener;
    }

    /**
     * Read by every nested OrderItemAdapter, because they are inner instances of this adapter.
     */
    public void setOnBtcDetailItemClickListener(OnBtcDetailItemClickListener onBtcDetailItemClickListener) {
        this.onBtcDetailItemClickListener = onBtcDetailItemClickListener;
    }

    /**
     * Used by both buttons in the type 9 detail row.
     */
    public void setOnBackMoneyClickListener(AllKindsOrderAdapter.OnBackMoneyClickListener onBackMoneyClickListener) {
        this.onBackMoneyClickListener = onBackMoneyClickListener;
    }

    /**
     * Receives the adapter position of the tapped coupon row.
     */
    public interface OnRedClickListener {
        void click(int pos);
    }

    /**
     * Each method receives the row's store id, except seeTrans, which receives
     * "storeId,logiName,shipNo".
     */
    public interface OnOrderAdapterItemClickListener {
        void quxiaoOrder(String orderId);

        void payOrder(String orderId);

        void sureget(String orderId);

        void deleteOrder(String orderId);

        /**
         * The argument is the comma-joined string built in the bind branches. The receiver must
         * split it to get the three parts back.
         */
        void seeTrans(String str);
    }

    /**
     * Called from the nested goods rows of the detail layout. The goods price, spec and picture
     * are passed as the strings shown on screen.
     */
    public interface OnBtcDetailItemClickListener {
        void backMoney(String detailId, String orderId, String picUrl, String gooodName, String goodSpc, String goodPrice);

        /**
         * Called with the item id, the picture string and the goods name, in that order, even
         * though the parameters are named otherwise.
         */
        void toJudge(String itemId, String pictureId, String goodsId);

        void toZP(String itemId, String pictureId, String goodsId);
    }

    /**
     * Receives the first goods entry's goods id when a refund is cancelled, or its getShoreId()
     * value from the contact button.
     */
    public interface OnBackMoneyClickListener {
        void deleteBackMoney(String orderId);
    }

    /**
     * Holder for the order-detail row (type 9). Only storeName and store_edit of the shared fields
     * are assigned, and its bind branch touches only those.
     */
    public class BtcOrderDetailHolder extends MiddleHolder {
        private RelativeLayout rl_youhuiquan;
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView order_backmoney_cexiao;
        private RelativeLayout rl_cexiaotuik;

        public BtcOrderDetailHolder(final View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item_btc_detail);
            // The subclass field hides MiddleHolder.recyclerView. Assigning the parent field as
            // well lets the touch forwarding in onBindViewHolder, which goes through MiddleHolder,
            // find the nested list.
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Passing 9 sets the nested adapter's formWhere. Its goods rows then open the goods
            // detail screen when tapped.
            orderItemAdapter = new OrderItemAdapter(context, 9);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_havezp_name);
            store_edit = (TextView) itemView.findViewById(R.id.store_edit);
            order_backmoney_cexiao = (TextView) itemView.findViewById(R.id.order_backmoney_cexiao);
            rl_cexiaotuik = (RelativeLayout) itemView.findViewById(R.id.rl_cexiaotuik);
        }
    }

    /**
     * Holder for finished orders without a follow-up review. It holds delete and logistics
     * buttons.
     */
    private class Finish_Nozp_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView delete;
        private TextView transport;

        public Finish_Nozp_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            // The parent field must be set as well, or the couldClick touch listener would be
            // attached to null.
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Uses the plain nested adapter, so its goods rows open nothing on tap.
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_nozp_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            delete = (TextView) itemView.findViewById(R.id.tv_order_delete);
            transport = (TextView) itemView.findViewById(R.id.order_finish_nozp_transportclick);

        }
    }

    /**
     * Holder for finished orders that already have a follow-up review. Its three buttons get empty
     * listeners in onBindViewHolder.
     */
    private class Finish_Havazp_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView onClickZp;
        private TextView onClickTransport;
        private TextView onClickDelete;

        public Finish_Havazp_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_havezp_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            onClickZp = (TextView) itemView.findViewById(R.id.order_finish_zp_havazp);
            onClickTransport = (TextView) itemView.findViewById(R.id.order_finish_seetransport_havazp);
            onClickDelete = (TextView) itemView.findViewById(R.id.tv_deteleorder_havazp);
        }
    }

    /**
     * Holder for cancelled orders, with a single delete control.
     */
    private class FAIL_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView deleteClicker;

        FAIL_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_fail_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            deleteClicker = (TextView) itemView.findViewById(R.id.order_fail_delete);

        }
    }

    /**
     * Holder for orders awaiting review. It holds the review and refund buttons.
     */
    private class Judje_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView order_judge_zp;
        private TextView order_judge_backmoney;

        Judje_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_judge_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            order_judge_zp = (TextView) itemView.findViewById(R.id.order_judge_zp);
            order_judge_backmoney = (TextView) itemView.findViewById(R.id.order_judge_backmoney);
        }
    }

    /**
     * Holder for orders awaiting receipt. It holds the backMoney and logistics buttons.
     */
    private class Get_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView backMoney;
        private TextView transport;

        public Get_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_get_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            backMoney = (TextView) itemView.findViewById(R.id.order_get_backmoney);
            transport = (TextView) itemView.findViewById(R.id.order_get_transport);
        }
    }

    /**
     * Holder for orders awaiting shipment, with one backMoney button.
     */
    private class Send_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView backMoney;

        public Send_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_send_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            backMoney = (TextView) itemView.findViewById(R.id.order_send_backmoney);
        }
    }

    /**
     * Holder for unpaid orders, with cancel and pay buttons.
     */
    private class Pay_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView cancelOrder;
        private TextView payOrder;

        public Pay_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_pay_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            cancelOrder = (TextView) itemView.findViewById(R.id.order_pay_quxiao);
            payOrder = (TextView) itemView.findViewById(R.id.order_pay_pay);
        }
    }

    /**
     * Holder for the coupon row and for unknown types. storeTransPrice shows the freight text and
     * storePreice shows the discount price or the choose-discount prompt.
     */
    public class SureOrderHolder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private RelativeLayout rl_youhuiquan;

        SureOrderHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item_s);
            super.recyclerView = recyclerView;
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // formWhere is set to 8 here, which is not 9, so tapping a goods line in this row
            // opens nothing.
            orderItemAdapter = new OrderItemAdapter(context, ORDER_KIND_BACKMONEY);
            this.recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_havezp_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.tv_total_price);
            storePreice = (TextView) itemView.findViewById(R.id.tv_youhui_price);
            rl_youhuiquan = (RelativeLayout) itemView.findViewById(R.id.rl_youhuiquan);
        }
    }

    /**
     * Fields shared by all outer holders. Each subclass fills only the views its layout has, so
     * fields it does not fill stay null and only the matching bind branch may use them.
     */
    private class MiddleHolder extends RecyclerView.ViewHolder {
        public TextView storeName;
        public TextView store_edit;
        public ImageView storeIv;
        public TextView storeNum;
        public TextView storePreice;
        public RecyclerView recyclerView;
        public TextView storeTransPrice;
        /**
         * Hides the inherited itemView but is given the same view, so either one refers to the row
         * root.
         */
        private View itemView;

        public MiddleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Nested list of the goods in one order. It picks a per-goods layout from each GoodsBean's
     * getType() and falls back to the plain goods line for type 0.
     */
    private class OrderItemAdapter extends RecyclerView.Adapter {
        /**
         * These five values are the goods bean types 1 to 5 kept as they are. The fallback value 0
         * selects ItemHolder.
         */
        private static final int BTC_ORDER_DETAIL_JUDGE = 1;
        private static final int BTC_ORDER_DETAIL_NOZP = 2;
        private static final int BTC_ORDER_DETAIL_ZP = 3;
        private static final int BTC_ORDER_DETAIL_HOPE_BACKMONEY = 4;
        private static final int BTC_ORDER_DETAIL_NONE = 5;
        private Context context;
        private ArrayList<GoodsOrderBean.GoodsBean> mAl;
        private int baseKind = 0;
        /**
         * -1 unless set by the two-argument constructor. Only the value 9 changes behaviour, by
         * enabling goods-detail navigation in onBindViewHolder.
         */
        private int formWhere = -1;

        /**
         * The list stays null until setData. Until then getItemCount returns 0 and nothing is
         * bound.
         */
        public OrderItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Used by the detail and coupon holders to record which outer row type owns this list.
         */
        public OrderItemAdapter(Context context, int type) {
            this.context = context;

            formWhere = type;
        }

        /**
         * Starts with a list already set, but does not call notifyDataSetChanged, so it is meant
         * to be used before the adapter is attached.
         */
        public OrderItemAdapter(Context context, ArrayList<GoodsOrderBean.GoodsBean> arr) {
            this.context = context;
            this.mAl = arr;
        }

        /**
         * Holds the given list by reference and redraws every nested row. Passing null clears the
         * list.
         */
        private void setData(ArrayList<GoodsOrderBean.GoodsBean> arr) {
            this.mAl = arr;
            notifyDataSetChanged();
        }

        /**
         * Only the five known goods types get detail layouts. Every other value, including 0, uses
         * the plain goods line.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == BTC_ORDER_DETAIL_JUDGE) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_judge, null);
                viewHolder = new detail_judge_holder(view);
            } else if (viewType == BTC_ORDER_DETAIL_NOZP) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_nozuiping, null);
                viewHolder = new detail_nozuipingHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_ZP) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_yizp, null);
                viewHolder = new detail_yizpHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_HOPE_BACKMONEY) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_alread_backmoney, null);
                viewHolder = new detail_alread_backmoneyHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_NONE) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_none, null);
                viewHolder = new detail_noneHolder(view);
            } else {
                view = View.inflate(parent.getContext(), R.layout.item_order_store, null);
                viewHolder = new ItemHolder(view);
            }

            // viewHolder is assigned in every branch, so null is never returned.
            return viewHolder;
        }


        /**
         * Type 0 rows get text and an image only. Typed rows also get the goods-detail click when
         * formWhere is 9, and then their buttons.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (mAl != null) {

                // As in the outer adapter, a null goods entry leaves the recycled holder's old
                // content and listeners unchanged.
                GoodsOrderBean.GoodsBean goodsBean = mAl.get(position);
                if (goodsBean != null) {
                    String goodsPicStr = goodsBean.getGoodsPicStr();
                    String goodsName = goodsBean.getGoodsName();
                    final String goodsSpc = goodsBean.getGoodsSpc();
                    final String goodsPrice = goodsBean.getGoodsPrice();
                    String goodsNum = goodsBean.getGoodsNum();
                    final String orderId = goodsBean.getOrderId();
                    final String detail_id = goodsBean.getDetail_id();
                    final String itemId = goodsBean.getItemId();
                    // Type 0 comes from a null bean or a goods type outside 1 to 5. It is the only
                    // case that uses ItemHolder, so the other casts below are safe.
                    if (type == 0) {
                        ((ItemHolder) holder).tv_goods_name.setText(goodsName);
                        ((ItemHolder) holder).tv_goods_spc.setText(goodsSpc);
                        ((ItemHolder) holder).tv_money.setText(goodsPrice);
                        ((ItemHolder) holder).tv_goods_num.setText(goodsNum);
                        if (!StringUtil.isEmpty(goodsPicStr)) {
                            if (((ItemHolder) holder).iv_goodmsg_iv != null) {
                                GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((ItemHolder) holder).iv_goodmsg_iv);
                            }
                        }
                    } else {
                        // Navigation is added only when the owning outer row is the order-detail
                        // type. Rows reached through other owners keep any listener from an
                        // earlier binding.
                        if (formWhere == ORDER_FOR_DETAIL_ABOUT_BTC) {
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderItemAdapter.this.context, GoodsDetailActivity.class);
                                    // The entry is read again at tap time using the position
                                    // captured at bind time. If the list changed since the last
                                    // bind, this reads whatever is now at that index.
                                    GoodsOrderBean.GoodsBean goodsEntity = mAl.get(position);
                                    intent.putExtra("goodsId", goodsEntity.getGoodsId());
                                    int gtVal = goodsEntity.gtval;
                                    intent.putExtra("gtVal", gtVal);
                                    // Maps gtval to the intent type string. 1 gives "1", 2 to 4
                                    // give "3" and also add activityId, and 5 gives "2". Any other
                                    // value starts the activity with no type set.
                                    if (gtVal ==1){
                                        intent.setType("1");
                                    }else if(gtVal ==2||gtVal ==3||4==gtVal){
                                        intent.setType("3");
                                        intent.putExtra("activityId",goodsEntity.activityId);
                                    }else if(5==gtVal){
                                        intent.setType("2");
                                    }
                                    context.startActivity(intent);
                                }
                            });
                        }
                        // Type 1 and type 2 rows offer refund plus a review action. Type 3 offers
                        // refund only. Types 4 and 5 only display.
                        switch (type) {
                            case BTC_ORDER_DETAIL_HOPE_BACKMONEY:
                                ((detail_alread_backmoneyHolder) holder).btc_name.setText(goodsName);
                                ((detail_alread_backmoneyHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_alread_backmoneyHolder) holder).btc_num.setText(goodsNum);
                                ((detail_alread_backmoneyHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr)) {
                                    if (((detail_alread_backmoneyHolder) holder).btc_ivPic != null) {
                                        GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_alread_backmoneyHolder) holder).btc_ivPic);
                                    }
                                }
                                break;
                            case BTC_ORDER_DETAIL_JUDGE:
                                ((detail_judge_holder) holder).btc_name.setText(goodsName);
                                ((detail_judge_holder) holder).btc_spec.setText(goodsSpc);
                                ((detail_judge_holder) holder).btc_num.setText(goodsNum);
                                ((detail_judge_holder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr)) {
                                    if (((detail_judge_holder) holder).btc_ivPic != null) {
                                        GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_judge_holder) holder).btc_ivPic);
                                    }
                                }
                                ((detail_judge_holder) holder).btc_detail_judge_backmoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The six values are sent in the listener's parameter
                                        // order: detail id, order id, picture, name, spec and
                                        // price.
                                        onBtcDetailItemClickListener.backMoney(detail_id, orderId, goodsPicStr, goodsName, goodsSpc, goodsPrice);
                                    }
                                });
                                ((detail_judge_holder) holder).btc_detail_judge_pj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the item id, the picture string and the goods name
                                        // to toJudge.
                                        onBtcDetailItemClickListener.toJudge(itemId, goodsPicStr, goodsName);
                                    }
                                });
                                break;
                            case BTC_ORDER_DETAIL_NONE:
                                ((detail_noneHolder) holder).btc_name.setText(goodsName);
                                ((detail_noneHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_noneHolder) holder).btc_num.setText(goodsNum);
                                ((detail_noneHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr)) {
                                    if (((detail_noneHolder) holder).btc_ivPic != null) {
                                        GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_noneHolder) holder).btc_ivPic);
                                    }
                                }
                                break;
                            case BTC_ORDER_DETAIL_NOZP:
                                ((detail_nozuipingHolder) holder).btc_name.setText(goodsName);
                                ((detail_nozuipingHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_nozuipingHolder) holder).btc_num.setText(goodsNum);
                                ((detail_nozuipingHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr)) {
                                    if (((detail_nozuipingHolder) holder).btc_ivPic != null) {
                                        GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_nozuipingHolder) holder).btc_ivPic);
                                    }
                                }
                                ((detail_nozuipingHolder) holder).btc_detail_nozp_backmoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBtcDetailItemClickListener.backMoney(detail_id, orderId, goodsPicStr, goodsName, goodsSpc, goodsPrice);
                                    }
                                });
                                ((detail_nozuipingHolder) holder).btc_detail_nozp_pj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same arguments as toJudge, but calls toZP, the follow-up
                                        // review callback.
                                        onBtcDetailItemClickListener.toZP(itemId, goodsPicStr, goodsName);
                                    }
                                });
                                break;
                            case BTC_ORDER_DETAIL_ZP:
                                ((detail_yizpHolder) holder).btc_name.setText(goodsName);
                                ((detail_yizpHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_yizpHolder) holder).btc_num.setText(goodsNum);
                                ((detail_yizpHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr)) {
                                    if (((detail_yizpHolder) holder).btc_ivPic != null) {
                                        GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_yizpHolder) holder).btc_ivPic);
                                    }
                                }
                                ((detail_yizpHolder) holder).btc_detail_yizp_backmoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Rows that already have a follow-up review still offer
                                        // refund, with the same six arguments.
                                        onBtcDetailItemClickListener.backMoney(detail_id, orderId, goodsPicStr, goodsName, goodsSpc, goodsPrice);
                                    }
                                });
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so getItemViewType is never asked about a null list.
            return mAl != null ? mAl.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The list is not null here, because RecyclerView asks for types only below
            // getItemCount().
            GoodsOrderBean.GoodsBean goodsBean = mAl.get(position);
            int type = -1;
            if (goodsBean != null) {
                type = goodsBean.getType();
            }
            // Starting at 0 sends any goods type outside 1 to 5 to the plain ItemHolder layout.
            int realType = 0;
            switch (type) {
                case 1:
                    realType = BTC_ORDER_DETAIL_JUDGE;
                    break;
                case 2:
                    realType = BTC_ORDER_DETAIL_NOZP;
                    break;
                case 3:
                    realType = BTC_ORDER_DETAIL_ZP;
                    break;
                case 4:
                    realType = BTC_ORDER_DETAIL_HOPE_BACKMONEY;
                    break;
                case 5:
                    realType = BTC_ORDER_DETAIL_NONE;
                    break;

            }

            return realType;
        }

        /**
         * Plain goods line, used when the goods type is 0 or unknown. It has no buttons.
         */
        private class ItemHolder extends RecyclerView.ViewHolder {
            private TextView tv_money;
            private TextView tv_goods_spc;
            private TextView tv_goods_name;
            private TextView tv_goods_num;
            private ImageView iv_goodmsg_iv;

            public ItemHolder(View itemView) {
                super(itemView);
                tv_money = (TextView) itemView.findViewById(R.id.tv_goods_money);
                tv_goods_spc = (TextView) itemView.findViewById(R.id.tv_goods_spc);
                tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
                tv_goods_num = (TextView) itemView.findViewById(R.id.tv_goods_num);
                iv_goodmsg_iv = (ImageView) itemView.findViewById(R.id.iv_goodmsg_iv);
            }
        }

        /**
         * Shared text and image fields of the detail goods layouts. Every subclass assigns all
         * five, so every typed case can set them without null checks.
         */
        public class BTCMiddleHolder extends RecyclerView.ViewHolder {
            public TextView btc_name;
            public ImageView btc_ivPic;
            public TextView btc_spec;
            public TextView btc_price;
            public TextView btc_num;
            private View itemView;

            public BTCMiddleHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * Display-only goods row for type 5.
         */
        public class detail_noneHolder extends BTCMiddleHolder {

            public detail_noneHolder(View view) {
                super(view);
                btc_name = (TextView) view.findViewById(R.id.tv_goods_name);
                btc_spec = (TextView) view.findViewById(R.id.tv_goods_spc);
                btc_num = (TextView) view.findViewById(R.id.tv_goods_num);
                btc_price = (TextView) view.findViewById(R.id.tv_goods_money);
                btc_ivPic = (ImageView) view.findViewById(R.id.iv_goodmsg_iv);
            }
        }

        /**
         * Goods row for type 1, with refund and review buttons.
         */
        public class detail_judge_holder extends BTCMiddleHolder {
            public TextView btc_detail_judge_backmoney;
            public TextView btc_detail_judge_pj;

            public detail_judge_holder(View view) {
                super(view);
                btc_name = (TextView) view.findViewById(R.id.tv_goods_name);
                btc_spec = (TextView) view.findViewById(R.id.tv_goods_spc);
                btc_num = (TextView) view.findViewById(R.id.tv_goods_num);
                btc_price = (TextView) view.findViewById(R.id.tv_goods_money);
                btc_detail_judge_backmoney = (TextView) view.findViewById(R.id.btc_detail_judge_backmoney);
                btc_detail_judge_pj = (TextView) view.findViewById(R.id.btc_detail_judge_pj);
                btc_ivPic = (ImageView) view.findViewById(R.id.iv_goodmsg_iv);
            }
        }

        /**
         * Goods row for type 2, with refund and follow-up review buttons.
         */
        public class detail_nozuipingHolder extends BTCMiddleHolder {
            public TextView btc_detail_nozp_backmoney;
            public TextView btc_detail_nozp_pj;

            public detail_nozuipingHolder(View view) {
                super(view);
                btc_name = (TextView) view.findViewById(R.id.tv_goods_name);
                btc_spec = (TextView) view.findViewById(R.id.tv_goods_spc);
                btc_num = (TextView) view.findViewById(R.id.tv_goods_num);
                btc_price = (TextView) view.findViewById(R.id.tv_goods_money);
                btc_detail_nozp_backmoney = (TextView) view.findViewById(R.id.btc_detail_nozp_backmoney);
                btc_detail_nozp_pj = (TextView) view.findViewById(R.id.btc_detail_nozp_pj);
                btc_ivPic = (ImageView) view.findViewById(R.id.iv_goodmsg_iv);
            }
        }

        /**
         * Goods row for type 3, with only a refund button.
         */
        public class detail_yizpHolder extends BTCMiddleHolder {
            public TextView btc_detail_yizp_backmoney;

            public detail_yizpHolder(View view) {
                super(view);
                btc_name = (TextView) view.findViewById(R.id.tv_goods_name);
                btc_spec = (TextView) view.findViewById(R.id.tv_goods_spc);
                btc_num = (TextView) view.findViewById(R.id.tv_goods_num);
                btc_price = (TextView) view.findViewById(R.id.tv_goods_money);
                btc_detail_yizp_backmoney = (TextView) view.findViewById(R.id.btc_detail_yizp_backmoney);
                btc_ivPic = (ImageView) view.findViewById(R.id.iv_goodmsg_iv);
            }
        }

        /**
         * Display-only goods row for type 4.
         */
        public class detail_alread_backmoneyHolder extends BTCMiddleHolder {

            public detail_alread_backmoneyHolder(View view) {
                super(view);
                btc_name = (TextView) view.findViewById(R.id.tv_goods_name);
                btc_spec = (TextView) view.findViewById(R.id.tv_goods_spc);
                btc_num = (TextView) view.findViewById(R.id.tv_goods_num);
                btc_price = (TextView) view.findViewById(R.id.tv_goods_money);
                btc_ivPic = (ImageView) view.findViewById(R.id.iv_goodmsg_iv);
            }

        }
    }
}
