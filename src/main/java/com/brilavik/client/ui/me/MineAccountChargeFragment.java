/*
 * Lets the user recharge the cash account. initData shows the masked phone number and the current
 * balance, and a watcher on the amount field keeps the typed text in a money shape. Tapping the
 * charge button sends the amount to userRechargeRecord. On success, NewPayActivity is opened with
 * the returned order id and the recharge pay type; otherwise the server message is shown as a
 * toast.
 */
package com.brilavik.client.ui.me;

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

/**充值
 *
 */

public class MineAccountChargeFragment extends BaseFragment implements View.OnClickListener {
    private TextView mPhoneTv;
    private TextView mCurrentJeTv;
    private TextView mChargeTv;
    private EditText mChargeEt;
    /**
     * Largest number of digits allowed after the decimal point, enforced by the watcher.
     */
    private static final int DECIMAL_DIGITS = 2;
    /**
     * Amount text taken from the field at tap time and sent by httpCharge.
     */
    private String money;

    @Override
    protected int initLayout() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initView(View RootView) {
        mPhoneTv = (TextView) RootView.findViewById(R.id.phone_tv);
        mCurrentJeTv = (TextView) RootView.findViewById(R.id.current_mount_tv);
        mChargeTv = (TextView) RootView.findViewById(R.id.charge_tv);
        mChargeEt = (EditText) RootView.findViewById(R.id.je_et);
        mChargeTv.setOnClickListener(this);
        mChargeEt.addTextChangedListener(new EditTextWatcher());
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        DataBean userInfo = UserInfo.getUserInfo(getActivity());
        String phone = userInfo.getPhone();
        // Keeps the first 3 and last 4 characters of an 11-digit number, for example 12345678901
        // becomes 123****8901; substring throws if the phone has fewer than 11 characters.
        mPhoneTv.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        double advance = userInfo.getAdvance();
        // The "0.00" pattern always prints two decimals, for example 12.5 becomes 12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        mCurrentJeTv.setText("当前余额为¥" + df.format(advance) + "元");
        mChargeEt.getText().toString();
    }

    @Override
    protected void initRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_tv:
                // Only empty text is refused here; any other text the watcher allows, such as 0.5,
                // is sent as typed.
                if (TextUtils.isEmpty(mChargeEt.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入充值金额");
                    return;
                }
                money = mChargeEt.getText().toString();
                httpCharge();
                break;
        }
    }

    private void httpCharge() {
        Map<String, String> map = new HashMap<>();
        map.put("money", String.valueOf(money));
        // The request runs on a new thread and its result is delivered on the main thread.
        ApiServiceManager.getInstance().getApiServices(getActivity()).userRechargeRecord(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // Both the result code 1 and the "success" message are needed; in any
                        // other case the server's message is shown as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent i = new Intent();
                            i.setClass(mContext, NewPayActivity.class);
                            // On success the response data holds the order id, which the pay
                            // screen receives together with the recharge pay type.
                            i.putExtra("OrderId", bean.getData());
                            i.putExtra("TYPE", Config.PAY_RECHARGE);
                            startActivity(i);
                        } else {
                            ToastUtils.showToast(getActivity(), bean.getMessage());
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
         * Each setText below calls this watcher again with the corrected text, which then passes
         * these checks unchanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // The digits after the point are length minus one minus the point's index; for
                // example, "12.345" gives 6 - 1 - 2 = 3 > 2, so it is cut to "12.34" with the
                // cursor at the end.
                if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                    mChargeEt.setText(s);
                    mChargeEt.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the point.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                mChargeEt.setText(s);
                mChargeEt.setSelection(2);
            }

            // A leading 0 followed by anything but a point is cut back to "0", for example "05"
            // becomes "0", so whole amounts cannot start with zero.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                mChargeEt.setText(s.subSequence(0, 1));
                mChargeEt.setSelection(1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
