/*
 * Shows a payment screen with a fixed payee line whose name part is colored and resized, plus a
 * back button and a pay button. The pay button opens NewPayActivity.
 */
package com.brilavik.client.ui.me.userinfo;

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
    protected void initView() {
        mBack = findViewById(R.id.back);
        mGoodsIv = findViewById(R.id.goods_img_iv);
        mTitle = findViewById(R.id.title);

        mPayToTv = findViewById(R.id.pay_to_sb_tv);
        mPayNumTv = findViewById(R.id.pay_num_tv);
        mPayTv = findViewById(R.id.pay_tv);
    }

    @Override
    protected void initData() {
        mGoodsIv.setBackgroundResource(R.mipmap.pc_bg);
        mTitle.setText("付款");

        // The prefix before the payee name is exactly four characters long, which getColorSize
        // depends on.
        String str = "付款给：示例商行";
        mPayToTv.setText(getColorSize(str));
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_tv:
                // NewPayActivity is started with no extras.
                startActivity(new Intent(mContext, NewPayActivity.class));
                break;
        }
    }

    /**
     * Both spans run from index 4 to the end, so only the text after the four-character prefix is
     * styled. For the eight-character string, characters 4 to 7 become #f66e26 and 14sp, converted
     * to pixels. INCLUSIVE_INCLUSIVE also applies the style to text inserted at either edge of the
     * span. A string shorter than four characters would make the start greater than the end, and
     * setSpan rejects that.
     */
    private SpannableString getColorSize(String str) {
        SpannableString spannableString = new SpannableString(str);
        //字体色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f66e26")), 4, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(DpPxUtils.sp2px(14f)), 4, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }
}
