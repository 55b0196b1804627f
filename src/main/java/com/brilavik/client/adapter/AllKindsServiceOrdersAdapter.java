/*
 * Shows a list of service orders, choosing one of six row layouts from each KindTag's paramal
 * value. getItemViewType returns that value unchanged, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the holder back to that type to fill name, date,
 * total and picture and to wire the action buttons. Every holder extends MiddleHolder and so
 * shares its field set, each filling only the views its own layout has. Row and button taps go to
 * the one ItemClick listener given to setItemClickListener, and each callback gets the position
 * captured when the row was bound.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.client.R;
import com.brilavik.client.bean.KindTag;
import com.brilavik.client.utils.GlideUtils;

import java.util.ArrayList;

/**
 *无论是哪种全部订单的的item 试图解决布局复用
 */
public class AllKindsServiceOrdersAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * Receives every row and button tap. A row tap is dropped while this is null, but the cancel,
     * pay and judge handlers call it without a check, so set it before rows with those buttons can
     * be tapped.
     */
    private ItemClick itemClick;
    public void setItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Each method gets the adapter position as it was when the row was last bound, not as it is at
     * tap time.
     */
    public interface ItemClick {
        void OnItemClick(View v, int position);
        void cancelOrder(int position);
        void pay(int position);
        void judge(int position);
    }
    /**
     * These are the paramal values of KindTag used directly as view types. Values 1 to 5 each get
     * their own layout, and 6 or any other value is created with the completed-order layout.
     */
    private static final int SERVICE_ORDERS_TOPAY = 1;
    private static final int SERVICE_ORDERS_TOBESIGNED = 2;
    private static final int SERVICE_ORDERS_BESIGNED = 3;
    private static final int SERVICE_ORDERS_ING = 4;
    private static final int SERVICE_ORDERS_JUDGE = 5;
    private static final int SERVICE_ORDERS_OK =6 ;
    private Context context;
    /**
     * Kept by reference, so changes made to this list elsewhere show only after the adapter is
     * notified.
     */
    private ArrayList<KindTag> kindTags;

    public AllKindsServiceOrdersAdapter(Context context, ArrayList<KindTag> kindTags) {
        this.context = context;
        this.kindTags = kindTags;
    }

    /**
     * Picks the layout from the view type. Example: paramal 4 inflates item_order_ing into an
     * IngHolder, and paramal 9 falls to the last branch and gets item_order_ok with an OkHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == SERVICE_ORDERS_TOPAY) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_topay, null);
            holder = new TopayHolder(view);
        } else if (viewType == SERVICE_ORDERS_TOBESIGNED) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_tobesigned, null);
            holder = new ToBeSignedHolder(view);
        } else if (viewType == SERVICE_ORDERS_BESIGNED) {
            View view = View.inflate(parent.getContext(), R.layout.item_order_besigned, null);
            holder = new BesignedHolder(view);
        }else if (viewType == SERVICE_ORDERS_ING){
            View view = View.inflate(parent.getContext(), R.layout.item_order_ing, null);
            holder = new IngHolder(view);
        }else if (viewType == SERVICE_ORDERS_JUDGE){
            View view = View.inflate(parent.getContext(), R.layout.item_order_servicejudge, null);
            holder = new JudgeHolder(view);
        }else{
            //默认为已完成状态
            View view = View.inflate(parent.getContext(), R.layout.item_order_ok, null);
            holder = new OkHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        // Computed the same way as when the holder was created, so the casts in each case below
        // match the holder's real class.
        int itemViewType = getItemViewType(position);
        KindTag kindTag = null;

        // With an empty list kindTag stays null, so only the click listeners below are set and the
        // row's text and image are left as they are.
        if(kindTags != null && kindTags.size() > 0){
            kindTag = kindTags.get(position);
        }
        ((MiddleHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClick != null){
                    itemClick.OnItemClick(v,position);
                }

            }
        });
        switch (itemViewType){
            // A to-pay row is the only one whose bind wires both the cancel and the pay buttons.
            case SERVICE_ORDERS_TOPAY:
                ((TopayHolder) holder).service_order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.cancelOrder(position);
                    }
                });
                ((TopayHolder) holder).service_order_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.pay(position);
                    }
                });
                if(kindTag != null){
                    ((TopayHolder) holder).driver.setText(kindTag.getName());
                    ((TopayHolder) holder).data.setText(kindTag.getDate());
                    ((TopayHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    // The picture loads only for a non-empty URL. Otherwise the ImageView keeps
                    // whatever a previously bound row put into this reused holder.
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        // The holder's imageView is null when its layout has no view with the
                        // looked-up id, and loading is skipped in that case.
                        if(((TopayHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((TopayHolder) holder).imageView);
                        }
                    }
                }
                break;
            // Rows waiting to be signed can only be cancelled, so this case wires no pay button.
            case SERVICE_ORDERS_TOBESIGNED:
                ((ToBeSignedHolder) holder).service_order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.cancelOrder(position);
                    }
                });
                if(kindTag != null){
                    ((ToBeSignedHolder) holder).driver.setText(kindTag.getName());
                    ((ToBeSignedHolder) holder).data.setText(kindTag.getDate());
                    ((ToBeSignedHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        if(((ToBeSignedHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((ToBeSignedHolder) holder).imageView);
                        }
                    }
                }

                break;
            // Signed rows also expose only the cancel button.
            case SERVICE_ORDERS_BESIGNED:
                ((BesignedHolder) holder).service_order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.cancelOrder(position);
                    }
                });
                if(kindTag != null){
                    ((BesignedHolder) holder).driver.setText(kindTag.getName());
                    ((BesignedHolder) holder).data.setText(kindTag.getDate());
                    ((BesignedHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        if(((BesignedHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((BesignedHolder) holder).imageView);
                        }
                    }
                }
                break;
            // In-progress rows have no action buttons, so only the data fields are filled.
            case SERVICE_ORDERS_ING:
                if(kindTag != null){
                    ((IngHolder) holder).driver.setText(kindTag.getName());
                    ((IngHolder) holder).data.setText(kindTag.getDate());
                    ((IngHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        if(((IngHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((IngHolder) holder).imageView);
                        }
                    }
                }
                break;
            // Rows waiting for a rating wire just the judge button, which reports through
            // ItemClick.judge.
            case SERVICE_ORDERS_JUDGE:
                ((JudgeHolder) holder).service_order_servicejudge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.judge(position);
                    }
                });
                if(kindTag != null){
                    ((JudgeHolder) holder).driver.setText(kindTag.getName());
                    ((JudgeHolder) holder).data.setText(kindTag.getDate());
                    ((JudgeHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        if(((JudgeHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((JudgeHolder) holder).imageView);
                        }
                    }
                }
                break;
            // Type 6 is the only value that both uses the completed layout and has its fields
            // filled here.
            case SERVICE_ORDERS_OK:
                if(kindTag != null){
                    ((OkHolder) holder).driver.setText(kindTag.getName());
                    ((OkHolder) holder).data.setText(kindTag.getDate());
                    ((OkHolder) holder).totalMoney.setText(kindTag.getTotalMoney());
                    if(!StringUtil.isEmpty(kindTag.getPicurl())){
                        if(((OkHolder) holder).imageView != null){
                            GlideUtils.INSTANCE.showImg(kindTag.getPicurl(),context,((OkHolder) holder).imageView);
                        }
                    }
                }

                break;
            // Types outside 1 to 6 reach this branch, so their rows get the completed layout but
            // no text, image or button wiring.
            default:
                break;
        }
    }

    /**
     * Reads kindTags directly, so the list given to the constructor must be non-null.
     */
    @Override
    public int getItemCount() {
        return kindTags.size();
    }

    /**
     * Whatever branch the switch takes, the returned view type is the paramal value itself. For
     * example, a tag with paramal 5 is drawn with the judge layout.
     */
    @Override
    public int getItemViewType(int position) {
        KindTag kindTag = kindTags.get(position);
        int paramal = kindTag.getParamal();
        switch (paramal){
            case 1:

                break;
            case 2:

                break;
            case 3:

                break;
            default:
                break;
        }
        return paramal;
    }


    /**
     * Looks up the pay and cancel buttons along with the name, date, price and picture views in
     * item_order_topay.
     */
    private class TopayHolder extends MiddleHolder {
        public TopayHolder(View itemView) {
            super(itemView);
            service_order_pay = (TextView) itemView.findViewById(R.id.service_order_topay_pay);
            service_order_cancel = (TextView) itemView.findViewById(R.id.service_order_topay_cancel);
            driver = (TextView) itemView.findViewById(R.id.tv_topay_name);
            data = (TextView) itemView.findViewById(R.id.tv_topay_date);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_topay_price);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_topay_iv);
        }
    }

    /**
     * Its layout supplies no pay view, so the inherited service_order_pay stays null for this
     * holder.
     */
    private class ToBeSignedHolder extends MiddleHolder {

        public ToBeSignedHolder(View itemView) {
            super(itemView);
            service_order_cancel = (TextView) itemView.findViewById(R.id.serviceorder_tobesigned_cancel);
            driver = (TextView) itemView.findViewById(R.id.tv_tobesigned_driver);
            data = (TextView) itemView.findViewById(R.id.tv_tobesigned_time);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_tobesigned_totalmoney);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_order_iv);
        }
    }

    private class BesignedHolder extends MiddleHolder {

        public BesignedHolder(View itemView) {
            super(itemView);
            service_order_cancel = (TextView) itemView.findViewById(R.id.service_order_besigned_cancel);
            driver = (TextView) itemView.findViewById(R.id.tv_besigined_name);
            data = (TextView) itemView.findViewById(R.id.tv_besigined_date);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_besigined_price);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_besingend_iv);
        }
    }

    /**
     * No button fields are assigned, so both inherited button fields stay null.
     */
    private class IngHolder extends MiddleHolder {

        public IngHolder(View itemView) {
            super(itemView);
            driver = (TextView) itemView.findViewById(R.id.tv_ing_name);
            data = (TextView) itemView.findViewById(R.id.tv_ing_date);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_ing_price);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_ing_iv);
        }
    }

    /**
     * Adds its own judge button, which is kept in this class rather than in MiddleHolder.
     */
    private class JudgeHolder extends MiddleHolder {
        private TextView service_order_servicejudge;
        public JudgeHolder(View itemView) {
            super(itemView);
            service_order_servicejudge = (TextView) itemView.findViewById(R.id.service_order_servicejudge);
            driver = (TextView) itemView.findViewById(R.id.tv_judge_name);
            data = (TextView) itemView.findViewById(R.id.tv_judge_data);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_judge_price);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_judge_iv);
        }
    }

    /**
     * Holds only the display fields, and it is also used for any view type outside 1 to 5.
     */
    private class OkHolder extends MiddleHolder {

        public OkHolder(View itemView) {
            super(itemView);
            driver = (TextView) itemView.findViewById(R.id.tv_ok_name);
            data = (TextView) itemView.findViewById(R.id.tv_ok_date);
            totalMoney = (TextView) itemView.findViewById(R.id.tv_ok_price);
            imageView = (ImageView) itemView.findViewById(R.id.item_service_ok_iv);
        }
    }

    /**
     * Declares the fields shared by the six holders, which lets onBindViewHolder set the row click
     * listener through one cast. Fields a subclass does not look up stay null.
     */
    private class MiddleHolder extends RecyclerView.ViewHolder {
        private View itemView ;
        public TextView service_order_pay;
        public TextView service_order_cancel;
        public TextView data;
        public TextView driver;
        public TextView totalMoney;
        public ImageView imageView;
        public MiddleHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Satisfies View.OnClickListener. Row and button taps are handled by the anonymous listeners
     * set in onBindViewHolder instead.
     */
    @Override
    public void onClick(View v) {

    }
}
