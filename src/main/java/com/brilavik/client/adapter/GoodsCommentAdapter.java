/*
 * Shows a list of goods evaluations in a RecyclerView. Each entry gets one of four row layouts,
 * chosen by whether its evaluateVO and replyVO fields are set, and an empty list shows a centred
 * placeholder row instead. getItemViewType picks the type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder hands the entry to that holder's blindView by checking the holder's
 * class. Every holder fills avatar, name, date, text, specs and images the same way; they differ
 * only in whether they also fill the follow-up and reply parts. The adapter keeps the list
 * reference it was given, so callers change that list and then notify the adapter.
 */
package com.brilavik.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.mall.model.B2CGoodsEvaluateVo;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.widget.photoview.SlidePictureViewer;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述： 商品评论
 */
public class GoodsCommentAdapter extends RecyclerView.Adapter {

    /**
     * Used by the placeholder row and by every holder's image loading through GlideUtils; the
     * holders are inner classes and read it from the adapter.
     */
    private Context context;
    /**
     * The same list object the caller passed in, not a copy; an empty list is shown as one
     * placeholder row.
     */
    private List<B2CGoodsEvaluateVo> data;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; TYPE_B is 0,
     * the same value RecyclerView.Adapter's default getItemViewType returns.
     */
    private static final int TYPE_B = 0;
    private static final int TYPE_ZP = 1;
    private static final int TYPE_R = 2;
    private static final int TYPE_ZP_R = 3;
    /**
     * Returned only while the list is empty; onCreateViewHolder also sends any code other than the
     * four types above to the placeholder branch.
     */
    private static final int EMPTY_VIEW = 4;

    public GoodsCommentAdapter(Context c, List<B2CGoodsEvaluateVo> data) {
        this.context = c;
        this.data = data;
    }


    /**
     * Each view type gets its own layout and holder class. The layouts are inflated with a null
     * parent, so layout parameters on the root of each item XML are not applied here and
     * RecyclerView supplies its own.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_B){
            View inflate = View.inflate(viewGroup.getContext(), R.layout.item_goodscom_type_b, null);
            return new B_holder(inflate);
        }else if (i == TYPE_ZP){
            View inflate = View.inflate(viewGroup.getContext(), R.layout.item_goodscom_type_zp, null);
            return new ZP_holder(inflate);
        }else if (i == TYPE_R){
            View inflate = View.inflate(viewGroup.getContext(), R.layout.item_goodscom_type_r, null);
            return new R_holder(inflate);
        }else if (i == TYPE_ZP_R){
            View inflate = View.inflate(viewGroup.getContext(), R.layout.item_goodscom_type_zp_r, null);
            return new ZP_R_holder(inflate);
        }else{
            // The placeholder is built in code: a RelativeLayout filling the parent, with a
            // centred TextView showing the no-data text under an icon.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout mRootView = new RelativeLayout(context);
            mRootView.setLayoutParams(params);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ping_lun_iv);
            // setCompoundDrawables draws a drawable at its current bounds, so without sizing it to
            // its minimum width and height first the icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView mRetryLoadingTxt = new TextView(context);
            mRetryLoadingTxt.setText("暂无数据");
            mRetryLoadingTxt.setCompoundDrawables(null, drawable, null, null);
            mRetryLoadingTxt.setGravity(Gravity.CENTER);
            mRetryLoadingTxt.setCompoundDrawablePadding(10);
            mRootView.addView(mRetryLoadingTxt);
            // addView gave the TextView RelativeLayout parameters, which is why this cast
            // succeeds; it has to come after addView because before it getLayoutParams returns
            // null.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRetryLoadingTxt.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRetryLoadingTxt.setLayoutParams(layoutParams);
            // This library ViewHolder is none of the four holder classes, so onBindViewHolder's
            // dispatch passes it over.
            return new ViewHolder(context, mRootView);
        }

    }

    /**
     * Binding is dispatched by the holder's class rather than by view type; a holder is only
     * reused for its own type, so each holder receives only entries that getItemViewType sorted
     * into that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // With an empty list the single row is the placeholder, and data.get(0) would throw
        // IndexOutOfBoundsException, so binding stops here.
        if (data.size()==0)return;
        B2CGoodsEvaluateVo b2CGoodsEvaluateVo = data.get(i);
        if (viewHolder instanceof B_holder) {
            ((B_holder) viewHolder).blindView(b2CGoodsEvaluateVo);
        }else if (viewHolder instanceof R_holder) {
            ((R_holder) viewHolder).blindView(b2CGoodsEvaluateVo);
        }else if (viewHolder instanceof ZP_holder) {
            ((ZP_holder) viewHolder).blindView(b2CGoodsEvaluateVo);
        }else if (viewHolder instanceof ZP_R_holder) {
            ((ZP_R_holder) viewHolder).blindView(b2CGoodsEvaluateVo);
        }

    }

    @Override
    public int getItemCount() {
        // Reporting one item for an empty list is what makes the placeholder row appear; otherwise
        // the count is the list size, e.g. 3 entries give 3 rows.
        return data.size() == 0 ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() == 0) {
            return EMPTY_VIEW;
        }
        // The type comes from two null checks. For example, evaluateVO set and replyVO null gives
        // TYPE_ZP (1); both set gives TYPE_ZP_R (3); neither set gives TYPE_B (0).
        if (data.get(position) != null) {
            B2CGoodsEvaluateVo b2CGoodsEvaluateVo = data.get(position);
            boolean isZP = b2CGoodsEvaluateVo.evaluateVO != null;
            boolean isR = b2CGoodsEvaluateVo.replyVO != null;
            if (!isZP && !isR) {
                return TYPE_B;
            } else if (isZP && !isR) {
                return TYPE_ZP;
            } else if (!isZP) {
                // Reached only when replyVO is set, because the both-null and evaluateVO-only
                // cases returned above; so this is the reply-only case.
                return TYPE_R;
            } else {
                return TYPE_ZP_R;
            }
        } else {
            // A null entry falls back to the default type 0, which equals TYPE_B, so it is given
            // the basic holder.
            return super.getItemViewType(position);
        }
    }


    /**
     * Holder for entries with both evaluateVO and replyVO set. It fills the base fields plus the
     * follow-up time and text and the reply box, and shows "~" when the reply text is empty.
     */
    @SuppressLint("SetTextI18n")
    private class ZP_R_holder extends RecyclerView.ViewHolder {
        //头像
        ImageView headIV;
        //昵称
        TextView nickNameTv;
        //时间
        TextView timeTv;
        //内容
        TextView contentTv;
        //图片轮播
        SlidePictureViewer imgSRV;
        //追评时间
        TextView zpTimeTv;
        //追评内容
        TextView zpContentTv;
        //规格
        TextView guGeTv;
        //商家回复
        TextView sjHfTv;
        //商家回复
        LinearLayout replyLl;

        /**
         * Views are looked up once per holder so that each bind only sets values. The reply
         * container id here differs from R_holder's because each type has its own layout.
         */
        ZP_R_holder(View v) {
            super(v);
            headIV = v.findViewById(R.id.head_iv);
            nickNameTv = v.findViewById(R.id.nick_name_tv);
            timeTv = v.findViewById(R.id.time_tv);
            contentTv = v.findViewById(R.id.content_tv);
            imgSRV = v.findViewById(R.id.img_show_recycler_v);
            zpTimeTv = v.findViewById(R.id.zp_time_tv);
            zpContentTv = v.findViewById(R.id.zp_content_tv);
            guGeTv = v.findViewById(R.id.gui_ge_tv);
            sjHfTv = v.findViewById(R.id.sj_hf_Tv);
            replyLl = v.findViewById(R.id.merchant_reply_zp_Ll);
        }

        /**
         * Called on every bind, including for recycled holders. That is why each optional view is
         * set to VISIBLE or GONE in both branches: otherwise a GONE left by a previous entry would
         * stay.
         */
        void blindView(B2CGoodsEvaluateVo b2CGoodsEvaluateVo) {
            //头像
            GlideUtils.INSTANCE.showRoundImg(
                    b2CGoodsEvaluateVo.portrait, context, headIV);
            //匿名
            String userName = b2CGoodsEvaluateVo.userName;
            // An empty or null name, or any non-zero isAnonymity, shows the anonymous label; for
            // example, a non-empty name with isAnonymity 1 still shows it.
            if (TextUtils.isEmpty(userName) || b2CGoodsEvaluateVo.isAnonymity != 0) {
                nickNameTv.setText("匿名");
            } else {
                nickNameTv.setText(userName);
            }
            //时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // createTime is taken as epoch milliseconds and formatted in the device's default time
            // zone; in a UTC zone, 86400000 becomes 1970-01-02.
            timeTv.setText(sdf.format(new Date(b2CGoodsEvaluateVo.createTime)));
            //内容
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.evaluateContent)) {
                contentTv.setText(b2CGoodsEvaluateVo.evaluateContent);
                contentTv.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the view from layout, so no blank gap is left where the text would
                // be.
                contentTv.setVisibility(View.GONE);
            }
            String goodsSpecs = b2CGoodsEvaluateVo.goodsSpecs;
            //规格
            if (!TextUtils.isEmpty(goodsSpecs)) {
                guGeTv.setText(goodsSpecs);
                guGeTv.setVisibility(View.VISIBLE);
            } else {
                guGeTv.setVisibility(View.GONE);
            }
            //图片
            List<String> evaluateImg = b2CGoodsEvaluateVo.evaluateImg;
            // A null or empty list hides the images. The images are copied into a new ArrayList
            // because showPhoto takes an ArrayList.
            if (evaluateImg == null || evaluateImg.size() == 0) {
                imgSRV.setVisibility(View.GONE);
            } else {
                imgSRV.setVisibility(View.VISIBLE);
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(evaluateImg);
                imgSRV.showPhoto(urls, true);
            }
            //评论追评
            B2CGoodsEvaluateVo.EvaluateVOBean evaluateVO = b2CGoodsEvaluateVo.evaluateVO;
            if (evaluateVO != null) {
                //追评时间
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                // DateFormat.format(Object) accepts a Date or a Number, so a millisecond value is
                // formatted directly, this time with hour and minute, and the follow-up suffix is
                // appended.
                zpTimeTv.setText(sdf2.format(evaluateVO.createTime) + "追评");
                //追评内容
                zpContentTv.setText(evaluateVO.evaluateContent);
            }
            B2CGoodsEvaluateVo.ReplyVOBean replyVO = b2CGoodsEvaluateVo.replyVO;
            if (replyVO != null) {
                replyLl.setVisibility(View.VISIBLE);
                String s = replyVO.replyContent;
                // An empty or null reply is shown as "~", so the visible reply box is not blank.
                sjHfTv.setText(TextUtils.isEmpty(s) ? "~" : s);
            } else {
                replyLl.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 普通---有回复
     */
    private class R_holder extends RecyclerView.ViewHolder {
        //头像
        ImageView headIV;
        //昵称
        TextView nickNameTv;
        //时间
        TextView timeTv;
        //内容
        TextView contentTv;
        //图片轮播
        SlidePictureViewer imgSRV;
        //规格
        TextView guGeTv;
        //商家回复
        TextView sjHfTv;
        //商家回复
        LinearLayout replyLl;

        /**
         * Same lookups as ZP_R_holder minus the follow-up views; the reply container here uses
         * merchant_reply_ll.
         */
        R_holder(View v) {
            super(v);
            headIV = v.findViewById(R.id.head_iv);
            nickNameTv = v.findViewById(R.id.nick_name_tv);
            timeTv = v.findViewById(R.id.time_tv);
            contentTv = v.findViewById(R.id.content_tv);
            imgSRV = v.findViewById(R.id.img_show_recycler_v);
            guGeTv = v.findViewById(R.id.gui_ge_tv);
            sjHfTv = v.findViewById(R.id.sj_hf_Tv);
            replyLl = v.findViewById(R.id.merchant_reply_ll);
        }

        /**
         * Fills the same base fields as the other holders, plus the reply box. The date is set
         * first here, but no step depends on another, so the order can change.
         */
        void blindView(B2CGoodsEvaluateVo b2CGoodsEvaluateVo) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            timeTv.setText(sdf.format(new Date(b2CGoodsEvaluateVo.createTime)));
            //头像
            GlideUtils.INSTANCE.showRoundImg(
                    b2CGoodsEvaluateVo.portrait, context, headIV);
            //匿名
            String userName = b2CGoodsEvaluateVo.userName;
            if (TextUtils.isEmpty(userName) || b2CGoodsEvaluateVo.isAnonymity != 0) {
                nickNameTv.setText("匿名");
            } else {
                nickNameTv.setText(userName);
            }
            //内容
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.evaluateContent)) {
                contentTv.setText(b2CGoodsEvaluateVo.evaluateContent);
                contentTv.setVisibility(View.VISIBLE);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            String goodsSpecs = b2CGoodsEvaluateVo.goodsSpecs;
            //规格
            if (!TextUtils.isEmpty(goodsSpecs)) {
                guGeTv.setText(goodsSpecs);
                guGeTv.setVisibility(View.VISIBLE);
            } else {
                guGeTv.setVisibility(View.GONE);
            }
            //图片
            List<String> evaluateImg = b2CGoodsEvaluateVo.evaluateImg;
            // The cast requires evaluateImg to be an ArrayList at runtime. A null list hides the
            // images.
            if (evaluateImg != null && evaluateImg.size() != 0) {
                imgSRV.setVisibility(View.VISIBLE);
                imgSRV.showPhoto((ArrayList<String>) evaluateImg, true);
            } else {
                imgSRV.setVisibility(View.GONE);
            }
            //商家回复
            B2CGoodsEvaluateVo.ReplyVOBean replyVO = b2CGoodsEvaluateVo.replyVO;
            if (replyVO != null) {
                // The reply container is shown or hidden as a whole, so the reply text and the
                // rest of that container appear together.
                replyLl.setVisibility(View.VISIBLE);
                // Unlike ZP_R_holder, there is no "~" fallback; a null reply is shown by TextView
                // as empty text.
                sjHfTv.setText(replyVO.replyContent);
            } else {
                replyLl.setVisibility(View.GONE);

            }
        }
    }

    /**
     * 追评---无回复
     */
    private class ZP_holder extends RecyclerView.ViewHolder {
        //头像
        ImageView headIV;
        //昵称
        TextView nickNameTv;
        //时间
        TextView timeTv;
        //内容
        TextView contentTv;
        //图片轮播
        SlidePictureViewer imgSRV;
        //追评时间
        TextView zpTimeTv;
        //追评内容
        TextView zpContentTv;
        //规格
        TextView guGeTv;

        /**
         * No reply views are looked up, because this layout is used only for entries whose replyVO
         * is null.
         */
        ZP_holder(View v) {
            super(v);
            headIV = v.findViewById(R.id.head_iv);
            nickNameTv = v.findViewById(R.id.nick_name_tv);
            timeTv = v.findViewById(R.id.time_tv);
            contentTv = v.findViewById(R.id.content_tv);
            imgSRV = v.findViewById(R.id.img_show_recycler_v);
            zpTimeTv = v.findViewById(R.id.zp_time_tv);
            zpContentTv = v.findViewById(R.id.zp_content_tv);
            guGeTv = v.findViewById(R.id.gui_ge_tv);
        }

        /**
         * Binds entries that have evaluateVO set and no reply: the base fields, then the follow-up
         * time and text.
         */
        @SuppressLint("SetTextI18n")
        void blindView(B2CGoodsEvaluateVo b2CGoodsEvaluateVo) {
            //头像
            GlideUtils.INSTANCE.showRoundImg(
                    b2CGoodsEvaluateVo.portrait, context, headIV);
            //匿名
            String userName = b2CGoodsEvaluateVo.userName;
            if (TextUtils.isEmpty(userName) || b2CGoodsEvaluateVo.isAnonymity != 0) {
                nickNameTv.setText("匿名");
            } else {
                nickNameTv.setText(userName);
            }
            //时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            timeTv.setText(sdf.format(new Date(b2CGoodsEvaluateVo.createTime)));
            //内容
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.evaluateContent)) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(b2CGoodsEvaluateVo.evaluateContent);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            //规格
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.goodsSpecs)) {
                guGeTv.setVisibility(View.VISIBLE);
                guGeTv.setText(b2CGoodsEvaluateVo.goodsSpecs);
            } else {
                guGeTv.setVisibility(View.GONE);
            }
            //图片
            List<String> evaluateImg = b2CGoodsEvaluateVo.evaluateImg;
            // The cast requires evaluateImg to be an ArrayList at runtime. A null list hides the
            // images.
            if (evaluateImg != null && evaluateImg.size() != 0) {
                imgSRV.setVisibility(View.VISIBLE);
                imgSRV.showPhoto((ArrayList<String>) evaluateImg, true);
            } else {
                imgSRV.setVisibility(View.GONE);
            }
            //评论追评
            B2CGoodsEvaluateVo.EvaluateVOBean evaluateVO = b2CGoodsEvaluateVo.evaluateVO;
            // getItemViewType routes here only entries with evaluateVO set, so this check passes
            // for every entry this holder binds.
            if (evaluateVO != null) {
                //追评时间
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                zpTimeTv.setText(sdf2.format(evaluateVO.createTime) + "追评");
                //追评内容
                zpContentTv.setText(evaluateVO.evaluateContent);
            }
        }
    }

    /**
     * 普通
     */
    private class B_holder extends RecyclerView.ViewHolder {
        //头像
        ImageView headIV;
        //昵称
        TextView nickNameTv;
        //时间
        TextView timeTv;
        //内容
        TextView contentTv;
        //图片轮播
        SlidePictureViewer imgSRV;
        //规格
        TextView guGeTv;

        /**
         * Looks up only the base views that all four layouts share.
         */
        B_holder(View v) {
            super(v);
            headIV = v.findViewById(R.id.head_iv);
            nickNameTv = v.findViewById(R.id.nick_name_tv);
            timeTv = v.findViewById(R.id.time_tv);
            contentTv = v.findViewById(R.id.content_tv);
            imgSRV = v.findViewById(R.id.img_show_recycler_v);
            guGeTv = v.findViewById(R.id.gui_ge_tv);
        }

        /**
         * The basic bind that every other holder repeats in full: avatar, name with the anonymous
         * rule, date, optional text, specs and images.
         */
        void blindView(B2CGoodsEvaluateVo b2CGoodsEvaluateVo) {
            //头像
            GlideUtils.INSTANCE.showRoundImg(
                    b2CGoodsEvaluateVo.portrait, context, headIV);
            //匿名
            String userName = b2CGoodsEvaluateVo.userName;
            if (TextUtils.isEmpty(userName) || b2CGoodsEvaluateVo.isAnonymity != 0) {
                nickNameTv.setText("匿名");
            } else {
                nickNameTv.setText(userName);
            }
            //时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            timeTv.setText(sdf.format(new Date(b2CGoodsEvaluateVo.createTime)));
            //内容
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.evaluateContent)) {
                contentTv.setText(b2CGoodsEvaluateVo.evaluateContent);
                contentTv.setVisibility(View.VISIBLE);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            //规格
            if (!TextUtils.isEmpty(b2CGoodsEvaluateVo.goodsSpecs)) {
                guGeTv.setVisibility(View.VISIBLE);
                guGeTv.setText(b2CGoodsEvaluateVo.goodsSpecs);
            } else {
                guGeTv.setVisibility(View.GONE);
            }
            //图片
            List<String> evaluateImg = b2CGoodsEvaluateVo.evaluateImg;
            // The cast requires evaluateImg to be an ArrayList at runtime. A null list hides the
            // images.
            if (evaluateImg != null && evaluateImg.size() != 0) {
                imgSRV.setVisibility(View.VISIBLE);
                imgSRV.showPhoto((ArrayList<String>) evaluateImg, true);
            } else {
                imgSRV.setVisibility(View.GONE);
            }
        }
    }

}
