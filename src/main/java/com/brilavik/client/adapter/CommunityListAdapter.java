/*
 * Binds welfare activity orders into the rows of a CommonAdapter list. Each row gets a scaled
 * image block, a state badge, a title, a coloured sign-up count, a date and an optional cancel
 * button. The string set through setType decides whether rows in state 3 offer cancel, and it is
 * passed on as the Intent type when a row opens EventDetailActivity with its orderId. Cancel taps
 * go to an IUpdateListener with the row position, so removing the row is left to the caller.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.ui.service.welfare.EventDetailActivity;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityListAdapter extends CommonAdapter<WelfareOrderDetailVo> {
    private Context context;
    /**
     * Read during each convert call, so changing it affects only rows bound afterwards unless the
     * list is refreshed.
     */
    private String type;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public CommunityListAdapter(Context context, int layoutId, List<WelfareOrderDetailVo> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final WelfareOrderDetailVo bean, final int position) {
        if (holder == null) {
            return;
        }

        // The left block's width is a fixed fraction of the screen width, and both blocks share a
        // height derived from it. For a 1080-pixel screen, width = (int)(1080 × 0.44602…) = 481
        // and height = (int)(481 × 0.55414…) = 266, with each cast truncating.
        final int screenWidth = ScreenUtils.getScreenWidth(context);
        int width = (int) (screenWidth * 0.4460227272727273);
        int height = (int) (width * 0.554140127388535);
        final int welfareState = bean.welfareState;
        String welfareTitle = bean.welfareTitle;
        RelativeLayout rl_left = holder.getView(R.id.left_rl);
        RelativeLayout.LayoutParams rl_left_params = (RelativeLayout.LayoutParams) rl_left.getLayoutParams();
        rl_left_params.width = width;
        rl_left_params.height = height;
        rl_left.setLayoutParams(rl_left_params);

        // Only the right block's height is set, so its width stays as the layout defines it while
        // its height matches the left block.
        RelativeLayout rl_right = holder.getView(R.id.right_rl);
        RelativeLayout.LayoutParams rl_right_params = (RelativeLayout.LayoutParams) rl_right.getLayoutParams();
        rl_right_params.height = height;
        rl_right.setLayoutParams(rl_right_params);

        ImageView img = holder.getView(R.id.left_img_iv);
        String picUrl = bean.welfareTitleImg;
        GlideUtils.INSTANCE.showImg(picUrl, context, img);
        ImageView img_state = holder.getView(R.id.state_iv);
        // States 4, 3 and 0 each pick a badge; any other state leaves 0, and
        // setBackgroundResource(0) removes the badge background.
        int resid1 = 0;
        if (welfareState == 4) {
            resid1 = R.mipmap.activity_done;
        } else if (welfareState == 3) {
            resid1 = R.mipmap.activity_doing;
        } else if (welfareState == 0) {
            resid1 = R.mipmap.actrivity_audit;
        }
        img_state.setBackgroundResource(resid1);


        TextView notice_tv = holder.getView(R.id.notice_tv);
        notice_tv.setText(welfareTitle);
        TextView num_tv = holder.getView(R.id.num_tv);
        // The colour span starts after the four-character prefix. With peopleCounting 12 the text
        // is 已报名:12人, length 7, so characters 4 to 7 ("12人") are coloured.
        String num = "已报名:" + bean.peopleCounting + "人";
        num_tv.setText(setForegroundColorSpan(num, Color.parseColor("#fd7903"), num.length()));
        TextView time_tv = holder.getView(R.id.time_tv);
        // deadline is read as epoch milliseconds and formatted with the device's default time zone
        // and a fixed US locale.
        String startTime = "活动时间:" + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(bean.deadline));
        time_tv.setText(startTime);
        Log.i("MyLog", "===============welfareState=" + welfareState+"==========type="+type);
        TextView cancel_order_tv = holder.getView(R.id.cancel_order_tv);
        // Cancel shows for states 0, 1 and 2 in any list, and for state 3 only when type equals
        // "fb"; equals is called on the literal, so a null type simply hides it.
        if (welfareState == 0 || welfareState == 1 || welfareState == 2 || (welfareState == 3&&"fb".equals(type))) {
            cancel_order_tv.setVisibility(View.VISIBLE);
        } else {
            cancel_order_tv.setVisibility(View.GONE);
        }
        // The listener is looked up at tap time and receives the bind-time position; with no
        // listener set, the tap does nothing.
        cancel_order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.delete(position);
                }
            }
        });
        holder.getView(R.id.parent_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setType stores the adapter's type string in the Intent's MIME type field, where
                // the opened activity can read it back with getType.
                Intent intent = new Intent();
                intent.putExtra("orderId", bean.orderId);
                intent.setType(type);
                intent.setClass(context, EventDetailActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * fromPosition is used as the span's end index while the start is fixed at 4, so the string
     * must be at least 4 characters long; the last argument is passed to setSpan as its flags
     * value.
     */
    private static SpannableString setForegroundColorSpan(String string, int colorId, int fromPosition) {
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(colorId), 4,
                fromPosition, 18);
        return spannableString;
    }

    private IUpdateListener updateListener;

    public interface IUpdateListener {
        void delete(int position);
    }

    public void setUpdateListener(IUpdateListener listener) {
        this.updateListener = listener;
    }
}
