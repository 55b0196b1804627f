/*
 * Shows the outcome of a payment from the integer extra "PAY_RESULT". A value of 1 shows the
 * success icon and text; any other value shows failure, including a missing extra, which reads as
 * 0. The text button and the toolbar arrow both just finish the screen, returning to whatever
 * started it.
 */
package com.brilavik.client.ui.mall.cart;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseActivity;

public class PayResultActivity extends BaseActivity {


    private ImageView pay_result_img;
    private TextView tv_pay_result,back_pay,tv_title;
    @Override
    protected int initLayout() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        pay_result_img = (ImageView) findViewById(R.id.pay_result_img_old);
        tv_pay_result = (TextView) findViewById(R.id.pay_result_old);
        back_pay = (TextView) findViewById(R.id.back_pay);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The default of 0 makes an absent extra show as a failed payment.
        int payResult = intent.getIntExtra("PAY_RESULT", 0);
        if (payResult == 1) {
            pay_result_img.setImageResource(R.mipmap.icon_pay_success);
            tv_pay_result.setText("付款成功");
        } else {
            pay_result_img.setImageResource(R.mipmap.icon_pay_fail);
            tv_pay_result.setText("付款失败");
        }
    }

    @Override
    protected void initClick() {
        back_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The toolbar title is looked up here, not in initView, because only this method uses it.
        tv_title = (TextView)findViewById(R.id.toolbar_title);
        tv_title.setText("付款结果");
        findViewById(R.id.toobbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
