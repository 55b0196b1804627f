/*
 * Publishes a request for someone to help with a service. It gathers the service type, contact,
 * description with photos, address, deadline, price, invoice choice and points deduction, then
 * posts the order. initView fills one shared CostParamVo.FindHelper from the launching intent and
 * Config.ADCODE. Later edits of the deadline, price or points write into that object and pass it
 * to countFindHelperCost, and formatted totals arrive through showMoney. Submitting checks the
 * fields in a fixed order, asks for a pay password only when points are used, and opens a payment
 * or result screen depending on the returned price.
 */
package com.brilavik.client.ui.service.classify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.AddressBean;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.model.Code;
import com.brilavik.client.ui.service.model.CostParamVo;
import com.brilavik.client.ui.service.model.ICostCallBack;
import com.brilavik.client.ui.service.model.MyRegCodeResult;
import com.brilavik.client.ui.service.model.PublishBean;
import com.brilavik.client.ui.service.model.ServiceSubTypeVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.Md5Utils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.TimeUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.Tools;
import com.brilavik.client.widget.AddressView;
import com.brilavik.client.widget.UploadPhotosView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;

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
 * @desc: 发布-----找人帮忙
 **/

public class FindHelperActivity extends MiddleActivity implements View.OnClickListener, ICostCallBack {


    /**
     * Service type text; it is prefilled only when the screen is opened with a SubscribeBean, and
     * submission refuses an empty value.
     */
    private EditText typeEt;

    private AddressView addressView;

    private UploadPhotosView mUploadPhotosView;

    private LinearLayout mParent;
    private View view;
    private LoopView loopView;
    /**
     * Entries of the deadline wheel as returned by showTimePop; it stays null until the deadline
     * picker is first opened, and the wheel listener ignores selections until then.
     */
    private List<AddressBean> addressBeans;

    private TextView tv_stopTime, phoneNum, nameTV;
    private TextView et_service_price, ll_tv_yes, ll_tv_no, jiFenTv;
    /**
     * Starts at the moment initView runs and is sent unchanged as deadline if the user never picks
     * one.
     */
    private long time;//截止时间，单位毫秒

    /**
     * Only 0 or 1, switched by the no/yes rows and sent as isInvoice.
     */
    private int isHasInvoice = 0; //是否需要发票
    /**
     * Set only by the points dialog and sent as useIntegralNum; any value above zero makes
     * submission ask for a pay password first.
     */
    private int integral = 0;//已抵扣积分
    private String areaCode;//区域编码
    private String serveCatyId;//服务类型Id
    private String helperId;//若p2p的话，专属人员ID
    /**
     * The single cost input shared by every countFindHelperCost call; its fields are strings, and
     * it is created in initView before any click handler can write to it.
     */
    private CostParamVo.FindHelper mCostParam;
    private TextView mMoenyTv;
    /**
     * Stays 0 until the start price response succeeds, so until then the price dialog accepts any
     * non-negative amount.
     */
    public double startPrice;//起步价


    @Override
    protected void initView() {
        // Config.IS_AT_WILL is a static shared across the app, so it is reset each time this
        // screen is built.
        Config.IS_AT_WILL = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_findhelper);
        mParent = (LinearLayout) findViewById(R.id.parent_rl_findhelper);
        // Inflated once with no parent and kept in a field, so every deadline click passes the
        // same popup view and wheel to showTimePop.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);
        mUploadPhotosView = (UploadPhotosView) findViewById(R.id.uploadphotoview_findhelper);

        nameTV = (TextView) findViewById(R.id.tv_publichelp_name);
        phoneNum = (TextView) findViewById(R.id.tv_publichelp_phone);
        typeEt = (EditText) findViewById(R.id.type_et);
        LinearLayout mPrice = (LinearLayout) findViewById(R.id.ll_bottom_price);
        Button btn_addnewaddress = (Button) findViewById(R.id.btn_addnewaddress);
        addressView = (AddressView) findViewById(R.id.addressview_findhelp);
        RelativeLayout stop_time = (RelativeLayout) findViewById(R.id.stop_time);
        tv_stopTime = (TextView) findViewById(R.id.tv_stoptime);
        et_service_price = (TextView) findViewById(R.id.et_service_price);
        et_service_price.setOnClickListener(this);
        LinearLayout ll_yes = (LinearLayout) findViewById(R.id.ll_yes);
        ll_tv_yes = (TextView) ll_yes.findViewById(R.id.ll_tv_yes);
        LinearLayout ll_no = (LinearLayout) findViewById(R.id.ll_no);
        ll_tv_no = (TextView) ll_no.findViewById(R.id.ll_tv_no);
        RelativeLayout ji_fen_rl = (RelativeLayout) findViewById(R.id.ji_fen_rl);
        jiFenTv = (TextView) findViewById(R.id.left_fapiao);
        mMoenyTv = (TextView) findViewById(R.id.base_price_tv);
        // Registers this activity as the receiver of computed totals in showMoney.
        setCostCallBack(this);
        // Highlights "no invoice" at start, which matches the default isHasInvoice of 0.
        clearBillColor(ll_tv_no);
        mPrice.setOnClickListener(this);
        btn_addnewaddress.setOnClickListener(this);
        stop_time.setOnClickListener(this);
        ji_fen_rl.setOnClickListener(this);
        ll_no.setOnClickListener(this);
        ll_yes.setOnClickListener(this);
        toolbar.findViewById(R.id.tv_findhelper_notice).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindHelperActivity.this.finish();
            }
        });

        findViewById(R.id.kind_r_second_publichelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择通讯录联系人
                requestPermissionss();

            }
        });

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is looked up in the list from the last showTimePop call. The entry's
                // area name becomes the deadline label and its timeCode becomes the deadline in
                // milliseconds. If parsing fails, time and the cost stay as they were.
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    tv_stopTime.setText(addressBean.getArea_name());
                    try {
                        time = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParam.timeStr = String.valueOf(time);
                        countFindHelperCost(mCostParam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A choice made in the address widget replaces areaCode; a later map result in
        // onActivityResult replaces it again.
        addressView.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
            @Override
            public void getAddress(String address, String code) {
                areaCode = code;
                Log.i("MyLog", "====================areaCode=" + areaCode);
            }

            @Override
            public void updateUI() {

            }
        });
        Intent intent = getIntent();
        List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        // A non-empty subtype list takes precedence: its first entry's id is used and the type
        // text is not prefilled. Only the SubscribeBean branch sets helperId, which directs the
        // order to one provider. With neither extra, serveCatyId stays null.
        if ((list != null) && (list.size() > 0)) {
            this.serveCatyId = list.get(0).getServeCatyId();
        } else if (subscribeBean != null) {
            helperId = subscribeBean.helperId;
            serveCatyId = subscribeBean.serviceProjectId;
            typeEt.setText(subscribeBean.serviceProjectName);
        }
        // Defaults to the app-wide area code until an address choice replaces it.
        areaCode = Config.ADCODE;
        time = new Date().getTime();
        // Initial cost inputs: price 0, deadline now, no speed-up and no points. moneyStr is
        // overwritten once the start price arrives.
        mCostParam = new CostParamVo.FindHelper();
        mCostParam.serveCatyId = serveCatyId;
        mCostParam.adcode = Config.ADCODE;
        mCostParam.moneyStr = "0";
        mCostParam.timeStr = String.valueOf(time);
        mCostParam.quickenPriceStr = "0";
        mCostParam.integralStr = "0";
        getIntergral();
        // Reads serveCatyId, so it must run after the intent extras are read above.
        httpGetStartPrice();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_findhelper;
    }

    @Override
    protected void initClick() {
        // Hands the activity to the upload view; permission and activity results for it come back
        // through the two overrides below.
        mUploadPhotosView.setActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_findhelper_notice://使用须知
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.setType("sysm");
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
            case R.id.ll_no:
                clearBillColor(ll_tv_no);
                isHasInvoice = 0;
                break;
            case R.id.ll_yes:
                clearBillColor(ll_tv_yes);
                isHasInvoice = 1;
                break;
            case R.id.ll_bottom_price:
                showCost();
                break;
            case R.id.btn_addnewaddress:
                summitOrderMsg();
                break;
            case R.id.stop_time:
                // Each opening of the picker replaces addressBeans, so wheel indexes always refer
                // to the latest list.
                addressBeans = showTimePop(mParent, this.view, loopView);
                break;
            case R.id.ji_fen_rl:
                showIntegralDialog("积分抵扣");
                break;
            case R.id.et_service_price:
                showStartPriceDialog();
                break;
        }
    }

    /**
     * Both labels are reset before one is highlighted, so only the chosen invoice option stays in
     * the app colour.
     */
    private void clearBillColor(TextView selected) {
        ll_tv_yes.setTextColor(getResources().getColor(R.color.c_333333));
        ll_tv_no.setTextColor(getResources().getColor(R.color.c_333333));
        selected.setTextColor(getResources().getColor(R.color.app_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the shared handler together with the upload view.
        readPermissionsResult(requestCode, grantResults, mUploadPhotosView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared handler receives the contact name and phone views and the upload view; the
        // map address result is handled here afterwards.
        onResultDone(requestCode, resultCode, data, nameTV, phoneNum, mUploadPhotosView);
        // data is dereferenced only for a successful result with the common request code.
        if (resultCode == RESULT_OK && requestCode == Code.COMMON_CODE) {
            MyRegCodeResult regCodeResult = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (regCodeResult != null) {
                // Province, city and district are joined without separators; this joined text is
                // both the region shown and the prefix removed from the formatted address.
                String cityName = regCodeResult.province + regCodeResult.city + regCodeResult.district;
                String allAddress = regCodeResult.formatAddress;
                String address;
                this.areaCode = regCodeResult.adCode;
                if (!TextUtils.isEmpty(allAddress)) {
                    // Cuts the province, city and district prefix off the formatted address by
                    // length when the formatted address starts with it; otherwise the whole
                    // formatted address is kept. For example, a 9-character cityName keeps
                    // everything from index 9 on. The POI text is then appended, and showAddress
                    // receives the region and the street part separately.
                    address = allAddress.startsWith(cityName)
                            ? allAddress.substring(cityName.length(), allAddress.length()) : allAddress;
                } else {
                    address = "";
                }

                String text = regCodeResult.text;
                if (!TextUtils.isEmpty(text)) {
                    // The place text is appended directly after the street part. For example, a
                    // street part plus a building name becomes one string with no separator.
                    address = address + text;
                }
                addressView.showAddress(cityName, address);
            }
        }
    }

    /**
     * Empty or non-numeric input only shows a toast. An amount below startPrice is raised to it:
     * with startPrice 50 and input 30, moneyStr becomes "50.0" and the field shows 50.0. Otherwise
     * the input string is stored exactly as typed, so "80" stays "80". Every accepted value
     * triggers a new cost calculation.
     */
    void showStartPriceDialog() {
        DialogUtils.showInputDialog(mContext, "请输入服务价格", "取消", "确定", "起步价不能低于" + startPrice + "元",
                new DialogUtils.OnInputDialogClickListener() {
                    @Override
                    public void onConfirmClick(String inputStr) {
                        if (!TextUtils.isEmpty(inputStr)) {
                            double v;
                            try {
                                v = Double.parseDouble(inputStr);
                            } catch (NumberFormatException e) {
                                ToastUtils.showToast(mContext, "请输入服务价格");
                                return;
                            }
                            if (v < startPrice) {
                                ToastUtils.showToast(mContext, "服务起步价不能低于" + startPrice + "元");
                                mCostParam.moneyStr = String.valueOf(startPrice);
                                countFindHelperCost(mCostParam);
                                et_service_price.setText(String.valueOf(startPrice));
                            } else {
                                Log.i("MyLog", "====================输入服务价请求=" + inputStr);
                                mCostParam.moneyStr = inputStr;
                                countFindHelperCost(mCostParam);
                                et_service_price.setText(inputStr);
                            }

                        } else {
                            ToastUtils.showToast(mContext, "请输入服务价格");
                        }
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    /**
     * The upper limit is the app-wide points balance read when the dialog opens. The hint shows
     * that balance and the user's deduction rate. With a balance of 200, an input of 300 is
     * rejected with a toast, while 200 or less updates integral, the label and integralStr, and
     * recalculates the cost. Empty input does nothing.
     */
    void showIntegralDialog(String title) {
        final int max = LiveHelpApplication.getInstance().getIntegral();
        String dikou = UserInfo.getUserInfo(mContext).getUserDeduction() + "积分" + "=" + 1 + "RM";
        String hit = "可用积分" + max + "积分" + "," + dikou;
        DialogUtils.showInputDialog(mContext, title, "取消", "确定", hit,
                new DialogUtils.OnInputDialogClickListener() {
                    @Override
                    public void onConfirmClick(String inputStr) {
                        if (!TextUtils.isEmpty(inputStr)) {
                            int inputInteger = Integer.parseInt(inputStr);
                            if (inputInteger > max) {
                                ToastUtils.showToast(mContext, "可用积分值为" + max);
                            } else {
                                integral = inputInteger;
                                jiFenTv.setText(inputStr);
                                mCostParam.integralStr = String.valueOf(integral);
                                countFindHelperCost(mCostParam);
                            }
                        }
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    //发布找人帮忙
    private void summitOrderMsg() {
        // These are the displayed texts. The local integral string shadows the field: only its
        // emptiness is checked, and the number sent comes from the field.
        String serveName = typeEt.getText().toString();
        String phone = phoneNum.getText().toString();
        String name = nameTV.getText().toString();
        String desc = mUploadPhotosView.getServiceEtStr();
        String integral = jiFenTv.getText().toString();
        String serviceMoney = et_service_price.getText().toString();
        String address = addressView.getEt_detail_des().getText().toString();
        // Checks run in this order and stop at the first failure with a toast. The phone number is
        // checked and sent with all spaces removed.
        if (StringUtil.isEmpty(serveName)) {
            ToastUtils.showToast(this, "请选择服务类型");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(this, "请填写有效手机号码");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtils.showToast(this, "请填写联系人姓名");
        } else if (StringUtil.isEmpty(desc)) {
            ToastUtils.showToast(this, "请输入服务说明");
        } else if (StringUtil.isEmpty(address)) {
            ToastUtils.showToast(this, "请填写服务地址");
        } else if (StringUtil.isEmpty(serviceMoney)) {
            ToastUtils.showToast(mContext, "请输入服务价格");
        } else if (StringUtil.isEmpty(integral)) {
            ToastUtils.showToast(mContext, "请输入抵扣积分");
        } else {
            // The map is final so the password dialog callback can add the hashed password before
            // sending.
            final Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("serviceProjectId", serveCatyId);
            jsonMap.put("deadline", time);
            jsonMap.put("contactsPeople", name);
            jsonMap.put("contactsPeoplePhone", phone.replace(" ", ""));
            jsonMap.put("address", address);
            jsonMap.put("serviceProjectName", serveName);
            jsonMap.put("serviceContent", desc);
            // The price is sent as a number parsed from the displayed price text.
            jsonMap.put("serviceCost", Double.parseDouble(serviceMoney));
            jsonMap.put("isInvoice", isHasInvoice);
            jsonMap.put("useIntegralNum", this.integral);
            // Two area codes are sent: the one from the user's address choice and the app-wide
            // code.
            jsonMap.put("areaCode", areaCode);
            jsonMap.put("serviceImgs", getImgParam());
            jsonMap.put("adcode", Config.ADCODE);
            // serviceProviderId is included only when a helper id came with the launching
            // SubscribeBean.
            if (!TextUtils.isEmpty(helperId)) {
                jsonMap.put("serviceProviderId", helperId);
            }
            // When points are spent, the order is sent only after a password is entered, and the
            // password is hashed with Md5Utils.decodeTo32. Cancelling sends nothing.
            if (this.integral > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onSureClick(String payPass) {
                        jsonMap.put("password", Md5Utils.decodeTo32(payPass));
                        httpSubmit(jsonMap);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
            } else {
                httpSubmit(jsonMap);
            }
        }
    }

    /**
     * Shows a loading dialog, sends the order on the IO scheduler and handles the reply on the
     * main thread. A reply counts as success only when the result is 1 and the message is exactly
     * "success". A returned price of 0 opens the result screen with PAY_RESULT 1; any other price
     * opens the payment screen with the order id and the service payment type. Other replies show
     * the server message.
     */
    private void httpSubmit(Map<String, Object> paramMap) {
        Log.i("MyLog", "===============map=" + paramMap.keySet().toString());
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this).insertFindHelpOrder(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> value) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if ((value.getResult() == 1) && "success".equals(value.getMessage())) {
                            Intent intent = new Intent();
                            if (value.getData().price == 0) {
                                intent.setClass(mContext, PayResultActivity.class);
                                intent.putExtra("PAY_RESULT", 1);
                            } else {
                                intent.setClass(FindHelperActivity.this, NewPayActivity.class);
                                intent.putExtra("OrderId", value.getData().orderId);
                                intent.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, value.getMessage());
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading dialog and shows no message.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On success, the returned amount becomes both the current price input and the floor used by
     * the price dialog, and the cost is recalculated. A refused reply shows its message. Transport
     * errors are ignored, which leaves startPrice at 0.
     */
    private void httpGetStartPrice() {
        ApiServiceManager.getInstance().getApiServices(this).getStartingPrice(serveCatyId).
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseBean<Double>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<Double> value) {
                        if ((value.getResult() == 1) && "success".equals(value.getMessage())) {
                            mCostParam.moneyStr = String.valueOf(value.getData());
                            startPrice = value.getData();
                            countFindHelperCost(mCostParam);
                        } else {
                            ToastUtils.showToast(mContext, value.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Joins photo entries with commas after removing one "1" entry, since List.remove with an
     * object removes only the first match. For example, ["a", "1", "b"] becomes "a,b", and an
     * empty list gives "".
     */
    private String getImgParam() {
        StringBuilder imgParam = new StringBuilder();
        List<String> mList = mUploadPhotosView.getPicStr();
        if (mList.contains("1")) {
            mList.remove("1");
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            imgParam.append(mList.get(i));
            if (i != (size - 1)) imgParam.append(",");
        }
        return imgParam.toString();
    }

    /**
     * Formats the total with two decimals, so "12.5" is shown as ¥12.50; an unparseable value
     * leaves the label unchanged.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showMoney(String money) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            mMoenyTv.setText("¥" + df.format(Double.parseDouble(money)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
