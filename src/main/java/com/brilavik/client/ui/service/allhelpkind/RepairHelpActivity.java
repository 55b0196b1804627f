/*
 * Runs a fault-repair booking screen. It fills a service-type spinner from the intent's "list" or
 * "bean" extra, gathers brand, contact, description, photos, address and an appointment time, and
 * keeps a running price. Every input that affects cost (service type, time slot, accelerate
 * amount, points) writes into the shared mCostParam and calls countHouseRepairCost, whose result
 * returns through showMoney into the bottom price label. On confirm, summitOrderMsg checks the
 * fields in a fixed order, builds the request map and, when points are used, first asks for a
 * payment password. httpSubmit then posts the order and opens a payment or result screen depending
 * on the response.
 */
package com.brilavik.client.ui.service.allhelpkind;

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
 * 故障维修
 */
public class RepairHelpActivity extends MiddleActivity implements View.OnClickListener, ServiceTimeView.OnTimeAndBillClickListener, AccelerateView.OnAccelerateEffectListener, ICostCallBack {
    private LinearLayout mParent;
    private View view;
    private LoopView loopView;
    private UploadPhotosView mUploadPhotosViewRepair;
    private EditText brandEt;
    private EditText useNameEt, phoneNumEt;
    private AddressView mAddressView;
    private ServiceTimeView serviceTimeSt;
    private RelativeLayout mShowTimeRl;
    /**
     * Area code sent as areaCode in the order; it starts as Config.SER_ADCODE and is replaced by
     * the address picker or by an address result in onActivityResult.
     */
    private String areaCode;
    /**
     * Time-slot entries returned by showTimePop; each item's area name is shown as the time text
     * and its timeCode is parsed into time.
     */
    private List<AddressBean> addressBeans;
    /**
     * Appointment time in epoch milliseconds; -1 means not chosen and is checked in
     * summitOrderMsg, but initView sets it to the current moment.
     */
    private long time = -1;
    private int mAccelerateMoney = 0;//加速付的钱
    /**
     * Points kept as the typed text; getPoint parses it only when the order is built.
     */
    private String mPoint = "0";//积分
    /**
     * Name of the selected service type; if it is null or empty, submission stops at the first
     * check.
     */
    private String type;
    /**
     * Id of the selected service type, sent as serviceProjectId and copied into the cost request.
     */
    private String serveCatyId;
    /**
     * Set only from the "bean" extra; when non-empty it is sent as serviceProviderId.
     */
    private String helperId;
    private TextView mMoneyTv;
    /**
     * Shared cost request: each listener updates one field and recalculates, so the other fields
     * keep their last values.
     */
    private CostParamVo.HouseRepair mCostParam;

    @Override
    protected int initLayout() {
        return R.layout.activity_repairhelp;
    }

    @Override
    protected void getPresenter() {
    }

    @Override
    protected void initView() {
        Config.IS_AT_WILL = false;//非随便结构
        Toolbar t = (Toolbar) findViewById(R.id.t_reoairhelp);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        t.findViewById(R.id.tv_repair_notice)
                .setOnClickListener(this);
        NiceSpinner niceSpinner = findViewById(R.id.nice_spinner_helperson_domestic);
        brandEt = (EditText) findViewById(R.id.brand_et);
        useNameEt = (EditText) findViewById(R.id.pinpai_name);
        phoneNumEt = (EditText) findViewById(R.id.pinpai_num);
        mUploadPhotosViewRepair = (UploadPhotosView) findViewById(R.id.uploadphotoview_repair);
        mAddressView = (AddressView) findViewById(R.id.addressview_repairhelp);
        mShowTimeRl = (RelativeLayout) findViewById(R.id.show_time_rl);
        mParent = (LinearLayout) findViewById(R.id.parent_rl);
        serviceTimeSt = (ServiceTimeView) findViewById(R.id.servicetime_repairhelp);
        serviceTimeSt.setOnTimeAndBillClickListener(this);
        // Popup content for the time picker is inflated once here and reused on every showTimePop
        // call.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);

        AccelerateView domestic_accelerateView = (AccelerateView) findViewById(R.id.repair_accelerate);
        domestic_accelerateView.setOnAccelerateEffectListener(this);
        LinearLayout ll_bottom_price = findViewById(R.id.ll_bottom_price);
        Button bt_sure = (Button) findViewById(R.id.btn_addnewaddress);
        ll_bottom_price.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        // The wheel index is used directly on addressBeans, so the wheel must show that same list
        // in the same order. The label text is set before parsing, so on a ParseException the
        // label shows the new slot while time and the price keep their earlier values.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "repaire: onItemSelected :" + index);
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    serviceTimeSt.setTimeText(addressBean.getArea_name());// 设置时间
                    try {
                        time = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParam.timeStr = ((time) + "");
                        countHouseRepairCost(mCostParam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The permission outcome comes back through onRequestPermissionsResult, which passes it on
        // together with the photo view.
        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionss();
            }
        });
        // Only the area code is kept from the picker; the address text is read later from the
        // detail field in summitOrderMsg.
        mAddressView.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
            @Override
            public void getAddress(String addressResult, String code) {
                areaCode = code;
            }

            @Override
            public void updateUI() {

            }
        });
        // A non-empty "list" extra takes precedence: its first entry is the default type and every
        // entry's name goes into the spinner. Otherwise a "bean" extra gives a single entry and a
        // fixed helper. With neither extra, dataSet stays empty and type and serveCatyId stay
        // null, so submission stops at the type check.
        Intent intent = getIntent();
        final List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        final List<String> dataSet = new ArrayList<>();
        if (list != null && list.size() > 0) {
            ServiceSubTypeVo serviceSubTypeVo = list.get(0);
            serveCatyId = serviceSubTypeVo.getServeCatyId();
            type = serviceSubTypeVo.getServeCatyName();
            for (ServiceSubTypeVo item : list) {
                dataSet.add(item.getServeCatyName());
            }
        } else if (subscribeBean != null) {
            dataSet.add(subscribeBean.serviceProjectName);
            serveCatyId = subscribeBean.serviceProjectId;
            type = subscribeBean.serviceProjectName;
            helperId = subscribeBean.helperId;

        }
        niceSpinner.attachDataSource(dataSet);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When dataSet was built from list, it is in the same order, so position indexes
                // both lists alike. With only the "bean" extra there is no list to read.
                type = dataSet.get(position);
                if (list != null && position < list.size()) {
                    ServiceSubTypeVo serviceSubTypeVo = list.get(position);
                    serveCatyId = serviceSubTypeVo.getServeCatyId();
                }
                // Only the id goes into the cost request; the type name is not part of pricing.
                mCostParam.serveCatyId = serveCatyId;
                countHouseRepairCost(mCostParam);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Defaults let an order be built without opening the pickers: the area is the configured
        // one and the appointment is the current moment until a slot is picked.
        areaCode = Config.SER_ADCODE;
        time = new Date().getTime();//当前时间
        mMoneyTv = findViewById(R.id.base_price_tv);
        // Registers this activity as the cost callback, so results from countHouseRepairCost reach
        // showMoney.
        setCostCallBack(this);
        // Initial cost request with the first type, zero points, zero accelerate, the current time
        // and the configured adcode; it is priced right away so the label is filled when the
        // screen opens.
        mCostParam = new CostParamVo.HouseRepair();
        mCostParam.serveCatyId = serveCatyId;
        mCostParam.integralStr = "0";
        mCostParam.quickenPriceStr = "0";
        mCostParam.timeStr = String.valueOf(time);
        mCostParam.adcode = Config.SER_ADCODE;
        countHouseRepairCost(mCostParam);
        getIntergral();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initClick() {
        // Gives the photo view this activity; its permission and picker results return through
        // onRequestPermissionsResult and onActivityResult below.
        mUploadPhotosViewRepair.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }

    /**
     * Dispatches the confirm button, the price bar, the time row and the toolbar notice link; any
     * other id falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress://确定
                summitOrderMsg();
                break;
            case R.id.ll_bottom_price://计费
                showCost();
                break;
            case R.id.show_time_rl:
                // Keeps the slot list that showTimePop puts in the wheel, so the wheel listener
                // can map an index back to a slot.
                addressBeans = showTimePop(mParent, view, loopView);
                break;
            case R.id.tv_repair_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.setType("sysm");//使用须知
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        readPermissionsResult(requestCode, permissions, grantResults, mUploadPhotosViewRepair);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared handling fills the contact fields and photos first. Then an address result
        // with Code.COMMON_CODE and RESULT_OK overrides the area code and shows the address. For
        // example, province A, city B and district C give the heading ABC, and street S with
        // number 5 gives S5 followed by the text. The text is not appended when street and number
        // are both empty strings.
        onResultDone(requestCode, resultCode, data, useNameEt, phoneNumEt, mUploadPhotosViewRepair);
        if (requestCode == Code.COMMON_CODE && resultCode == Activity.RESULT_OK) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                String pcd = bean.province + bean.city + bean.district;
                String detail = bean.street + bean.streetNumber;
                if (!TextUtils.isEmpty(detail)) {
                    detail += bean.text;
                }
                areaCode = bean.adCode;
                mAddressView.showAddress(pcd, detail);
            }
        }
    }

    /**
     * The invoice choice is not stored here; summitOrderMsg reads serviceTimeSt.isNeed() at submit
     * time.
     */
    @Override
    public void BillStatus(boolean isNeed) {
    }

    @Override
    public void TimeChecked() {
        // Opens the same time popup as a tap on the time row.
        addressBeans = showTimePop(mParent, view, loopView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void MoneyResult(int AccelerateMoney) {
        //加速付回调
        LogUtil.e("service", "repaire +" + AccelerateMoney);
        // The accelerate amount is written both to the order field and to the cost request, then
        // the price is recalculated.
        mAccelerateMoney = AccelerateMoney;
        mCostParam.quickenPriceStr = String.valueOf(AccelerateMoney);
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void PointInput(String point) {
        LogUtil.e("service", "repaire +" + point);
        // The points text is stored as typed and repriced; it is parsed as a number only at
        // submit.
        mPoint = point;
        mCostParam.integralStr = point;
        countHouseRepairCost(mCostParam);
    }

    /**
     * 修改费用
     */
    @Override
    public void showMoney(String money) {
        // The amount is shown as given, with a yuan sign in front.
        mMoneyTv.setText("￥" + money);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks the fields in this order and shows only the first failure as a toast: type, brand,
     * phone, name, service description, address text, time. The phone is checked with spaces
     * removed and is also sent that way, so "138 1234 5678" goes out as 13812345678.
     */
    private void summitOrderMsg() {
        final String brand = brandEt.getText().toString();
        final String phone = phoneNumEt.getText().toString();
        final String name = useNameEt.getText().toString();
        final String serviceContent = mUploadPhotosViewRepair.getServiceEtStr();
        String address = mAddressView.getEt_detail_des().getText().toString();
        final List<String> picStr = mUploadPhotosViewRepair.getPicStr();
        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(this, "请选择服务类型");
        } else if (TextUtils.isEmpty(brand)) {
            ToastUtils.showToast(this, "请填写品牌");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(this, "请填写有效手机号码");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入帮工姓名");
        } else if (TextUtils.isEmpty(serviceContent)) {
            ToastUtils.showToast(this, "请输入服务说明");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(this, "请输入服务地址");
        } else if (time == -1) {
            ToastUtils.showToast(this, "请选择服务时间");
        } else {
            // adcode always carries Config.SER_ADCODE while areaCode carries the picked area, so
            // the two can differ.
            final Map<String, Object> map = new HashMap<>();
            map.put("serviceProjectId", serveCatyId);//serveCatyId
            map.put("brand", brand);
            map.put("contactsPeople", name);
            map.put("contactsPeoplePhone", phone.replace(" ", ""));
            map.put("faultContent", serviceContent);
            map.put("serviceAddress", address);
            map.put("areaCode", areaCode);
            map.put("isInvoice", serviceTimeSt.isNeed() ? 1 : 0);
            map.put("accelerateCost", mAccelerateMoney);//加速支付
            map.put("timeOfAppointment", time);
            map.put("useIntegralNum", getPoint(mPoint));
            map.put("serviceImgs", getPath(picStr));
            map.put("adcode", Config.SER_ADCODE);
            if (!TextUtils.isEmpty(helperId)) {
                map.put("serviceProviderId", helperId);
            }
            //校验通过，弹出输入支付密码对话框
            if (getPoint(mPoint) > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onCancleClick() {
                    }

                    @Override
                    public void onSureClick(String pwd) {
                        map.put("password", Md5Utils.decodeTo32(pwd));
                        httpSubmit(map);
                    }
                });
            } else {
                httpSubmit(map);
            }
        }
    }

    /**
     * Shows a loading dialog, logs the parameters, and posts insertRepairOrder on an IO thread;
     * the reply is handled on the main thread.
     */
    private void httpSubmit(Map<String, Object> map) {
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        // the payment password hash is kept out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        // The log uses a copy, so removing the password here does not change the map that is
        // posted.
        logMap.remove("password");
        Log.i("LiveHelpApplication", "===================param=" + new Gson().toJson(logMap));
        ApiServiceManager.getInstance().getApiServices(this).insertRepairOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success needs result 1 and the exact message "success"; anything else
                        // only shows the server's message. A data price of 1 goes straight to the
                        // result screen with PAY_RESULT 1; any other price opens the payment
                        // screen with the order id and Config.PAY_SERVICE.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent i = new Intent();
                            if (bean.getData().price == 1) {
                                i.setClass(mContext, PayResultActivity.class);
                                i.putExtra("PAY_RESULT", 1);
                            } else {
                                i.setClass(mContext, NewPayActivity.class);
                                i.putExtra("OrderId", bean.getData().orderId);
                                i.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            RepairHelpActivity.this.startActivity(i);
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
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

    private int getPoint(String point) {
        // Empty text counts as zero points; any other value must be a decimal integer string for
        // parseInt.
        return TextUtils.isEmpty(point) ? 0 : Integer.parseInt(point);
    }

    /**
     * Joins photo paths with commas and no trailing comma: [a, b, c] gives "a,b,c", one path gives
     * just that path, and an empty list gives an empty string.
     */
    private String getPath(List<String> list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
