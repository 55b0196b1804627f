/*
 * Runs the booking form for a domestic-help service order and submits it. The form collects the
 * service type from a spinner, contact name and phone, address, appointment time, photos with a
 * description, an acceleration fee and points to spend. A shared CostParamVo.HouseRepair holds the
 * pricing inputs: each listener updates one field and calls countHouseRepairCost, and the
 * resulting amount reaches showMoney. On submit, summitOrderMsg checks the fields in a fixed order
 * and builds a request map. It asks for a payment password only when points are used, and
 * httpSubmit posts the order, then opens a result screen or a payment screen depending on the
 * returned price.
 */
package com.brilavik.client.ui.service.allhelpkind;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.AddressBean;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.bean.SubscribeBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.service.model.CostParamVo;
import com.brilavik.client.ui.service.model.ICostCallBack;
import com.brilavik.client.ui.service.model.PublishBean;
import com.brilavik.client.ui.service.model.ServiceSubTypeVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.Md5Utils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.TimeUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.Tools;
import com.brilavik.client.widget.AccelerateView;
import com.brilavik.client.widget.AddressView;
import com.brilavik.client.widget.ServiceTimeView;
import com.brilavik.client.widget.UploadPhotosView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;
import com.smarttop.library.utils.LogUtil;
import com.tencent.mm.opensdk.utils.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * Implements four callback roles: view clicks, time and invoice events from ServiceTimeView, fee
 * and point events from AccelerateView, and cost results through ICostCallBack.
 */
public class DomesticHelpActivity extends MiddleActivity implements View.OnClickListener, ServiceTimeView.OnTimeAndBillClickListener, AccelerateView.OnAccelerateEffectListener, ICostCallBack {

    private Button bt_sure;
    private LinearLayout mParent;
    private RelativeLayout mShowTimeRl;
    private LoopView loopView;
    private View view;
    private UploadPhotosView uploadPhotosView;
    private ServiceTimeView mServiceTimeSt;
    private EditText nameEt, phoneNumEt;
    private LinearLayout ll_bottom_price;
    private TextView tv_notice, mMoenyTv;
    private AddressView mAddressViewAv;
    /**
     * Time options returned by showTimePop. The loop view's selected index reads from this list,
     * where area_name is the label shown and timeCode is the time parsed.
     */
    private List<AddressBean> addressBeans;
    /**
     * areaCode starts as Config.SER_ADCODE and is replaced by the address view or the location
     * picker; it is sent as "areaCode", while "adcode" in the request always takes
     * Config.SER_ADCODE.
     */
    private String areaCode, helperId;
    private AccelerateView domestic_accelerateView;
    /**
     * Last fee reported by AccelerateView, sent as accelerateCost.
     */
    private int mAccelerateMoney = 0;
    /**
     * mPoint is kept as raw text and parsed by getPoint only at submit time; an empty type means
     * no service type has been chosen and blocks submission.
     */
    private String mPoint = "0", type, serveCatyId;
    /**
     * Appointment time in epoch milliseconds; -1 marks it as unset and makes submission show the
     * time prompt.
     */
    private long mTime = -1;
    /**
     * Pricing inputs shared by every listener. Each one edits a single field and then recomputes,
     * so the other fields keep their last values.
     */
    private CostParamVo.HouseRepair mCostParam;

    @Override
    protected int initLayout() {
        return R.layout.activity_domestichelp;
    }

    @Override
    protected void getPresenter() {
    }

    @Override
    protected void initView() {

        // These values are reset on every initView run, so fields from an earlier instance do not
        // carry over through the static Config flag or the defaults.
        type = "";
        mTime = -1;
        Config.IS_AT_WILL = false;
        Toolbar t = findViewById(R.id.t);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        tv_notice = t.findViewById(R.id.tv_notice);

        NiceSpinner niceSpinner = findViewById(R.id.nice_spinner_helperson_domestic);
        phoneNumEt = findViewById(R.id.domestichelp_num);
        nameEt = findViewById(R.id.domestichelp_name);
        uploadPhotosView = (UploadPhotosView) findViewById(R.id.informpayfees_pictures_upv);
        domestic_accelerateView = findViewById(R.id.domestic_accelerate);
        domestic_accelerateView.setOnAccelerateEffectListener(this);
        ll_bottom_price = findViewById(R.id.ll_bottom_price);
        bt_sure = findViewById(R.id.btn_addnewaddress);
        mAddressViewAv = findViewById(R.id.addressview_domestichelp);
        mShowTimeRl = findViewById(R.id.show_time_rl);
        mParent = findViewById(R.id.parent_rl_domestic);
        mServiceTimeSt = (ServiceTimeView) findViewById(R.id.servicetime_domesichelp);
        // The popup layout is inflated once and reused by every showTimePop call, and loopView
        // lives inside it, so its listener stays attached across openings.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);
        mServiceTimeSt.setOnTimeAndBillClickListener(this);
        bt_sure.setOnClickListener(this);
        ll_bottom_price.setOnClickListener(this);
        tv_notice.setOnClickListener(this);

        mMoenyTv = findViewById(R.id.base_price_tv);
        // Registers this activity so that computed prices come back through showMoney.
        setCostCallBack(this);


        // This row only requests permissions; the outcome is handled in
        // onRequestPermissionsResult, which passes it on with uploadPhotosView.
        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionss();

            }
        });
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service","domestic: onItemSelected :" + index);
                // The index is used only after the time popup has supplied a non-empty list.
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    mServiceTimeSt.setTimeText(addressBean.getArea_name());
                    try {
                        // If the timeCode fails to parse, the ParseException path leaves mTime and
                        // mCostParam.timeStr at their previous values and skips the recompute.
                        mTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParam.timeStr = String.valueOf(mTime);
                        countHouseRepairCost(mCostParam);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Used when the user never confirms an address.
        areaCode = Config.SER_ADCODE;
        mAddressViewAv.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
            @Override
            public void getAddress(String addressResult, String code) {
                // A confirmed address replaces the code that is later sent as areaCode.
                areaCode = code;
                Log.i("MyLog", "======================code=" + code);
            }

            @Override
            public void updateUI() {

            }
        });
        Intent intent = getIntent();
        List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        List<String> dataSet = new ArrayList<>();

        // A list of subtypes takes precedence: every name fills the spinner and the first entry is
        // the default. With only a SubscribeBean there is one entry, and its helperId is kept so
        // the order goes to that helper. With neither, type stays empty and submission stops at
        // the type check.
        if (list != null && list.size() > 0) {
            ServiceSubTypeVo serviceSubTypeVo = list.get(0);
            for (ServiceSubTypeVo item : list) {
                dataSet.add(item.getServeCatyName());
            }
            serveCatyId = serviceSubTypeVo.getServeCatyId();
            type = serviceSubTypeVo.getServeCatyName();
        } else if (subscribeBean != null) {
            helperId = subscribeBean.helperId;
            serveCatyId = subscribeBean.serviceProjectId;
            type = subscribeBean.serviceProjectName;
            dataSet.add(subscribeBean.serviceProjectName);
        }


        niceSpinner.attachDataSource(dataSet);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions match list positions when dataSet was filled from list in the
                // same order. With only a SubscribeBean there is no list to read.
                type = dataSet.get(i);
                if (list != null && i < list.size()) {
                    ServiceSubTypeVo serviceSubTypeVo = list.get(i);
                    serveCatyId = serviceSubTypeVo.getServeCatyId();
                }
                // The cost is recomputed after every spinner change, including a reselection of
                // the same service name.
                mCostParam.serveCatyId = serveCatyId;
                countHouseRepairCost(mCostParam);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // Defaults to an immediate booking, so mTime is already set to the current time and the
        // time check passes without opening the popup.
        mServiceTimeSt.setTimeText("立即预约");
        mTime = new Date().getTime();
        mPoint = "0";
        // The listeners registered above dereference mCostParam, which is created here with zero
        // points, a zero acceleration fee and the current time.
        mCostParam = new CostParamVo.HouseRepair();
        mCostParam.timeStr = String.valueOf(new Date().getTime());
        mCostParam.serveCatyId = serveCatyId;
        mCostParam.integralStr = "0";
        mCostParam.quickenPriceStr = "0";
        mCostParam.adcode = Config.SER_ADCODE;
        countHouseRepairCost(mCostParam);
        getIntergral();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result together with uploadPhotosView, which the photo rows use.
        readPermissionsResult(requestCode, permissions, grantResults, uploadPhotosView);

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        // The photo view needs the activity to start its pickers and to receive their results.
        uploadPhotosView.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Contact and photo results are handled first, with the views they fill; the location
        // result is checked below.
        onResultDone(requestCode, resultCode, data, nameEt, phoneNumEt, uploadPhotosView);
        //来自于选择地理位置 返回的值
        if (requestCode == Code.COMMON_CODE && resultCode == RESULT_OK) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                // For example, street "A Rd", number "5" and text "Bldg 2" give the detail "A
                // Rd5Bldg 2". The text is appended only when street plus number is non-empty.
                String pcd = bean.province + bean.city + bean.district;
                String detail = bean.street + bean.streetNumber;
                if (!TextUtils.isEmpty(detail)) {
                    detail = detail + bean.text;
                }

                mAddressViewAv.showAddress(pcd, detail);
                // The picked location's code becomes the areaCode sent with the order.
                areaCode = bean.adCode;

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addnewaddress:
                summitOrderMsg();
                break;
            case R.id.show_time_rl:
                // The returned list is stored so that the loop view listener can map a selected
                // index to a time option.
                addressBeans = showTimePop(mParent, this.view, loopView);
                break;
            case R.id.tv_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                // NoticeActivity receives the type "sysm" and a title extra.
                intent.setType("sysm");
                intent.putExtra("hfivetitle","使用须知");
                startActivity(intent);
                break;
            case R.id.ll_bottom_price:
                showCost();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void BillStatus(boolean need) {

    }

    @Override
    public void TimeChecked() {
        // Same popup path as tapping the time row.
        addressBeans = showTimePop(mParent, this.view, loopView);

    }

    @Override
    public void MoneyResult(int AccelerateMoney) {
        LogUtil.e("service","domestic +" + AccelerateMoney);
        mAccelerateMoney = AccelerateMoney;

        // The fee is stored both for the request and for the price preview.
        mCostParam.quickenPriceStr = String.valueOf(AccelerateMoney);
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void PointInput(String point) {
        LogUtil.e("service","domestic +" + point);
        // The raw text is passed through unchanged to pricing; a numeric check happens only when
        // getPoint runs at submit.
        mPoint = point;
        mCostParam.integralStr = point;
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The first failing check shows its toast and stops, in this order: type, phone, name,
     * description, address, time. Spaces are removed from the phone number before both the check
     * and the request.
     */
    private void summitOrderMsg() {
        String phone = phoneNumEt.getText().toString();
        String name = nameEt.getText().toString();
        String address = mAddressViewAv.getEt_detail_des().getText().toString();
        String serviceContent = uploadPhotosView.getServiceEtStr();

        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请选择服务类型");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请填写有效手机号码");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请填写联系人姓名");
        } else if (StringUtil.isEmpty(serviceContent)) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请输入服务说明");
        } else if (StringUtil.isEmpty(address)) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请填写服务地址");
        } else if (mTime == -1) {
            ToastUtils.showToast(DomesticHelpActivity.this, "请选择服务时间");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("serviceProjectId", serveCatyId);
            map.put("contactsPeople", name);
            map.put("areaCode", areaCode);
            map.put("contactsPeoplePhone", phone.replace(" ", ""));
            map.put("serviceContent", serviceContent);
            map.put("serviceAddress", address);
            map.put("timeOfAppointment", mTime);
            // The invoice flag is sent as 1 when needed and as 0 otherwise.
            map.put("isInvoice", mServiceTimeSt.isNeed() ? 1 : 0);
            map.put("accelerateCost", mAccelerateMoney);
            // Empty point text counts as 0. Integer.parseInt throws on other non-numeric text.
            map.put("useIntegralNum", getPoint(mPoint));
             // The photo references are joined into one comma-separated string.
             String path = getPath(uploadPhotosView.getPicStr());
            map.put("serviceImgs",path);
            // When no helper was passed in, an empty string is sent instead of null.
            map.put("helperId", !TextUtils.isEmpty(helperId) ? helperId : "");
            map.put("adcode", Config.SER_ADCODE);

            // Spending points requires a payment password, and only its hashed form is added to
            // the map. Cancelling the dialog sends nothing.
            if (getPoint(mPoint)>0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onSureClick(String pas) {
                        map.put("password", Md5Utils.decodeTo32(pas));
                        httpSubmit(map);

                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
            } else {
                httpSubmit(map);
            }
        }

    }

    private void httpSubmit(Map<String, Object> map) {
        // The loading dialog is closed in onNext or onError, whichever arrives.
        MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        // the payment password hash is kept out of the log
        Map<String, Object> loggedMap = new HashMap<>(map);
        loggedMap.remove("password");
        android.util.Log.i("MyLog", "===============map=" + new Gson().toJson(loggedMap));
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks can touch views.
        ApiServiceManager.getInstance().getApiServices(this).insertHousekeeping(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {
                        if (dialog.isShowing()) dialog.dismiss();
                        // Success requires both result 1 and the message "success"; any other
                        // response shows the server's message as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent i = new Intent();
                            // A zero price skips payment and opens the result screen with
                            // PAY_RESULT 1. Any other price opens the payment screen with the
                            // orderId and the service payment type.
                            if (bean.getData().price == 0) {
                                i.setClass(mContext, PayResultActivity.class);
                                i.putExtra("PAY_RESULT", 1);

                            } else {
                                i.setClass(mContext, NewPayActivity.class);
                                i.putExtra("OrderId", bean.getData().orderId);
                                i.putExtra("TYPE", Config.PAY_SERVICE);

                            }
                            startActivity(i);
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only logs the error and closes the dialog; the user
                        // sees no message.
                        Log.i("MyLog", "==============Throwable=======" + e.toString());
                        if (dialog.isShowing()) dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * For example, "12" gives 12, and an empty or null string gives 0.
     */
    private int getPoint(String point) {
        if (TextUtils.isEmpty(point)) return 0;
        return Integer.parseInt(point);
    }

    /**
     * Joins the entries with commas and adds no trailing comma, so ["a","b","c"] gives "a,b,c" and
     * an empty list gives "".
     */
    private String getPath(List<String> path) {
        int size = path.size();
        StringBuilder asd = new StringBuilder();
        for (int i = 0; i < size; i++) {
            asd.append(path.get(i));
            if (i != (size - 1)) asd.append(",");
        }
        return asd.toString();
    }

    @Override
    public void showMoney(String money) {
        // Shows the computed amount prefixed with the yuan sign.
        mMoenyTv.setText("￥" + money);
    }
}
