/*
 * Shows a list of store orders in a RecyclerView, choosing one of nine row layouts from each
 * order's type number and putting a nested goods list, run by the inner OrderItemAdapter, inside
 * each row. getItemViewType maps the bean's type to a kind constant, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back to that class to fill
 * store name, price, freight, count and picture and to wire the buttons. Button taps go to the
 * listener interfaces installed through the four setters, and the handlers call them without null
 * checks, so the host must set them before the user taps. A tap on the row itself opens an order
 * or refund detail screen instead. The nested adapter reads the outer onBtcDetailItemClickListener
 * field, so per-goods refund, review and toZP taps reach the same host.
 */
package com.brilavik.client.adapter;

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

import java.util.ArrayList;

/**
 * B2C订单界面适配器
 */
public class B2COrderAdapter extends RecyclerView.Adapter {
    /**
     * Keeps the caller's list by reference, so later edits to it appear on the next bind, though
     * nothing here calls notify for them. couldClick decides whether touches on each row's nested
     * goods list are forwarded to the row, so that tapping the goods also fires the row click.
     */
    public B2COrderAdapter(Context context, ArrayList<GoodsOrderBean> al, boolean couldClick) {
        this.context = context;
        mAl = al;
        this.couldClick = couldClick;
    }

    /**
     * Called with the adapter position captured at bind time when the rl_youhuiquan area of a kind
     * 8 row is tapped; it is installed through setOnRedItemClickListener.
     */
    public interface OnRedClickListener {
        void click(int position);
    }

    /**
     * Receives the order-row button taps. Every method gets the bean's storeId, which is the same
     * value a row tap sends to OrderDetailActivity as "orderId". The exception is seeTrans, which
     * gets storeId, logistics name and ship number joined by commas.
     */
    public interface OnOrderAdapterItemClickListener {
        void quxiaoOrder(String orderId);

        void payOrder(String orderId);

        void sureget(String orderId);

        void seeTrans(String orderId);

        void deleteOrder(String orderId);
    }

    /**
     * Receives per-goods button taps from the nested OrderItemAdapter rows; the ids and display
     * strings passed in are the ones read from the GoodsBean when the row was bound.
     */
    public interface OnBtcDetailItemClickListener {
        void backMoney(String detailId, String orderId, String goodsPicStr, String goodsName, String goodsSpc, String goodsPrice);

        void toZP(String itemId, String goodsPicStr, String goodsName);

        void toJudge(String itemId, String goodsPicStr, String goodsName);
    }

    /**
     * Gets a value from the first goods of a kind 9 order. The refund-cancel button sends that
     * goods' id, and the other store_edit label sends its getShoreId value.
     */
    public interface OnBackMoneyClickListener {
        void deleteBackMoney(String gooId);
    }

    private OnBackMoneyClickListener onBackMoneyClickListener;
    private OnBtcDetailItemClickListener onBtcDetailItemClickListener;

    /**
     * Used to start activities and to load images; the holder constructors also read it from the
     * outer instance to build their layout managers and nested adapters.
     */
    private Context context;
    private ArrayList<GoodsOrderBean> mAl;
    private boolean couldClick;
    /**
     * These kind constants double as RecyclerView view types. getItemViewType maps bean type n to
     * the constant whose value is also n, so 1 through 9 map straight across and anything else
     * gives -1.
     */
    private static final int ORDER_KIND_FINISH_NOZP = 1; // 已完成，没自评
    private static final int ORDER_KIND_PAY = 2; // 待付款
    private static final int ORDER_KIND_SEND = 3; // 待发货
    private static final int ORDER_KIND_GET = 4; // 待收货
    private static final int ORDER_KIND_JUDJE = 5; // 待评价，退货，
    private static final int ORDER_KIND_FAIL = 6; // 已失效, 已取消
    private static final int ORDER_KIND_FINISH_HAVEZP = 7; // 已完成，有自评
    private static final int ORDER_KIND_BACKMONEY = 8;//退款中订单
    /**
     * Two separate checks use this value. The outer row click skips opening OrderDetailActivity
     * for it, and a nested OrderItemAdapter whose formWhere equals it makes its goods rows open
     * GoodsDetailActivity.
     */
    private static final int ORDER_FOR_DETAIL_ABOUT_BTC = 9;

    /**
     * Inflates the layout that matches the kind returned by getItemViewType and wraps it in the
     * holder class that onBindViewHolder later casts to. The pairing here and the casts there must
     * stay in step, or binding throws ClassCastException. The -1 kind, from a null bean or an
     * unknown type, falls to the last branch and gets a SureOrderHolder, which onBindViewHolder
     * leaves unfilled because no case matches -1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MiddleHolder holder = null;
        if (viewType == ORDER_KIND_PAY) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_pay, null);
            holder = new Pay_holder(view);
        } else if (viewType == ORDER_KIND_SEND) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_send, null);
            holder = new Send_holder(view);
        } else if (viewType == ORDER_KIND_GET) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_get, null);
            holder = new Get_holder(view);
        } else if (viewType == ORDER_KIND_JUDJE) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_judge, null);
            holder = new Judje_holder(view);
        } else if (viewType == ORDER_KIND_FAIL) { // 已取消
            View view = View.inflate(parent.getContext(), R.layout.item_order_fail, null);
            holder = new FAIL_holder(view);
        } else if (viewType == ORDER_KIND_FINISH_HAVEZP) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_finish_havazp, null);
            holder = new Finish_Havazp_holder(view);
        } else if (viewType == ORDER_KIND_FINISH_NOZP) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_finish_nozp, null);
            holder = new Finish_Nozp_holder(view);
        } else if (viewType == ORDER_KIND_BACKMONEY) {
            View view = View.inflate(parent.getContext(), R.layout.item_sureorder, null);
            holder = new SureOrderHolder(view);
        } else if (viewType == ORDER_FOR_DETAIL_ABOUT_BTC) {
            View view = View.inflate(parent.getContext(), R.layout.item_btc_detail, null);
            holder = new BtcOrderDetailHolder(view);
        } else {
            View view = View.inflate(parent.getContext(), R.layout.item_sureorder, null);
            holder = new SureOrderHolder(view);
        }
        return holder;
    }

    /**
     * Reads the kind again for this position so that each switch case casts to the same holder
     * class onCreateViewHolder made for it. A null bean leaves the reused holder exactly as it was
     * from its previous bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        final GoodsOrderBean goodsOrderBean = mAl.get(position);
        if (goodsOrderBean != null) {
            final String storeId = goodsOrderBean.getStoreId();
            // storeId and this flag are read once here and captured by the row click handler; kind
            // 9 rows read the flag again when choosing their status label.
            final boolean fromBackMoney1 = goodsOrderBean.isFromBackMoney();
            ((MiddleHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refund-sourced order opens RefundDetailActivity with the first goods id as
                    // "recid", so its goods list must not be empty at tap time. Other orders open
                    // OrderDetailActivity with storeId as "orderId", except kinds 8 and 9, whose
                    // row tap starts nothing.
                    if (fromBackMoney1) {
                        Intent intent = new Intent(context, RefundDetailActivity.class);
                        GoodsOrderBean.GoodsBean goodsBean = goodsOrderBean.getmGoodsBeanAl().get(0);
                        intent.putExtra("recid", goodsBean.getGoodsId());
                        context.startActivity(intent);
                    } else {
                        if (itemViewType != ORDER_KIND_BACKMONEY && itemViewType != ORDER_FOR_DETAIL_ABOUT_BTC) {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("orderId", storeId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // Without this, the nested RecyclerView would consume touches over the goods list.
            // Forwarding each MotionEvent to the row's own onTouchEvent, and returning its result,
            // lets a tap there fire the row click set above. This relies on
            // MiddleHolder.recyclerView, which each holder constructor fills through
            // super.recyclerView; if it were left null, this call would throw.
            if (couldClick) {
                ((MiddleHolder) holder).recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return ((MiddleHolder) holder).itemView.onTouchEvent(event);
                    }
                });


            }
            // These store-level strings are shared by the kind 1 to 7 cases below. Each is written
            // to its view only when StringUtil.isEmpty reports that it has text, so a storePrice
            // of "12.5" shows as "￥12.5", while an empty price leaves whatever text the view
            // already had.
            String storePicStr = goodsOrderBean.getStorePicStr();
            String storeNum = goodsOrderBean.getStoreNum();
            String storePrice = goodsOrderBean.getStorePrice();
            String storeTransportPrice = goodsOrderBean.getStoreTransportPrice();
            ArrayList<GoodsOrderBean.GoodsBean> goodsBeanAl = goodsOrderBean.getmGoodsBeanAl();
            // Each case casts the holder to the class created for its kind. Kinds 1 to 7 all fill
            // name, picture, price, freight, count and goods list the same way, then attach their
            // own buttons.
            switch (itemViewType) {
                // Kind 2 wires a cancel button and a pay button, both keyed by storeId.
                case ORDER_KIND_PAY:
                    ((Pay_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    // findViewById returns null if a layout has no store_logo view, so the image
                    // load is skipped in that case; GlideUtils is given the picture string as
                    // stored on the bean.
                    if (!StringUtil.isEmpty(storePicStr) && ((Pay_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Pay_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Pay_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Pay_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Pay_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Pay_holder) holder).orderItemAdapter.setData(goodsBeanAl);

                    ((Pay_holder) holder).cancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // quxiaoOrder and payOrder are called without a null check, so
                            // setOnOrderAdapterItemClickListener must run before the list is
                            // shown.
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
                case ORDER_KIND_SEND:
                    ((Send_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((Send_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Send_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Send_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Send_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Send_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Send_holder) holder).orderItemAdapter.setData(goodsBeanAl);

                    ((Send_holder) holder).backMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                // Kind 4 wires two buttons. The view held as backMoney confirms receipt through
                // sureget, and transport requests tracking through seeTrans.
                case ORDER_KIND_GET:
                    ((Get_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((Get_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Get_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Get_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Get_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Get_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Get_holder) holder).orderItemAdapter.setData(goodsBeanAl);

                    ((Get_holder) holder).backMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.sureget(storeId);
                        }
                    });

                    ((Get_holder) holder).transport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ship number and logistics name are read from the captured bean at
                            // tap time and joined as storeId,logiName,shipNo. With storeId "A1",
                            // logiName "X" and shipNo "77", the listener gets "A1,X,77". A null
                            // field appears as the text "null", because string concatenation
                            // converts null that way.
                            String shipNo = goodsOrderBean.getShipNo();
                            String logiName = goodsOrderBean.getLogiName();
                            onOrderAdapterItemClickListener.seeTrans(storeId + "," + logiName + "," + shipNo);
                        }
                    });
                    break;
                // Kind 5 routes order_judge_zp to seeTrans with the same comma-joined string as
                // kind 4, and routes order_judge_backmoney to deleteOrder with storeId.
                case ORDER_KIND_JUDJE:
                    ((Judje_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((Judje_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Judje_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Judje_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Judje_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Judje_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Judje_holder) holder).orderItemAdapter.setData(goodsBeanAl);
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
                // Kind 6 offers only one action, which passes storeId to deleteOrder.
                case ORDER_KIND_FAIL:
                    ((FAIL_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((FAIL_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((FAIL_holder) holder).storeIv);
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
                    ((FAIL_holder) holder).orderItemAdapter.setData(goodsBeanAl);
                    ((FAIL_holder) holder).deleteClicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.deleteOrder(storeId);
                        }
                    });
                    break;
                case ORDER_KIND_FINISH_HAVEZP:
                    ((Finish_Havazp_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((Finish_Havazp_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Finish_Havazp_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Finish_Havazp_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Finish_Havazp_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Finish_Havazp_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Finish_Havazp_holder) holder).orderItemAdapter.setData(goodsBeanAl);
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
                // Kind 1 wires delete to deleteOrder and transport to seeTrans, building the
                // tracking string exactly as kind 4 does.
                case ORDER_KIND_FINISH_NOZP:
                    ((Finish_Nozp_holder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    if (!StringUtil.isEmpty(storePicStr) && ((Finish_Nozp_holder) holder).storeIv != null) {
                        GlideUtils.INSTANCE.showImg(storePicStr, context, ((Finish_Nozp_holder) holder).storeIv);
                    }
                    if (!StringUtil.isEmpty(storePrice)) {
                        ((Finish_Nozp_holder) holder).storePreice.setText("￥" + storePrice);
                    }
                    if (!StringUtil.isEmpty(storeTransportPrice)) {
                        ((Finish_Nozp_holder) holder).storeTransPrice.setText("（含运费￥" + storeTransportPrice + "）");
                    }
                    if (!StringUtil.isEmpty(storeNum)) {
                        ((Finish_Nozp_holder) holder).storeNum.setText(" 共" + storeNum + "件商品");
                    }
                    ((Finish_Nozp_holder) holder).orderItemAdapter.setData(goodsBeanAl);
                    ((Finish_Nozp_holder) holder).delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOrderAdapterItemClickListener.deleteOrder(storeId);
                        }
                    });

                    ((Finish_Nozp_holder) holder).transport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String shipNo = goodsOrderBean.getShipNo();
                            String logiName = goodsOrderBean.getLogiName();
                            onOrderAdapterItemClickListener.seeTrans(storeId + "," + logiName + "," + shipNo);
                        }
                    });

                    break;
                // Kind 8 uses SureOrderHolder, which has no storeIv or storeNum view. Only the
                // name, freight, price and goods list are shown.
                case ORDER_KIND_BACKMONEY:
                    ((SureOrderHolder) holder).orderItemAdapter.setData(goodsBeanAl);
                    ((SureOrderHolder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    // The freight text is chosen by exact string match. "" or "0" shows the
                    // free-shipping label, and any other value, for example "6", is shown as
                    // 运费：6元.
                    if (!goodsOrderBean.getStoreTransportPrice().equals("") && !goodsOrderBean.getStoreTransportPrice().equals("0")) {
                        ((SureOrderHolder) holder).storeTransPrice.setText("运费：" + goodsOrderBean.getStoreTransportPrice() + "元");
                    } else {
                        ((SureOrderHolder) holder).storeTransPrice.setText("快递包邮");
                    }
                    ((SureOrderHolder) holder).rl_youhuiquan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.click(position);
                        }
                    });
                    // An empty price shows a prompt to pick a discount red packet in place of an
                    // amount. A non-empty price is shown as given, without the currency sign the
                    // other kinds add.
                    if (!StringUtil.isEmpty(goodsOrderBean.getStorePrice())) {
                        ((SureOrderHolder) holder).storePreice.setText(goodsOrderBean.getStorePrice());
                    } else {
                        ((SureOrderHolder) holder).storePreice.setText("请选择折扣红包");
                    }
                    break;
                // Kind 9 always shows store_edit. For refund-sourced orders its text comes from
                // getStatus; otherwise it shows a contact-customer-service label, and a tap on
                // that label is reported to onBackMoneyClickListener.
                case ORDER_FOR_DETAIL_ABOUT_BTC:
                    ((BtcOrderDetailHolder) holder).storeName.setText(goodsOrderBean.getStoreName());
                    ((BtcOrderDetailHolder) holder).orderItemAdapter.setData(goodsBeanAl);
                    boolean fromBackMoney = goodsOrderBean.isFromBackMoney();
                    if (fromBackMoney) {
                        //从BTC进来退货
                        ((BtcOrderDetailHolder) holder).store_edit.setVisibility(View.VISIBLE);
                        String msg = "";
                        // Statuses 0, 5 and 14 give the refund-in-progress label, 12 gives refused
                        // and 13 gives succeeded. Any other status keeps msg empty, so store_edit
                        // shows blank text and the cancel row is hidden.
                        switch (goodsOrderBean.getStatus()) {
                            case 0:
                            case 5:
                            case 14:
                                msg = "退款中";
                                break;
                            case 12:
                                msg = "退款被拒绝";
                                break;
                            case 13:
                                msg = "退款成功";
                                break;
                        }
                        ((BtcOrderDetailHolder) holder).store_edit.setText(msg);
                        // The cancel-refund row appears only for the in-progress label. Because
                        // the test compares msg against the exact string set above, changing that
                        // label text means changing this check too.
                        if (msg.equals("退款中")) {
                            ((BtcOrderDetailHolder) holder).rl_cexiaotuik.setVisibility(View.VISIBLE);
                            ((BtcOrderDetailHolder) holder).order_backmoney_cexiao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // get(0) needs the order to have at least one goods entry when
                                    // the tap happens; the goods id of that first entry is what
                                    // deleteBackMoney receives.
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
                                // Sends getShoreId of the first goods, not its goods id, through
                                // the same deleteBackMoney callback that the refund-cancel button
                                // uses.
                                GoodsOrderBean.GoodsBean goodsBean = goodsOrderBean.getmGoodsBeanAl().get(0);
                                onBackMoneyClickListener.deleteBackMoney(goodsBean.getShoreId());
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types and no binds.
        return mAl != null ? mAl.size() : 0;
    }

    /**
     * Maps the bean's type to a kind constant. For example, type 4 gives ORDER_KIND_GET, so
     * onCreateViewHolder builds a Get_holder from item_order_get. A null bean, or a type outside 1
     * to 9, gives -1; that row gets the SureOrderHolder from the last branch and is not filled in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        GoodsOrderBean goodsOrderBean = mAl.get(position);
        int type = -1;
        if (goodsOrderBean != null) {
            type = goodsOrderBean.getType();
        }
        int kind = -1;
        switch (type) {
            case 1:
                kind = ORDER_KIND_FINISH_NOZP;//订单已完成，未自评
                break;
            case 2:
                kind = ORDER_KIND_PAY;//待支付
                break;
            case 3:
                kind = ORDER_KIND_SEND;//待发货
                break;
            case 4:
                kind = ORDER_KIND_GET;//待收货
                break;
            case 5:
                kind = ORDER_KIND_JUDJE;//待评价
                break;
            case 6: // 已取消
                kind = ORDER_KIND_FAIL;
                break;
            case 7:
                kind = ORDER_KIND_FINISH_HAVEZP;//订单已完成 已自评
                break;
            case 8:
                kind = ORDER_KIND_BACKMONEY;//退款中的订单
                break;
            case 9:
                kind = ORDER_FOR_DETAIL_ABOUT_BTC;
                break;
        }
        return kind;
    }

    /**
     * Set through setOnRedItemClickListener; only kind 8 rows call it.
     */
    private OnRedClickListener mOnItemClickListener;

    public void setOnRedItemClickListener(OnRedClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    /**
     * Button taps on kinds 1, 2, 4, 5 and 6 call this listener directly, so it must be set before
     * those rows can be tapped.
     */
    private OnOrderAdapterItemClickListener onOrderAdapterItemClickListener;

    public void setOnOrderAdapterItemClickListener(OnOrderAdapterItemClickListener listener) {

        onOrderAdapterItemClickListener = listener;
    }

    /**
     * Only the nested OrderItemAdapter rows use this listener. They read it from the outer adapter
     * when a goods button is tapped, so replacing it also affects rows that are already bound.
     */
    public void setOnBtcDetailItemClickListener(OnBtcDetailItemClickListener onBtcDetailItemClickListener) {
        this.onBtcDetailItemClickListener = onBtcDetailItemClickListener;
    }

    /**
     * Kind 9 rows use this listener for both the refund-cancel tap and the tap on the other
     * store_edit label.
     */
    public void setOnBackMoneyClickListener(OnBackMoneyClickListener onBackMoneyClickListener) {
        this.onBackMoneyClickListener = onBackMoneyClickListener;
    }

    /**
     * Common base that lets onBindViewHolder set the row click and touch forwarding without
     * knowing the concrete holder. Each subclass fills only the fields its layout has, and the
     * rest stay null. That is why storeIv is null-checked before an image load, and why kinds 8
     * and 9 never touch storeNum.
     */
    private class MiddleHolder extends RecyclerView.ViewHolder {
        public ImageView storeIv;
        public TextView storeName;
        public TextView storePreice, store_edit;
        public TextView storeTransPrice;
        public TextView storeNum;
        /**
         * Each subclass declares its own private recyclerView that hides this field. The
         * constructors therefore copy their list here through super.recyclerView so the touch
         * forwarding can reach it.
         */
        public RecyclerView recyclerView;
        /**
         * Holds the same view as ViewHolder.itemView under a private name; the row click and touch
         * forwarding in onBindViewHolder go through it.
         */
        private View itemView;

        public MiddleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Row for kind 9. Its goods list is built with formWhere 9, the value of
     * ORDER_FOR_DETAIL_ABOUT_BTC, so tapping a goods row whose view type is not 0 opens
     * GoodsDetailActivity. Of the shared text fields, only storeName and store_edit are looked up
     * here.
     */
    public class BtcOrderDetailHolder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private RelativeLayout rl_youhuiquan;
        private TextView order_backmoney_cexiao;
        private RelativeLayout rl_cexiaotuik;

        public BtcOrderDetailHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item_btc_detail);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context, 9);
            recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_havezp_name);
            store_edit = (TextView) itemView.findViewById(R.id.store_edit);
            order_backmoney_cexiao = (TextView) itemView.findViewById(R.id.order_backmoney_cexiao);
            rl_cexiaotuik = (RelativeLayout) itemView.findViewById(R.id.rl_cexiaotuik);
        }
    }

    /**
     * Row for kind 8 and for unknown kinds. Its goods list gets formWhere 8, which does not match
     * the 9 checked in OrderItemAdapter, so its goods rows get no detail-opening tap.
     */
    public class SureOrderHolder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private RelativeLayout rl_youhuiquan;

        SureOrderHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item_s);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context, 8);
            recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_havezp_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_sure_distfee_price);
            storePreice = (TextView) itemView.findViewById(R.id.order_sure_total_price);
            rl_youhuiquan = (RelativeLayout) itemView.findViewById(R.id.rl_youhuiquan);

        }
    }

    /**
     * Row for kind 7. Its goods list uses the default formWhere of -1, as do the holders for kinds
     * 1 to 6.
     */
    private class Finish_Havazp_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView onClickZp, onClickTransport, onClickDelete;

        public Finish_Havazp_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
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
     * Row for kind 1; delete and transport are the two views wired in onBindViewHolder.
     */
    private class Finish_Nozp_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView transport;
        private TextView delete;

        public Finish_Nozp_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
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
     * Row for kind 6; deleteClicker is its only button with a handler.
     */
    private class FAIL_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView deleteClicker;


        FAIL_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_fail_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            deleteClicker = (TextView) itemView.findViewById(R.id.order_fail_delete);
        }
    }

    /**
     * Row for kind 5; order_judge_zp is wired to seeTrans and order_judge_backmoney to
     * deleteOrder.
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
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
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
     * Row for kind 4; the views held as backMoney and transport are wired to sureget and seeTrans
     * respectively.
     */
    private class Get_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView transport, backMoney;

        public Get_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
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
     * Row for kind 3, filled with the same store fields and goods list as the other order kinds.
     */
    private class Send_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView backMoney;

        public Send_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
            storeName = (TextView) itemView.findViewById(R.id.tv_order_finish_send_name);
            storeTransPrice = (TextView) itemView.findViewById(R.id.order_yunfei);
            storePreice = (TextView) itemView.findViewById(R.id.tv_price);
            storeNum = (TextView) itemView.findViewById(R.id.tv_storenum);
            storeIv = (ImageView) itemView.findViewById(R.id.store_logo);
            backMoney = (TextView) itemView.findViewById(R.id.order_send_backmoney);
        }
    }

    /**
     * Row for kind 2; cancelOrder and payOrder lead to the listener's quxiaoOrder and payOrder.
     */
    private class Pay_holder extends MiddleHolder {
        private RecyclerView recyclerView;
        private OrderItemAdapter orderItemAdapter;
        private TextView cancelOrder, payOrder;

        public Pay_holder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcy_order_good_item);
            super.recyclerView = recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);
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
     * Nested adapter for one order's goods. The view type comes from each GoodsBean's state:
     * states 1 to 5 choose the five item_btc_detail layouts, and any other state chooses the plain
     * item_order_store layout. As a non-static inner class, it reads the outer
     * onBtcDetailItemClickListener when its buttons are tapped.
     */
    private class OrderItemAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Null until setData or the list constructor assigns it; getItemCount reports 0 while it
         * is null.
         */
        private ArrayList<GoodsOrderBean.GoodsBean> mAl;
        private int baseKind = 0;
        /**
         * Stays -1 unless the two-argument constructor sets it. Only the value 9 changes
         * behaviour, adding a goods-detail tap to rows whose view type is not 0.
         */
        private int formWhere = -1;


        public OrderItemAdapter(Context content) {
            context = content;
        }

        public OrderItemAdapter(Context content, int x) {
            context = content;
            this.formWhere = x;
        }

        /**
         * State numbers 1 to 5 map to these constants, which have the same values; view type 0
         * means the plain ItemHolder.
         */
        private static final int BTC_ORDER_DETAIL_JUDGE = 1;
        private static final int BTC_ORDER_DETAIL_NOZP = 2;
        private static final int BTC_ORDER_DETAIL_ZP = 3;
        private static final int BTC_ORDER_DETAIL_HOPE_BACKMONEY = 4;
        private static final int BTC_ORDER_DETAIL_NONE = 5;


        public OrderItemAdapter(Context context, ArrayList<GoodsOrderBean.GoodsBean> al) {
            this.context = context;
            mAl = al;

        }

        /**
         * Replaces the list reference and redraws every row. Passing null empties the nested list,
         * because getItemCount then returns 0.
         */
        private void setData(ArrayList<GoodsOrderBean.GoodsBean> newAl) {
            mAl = newAl;
            notifyDataSetChanged();
        }

        /**
         * Pairs each view type with a holder class. onBindViewHolder casts by the same type, so
         * both switches must change together.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            if (viewType == BTC_ORDER_DETAIL_JUDGE) {
                // 待评价
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_judge, null);
                holder = new detail_judge_holder(view);
            } else if (viewType == BTC_ORDER_DETAIL_NOZP) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_nozuiping, null);
                holder = new detail_nozuipingHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_ZP) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_yizp, null);
                holder = new detail_yizpHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_HOPE_BACKMONEY) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_alread_backmoney, null);
                holder = new detail_alread_backmoneyHolder(view);
            } else if (viewType == BTC_ORDER_DETAIL_NONE) {
                view = View.inflate(parent.getContext(), R.layout.item_btc_detail_none, null);
                holder = new detail_noneHolder(view);
            } else {
                view = View.inflate(parent.getContext(), R.layout.item_order_store, null);
                holder = new ItemHolder(view);
            }
            return holder;
        }

        /**
         * Binds one goods row. A null list or a null bean leaves the reused holder as it was. Type
         * 0 fills the plain item fields; the other types fill the shared BTCMiddleHolder fields
         * and, depending on the type, refund, review or toZP buttons.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int itemViewType = getItemViewType(position);
            if (mAl != null) {
                final GoodsOrderBean.GoodsBean goodsBean = mAl.get(position);
                if (goodsBean != null) {
                    final String goodsPicStr = goodsBean.getGoodsPicStr();
                    final String goodsName = goodsBean.getGoodsName();
                    final String goodsSpc = goodsBean.getGoodsSpc();
                    final String goodsPrice = goodsBean.getGoodsPrice();
                    String goodsNum = goodsBean.getGoodsNum();
                    final String orderId = goodsBean.getOrderId();
                    final String detail_id = goodsBean.getDetail_id();
                    final String itemId = goodsBean.getItemId();
                    if (itemViewType == 0) {
                        // The reassignment only performs a checked cast; every line after it casts
                        // again.
                        holder = (ItemHolder) holder;
                        ((ItemHolder) holder).tv_goods_name.setText(goodsName);
                        ((ItemHolder) holder).tv_goods_spc.setText(goodsSpc);
                        ((ItemHolder) holder).tv_money.setText((goodsPrice));
                        ((ItemHolder) holder).tv_goods_num.setText((goodsNum));
                        if (!StringUtil.isEmpty(goodsPicStr) && ((ItemHolder) holder).iv_goodmsg_iv != null) {
                            GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((ItemHolder) holder).iv_goodmsg_iv);
                        }
                    } else {
                        // Only lists built with formWhere 9 get this row tap, and only for rows
                        // whose view type is not 0.
                        if (formWhere == ORDER_FOR_DETAIL_ABOUT_BTC) {
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                                    // mAl.get(position) runs at tap time, so it reads whatever
                                    // list setData last installed at that position.
                                    intent.putExtra("goodsId", mAl.get(position).getGoodsId());
                                    // The goods type number is carried as the intent's type
                                    // string; for example, type 2 becomes "2".
                                    intent.setType("" + mAl.get(position).getType());
                                    context.startActivity(intent);
                                }
                            });
                        }
                        switch (itemViewType) {

                            // State 1 row. Its refund button sends the detail id, the order id and
                            // the goods' display strings, and its second button goes to toJudge
                            // with the item id.
                            case BTC_ORDER_DETAIL_JUDGE:
                                holder = (detail_judge_holder) holder;

                                ((detail_judge_holder) holder).btc_name.setText(goodsName);
                                ((detail_judge_holder) holder).btc_spec.setText(goodsSpc);
                                ((detail_judge_holder) holder).btc_num.setText(goodsNum);
                                ((detail_judge_holder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr) && ((detail_judge_holder) holder).btc_ivPic != null) {
                                    GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_judge_holder) holder).btc_ivPic);
                                }
                                ((detail_judge_holder) holder).btc_detail_judge_backmoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener is read from the outer adapter at tap time,
                                        // so it must be set before the tap.
                                        onBtcDetailItemClickListener.backMoney(detail_id, orderId, goodsPicStr, goodsName, goodsSpc, goodsPrice);
                                    }
                                });
                                ((detail_judge_holder) holder).btc_detail_judge_pj.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBtcDetailItemClickListener.toJudge(itemId, goodsPicStr, goodsName);
                                    }
                                });
                                break;
                            // State 2 row. It has the same refund button as state 1, but its
                            // second button calls toZP instead of toJudge.
                            case BTC_ORDER_DETAIL_NOZP:
                                holder = (detail_nozuipingHolder) holder;
                                ((detail_nozuipingHolder) holder).btc_name.setText(goodsName);
                                ((detail_nozuipingHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_nozuipingHolder) holder).btc_num.setText(goodsNum);
                                ((detail_nozuipingHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr) && ((detail_nozuipingHolder) holder).btc_ivPic != null) {
                                    GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_nozuipingHolder) holder).btc_ivPic);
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
                                        onBtcDetailItemClickListener.toZP(itemId, goodsPicStr, goodsName);
                                    }
                                });
                                break;
                            // State 3 row, which has only the refund button.
                            case BTC_ORDER_DETAIL_ZP:
                                holder = (detail_yizpHolder) holder;
                                ((detail_yizpHolder) holder).btc_name.setText(goodsName);
                                ((detail_yizpHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_yizpHolder) holder).btc_num.setText(goodsNum);
                                ((detail_yizpHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr) && ((detail_yizpHolder) holder).btc_ivPic != null) {
                                    GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_yizpHolder) holder).btc_ivPic);
                                }
                                ((detail_yizpHolder) holder).btc_detail_yizp_backmoney.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBtcDetailItemClickListener.backMoney(detail_id, orderId, goodsPicStr, goodsName, goodsSpc, goodsPrice);
                                    }
                                });
                                break;
                            // State 4 and state 5 rows show the goods text and picture and have no
                            // buttons.
                            case BTC_ORDER_DETAIL_HOPE_BACKMONEY:
                                holder = (detail_alread_backmoneyHolder) holder;
                                ((detail_alread_backmoneyHolder) holder).btc_name.setText(goodsName);
                                ((detail_alread_backmoneyHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_alread_backmoneyHolder) holder).btc_num.setText(goodsNum);
                                ((detail_alread_backmoneyHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr) && ((detail_alread_backmoneyHolder) holder).btc_ivPic != null) {
                                    GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_alread_backmoneyHolder) holder).btc_ivPic);
                                }
                                break;
                            case BTC_ORDER_DETAIL_NONE:
                                holder = (detail_noneHolder) holder;
                                ((detail_noneHolder) holder).btc_name.setText(goodsName);
                                ((detail_noneHolder) holder).btc_spec.setText(goodsSpc);
                                ((detail_noneHolder) holder).btc_num.setText(goodsNum);
                                ((detail_noneHolder) holder).btc_price.setText(goodsPrice);
                                if (!StringUtil.isEmpty(goodsPicStr) && ((detail_noneHolder) holder).btc_ivPic != null) {
                                    GlideUtils.INSTANCE.showImg(goodsPicStr, context, ((detail_noneHolder) holder).btc_ivPic);
                                }
                                break;

                        }
                    }

                }
            }

        }

        @Override
        public int getItemCount() {
            return mAl != null ? mAl.size() : 0;
        }

        /**
         * There is no null check on mAl here, but RecyclerView only asks for positions below
         * getItemCount, and that count is 0 for a null list. For example, state 3 gives
         * BTC_ORDER_DETAIL_ZP and the item_btc_detail_yizp layout, while state 0 or 9 gives 0 and
         * item_order_store.
         */
        @Override
        public int getItemViewType(int position) {
            GoodsOrderBean.GoodsBean goodsBean = mAl.get(position);
            int state = goodsBean.state;
            int kind = 0;
            switch (state) {
                case 1:
                    kind = BTC_ORDER_DETAIL_JUDGE;
                    break;
                case 2:
                    kind = BTC_ORDER_DETAIL_NOZP;
                    break;
                case 3:
                    kind = BTC_ORDER_DETAIL_ZP;
                    break;
                case 4:
                    kind = BTC_ORDER_DETAIL_HOPE_BACKMONEY;//已经申请退款
                    break;
                case 5:
                    kind = BTC_ORDER_DETAIL_NONE;
                    break;

            }
            return kind;
        }

        /**
         * Plain goods row for view type 0, built from item_order_store. Unlike the state holders,
         * it has no buttons or click handling.
         */
        private class ItemHolder extends RecyclerView.ViewHolder {
            private TextView tv_money;
            private ImageView iv_goodmsg_iv;
            private TextView tv_goods_spc;
            private TextView tv_goods_name;
            private TextView tv_goods_num;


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
         * Shared fields for the five state layouts. Each subclass constructor fills them from the
         * same view ids, so onBindViewHolder can set text and picture the same way for every
         * state.
         */
        public class BTCMiddleHolder extends RecyclerView.ViewHolder {
            public TextView btc_name;
            public TextView btc_spec;
            public TextView btc_num;
            public TextView btc_price;
            public ImageView btc_ivPic;
            /**
             * Same view as ViewHolder.itemView, stored under a private name.
             */
            private View itemView;

            public BTCMiddleHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * State 1 holder; it adds the refund button and the review button.
         */
        public class detail_judge_holder extends BTCMiddleHolder {
            public TextView btc_detail_judge_backmoney, btc_detail_judge_pj;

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
         * State 2 holder; it adds a refund button and the button wired to toZP.
         */
        public class detail_nozuipingHolder extends BTCMiddleHolder {
            public TextView btc_detail_nozp_backmoney, btc_detail_nozp_pj;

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
         * State 3 holder; it adds only the refund button.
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
         * State 4 holder; it uses only the shared fields.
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

        /**
         * State 5 holder; it uses only the shared fields.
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
    }
}
