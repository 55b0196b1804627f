/*
 * Lets the user top up their account balance. initData shows the stored phone with its middle
 * characters masked and the current balance, while an EditTextWatcher keeps the amount field to a
 * plain decimal with at most two places. Tapping the charge button copies the field into money,
 * and httpCharge posts it to the recharge endpoint. A successful reply's data is handed to
 * NewPayActivity as the order id for a recharge payment; any other reply or an error is shown as a
 * toast.
 */
package com.brilavik.client.ui.me.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MineAccountChargeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mPhoneTv;
    private TextView mCurrentJeTv;
    private TextView mChargeTv;
    private EditText mChargeEt;
    private String money;
    /**
     * Largest number of digits the watcher lets through after the decimal point.
     */
    private static final int DECIMAL_DIGITS = 2;

    @Override
    protected int initLayout() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initRefresh() {

    }

    @Override
    protected void initView(View rootView) {
        mPhoneTv = rootView.findViewById(R.id.phone_tv);
        mCurrentJeTv = rootView.findViewById(R.id.current_mount_tv);
        mChargeTv = rootView.findViewById(R.id.charge_tv);
        mChargeEt = rootView.findViewById(R.id.je_et);
        mChargeTv.setOnClickListener(this);
        mChargeEt.addTextChangedListener(new EditTextWatcher());
    }

    @Override
    protected void initData() {
        DataBean userInfo = UserInfo.getUserInfo(getActivity());
        String phone = userInfo.getPhone();
        // Keeps indexes 0 to 2 and 7 to 10 and replaces 3 to 6 with four asterisks, so
        // "abcdefghijk" becomes "abc****hijk"; the phone must have at least 11 characters or
        // substring throws.
        phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        mPhoneTv.setText(phone);


        double advance = userInfo.getAdvance();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        // An advance of 5.5 is shown as ¥5.50, because the pattern always prints two decimals.
        mCurrentJeTv.setText("当前余额为¥" + decimalFormat.format(advance) + "元");
        String currentJe = mChargeEt.getText().toString();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.charge_tv) {//立即充值
            if (TextUtils.isEmpty(mChargeEt.getText().toString())) {
                ToastUtils.showToast(mContext, "请输入充值金额");
            } else {
                // Holds the raw text, already limited to two decimals by the watcher; httpCharge
                // reads this field, so it must be set before the call.
                money = mChargeEt.getText().toString();
                httpCharge();
            }
        }
    }

    private void httpCharge() {
        Map<String, String> map = new HashMap<>();
        map.put("money", money + "");
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .userRechargeRecord(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // Only result 1 together with the message "success" counts as success; the
                        // data string is then passed on as the order id.
                        if (stringBaseBean.getResult() == 1 && "success".equals(stringBaseBean.getMessage())) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, NewPayActivity.class);
                            intent.putExtra("OrderId", stringBaseBean.getData());
                            intent.putExtra("TYPE", Config.PAY_RECHARGE);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getActivity(), stringBaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(mContext, "充值失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    private class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Each setText below fires this watcher again with the rewritten text, which then passes
         * the checks. Example: "12.345" has 6 - 1 - 2 = 3 digits after the dot, more than 2, so it
         * is cut to subSequence(0, 5) = "12.34" and the cursor moves to the end.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                    mChargeEt.setText(s);
                    mChargeEt.setSelection(s.length());
                }
            }
            //不允许.在最前面
            if (s.toString().trim().equals(".")) {
                // A lone "." becomes "0." and the cursor is placed after the dot.
                s = "0" + s;
                mChargeEt.setText(s);
                mChargeEt.setSelection(2);
            }

            // A leading zero may only be followed by a dot: "05" is reset to "0" and the method
            // returns, while "0.5" is left unchanged.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    mChargeEt.setText(s.subSequence(0, 1));
                    mChargeEt.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
