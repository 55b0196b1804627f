/*
 * Books a repair service: it collects service type, brand, contact name and phone, a description
 * with photos, an address and an appointment time, shows a running price, and posts the order.
 * Each price input (spinner type, wheel time, acceleration fee, points) writes into the shared
 * mCostParam and calls countHouseRepairCost. showMoney, the ICostCallBack method registered
 * through setCostCallBack(this), writes the amount into mMoneyTv. initView assigns the fields that
 * the later listeners read. On submit, the inputs are validated in a fixed order and built into a
 * map, a payment-password dialog is added when points are used, and the reply decides between a
 * payment screen and a result screen.
 */
package com.brilavik.client.ui.service.classify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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
import com.brilavik.client.widget.AccelerateView;
import com.brilavik.client.widget.AddressView;
import com.brilavik.client.widget.ServiceTimeView;
import com.brilavik.client.widget.UploadPhotosView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;
import com.smarttop.library.utils.LogUtil;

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

public class RepairHelpActivity extends MiddleActivity implements View.OnClickListener, ServiceTimeView.OnTimeAndBillClickListener, AccelerateView.OnAccelerateEffectListener, ICostCallBack {

    private AddressView mAddressView;
    private UploadPhotosView mUploadPhotosViewRepair;
    private ServiceTimeView serviceTimeSt;
    /**
     * Id of the chosen service type; it is sent as serviceProjectId and copied into mCostParam
     * whenever the spinner changes.
     */
    private String serveCatyId;
    /**
     * Display name of the chosen type; if it is empty, submit stops at the first check.
     */
    private String type;
    private TextView mMoneyTv;
    private RelativeLayout mShowTimeRl;
    /**
     * Entries returned by showTimePop for the time wheel; a wheel index picks one, whose area name
     * is shown as the time text and whose time code is parsed into millis.
     */
    private List<AddressBean> addressBeans;
    //时间选择滚轮
    private LoopView loopView;
    private LinearLayout mParent;
    /**
     * Popup layout inflated once in initView and passed to every showTimePop call, so the same
     * loopView is reused.
     */
    private View view;
    private EditText phoneNumEt;
    private EditText useNameEt;
    private EditText brandEt;
    /**
     * Starts as Config.ADCODE and is replaced by the address view or a location result; the order
     * sends it as areaCode, while adcode always carries Config.ADCODE.
     */
    private String areaCode;
    /**
     * Price inputs shared by all listeners, held as strings; each change edits one field and
     * recomputes from the whole object.
     */
    private CostParamVo.HouseRepair mCostParam;


    private long time = -1;//服务时间
    /**
     * Stays 0 until MoneyResult reports a fee; it is sent as accelerateCost.
     */
    private int mAccelerateMoney = 0; //加速费
    /**
     * Raw points text from PointInput, parsed by getPoint at submit; a value above 0 makes submit
     * ask for the payment password.
     */
    private String mPoint = "0";//积分
    /**
     * Set only on the "bean" intent path; when present it is sent as serviceProviderId.
     */
    private String helperId;

    @Override
    protected int initLayout() {
        return R.layout.activity_repairhelp;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        //不随便走
        Config.IS_AT_WILL = false;

        Toolbar toolbarRepair = (Toolbar) findViewById(R.id.t_reoairhelp);
        toolbarRepair.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarRepair.findViewById(R.id.tv_repair_notice).setOnClickListener(this);

        NiceSpinner niceSpinnerRepair = (NiceSpinner) findViewById(R.id.nice_spinner_helperson_domestic);

        brandEt = (EditText) findViewById(R.id.brand_et);

        useNameEt = (EditText) findViewById(R.id.pinpai_name);
        phoneNumEt = (EditText) findViewById(R.id.pinpai_num);
        //上传图片的视图
        mUploadPhotosViewRepair = (UploadPhotosView) findViewById(R.id.uploadphotoview_repair);
        //地址选择视图
        mAddressView = (AddressView) findViewById(R.id.addressview_repairhelp);
        //展示时间
        mShowTimeRl = (RelativeLayout) findViewById(R.id.show_time_rl);

        mParent = (LinearLayout) findViewById(R.id.parent_rl);
        //选择时间视图
        serviceTimeSt = (ServiceTimeView) findViewById(R.id.servicetime_repairhelp);

        serviceTimeSt.setOnTimeAndBillClickListener(this);
        // Inflated without a parent because showTimePop attaches it later.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);
        AccelerateView accelerateView = (AccelerateView) findViewById(R.id.repair_accelerate);
        accelerateView.setOnAccelerateEffectListener(this);
        LinearLayout bottomPriceLl = (LinearLayout) findViewById(R.id.ll_bottom_price);
        Button addMsgBtn = (Button) findViewById(R.id.btn_addnewaddress);
        bottomPriceLl.setOnClickListener(this);
        addMsgBtn.setOnClickListener(this);

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // An index is only used once showTimePop has filled addressBeans; before that a
                // selection changes nothing.
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean bean = addressBeans.get(index);
                    serviceTimeSt.setTimeText(bean.getArea_name());
                    try {
                        // If parsing fails, time and the price stay as they were and only a stack
                        // trace is printed.
                        time = TimeUtils.getLongTiomeByH(bean.getTimeCode());
                        mCostParam.timeStr = String.valueOf(time);
                        countHouseRepairCost(mCostParam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermissionss();
            }
        });
        mAddressView.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
            @Override
            public void getAddress(String value, String adcode) {
                // Only the adcode is kept; the detail address is read from the view's text field
                // at submit time.
                areaCode = adcode;

            }

            @Override
            public void updateUI() {

            }
        });

        Intent intent = getIntent();

        //获取数据
        final List<ServiceSubTypeVo> list
                = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        final List<String> dataSet = new ArrayList<>();
        // "list" takes priority over "bean": its first entry is the default selection and every
        // name fills the spinner. The bean path gives a one-item spinner plus a helperId.
        if (list != null && list.size() > 0) {
            ServiceSubTypeVo vo = list.get(0);
            serveCatyId = vo.getServeCatyId();
            type = vo.getServeCatyName();

            for (ServiceSubTypeVo vo1 : list) {
                dataSet.add(vo1.getServeCatyName());
            }
        } else if (subscribeBean != null) {
            dataSet.add(subscribeBean.serviceProjectName);
            serveCatyId = subscribeBean.serviceProjectId;
            type = subscribeBean.serviceProjectName;
            helperId = subscribeBean.helperId;
        }

        niceSpinnerRepair.attachDataSource(dataSet);

        niceSpinnerRepair.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataSet; on the bean path list is null, so serveCatyId
                // keeps its bean value.
                type = dataSet.get(position);
                if (list != null && position < list.size()) {
                    ServiceSubTypeVo vo2 = list.get(position);
                    serveCatyId = vo2.getServeCatyId();
                }
                mCostParam.serveCatyId = serveCatyId;
                countHouseRepairCost(mCostParam);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Defaults make an order possible without touching the address or time: area from
        // Config.ADCODE, time as now in millis, which also keeps time away from the -1 sentinel.
        areaCode = Config.ADCODE;
        time = new Date().getTime();
        mMoneyTv = (TextView) findViewById(R.id.base_price_tv);

        //回调方式实现价格的统一计算
        setCostCallBack(this);
        // The first price is computed with 0 points, 0 acceleration fee, the current time and the
        // default type.
        mCostParam = new CostParamVo.HouseRepair();
        mCostParam.serveCatyId = serveCatyId;
        mCostParam.integralStr = "0";
        mCostParam.quickenPriceStr = "0";
        mCostParam.timeStr = String.valueOf(time);
        mCostParam.adcode = Config.ADCODE;
        countHouseRepairCost(mCostParam);

        getIntergral();
    }

    @Override
    protected void initClick() {
        // The upload view gets the activity so its picker results come back through
        // onActivityResult and onRequestPermissionsResult.
        mUploadPhotosViewRepair.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress:
                summitOrderMsg();
                break;

            case R.id.show_time_rl:
                // The returned list replaces addressBeans so wheel indexes match the entries just
                // shown.
                addressBeans = showTimePop(mParent, view, loopView);
                break;

            case R.id.ll_bottom_price:
                showCost();
                break;

            case R.id.tv_repair_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                // The type string and the "hfivetitle" extra are what NoticeActivity receives to
                // pick the page and its title.
                intent.setType("sysm");
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission replies are handed to readPermissionsResult together with the upload view,
        // pairing with requestPermissionss from the kind_r_second click.
        readPermissionsResult(requestCode, grantResults, mUploadPhotosViewRepair);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result before the address branch, with the name, phone and photo views it
        // may fill.
        onResultDone(requestCode, resultCode, data, useNameEt, phoneNumEt, mUploadPhotosViewRepair);

        // Relies on data being non-null whenever the result is RESULT_OK for COMMON_CODE.
        if (requestCode == Code.COMMON_CODE && resultCode == Activity.RESULT_OK) {
            MyRegCodeResult regCodeResult = (MyRegCodeResult) data.getSerializableExtra("bean");
            String addressStr = "";
            String formatAddress = "";
            String text = "";
            if (regCodeResult != null) {
                // Leading region text is cut from the formatted address so it is not shown twice;
                // e.g. province+city+district "ProvCityDist" and formatAddress "ProvCityDist Road
                // 5" give " Road 5", then text is appended.
                addressStr = regCodeResult.province + regCodeResult.city + regCodeResult.district;

                formatAddress = regCodeResult.formatAddress;
                if (!TextUtils.isEmpty(formatAddress)) {
                    if (formatAddress.startsWith(addressStr))
                        formatAddress = formatAddress.substring(addressStr.length(), formatAddress.length());
                } else
                    formatAddress = "";
                text = regCodeResult.text;
                if (!TextUtils.isEmpty(text))
                    formatAddress += text;
                areaCode = regCodeResult.adCode;
                mAddressView.showAddress(addressStr, formatAddress);
            }
        }

    }

    @Override
    public void TimeChecked() {
        // Same action as tapping show_time_rl, triggered from the ServiceTimeView instead.
        addressBeans = showTimePop(mParent, view, loopView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void MoneyResult(int money) {
        LogUtil.e("service", "repaire +" + money);
        // The fee is kept both for the order map and, as a string, for the price calculation.
        mAccelerateMoney = money;
        mCostParam.quickenPriceStr = String.valueOf(money);
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void PointInput(String input) {
        LogUtil.e("service", "repaire +" + input);
        // The string is stored unparsed; getPoint converts it at submit.
        mPoint = input;
        mCostParam.integralStr = input;
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 提交预约订单
     */
    private void summitOrderMsg() {
        //品牌
        String brandStr = brandEt.getText().toString();
        String phoneStr = phoneNumEt.getText().toString();
        String nameStr = useNameEt.getText().toString();
        //服务说明
        String serveDetailMsg = mUploadPhotosViewRepair.getServiceEtStr();
        String detailAddress = mAddressView.getEt_detail_des().getText().toString();
        final List<String> picsStr = mUploadPhotosViewRepair.getPicStr();
        // Checks run in this order and only the first failure is toasted; nothing is sent until
        // all pass.
        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(this, "请选择服务类型");
        } else if (TextUtils.isEmpty(brandStr)) {
            ToastUtils.showToast(this, "请填写品牌");
        } else if (!Tools.isPhone(phoneStr.replace(" ", ""))) {
            ToastUtils.showToast(this, "请填写有效手机号码");
        } else if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.showToast(this, "请输入帮工姓名");
        } else if (TextUtils.isEmpty(serveDetailMsg)) {
            ToastUtils.showToast(this, "请输入服务说明");
        } else if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.showToast(this, "请输入服务地址");
        } else if (time == -1) {
            ToastUtils.showToast(this, "请选择服务时间");
        } else {
            final Map<String, Object> map = new HashMap<>();
            map.put("serviceProjectId", serveCatyId);
            map.put("brand", brandStr);
            map.put("contactsPeople", nameStr);
            map.put("contactsPeoplePhone", phoneStr.replace(" ", ""));
            map.put("faultContent", serveDetailMsg);
            map.put("serviceAddress", detailAddress);
            map.put("areaCode", areaCode);
            // Invoice choice is read from serviceTimeSt at submit time rather than tracked through
            // BillStatus.
            map.put("isInvoice", serviceTimeSt.isNeed() ? 1 : 0);
            map.put("accelerateCost", mAccelerateMoney);
            map.put("timeOfAppointment", time);
            map.put("useIntegralNum", getPoint(mPoint));
            map.put("serviceImgs", getPath(picsStr));
            map.put("adcode", Config.ADCODE);
            if (!TextUtils.isEmpty(helperId))
                map.put("serviceProviderId", helperId);
            // Using points requires the payment password: confirm adds it to the map and submits,
            // cancel drops the order without a message.
            if (getPoint(mPoint) > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onSureClick(String passwordStr) {
                        // The password is passed through Md5Utils.decodeTo32 before it goes into
                        // the map.
                        map.put("password", Md5Utils.decodeTo32(passwordStr));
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

    /**
     * 发布任务
     */
    private void httpSubmit(Map<String, Object> map) {
        // The loading dialog is dismissed in onNext or onError; onComplete leaves it alone.
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        //日志中不输出支付密码
        Map<String, Object> logParams = new HashMap<>(map);
        logParams.remove("password");
        Log.i("LiveHelpApplication", "===================param=" + new Gson().toJson(logParams));
        // The request runs on the io scheduler and the reply is handled on the main thread, where
        // views and startActivity can be used.
        ApiServiceManager.getInstance().getApiServices(this).insertRepairOrder(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> baseBean) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success needs both result 1 and the exact message "success"; anything
                        // else shows the server message as a toast.
                        if (baseBean.getResult() == 1 && "success".equals(baseBean.getMessage())) {
                            Intent intent = new Intent();
                            // A zero price needs no payment and goes straight to the result screen
                            // with PAY_RESULT 1; otherwise the order id opens the payment screen
                            // as a service payment.
                            if (baseBean.getData().price == 0) {
                                intent.setClass(mContext, PayResultActivity.class);
                                intent.putExtra("PAY_RESULT", 1);
                            } else {
                                intent.setClass(mContext, NewPayActivity.class);
                                intent.putExtra("OrderId", baseBean.getData().orderId);
                                intent.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("LiveHelpApplication", "===================Throwable=" + e.toString());
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Empty or null gives 0; otherwise the text must be a decimal integer, e.g. "20" gives 20.
     */
    private int getPoint(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    /**
     * Joins picture paths with commas after dropping one "1" entry; e.g. ["a.jpg","b.jpg","1"]
     * gives "a.jpg,b.jpg", and an empty list gives "".
     */
    private String getPath(List<String> picsStr) {
        StringBuilder sb = new StringBuilder();
        String noUploadProfix = "1";
        String profix = ",";
        // List.remove(Object) removes only the first "1" and changes the list passed in.
        if (picsStr.contains(noUploadProfix)) {
            picsStr.remove(noUploadProfix);
        }
        int size = picsStr.size();
        for (int i = 0; i < size; i++) {
            sb.append(picsStr.get(i));
            if (i != size - 1) {
                sb.append(profix);
            }
        }
        return sb.toString();
    }

    /**
     * 返回计算之后的金额
     *
     * @param money
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showMoney(String money) {
        // The amount string is shown exactly as received, only prefixed with ¥.
        mMoneyTv.setText("¥" + money);
    }

    /**
     * Left empty because the invoice flag is read straight from serviceTimeSt.isNeed() when the
     * order is built.
     */
    @Override
    public void BillStatus(boolean IsNeedBill) {

    }
}
