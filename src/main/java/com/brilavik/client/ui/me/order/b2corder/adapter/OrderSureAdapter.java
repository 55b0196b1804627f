/*
 * Binds one row per shop on the order confirmation screen: the shop name, its goods inflated into
 * a plain LinearLayout, a shipping line and a coupon label. Tapping the coupon label opens a
 * dialog of that shop's coupons, unless the label shows the no-coupon text. A pick is stored in
 * sparseArray at the shop's row index. Every stored pick that has both a red id and a shop id is
 * then gathered, serialized to JSON with Gson and handed to the IChooseDisCount listener, so the
 * listener gets the full current selection and not just the latest change.
 */
package com.brilavik.client.ui.me.order.b2corder.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilavik.client.R;
import com.brilavik.client.adapter.ReceiveCouponsAdapter;
import com.brilavik.client.ui.mall.cart.SkuBo;
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;
import com.brilavik.client.ui.me.model.CartOrderPayBean;
import com.brilavik.client.ui.me.model.RedsIdBean;
import com.brilavik.client.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单中列表的展示
 */

public class OrderSureAdapter extends RecyclerView.Adapter<OrderSureAdapter.SureOrderViewHolder> {

    private Context context;
    /**
     * Shop rows backing the adapter. The list passed to the constructor is stored directly, and
     * getItemCount reads its size.
     */
    private ArrayList<CartOrderPayBean.ShopListBean> data;
    /**
     * Chosen coupon per shop, indexed by row position. A slot stays null until a coupon is picked
     * for that shop, and null slots are skipped when the JSON is built.
     */
    private DiscountRedPacketVo.DiscountRedPacket[] sparseArray;

    @SuppressLint("UseSparseArrays")
    public OrderSureAdapter(Context context, ArrayList<CartOrderPayBean.ShopListBean> shopList) {
        this.data = shopList;
        this.context = context;
        // Sized to the shop count at construction, so a list of three shops gives slots 0 to 2,
        // all null at first.
        sparseArray = new DiscountRedPacketVo.DiscountRedPacket[shopList.size()];

    }

    /**
     * Acts only when the current array has length zero, which is the case when the adapter was
     * built with an empty shop list. It then allocates length slots, each holding an empty
     * DiscountRedPacket. A non-empty array is left as it is, whatever length is passed.
     */
    public void setDiscountFlags(int length) {
        try {
            if (sparseArray != null && sparseArray.length == 0) {
                sparseArray = new DiscountRedPacketVo.DiscountRedPacket[length];
                for (int i = 0; i < length; i++) {
                    DiscountRedPacketVo.DiscountRedPacket redPacket = new DiscountRedPacketVo.DiscountRedPacket();
                    sparseArray[i] = redPacket;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public SureOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SureOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.b2c_order_goods_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final SureOrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        DecimalFormat d = new DecimalFormat("0.00");
        CartOrderPayBean.ShopListBean shopListBean = data.get(position);
        holder.storeName.setText(shopListBean.getShopName());
        List<CartOrderPayBean.ShopListBean.CartItemsBean> goodlist = shopListBean.getCartItems();
        //填充商品列表
        addGoods(goodlist, holder.goodsListLl);
        //配送方式，运费
        String expressMoney = shopListBean.getExpressMoney();
        holder.expressWayTv.setText(TextUtils.isEmpty(expressMoney) ? "配送方式" : "运费");
        // A non-empty expressMoney must parse as a double; for example "8" is shown as ¥8.00元,
        // while an empty or null value shows free shipping instead.
        holder.expressTv.setText(TextUtils.isEmpty(expressMoney) ? "店铺包邮" : "¥" + d.format(Double.parseDouble(expressMoney)) + "元");
        //优惠券
        List<DiscountRedPacketVo.DiscountRedPacket> discountRedPacketList =
                shopListBean.getDiscountRedPackets();
        DiscountRedPacketVo.DiscountRedPacket redPacket = shopListBean.discountRedPacket;
        // The label has three states: no coupons for the shop gives the no-discount text, coupons
        // with no selection on the bean prompt a choice, and a selection shows its price, with an
        // empty price shown as 0.00.
        if (discountRedPacketList != null && discountRedPacketList.size() > 0) {
            if (redPacket != null) {
                String dis = !TextUtils.isEmpty(redPacket.price) ?
                        d.format(Double.parseDouble(redPacket.price)) : "0.00";
                holder.discountTv.setText("¥" + dis + "元");
            } else {
                holder.discountTv.setText(R.string.choose_discount);
            }
        } else {
            holder.discountTv.setText(R.string.no_discount);
        }
        //选择优惠券
        holder.discountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the label's current text, so it relies on the no-discount branch
                // above setting exactly that string resource; any other text opens the dialog.
                String currentSate = holder.discountTv.getText().toString();
                if (!context.getResources().getString(R.string.no_discount).equals(currentSate)) {
                    // position is the index captured at bind time, and it is the slot written in
                    // sparseArray when a coupon is picked.
                    showCouponsDialog(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 填充商品列表信息
     */
    @SuppressLint("SetTextI18n")
    private void addGoods(List<CartOrderPayBean.ShopListBean.CartItemsBean> goodlist, LinearLayout goodsListLl) {
        // Rows are recycled, so old goods views must be removed first; otherwise a reused row
        // would show the previous shop's items plus the new ones.
        goodsListLl.removeAllViews();
        // goodlist must be non-null here, since its size is read directly.
        int size = goodlist.size();
        for (int i = 0; i < size; i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_o2o_sureorder, null);
            ImageView iv_goodmsg_iv = inflate.findViewById(R.id.iv_goodmsg_iv);
            TextView tv_goods_name = inflate.findViewById(R.id.tv_goods_name);
            TextView tv_goods_spc = inflate.findViewById(R.id.tv_goods_spc);
            TextView tv_goods_num = inflate.findViewById(R.id.tv_goods_num);
            TextView tv_goods_money = inflate.findViewById(R.id.tv_goods_money);
            CartOrderPayBean.ShopListBean.CartItemsBean cartItemsBean = goodlist.get(i);
            GlideUtils.INSTANCE.showImg(cartItemsBean.getGoodsImgMaster(), context, iv_goodmsg_iv);
            tv_goods_name.setText(cartItemsBean.getGoodsName());
            // Quantity text: for example, buy number 2 with unit 件 gives X2件, and an empty unit
            // adds nothing.
            tv_goods_num.setText("X" + cartItemsBean.getBuyNum() + (!TextUtils.isEmpty(cartItemsBean.goodsUnit) ? cartItemsBean.goodsUnit : ""));
            DecimalFormat d = new DecimalFormat("0.00");
            tv_goods_spc.setText(TextUtils.isEmpty(cartItemsBean.getGoodsSpecs()) ? "" : "规格：" + cartItemsBean.getGoodsSpecs());
            tv_goods_money.setText("¥" + d.format(cartItemsBean.getGoodsPrice()));
            goodsListLl.addView(inflate);
        }
    }

    private void showCouponsDialog(final int position) {
        // The dialog lists the same coupon list the row used for its label, so position1 from the
        // dialog indexes into this list.
        final List<DiscountRedPacketVo.DiscountRedPacket> couponses = data.get(position).getDiscountRedPackets();
        View view = LayoutInflater.from(context).inflate(R.layout.goods_attributes, null);
        RecyclerView rcy = view.findViewById(R.id.list_receive_coupons);
        rcy.setLayoutManager(new LinearLayoutManager(context));
        final Dialog dialog = SkuBo.getDialog(context, view, 350);
        final ReceiveCouponsAdapter adapter = new ReceiveCouponsAdapter(context, R.layout.item_couponspoint_blue, couponses);
        rcy.setAdapter(adapter);
        dialog.show();
        // Tapping the dialog's root view closes it without changing any selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        adapter.setChooseClick(new ReceiveCouponsAdapter.IChooseClick() {
            @Override
            public void choose(int position1) {
                dialog.dismiss();
                //调用回调，传值down
                ArrayList<RedsIdBean> list = new ArrayList<>();
                // Replaces any earlier pick for this shop; the other shops' slots keep their
                // values.
                sparseArray[position] = couponses.get(position1);
                // Every slot is walked, so with picks on shops 0 and 2 of three, the list holds
                // two entries in row order.
                for (DiscountRedPacketVo.DiscountRedPacket redPacket : sparseArray) {
                    if (redPacket != null && !TextUtils.isEmpty(redPacket.red_id) && !TextUtils.isEmpty(redPacket.shop_id)) {
                        RedsIdBean redsIdBean = new RedsIdBean();
                        redsIdBean.setRedId(redPacket.red_id);
                        redsIdBean.setShopId(redPacket.shop_id);
                        list.add(redsIdBean);
                    }
                }
                // If no slot qualifies, Gson yields an empty JSON array, and that is what the
                // listener receives.
                String res = new Gson().toJson(list);
                // The listener is optional; without one the pick is still kept in sparseArray.
                if (chooseDisCount != null) {
                    chooseDisCount.chooseRedIds(res);
                }
            }
        });
    }

    public void setChooseDisCount(IChooseDisCount chooseDisCount) {
        this.chooseDisCount = chooseDisCount;
    }

    private IChooseDisCount chooseDisCount;

    /**
     * Receives the JSON of all current coupon choices after each pick.
     */
    public interface IChooseDisCount {
        void chooseRedIds(String redIds);
    }

    /**
     * Looks up the row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class SureOrderViewHolder extends RecyclerView.ViewHolder {

        TextView storeName;
        LinearLayout goodsListLl;
        TextView expressWayTv;
        TextView expressTv;
        TextView discountTv;

        SureOrderViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tv_order_finish_havezp_name);
            goodsListLl = itemView.findViewById(R.id.rcy_order_good_item_s);
            expressWayTv = itemView.findViewById(R.id.tv_expressWay);
            expressTv = itemView.findViewById(R.id.tv_expressMoney);
            discountTv = itemView.findViewById(R.id.tv_discount);
        }
    }
}
