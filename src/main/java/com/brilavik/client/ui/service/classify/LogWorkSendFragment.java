/*
 * Builds a send-errand order from pickup and delivery addresses picked on an address screen, a
 * pickup time from a wheel picker, weight, description, remarks, an invoice choice, an
 * acceleration amount and points. Each input that affects price writes into one shared
 * CostParamVo.Fetch and passes it to the host LogWorkActivity's countCostByDistance, which
 * recomputes the cost. initView must run before countFee or any callback, because it creates that
 * shared object. submitMsg checks the fields and builds a request map. It asks for a pay password
 * when points are used, then posts the order and opens either the payment screen or the result
 * screen, depending on the returned price.
 */
package com.brilavik.client.ui.service.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.AddressBean;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.AddressManageActivity;
import com.brilavik.client.ui.service.model.CostParamVo;
import com.brilavik.client.ui.service.model.PublishBean;
import com.brilavik.client.ui.service.model.ServiceSubTypeVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.Md5Utils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.TimeUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.widget.AccelerateView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;
import com.smarttop.library.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for its own rows and as the AccelerateView listener, so acceleration
 * and points changes arrive through MoneyResult and PointInput.
 */
public class LogWorkSendFragment extends BaseFragment implements AccelerateView.OnAccelerateEffectListener, View.OnClickListener {
    private TextView mGetAddressTv;
    private TextView mGetAddress1Tv;
    private TextView selectTag1Tv;
    private TextView selectTag2Tv;

    private TextView tv_time;
    /**
     * Set in onAttach; all cost, distance, time-popup and geocoding work is delegated to this
     * activity.
     */
    private LogWorkActivity mMiddleActivity;
    private TextView mAddressNameTv;
    private TextView mAddressName1Tv;
    private TextView mAddressPhoneTv;
    private TextView mAddressPhone1Tv;
    private TextView mMoenyTv;
    private EditText et_beizhu;//备注内容
    private LinearLayout mParent;
    private EditText mIntroEt;
    private EditText et_kg;//物品重量


    /**
     * Popup content inflated once in initView and handed to showTimePop each time the time row is
     * tapped.
     */
    private View view;//时间选择
    private LoopView loopView;

    /**
     * Entries backing the time wheel, returned by showTimePop; null until the time row is first
     * tapped, and indexed directly by the wheel's selected position.
     */
    private List<AddressBean> addressBeans;
    /**
     * Mutated in place by countFee, the time listener, MoneyResult, PointInput and geoCodeSearch,
     * then resent whole, so each recompute sees every earlier change.
     */
    private CostParamVo.Fetch mCostParamVo;
    private TextView tv_ticket_yes;
    private TextView tv_ticket_no;
    private int mColor;
    private int mBlcakColor;
    /**
     * Only filled on the subscription path in initView; left null when the intent carries a
     * service list.
     */
    private String helperId;//预约服务商id
    private String receivingAddressId;//取货地址id
    private String takeAddress;//送货地址id
    /**
     * Starts as the moment countFee runs and is replaced when a wheel entry is chosen; sent
     * unchanged as the order's timeOfAppointment.
     */
    private long timeOfAppointment;//期望送达时间
    /**
     * Defaults to 0, so an order asks for an invoice unless the "no" option is tapped.
     */
    private int isInvoice = 0;//是否需要开发票0需要1不需要
    private double accelerateCost;//加急费
    /**
     * A value above 0 makes submitMsg ask for a pay password before sending.
     */
    private int useIntegralNum;//使用积分
    private String serveCatyId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mMiddleActivity = (LogWorkActivity) context;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        // Registering here is what routes acceleration and points input into MoneyResult and
        // PointInput.
        AccelerateView accelerateView = (AccelerateView) view.findViewById(R.id.logwork_send_accelerate);
        accelerateView.setOnAccelerateEffectListener(this);

        mGetAddressTv = (TextView) view.findViewById(R.id.tag1);

        mAddressNameTv = (TextView) view.findViewById(R.id.address_name_tv);
        mAddressPhoneTv = (TextView) view.findViewById(R.id.address_phone_tv);
        mGetAddress1Tv = (TextView) view.findViewById(R.id.tag1_tv);
        selectTag1Tv = (TextView) view.findViewById(R.id.select_tag1);
        mAddressName1Tv = (TextView) view.findViewById(R.id.address1_name_tv);
        mAddressPhone1Tv = (TextView) view.findViewById(R.id.address1_phone_tv);
        selectTag2Tv = (TextView) view.findViewById(R.id.select_tag1_tv);
        view.findViewById(R.id.btn_addnewaddress_send).setOnClickListener(this);
        view.findViewById(R.id.rl_choosegetaddress).setOnClickListener(this);
        view.findViewById(R.id.rl_choosesendaddress).setOnClickListener(this);
        //取货时间
        RelativeLayout rl_time = (RelativeLayout) view.findViewById(R.id.rl_time);
        rl_time.setOnClickListener(this);
        tv_time = (TextView) rl_time.findViewById(R.id.tv_time);

        // 取件时间选择弹窗
        mParent = (LinearLayout) view.findViewById(R.id.ll_send);
        // Inflated with no parent, because the host's popup supplies the container when it is
        // shown.
        this.view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) this.view.findViewById(R.id.time_lp);

        //物品描述
        mIntroEt = (EditText) view.findViewById(R.id.shop_name_num_et);

        //物品重量
        et_kg = (EditText) view.findViewById(R.id.et_kg);

        LinearLayout ll_send_ticket_yes = (LinearLayout) view.findViewById(R.id.ll_send_ticket_yes);
        tv_ticket_yes = (TextView) ll_send_ticket_yes.findViewById(R.id.tv_ticket_yes);
        LinearLayout ll_send_ticket_no = (LinearLayout) view.findViewById(R.id.ll_send_ticket_no);
        tv_ticket_no = (TextView) ll_send_ticket_no.findViewById(R.id.tv_ticket_no);

        ll_send_ticket_yes.setOnClickListener(this);
        ll_send_ticket_no.setOnClickListener(this);

        LinearLayout ll_beizhu = (LinearLayout) view.findViewById(R.id.ll_beizhu);
        et_beizhu = (EditText) ll_beizhu.findViewById(R.id.et_beizhu);

        //费用
        view.findViewById(R.id.ll_logwork_bottom_price_send).setOnClickListener(this);
        mMoenyTv = (TextView) view.findViewById(R.id.tv_moneycount_send);
        /**
         * 选择取货时间
         */
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "domestic: onItemSelected :" + index);
                // Guards against the wheel firing before showTimePop has supplied entries; the
                // index is assumed to lie within the list.
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean bean = addressBeans.get(index);
                    tv_time.setText(bean.getArea_name());
                    try {
                        // If parsing the time code throws, timeOfAppointment keeps its previous
                        // value and no recompute is requested.
                        timeOfAppointment = TimeUtils.getLongTiomeByH(bean.getTimeCode());
                        // The cost parameters carry the time as epoch milliseconds in text form.
                        mCostParamVo.timeStr = String.valueOf(timeOfAppointment);
                        mMiddleActivity.countCostByDistance(mCostParamVo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        SubscribeBean mSubscribeBean = mMiddleActivity.getSubscribeBean();

        // Unchecked cast of the serialized "list" extra.
        List<ServiceSubTypeVo> mServiceSub = (List<ServiceSubTypeVo>) getActivity().getIntent().getSerializableExtra("list");
        // The intent's list, when it has at least two entries, takes precedence over the
        // subscription. helperId is only set when there is no such list.
        if (mServiceSub != null && mServiceSub.size() > 1) {
            // The second entry of the list is the send kind.
            serveCatyId = mServiceSub.get(1).getServeCatyId();
        } else if (mSubscribeBean != null) {
            helperId = mSubscribeBean.helperId;
            serveCatyId = mSubscribeBean.serviceProjectId;
        }
        // Created last; countFee and every callback dereference this object, so none may run
        // before initView.
        mCostParamVo = new CostParamVo.Fetch();
    }

    /**
     * Resets the cost parameters to a baseline of type "2", with zero distance, points and
     * acceleration and the current time, then requests a fresh cost. It also clears the global
     * Config.IS_AT_WILL flag.
     */
    public void countFee() {
        Config.IS_AT_WILL = false;

        timeOfAppointment = new Date().getTime();
        mCostParamVo.serveCatyId = serveCatyId;
        mCostParamVo.adcode = Config.ADCODE;
        mCostParamVo.type = "2";
        mCostParamVo.kmNumStr = "0";
        mCostParamVo.integralStr = "0";
        mCostParamVo.quickenPriceStr = "0";
        mCostParamVo.timeStr = String.valueOf(new Date().getTime());
        mMiddleActivity.countCostByDistance(mCostParamVo);
    }

    @Override
    protected void initData() {
        // The app colour marks the chosen invoice option and the dark grey marks the other one, as
        // toggled in onClick.
        mColor = getResources().getColor(R.color.app_color);
        mBlcakColor = getResources().getColor(R.color.c_333333);


    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_logworksend;
    }

    @Override
    protected void initRefresh() {

    }


    @Override
    public void MoneyResult(int money) {
        LogUtil.e("service", "domestic +" + money);
        // The int is stored as a double, so 5 becomes quickenPriceStr "5.0" and accelerateCost 5.0
        // in the order.
        accelerateCost = money;
        mCostParamVo.quickenPriceStr = String.valueOf(accelerateCost);
        mMiddleActivity.countCostByDistance(mCostParamVo);//加急
    }

    @Override
    public void PointInput(String point) {
        LogUtil.e("service", "domestic +" + point);

        // Empty text counts as 0, so "" gives integralStr "0" and "120" gives "120"; any other
        // text goes through Integer.parseInt.
        useIntegralNum = TextUtils.isEmpty(point) ? 0 : Integer.parseInt(point);
        mCostParamVo.integralStr = String.valueOf(useIntegralNum);
        mMiddleActivity.countCostByDistance(mCostParamVo);//积分

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_addnewaddress_send:
                submitMsg();
                break;
            case R.id.rl_time:
                // Keeps the returned entries so onItemSelected can map a wheel position to its
                // time code.
                addressBeans = ((LogWorkActivity) getActivity()).showTimePop(mParent, view, loopView);
                break;
            case R.id.ll_send_ticket_no:
                // Tapping "no" sets 1 and swaps the highlight; the "yes" case below reverses both.
                isInvoice = 1;
                tv_ticket_no.setTextColor(mColor);
                tv_ticket_yes.setTextColor(mBlcakColor);
                break;
            case R.id.ll_send_ticket_yes:
                isInvoice = 0;
                tv_ticket_yes.setTextColor(mColor);
                tv_ticket_no.setTextColor(mBlcakColor);
                break;
            case R.id.rl_choosegetaddress:
                Intent intent = new Intent(getActivity(), AddressManageActivity.class);
                intent.setType("service");
                // Request code 10 marks the pickup address and 11 the delivery address;
                // onActivityResult branches on these codes.
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_choosesendaddress:
                Intent intent2 = new Intent(getActivity(), AddressManageActivity.class);
                intent2.setType("service");
                startActivityForResult(intent2, 11);
                break;
            case R.id.ll_logwork_bottom_price_send:
                mMiddleActivity.showCost();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and data is read only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                // Hides the placeholder tag once a real pickup address is shown.
                selectTag1Tv.setVisibility(View.GONE);

                String phone = data.getStringExtra("phone");
                String addressStr = data.getStringExtra("address");
                String name = data.getStringExtra("name");
                String adCode = data.getStringExtra("adCode");
                // The chosen address id is what the order sends; the texts set below only serve
                // display and the submit checks.
                receivingAddressId = data.getStringExtra("addId");
                mAddressNameTv.setText(name);
                mGetAddressTv.setText(addressStr);
                mAddressPhoneTv.setText(phone);
                // The third argument 0 marks this as the pickup point (1 is used for delivery),
                // and the shared cost parameters go along for the distance-based recompute.
                mMiddleActivity.geoCodeSearch(addressStr, adCode, 0, mCostParamVo);
            }
            if (requestCode == 11) {
                selectTag2Tv.setVisibility(View.GONE);

                String adCode = data.getStringExtra("adCode");
                String phone = data.getStringExtra("phone");
                String addressStr = data.getStringExtra("address");
                String name = data.getStringExtra("name");
                // Despite its comment wording, takeAddress holds the delivery address id returned
                // by the picker.
                takeAddress = data.getStringExtra("addId");

                mAddressName1Tv.setText(name);
                mGetAddress1Tv.setText(addressStr);
                mAddressPhone1Tv.setText(phone);

                mMiddleActivity.geoCodeSearch(addressStr, adCode, 1, mCostParamVo);
            }
        }
    }

    //显示费用
    public void showMoney(String money) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // For example, "12.5" shows as "¥12.50"; if the text is null or not numeric, the
            // exception is printed and the previous amount stays.
            mMoenyTv.setText("¥" + decimalFormat.format(Double.parseDouble(money)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The checks run in order: all three pickup fields, then all three delivery fields, then
     * weight. The first failure shows its own toast and stops, and the order is built only when
     * all of them pass.
     */
    private void submitMsg() {
        String getAddress = mGetAddressTv.getText().toString();        //取货地址
        String getAddressName = mAddressNameTv.getText().toString();    //取货地址联系人姓名
        String getAddressPhone = mAddressPhoneTv.getText().toString();      //取货地址电话
        String sendAddress = mGetAddress1Tv.getText().toString();       //送货地址
        String sendAddressName = mAddressName1Tv.getText().toString();       //送货地址联系人姓名
        String sendAddressPhone = mAddressPhone1Tv.getText().toString();    //送货地址电话


        String beizhu = et_beizhu.getText().toString();
        String numkg = et_kg.getText().toString();
        String msgContent = mIntroEt.getText().toString();

        if (!TextUtils.isEmpty(getAddress)
                && !TextUtils.isEmpty(getAddressName) && !TextUtils.isEmpty(getAddressPhone)) {
            if (!TextUtils.isEmpty(sendAddress)
                    && !TextUtils.isEmpty(sendAddressName) && !TextUtils.isEmpty(sendAddressPhone)) {
                if (TextUtils.isEmpty(numkg)) {
                    ToastUtils.showToast(mContext, "请填写货物重量");
                } else {
                    // Weights above 40 are refused; exactly 40 passes.
                    if (Double.parseDouble(numkg) > 40) {
                        ToastUtils.showToast(mContext, "货物重量不得超过40kg");
                    } else {
                        final Map<String, Object> jsonMap = new HashMap<>();
                        jsonMap.put("runOrderType", 2);
                        jsonMap.put("receivingAddressId", receivingAddressId);
                        jsonMap.put("takeAddress", takeAddress);
                        jsonMap.put("remarks", beizhu);
                        jsonMap.put("cargoWeight", numkg);
                        jsonMap.put("serviceContent", msgContent);
                        // Distance from the host is divided by 1000.0, so 2500 is sent as road
                        // 2.5.
                        jsonMap.put("road", mMiddleActivity.getDistance() / 1000.0);
                        jsonMap.put("serviceProjectId", serveCatyId);
                        jsonMap.put("timeOfAppointment", timeOfAppointment);
                        jsonMap.put("isInvoice", isInvoice);
                        jsonMap.put("accelerateCost", accelerateCost);
                        jsonMap.put("useIntegralNum", useIntegralNum);

                        // helperId is only sent when set, which happens only on the subscription
                        // path.
                        if (!TextUtils.isEmpty(helperId)) {
                            jsonMap.put("helperId", helperId);
                        }
                        jsonMap.put("adcode", Config.ADCODE);

                        // jsonMap is final so the dialog callback can add the password and submit
                        // later; cancelling leaves the order unsent.
                        if (useIntegralNum > 0) {
                            DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                                @Override
                                public void onSureClick(String payPwd) {
                                    // The entered password is passed through Md5Utils.decodeTo32
                                    // before it goes into the request.
                                    jsonMap.put("password", Md5Utils.decodeTo32(payPwd));
                                    submit(jsonMap);
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            });
                        } else {
                            submit(jsonMap);

                        }
                    }

                }
            } else {
                ToastUtils.showToast(mContext, "请填写有效的送件地址");

            }
        } else {
            ToastUtils.showToast(mContext, "请填写有效的取件地址");

        }

    }

    /**
     * Posts the order map with a loading dialog shown and routes the result to a follow-up screen.
     */
    private void submit(Map<String, Object> jsonMap) {
        // 日志中不输出支付密码
        Map<String, Object> logMap = new HashMap<>(jsonMap);
        logMap.remove("password");
        Log.i("LiveHelpApplication", "===============map=" + new Gson().toJson(logMap));

        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        // The request runs on the IO scheduler, and the callbacks switch to the main thread
        // because they touch dialogs, toasts and activities.
        ApiServiceManager.getInstance().getApiServices(getActivity()).insertRunErrandsTake(jsonMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> orderResult) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success needs both result 1 and the message "success"; anything else
                        // shows the server's message as a toast.
                        if (orderResult.getResult() == 1 && "success".equals(orderResult.getMessage())) {
                            Intent intent = new Intent();
                            // A price of 0 skips payment and opens the result screen with
                            // PAY_RESULT 1; any other price opens the payment screen with the
                            // order id and the service pay type.
                            if (orderResult.getData().price == 0) {
                                intent.setClass(mContext, PayResultActivity.class);
                                intent.putExtra("PAY_RESULT", 1);
                            } else {
                                intent.setClass(mContext, NewPayActivity.class);
                                intent.putExtra("OrderId", orderResult.getData().orderId);
                                intent.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, orderResult.getMessage());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the loading dialog is closed; the user sees no message.
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
