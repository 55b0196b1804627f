/*
 * Offers a yes/no choice and a time field, and passes taps to OnTimeAndBillClickListener. Yes and
 * no act like radio buttons: both texts are reset to the default color, then the tapped one gets
 * the app color and need is set. Tapping the time text only notifies the listener, which can then
 * show its choice through setTimeText. The listener must be set before any tap, and isNeed returns
 * the latest yes/no answer.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;

/**
 * @Description:时间和发票自定义view
 * @Package:com.brilavik.client.widget
 */

public class ServiceTimeView extends LinearLayout implements View.OnClickListener {
    private TextView tv_time_yes;
    private TextView tv_time_no;
    private TextView s_time_tv;
    private Context context;
    /**
     * Starts false, so isNeed reports "no" before any tap even though neither option is
     * highlighted.
     */
    private boolean need = false;
    private OnTimeAndBillClickListener onTimeAndBillClickListener;

    public ServiceTimeView(Context context) {
        super(context);
        init(context);
        // Set after init, which does not read this field; onClick and clear use it to look up
        // colors.
        this.context = context;
    }

    public ServiceTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;

    }

    public ServiceTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.context = context;

    }

    public ServiceTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        this.context = context;

    }

    public void init(Context context) {
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_time, this, true);
        tv_time_yes = (TextView) inflate.findViewById(R.id.tv_time_yes);
        tv_time_no = (TextView) inflate.findViewById(R.id.tv_time_no);
        s_time_tv = (TextView) inflate.findViewById(R.id.s_time_tv);
        // One listener serves all three texts, and onClick tells them apart by view id.
        tv_time_yes.setOnClickListener(this);
        tv_time_no.setOnClickListener(this);
        s_time_tv.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // clear runs first so only the tapped option keeps the app color.
            case R.id.tv_time_yes:
                clear();
                need = true;
                tv_time_yes.setTextColor(context.getResources().getColor(R.color.app_color));
                onTimeAndBillClickListener.BillStatus(need);
                break;
            case R.id.tv_time_no:
                clear();
                need = false;
                tv_time_no.setTextColor(context.getResources().getColor(R.color.app_color));
                onTimeAndBillClickListener.BillStatus(need);
                break;
            case R.id.s_time_tv:
                // No time is picked here; the listener handles the pick and can report it back
                // through setTimeText.
                onTimeAndBillClickListener.TimeChecked();
                break;
        }
    }

    /**
     * Resets both yes/no texts to the default c_333333 color before one is highlighted again.
     */
    private void clear() {
        tv_time_yes.setTextColor(context.getResources().getColor(R.color.c_333333));
        tv_time_no.setTextColor(context.getResources().getColor(R.color.c_333333));

    }

    public void setOnTimeAndBillClickListener(OnTimeAndBillClickListener onTimeAndBillClickListener){
        this.onTimeAndBillClickListener = onTimeAndBillClickListener;
    }

     public interface  OnTimeAndBillClickListener{
        void TimeChecked();
        void BillStatus(boolean status);
     }

     public void setTimeText(String text){
        s_time_tv.setText(text);
     }

     /**
      * Returns the last yes/no choice, or false if neither was tapped.
      */
     public boolean isNeed(){
        return need;
     }
}
