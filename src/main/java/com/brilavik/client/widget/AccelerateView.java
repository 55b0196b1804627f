/*
 * Compound view offering four acceleration amounts and a points-deduction entry, and reporting the
 * user's choices to an OnAccelerateEffectListener. Tapping a preset highlights it, stores 0, 5 or
 * 10 in moneyNum and calls MoneyResult. The fourth option reports 0 and then opens an input
 * dialog; a confirmed integer from that dialog becomes the amount. The deduction entries open a
 * dialog that shows the point balance from LiveHelpApplication; a confirmed value within that
 * balance goes to maxNum and PointInput. With an empty token, any tap only opens LoginActivity.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.ToastUtils;

public class AccelerateView extends LinearLayout implements View.OnClickListener {
    private OnAccelerateEffectListener onAccelerateEffectListener;
    private TextView accelerate_one;
    private TextView accelerate_two;
    private TextView accelerate_three;
    private TextView accelerate_four;
    private TextView tv_integration;
    private RelativeLayout rl_youhuiquan;
    /**
     * Last amount set by a preset (0, 5, 10) or by a confirmed amount dialog; read through
     * getMoneyNum.
     */
    private int  moneyNum=0;
    /**
     * Points to deduct: set to the full balance when tv_integration is tapped, then to a confirmed
     * input that does not exceed the balance.
     */
    private int  maxNum;
    /**
     * Used to start activities, read user data and show dialogs and toasts.
     */
    private Context context;

    /**
     * Every constructor stores the context before initView, so the click handlers can use it
     * later.
     */
    public AccelerateView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public AccelerateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        initView(context);
    }

    public AccelerateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context =context ;
        initView(context);
    }

    public AccelerateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context =context ;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the layout's views become children of this LinearLayout, and the
        // returned view is this view itself.
        View view = LayoutInflater.from (context).inflate(R.layout.inclube_accelerate,this,true);
        accelerate_one = (TextView) view.findViewById(R.id.accelerate_one);
        accelerate_two = (TextView) view.findViewById(R.id.accelerate_two);
        accelerate_three = (TextView) view.findViewById(R.id.accelerate_three);
        accelerate_four = (TextView) view.findViewById(R.id.accelerate_four);
        tv_integration = (TextView) view.findViewById(R.id.tv_integration);
        rl_youhuiquan = (RelativeLayout) view.findViewById(R.id.rl_youhuiquan);
        // All six views share this class's onClick, which dispatches on view id.
        accelerate_one.setOnClickListener(this);
        accelerate_two.setOnClickListener(this);
        accelerate_three.setOnClickListener(this);
        accelerate_four.setOnClickListener(this);
        rl_youhuiquan.setOnClickListener(this);
        tv_integration.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // This default text stays if reading the user's deduction rate throws.
        String data="100积分=1RM";
        try{
            // With an empty token the click only opens LoginActivity; no dialog opens and the
            // listener is not called.
            if(TextUtils.isEmpty(UserInfo.getToken(context))){
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }else {
                // Example: if getUserDeduction() yields 100, the text becomes "100积分=1RM".
                data=UserInfo.getUserInfo(context).getUserDeduction()+"积分=1RM";
            }
        }catch (Exception e){
            // The exception is only printed, and the click goes on using the default text.
            e.printStackTrace();
        }
        switch (v.getId()){
            case  R.id.rl_youhuiquan:{
                  String dialogTitle="积分抵扣";


                // Type 2 sends the confirmed text down the points branch; unlike tv_integration,
                // this path does not reset maxNum first.
                showBangBangDialog(dialogTitle,"可用积分"+ LiveHelpApplication.getInstance().getIntegral()+"积分,"+data,2);
            };break;
            case R.id.tv_integration:{
                String dialogTitle="积分抵扣";
                String title="可用积分"+ LiveHelpApplication.getInstance().getIntegral()+","+data;

                // maxNum is set to the whole balance before the dialog opens, so cancelling the
                // dialog leaves it at the full balance.
                maxNum=LiveHelpApplication.getInstance().getIntegral();
                showBangBangDialog(dialogTitle,title,2);

            };break;
            case R.id.accelerate_one:{
                recoverBackgroundColor();
                setBackgAndTextColor(accelerate_one);
                // Each preset clears all four highlights, highlights itself, stores its amount and
                // reports it at once.
                moneyNum=0;
                onAccelerateEffectListener.MoneyResult(moneyNum);
            };break;
            case R.id.accelerate_two:{
                recoverBackgroundColor();
                setBackgAndTextColor(accelerate_two);
                moneyNum=5;
                onAccelerateEffectListener.MoneyResult(moneyNum);
            };break;
            case R.id.accelerate_three:{
                recoverBackgroundColor();
                setBackgAndTextColor(accelerate_three);
                moneyNum=10;
                onAccelerateEffectListener.MoneyResult(moneyNum);
            };break;
            case  R.id.accelerate_four:{
                recoverBackgroundColor();
                setBackgAndTextColor(accelerate_four);
                // The custom option reports 0 now; the typed amount is reported later by the
                // dialog's confirm handler.
                onAccelerateEffectListener.MoneyResult(0);
                // Type 1 selects the amount branch of the confirm handler.
                showBangBangDialog("帮帮加速","请输入",1);


            };break;

        }
    }

    /**
     * 获取加速金额
     * @return
     */
    public int getMoneyNum() {
        return moneyNum;
    }

    /**
     * Points amount last set by a tv_integration tap or by a confirmed points input.
     */
    public int getMaxNum() {
        return maxNum;
    }

    /**
     * 输入对话框
     * @param title
     * @param s
     * @param type 1 为加速金额，其他为积分抵扣
     */
    private void showBangBangDialog(final String title, String s, final int type) {
        // type is final so that the anonymous listener can read it when the user confirms.
        DialogUtils.showInputDialog(context, title, "取消", "确定", s,new DialogUtils.OnInputDialogClickListener() {
            @Override
            public void onConfirmClick(String inputStr) {
                // Amount branch: empty or non-integer input is ignored; for example, "20" sets
                // moneyNum to 20, reports it and relabels the fourth option "20元".
                if(type==1){
                    if(TextUtils.isEmpty(inputStr)){
                        return;
                    }
                    Integer moneyData;
                    try{
                        // Integer.valueOf accepts a leading sign, so "-5" parses and is stored as
                        // -5.
                        moneyData=Integer.valueOf(inputStr);
                    }catch (NumberFormatException e){
                        return;
                    }
                    moneyNum=moneyData;
                    onAccelerateEffectListener.MoneyResult(moneyNum);
                    recoverBackgroundColor();
                    setBackgAndTextColor(accelerate_four,inputStr+"元");

                }
                else{
                    // The balance is read again at confirm time, so the check uses the current
                    // balance rather than the one shown in the dialog text.
                    int userSelfIntergral=LiveHelpApplication.getInstance().getIntegral();
//                    将字符转化为int类型;
                    if(TextUtils.isEmpty(inputStr)){}else{
                       int inputNum;
                       try{
                           inputNum=Integer.parseInt(inputStr);
                       }catch (NumberFormatException e){
                           return;
                       }
                    // Example: with a balance of 300, input 200 sets maxNum to 200 and reports
                    // "200"; input 400 shows a toast and changes nothing.
                    if(inputNum>userSelfIntergral){
                        ToastUtils.showToast(context,"最大积分值为0");
                    }else {
                        maxNum=inputNum;
                        onAccelerateEffectListener.PointInput(inputStr);
                        // The label shows the raw input followed by " 分", for example "200 分".
                        tv_integration.setText(inputStr + " 分");
                    }
                    }

                }
            }

            @Override
            public void onCancleClick() {
            }
        });

    }


    //两个接口方法
    public interface OnAccelerateEffectListener {
        /**
         * Receives 0 from the first preset, and also when the custom option is first tapped,
         * before any input.
         */
        void MoneyResult(int num);
        /**
         * Receives the typed points string, and only after it has passed the balance check.
         */
        void PointInput(String point);
    }
    /**
     * Resets all four options to the unselected style, so that only the one highlighted next
     * appears selected.
     */
    private void recoverBackgroundColor(){
        accelerate_one.setBackground(getResources().getDrawable(R.drawable.editshape));
        accelerate_one.setTextColor(getResources().getColor(R.color.c_333333));
        accelerate_two.setBackground(getResources().getDrawable(R.drawable.editshape));
        accelerate_two.setTextColor(getResources().getColor(R.color.c_333333));
        accelerate_three.setBackground(getResources().getDrawable(R.drawable.editshape));
        accelerate_three.setTextColor(getResources().getColor(R.color.c_333333));
        accelerate_four.setBackground(getResources().getDrawable(R.drawable.editshape));
        accelerate_four.setTextColor(getResources().getColor(R.color.c_333333));
    }

    /**
     * Applies the selected background and text color; the two-argument overload also replaces the
     * label text.
     */
    public void setBackgAndTextColor(TextView textView){
        textView.setBackground(getResources().getDrawable(R.drawable.editshape_appcolor));
        textView.setTextColor(getResources().getColor(R.color.app_color));
    }
    public void setBackgAndTextColor(TextView textView,String s){
        textView.setBackground(getResources().getDrawable(R.drawable.editshape_appcolor));
        textView.setTextColor(getResources().getColor(R.color.app_color));
        textView.setText(s);
    }
    /**
     * Must be set before the user taps an option or confirms a dialog, because those paths call
     * the listener without a null check.
     */
    public void setOnAccelerateEffectListener(OnAccelerateEffectListener onAccelerateEffectListener) {
        this.onAccelerateEffectListener = onAccelerateEffectListener;
    }
}
