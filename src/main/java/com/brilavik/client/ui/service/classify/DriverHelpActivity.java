/*
 * Runs the designated-driver booking screen. It collects the service type, contact, start and
 * destination addresses, time, speed-up amount, points, invoice flag and photos, then submits the
 * order and opens either the payment screen or the result screen. All inputs that affect price
 * write into the shared mCostParamVo and call the inherited countCostByDistance. The price comes
 * back through showMoney, because initView registers this activity as the cost callback.
 * Submitting runs summitOrderMsg for validation, an optional pay-password dialog, and then
 * httpSubmit.
 */
package com.brilavik.client.ui.service.classify;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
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
import com.brilavik.client.widget.AddressView1;
import com.brilavik.client.widget.AddressView2;
import com.brilavik.client.widget.ServiceTimeView;
import com.brilavik.client.widget.UploadPhotosView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;
import com.smarttop.library.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * 代驾
 */
public class DriverHelpActivity extends MiddleActivity implements View.OnClickListener, ServiceTimeView.OnTimeAndBillClickListener,
        AccelerateView.OnAccelerateEffectListener, ICostCallBack {

    private NiceSpinner spinner;
    /**
     * Inflated popup layout that holds loopView; it is passed with loopView to showTimePop
     * whenever the time picker is opened.
     */
    private View view;
    private AddressView1 addressStartAV;//地址
    private AddressView2 addressEndAV;//地址
    private TextView phoneTv;
    private TextView nameTv;
    private UploadPhotosView mUploadPhotosViewDriver;//截图、图片
    private LoopView loopView;
    /**
     * Current service category id, taken from the first list entry or the launch bean, and updated
     * by the spinner only when a list was supplied.
     */
    private String serveCatyId;
    private RelativeLayout mShowTimeRl;
    private TextView mMoneyTv;
    private LinearLayout mParent;
    /**
     * Overwritten from the start detail text field at submit time, so the value stored by
     * getAddress is replaced before it is sent.
     */
    private String startAddress;
    private String endAddress;
    /**
     * Starts as Config.ADCODE, then is replaced by the start address view or by the picker result
     * for request Code.START_CODE.
     */
    private String areaCode1;
    private String areaCode2;
    private boolean mNeedBill = false; //是否需要发票
    /**
     * Options returned by showTimePop; the index reported by loopView is looked up in this list,
     * so it must match the popup's items.
     */
    private List<AddressBean> addressBeans;
    /**
     * Service type name sent as serviceTypeName; an empty value makes submission stop at the first
     * validation toast.
     */
    private String type = "";
    /**
     * -1 means no time has been chosen; initView replaces it with the current time in
     * milliseconds, and the loop picker later replaces that.
     */
    private long mTime = -1;
    private double mAccelerateMoney = 0;
    /**
     * Points to spend, kept as the raw input string; an empty string counts as 0 and any other
     * value goes through Integer.parseInt.
     */
    private String mPoint = "0";
    /**
     * Shared cost request. Each listener changes one field and then calls countCostByDistance, so
     * the request always carries the latest values of all inputs.
     */
    private CostParamVo.Fetch mCostParamVo;
    /**
     * Last price string received in showMoney, sent unchanged as serviceCost; it stays null until
     * the first price arrives.
     */
    private String serviceCost;
    /**
     * Set only when the screen is opened with a SubscribeBean; it is then sent as
     * serviceProviderId.
     */
    private String helperId;

    @Override
    protected void initData() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_driverhelp;
    }

    @Override
    protected void getPresenter() {
    }

    /**
     * Wires views and listeners first, then resolves the service type from the launch intent. Only
     * after that does it set default area codes, time and cost parameters and request the first
     * price. The listeners read mCostParamVo when their events fire, not when they are registered.
     */
    @Override
    protected void initView() {
        Config.IS_AT_WILL = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_driverhelp);
        toolbar.findViewById(R.id.tv_driverhelp_notice).setOnClickListener(this);
        spinner = (NiceSpinner) findViewById(R.id.nice_spinner_helperson_domestic);
        phoneTv = (TextView) findViewById(R.id.domestichelp_num);
        nameTv = (TextView) findViewById(R.id.domestichelp_name);
        addressStartAV = (AddressView1) findViewById(R.id.addressview_driverhelp_start);
        addressStartAV.setOnTitle("出发地址");
        addressEndAV = (AddressView2) findViewById(R.id.addressview_driverhelp);
        addressEndAV.setOnTitle("目的地址");
        mShowTimeRl = (RelativeLayout) findViewById(R.id.show_time_rl);
        mParent = (LinearLayout) findViewById(R.id.ll_driver);
        mUploadPhotosViewDriver = (UploadPhotosView) findViewById(R.id.uploadphotoview_driver);
        ServiceTimeView timeHelp = (ServiceTimeView) findViewById(R.id.servicetime_driverhelp);
        //弹窗
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);
        //代驾快慢选择
        AccelerateView accelerateView = (AccelerateView) findViewById(R.id.dirver_accelerate);
        accelerateView.setOnAccelerateEffectListener(this);
        findViewById(R.id.btn_addnewaddress).setOnClickListener(this);
        findViewById(R.id.ll_bottom_price).setOnClickListener(this);
        timeHelp.setOnTimeAndBillClickListener(this);
        mMoneyTv = (TextView) findViewById(R.id.base_price_tv);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Permission requests go through the inherited requestPermissionss; the grant results come
        // back in onRequestPermissionsResult.
        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionss();
            }
        });

        addressStartAV.setOnAddressSuredListener(new AddressView1.OnAddressSuredListener() {
            @Override
            public void updateUI() {

            }

            @Override
            public void getAddress(String address, String areaCode) {
                startAddress = address;
                areaCode1 = areaCode;
            }
        });
        // Every edit of the start detail text starts a geocode search on the
        // province/city/district prefix plus the typed text, with the current areaCode1 and index
        // 0 for the start point.
        addressStartAV.getEt_detail_des().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("MyLog", "********起点==" + s.toString());
                geoCodeSearch(addressStartAV.getPCD() + s.toString(), areaCode1, 0, mCostParamVo);
            }
        });
        addressEndAV.setOnAddressSuredListener(new AddressView2.OnAddressSuredListener() {
            @Override
            public void updateUI() {

            }

            @Override
            public void getAddress(String address, String areaCode) {
                endAddress = address;
                areaCode2 = areaCode;
            }
        });
        // Same as the start field, but uses areaCode2 and index 1 for the destination.
        addressEndAV.getEt_detail_des().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("MyLog", "********终点==" + s.toString());
                geoCodeSearch(addressEndAV.getPCD() + s.toString(), areaCode2, 1, mCostParamVo);
            }
        });
        // Maps the picked index to an AddressBean, shows its area name and converts its timeCode
        // to epoch milliseconds for mTime and the cost request. A ParseException only prints the
        // stack trace and leaves the old time in place; a null or empty option list ignores the
        // event.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "driver: onItemSelected :" + index);
                if (!(addressBeans == null || addressBeans.size() <= 0)) {
                    AddressBean addressBean = addressBeans.get(index);
                    timeHelp.setTimeText(addressBean.getArea_name());
                    try {
                        mTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParamVo.timeStr = String.valueOf(mTime);
                        countCostByDistance(mCostParamVo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // A non-empty sub-type list takes precedence over the bean. If neither extra is present,
        // dataSet stays empty and type stays "", so submission later asks for a service type.
        Intent intent = getIntent();
        final List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        final SubscribeBean bean = (SubscribeBean) intent.getSerializableExtra("bean");
        final List<String> dataSet = new ArrayList<>();
        if (list != null && list.size() > 0) {
            ServiceSubTypeVo subTypeVo1 = list.get(0);
            serveCatyId = subTypeVo1.getServeCatyId();
            type = subTypeVo1.getServeCatyName();
            for (ServiceSubTypeVo subTypeVo : list) {
                dataSet.add(subTypeVo.getServeCatyName());
            }
        } else if (bean != null) {
            helperId = bean.helperId;
            type = bean.serviceProjectName;
            serveCatyId = bean.serviceProjectId;
            dataSet.add(bean.serviceProjectName);
        }
        spinner.attachDataSource(dataSet);
        // type always follows the spinner text. serveCatyId changes only when a list was supplied
        // and the position is inside it, so on the bean path the bean's project id is kept.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = dataSet.get(position);
                if (list != null && position < list.size()) {
                    ServiceSubTypeVo subTypeVo = list.get(position);
                    serveCatyId = subTypeVo.getServeCatyId();
                }
                mCostParamVo.serveCatyId = serveCatyId;
                countCostByDistance(mCostParamVo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both area codes default to the current location code until an address is chosen.
        areaCode1 = Config.ADCODE;
        areaCode2 = Config.ADCODE;
        mTime = new Date().getTime();

        // Initial cost request with zero distance, zero speed-up and zero points; type is fixed at
        // "2" for this screen.
        mCostParamVo = new CostParamVo.Fetch();
        mCostParamVo.serveCatyId = serveCatyId;
        mCostParamVo.kmNumStr = "0.0";
        mCostParamVo.quickenPriceStr = "0";
        mCostParamVo.integralStr = "0";
        mCostParamVo.type = "2";
        mCostParamVo.timeStr = String.valueOf(mTime);
        mCostParamVo.adcode = Config.ADCODE;
        // Must happen before the first countCostByDistance so that the result reaches showMoney.
        // The route search is set up before the first calculation, and points are loaded last.
        setCostCallBack(this);
        setDriverBool(true);
        initRouteSearch();
        countCostByDistance(mCostParamVo);
        getIntergral();
    }

    @Override
    protected void initClick() {
        // Gives the photo view its host activity, and makes the time row open the same popup as
        // TimeChecked.
        mUploadPhotosViewDriver.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Keeps the options the popup shows so that loopView indexes can be resolved against
            // them.
            case R.id.show_time_rl:
                addressBeans = showTimePop(mParent, this.view, loopView);
                break;
            case R.id.btn_addnewaddress:    //订单提交
                summitOrderMsg();
                break;
            case R.id.ll_bottom_price:  //获取账单
                showCost();
                break;
            // Opens the usage-notice page with type "sysm" and the notice title.
            case R.id.tv_driverhelp_notice:
                Intent noticeIntent = new Intent(DriverHelpActivity.this, NoticeActivity.class);
                noticeIntent.setType("sysm");
                noticeIntent.putExtra("hfivetitle", "使用须知");
                startActivity(noticeIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the inherited handler together with the photo view, which
        // is the component that requested them.
        readPermissionsResult(requestCode, grantResults, mUploadPhotosViewDriver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared handler deals with contact and photo results first; the address branches
        // below only react to the start and destination request codes.
        onResultDone(requestCode, resultCode, data, nameTv, phoneTv, mUploadPhotosViewDriver);
        // Request 100 fills the start address and 101 the destination.
        // data is read without a null check, so an OK result must carry an Intent.
        if (resultCode == RESULT_OK && requestCode == Code.START_CODE) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                String area = bean.province + bean.city + bean.district;
                String formatAddress = bean.formatAddress;
                String des = "";
                if (!TextUtils.isEmpty(formatAddress)) {
                    // The detail text is what follows the province+city+district prefix in
                    // formatAddress, plus bean.text. For example, with area "PQR" (length 3) and
                    // formatAddress "PQRxyz", des is "xyz" + text. If formatAddress does not
                    // start with area, the whole formatAddress is used instead.
                    des = (formatAddress.startsWith(area) ? formatAddress.substring(area.length()) : formatAddress) + bean.text;
                }
                areaCode1 = bean.adCode;
                addressStartAV.showAddress(area, des);
                Log.i("LiveHelpApplication", "********起点==" + bean.formatAddress);
                // Geocodes the full formatted address with the picked adCode as point 0, the same
                // route the start text watcher uses.
                geoCodeSearch(bean.formatAddress, bean.adCode, 0, mCostParamVo);
            }
        } else if (resultCode == RESULT_OK && requestCode == Code.EDN_CODE) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                String area = bean.province + bean.city + bean.district;
                String formatAddress = bean.formatAddress;
                String des = "";
                if (!TextUtils.isEmpty(formatAddress)) {
                    des = (formatAddress.startsWith(area) ? formatAddress.substring(area.length()) : formatAddress) + bean.text;
                }
                areaCode2 = bean.adCode;
                addressEndAV.showAddress(area, des);
                Log.i("LiveHelpApplication", "********终点==" + bean.formatAddress);
                geoCodeSearch(bean.formatAddress, bean.adCode, 1, mCostParamVo);
            }
        }
    }

    @Override
    public void BillStatus(boolean need) {
        // Sent at submit as isInvoice, 1 for true and 0 for false.
        mNeedBill = need;
    }

    @Override
    public void TimeChecked() {
        addressBeans = showTimePop(mParent, view, loopView);
    }

    @Override
    public void MoneyResult(int money) {
        // Kept as a double for the accelerateCost field at submit, and as a string in the cost
        // request for the price calculation.
        mAccelerateMoney = money;
        LogUtil.e("service", "driver +" + money);
        mCostParamVo.quickenPriceStr = String.valueOf(money);
        countCostByDistance(mCostParamVo);
    }

    @Override
    public void PointInput(String point) {
        // Stored raw in both places. If the string is not numeric, the parse in getPoint and in
        // the useIntegralNum field would throw at submit.
        mPoint = point;
        mCostParamVo.integralStr = point;
        countCostByDistance(mCostParamVo);
    }

    /**
     * Formats the price to two decimals, for example "12.5" becomes "¥12.50". serviceCost is
     * assigned before parsing, so an unparseable string is still kept for submit while the label
     * stays unchanged.
     */
    @Override
    public void showMoney(String money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        try {
            serviceCost = money;
            mMoneyTv.setText("¥" + decimalFormat.format(Double.parseDouble(money)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单信息
     */
    private void summitOrderMsg() {
        // Checks run in a fixed order: type, phone, name, description, start, destination, time.
        // Only the first failure is shown as a toast. Spaces are stripped from the phone before
        // validation and again before sending.
        final String phone = phoneTv.getText().toString();
        String name = nameTv.getText().toString();
        String serviceEtStr = mUploadPhotosViewDriver.getServiceEtStr();
        final List<String> picStr = mUploadPhotosViewDriver.getPicStr();
        startAddress = addressStartAV.getEt_detail_des().getText().toString();
        endAddress = addressEndAV.getEt_detail_des().getText().toString();
        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(DriverHelpActivity.this, "请选择服务类型");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(DriverHelpActivity.this, "请填写有效手机号码");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtils.showToast(DriverHelpActivity.this, "请填写联系人姓名");
        } else if (StringUtil.isEmpty(serviceEtStr)) {
            ToastUtils.showToast(DriverHelpActivity.this, "请输入服务说明");
        } else if (TextUtils.isEmpty(startAddress)) {
            ToastUtils.showToast(DriverHelpActivity.this, "请填写出发地址");
        } else if (StringUtil.isEmpty(endAddress)) {
            ToastUtils.showToast(DriverHelpActivity.this, "请填写服务地址");
        } else if (mTime == -1) {
            ToastUtils.showToast(DriverHelpActivity.this, "请选择服务时间");
        } else {

            final Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("serviceProjectId", serveCatyId);
            jsonMap.put("serviceTypeName", type);
            jsonMap.put("timeOfAppointment", mTime);
            // Distance from the inherited getDistance divided by 1000, for example 12345 becomes
            // 12.345, matching the kilometre label.
            jsonMap.put("road", getDistance() / 1000.0);//公里数
            jsonMap.put("serviceContent", serviceEtStr);
            jsonMap.put("contactsPeople", name);
            jsonMap.put("contactsPeoplePhone", phone.replace(" ", ""));
            jsonMap.put("areaCode1", areaCode1);//地区编码
            jsonMap.put("startingAddress", startAddress);
            jsonMap.put("areaCode2", areaCode2);//地区编码
            jsonMap.put("destinationAddress", endAddress);
            jsonMap.put("accelerateCost", mAccelerateMoney);
            jsonMap.put("isInvoice", mNeedBill ? 1 : 0);
            // An empty points string sends 0; otherwise the string is parsed, for example "30"
            // becomes 30.
            jsonMap.put("useIntegralNum", TextUtils.isEmpty(mPoint) ? 0 : Integer.parseInt(mPoint));
            jsonMap.put("serviceCost", serviceCost);
            jsonMap.put("adcode", Config.ADCODE);
            // getPath removes a "1" entry from the list returned by the photo view before joining
            // it.
            jsonMap.put("serviceImgs", getPath(picStr));
            if (!TextUtils.isEmpty(helperId)) {
                jsonMap.put("serviceProviderId", helperId);
            }
            // Spending points requires the pay password. It is hashed with Md5Utils.decodeTo32 and
            // added to the map before sending; cancelling the dialog sends nothing.
            if (getPoint(mPoint) > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onSureClick(String pwd) {
                        jsonMap.put("password", Md5Utils.decodeTo32(pwd));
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
     * Shows a loading dialog, sends the order on the IO scheduler and handles the response on the
     * main thread. Every response and error path dismisses the dialog if it is still showing.
     */
    private void httpSubmit(Map<String, Object> jsonMap) {
        Log.i("MyLog", "===============map=" + jsonMap.keySet().toString());
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this)
                .insertDriverOrder(jsonMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success needs both result 1 and the exact message "success". Otherwise
                        // the server message is shown as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent intent = new Intent();
                            // A price of 0 means nothing is left to pay, so the result screen
                            // opens with PAY_RESULT 1. Any other price opens payment with the new
                            // order id and Config.PAY_SERVICE.
                            if (bean.getData().price == 0) {
                                intent.setClass(mContext, PayResultActivity.class);
                                intent.putExtra("PAY_RESULT", 1);
                            } else {
                                intent.setClass(mContext, NewPayActivity.class);
                                intent.putExtra("OrderId", bean.getData().orderId);
                                intent.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("LiveHelpApplication", "==============Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns 0 for a null or empty string, and otherwise the parsed integer, for example "5"
     * becomes 5.
     */
    private int getPoint(String mPoint) {
        if (TextUtils.isEmpty(mPoint)) {
            return 0;
        }
        return Integer.parseInt(mPoint);
    }

    /**
     * 根据返回List获取路径
     *
     * @param mList 路径列表
     * @return path
     */
    private String getPath(List<String> mList) {
        StringBuilder sb = new StringBuilder();
        if (mList.contains("1")) {
            mList.remove("1");
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            sb.append(mList.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
