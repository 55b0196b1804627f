/*
 * Payment screen that shows a fixed payee label, an amount field and a pay button that opens
 * NewPayActivity. In the payee label, only the part after the four-character prefix is recolored
 * and resized. The back button closes the screen.
 */
package com.brilavik.client.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.utils.DpPxUtils;

public class ScanPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mGoodsIv;
    private TextView mTitle;
    private TextView mPayToTv;
    private EditText mPayNumTv;
    private TextView mPayTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_pay;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mGoodsIv = (ImageView) findViewById(R.id.goods_img_iv);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mPayToTv = (TextView) findViewById(R.id.pay_to_sb_tv);
        mPayNumTv = (EditText) findViewById(R.id.pay_num_tv);
        mPayTv = (TextView) findViewById(R.id.pay_tv);
    }

    @Override
    protected void initData() {
        mGoodsIv.setBackgroundResource(R.mipmap.pc_bg);
        mTitle.setText("付款");
        // The prefix "付款给：" is four characters long, which is why the spans start at index 4.
        String text = "付款给：皆柏贸易";
        mPayToTv.setText(getColorSize(text));
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.pay_tv:
                // Starts NewPayActivity with no extras.
                Intent i = new Intent(mContext,NewPayActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    //字符高亮显示
    private SpannableString getColorSize(String text) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f66e26"));
        // Covers index 4 to the end; this 8-character text colors characters 4 to 7, which is the
        // payee name.
        spanString.setSpan(span, 4, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan takes pixels here, so 14sp is converted to px first.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DpPxUtils.sp2px(14f));
        spanString.setSpan(sizeSpan, 4, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
