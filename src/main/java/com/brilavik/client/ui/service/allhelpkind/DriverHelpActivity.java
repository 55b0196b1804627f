/*
 * Collects a driver-service order and keeps its price current. The service category comes from the
 * intent, either a list of sub-types or one subscription bean, and the form holds start and end
 * addresses, a time chosen in a loop picker, an acceleration amount, points and an invoice choice.
 * Each change writes into the shared mCostParamVo and calls the inherited countCostByDistance, and
 * the computed price comes back through showMoney into serviceCost. initView registers the
 * listeners, then builds mCostParamVo, so callbacks must not fire before it ends. Submission
 * checks the fields in order, builds a request map and posts it through insertDriverOrder, then
 * opens a payment screen or a result screen.
 */
package com.brilavik.client.ui.service.allhelpkind;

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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * 司机服务
 */

public class DriverHelpActivity extends MiddleActivity implements View.OnClickListener,
        ServiceTimeView.OnTimeAndBillClickListener, AccelerateView.OnAccelerateEffectListener,ICostCallBack {

    private UploadPhotosView mUploadPhotosViewDriver;
    private TextView phoneTv;
    private TextView nameTv;
    private RelativeLayout mShowTimeRl;
    private LinearLayout mParent;
    private LoopView loopView;
    private View view;
    /**
     * Set only by BillStatus from the time-and-bill view; sent as the isInvoice flag when the
     * order is submitted.
     */
    private boolean mNeedBill = false;
    private String areaCode1, areaCode2,startAddress, endAddress;
    /**
     * type is the display name of the chosen category and serveCatyId its id; both start from the
     * intent and follow the spinner.
     */
    private String type = "", serveCatyId;
    /**
     * Appointment time in epoch milliseconds; initView replaces the -1 start value with the
     * current time.
     */
    private long mTime = -1;
    private TextView mMoneyTv;
    /**
     * Mirrors the last value passed to MoneyResult, so the order sends the acceleration amount as
     * a double.
     */
    private double mAccelerateMoney = 0;
    private String helperId;
    /**
     * Raw text of the points input; getPoint turns it into an int, and an empty value counts as 0.
     */
    private String mPoint="0";
    /**
     * Last price string given to showMoney; it stays null until the first cost result arrives and
     * is sent as serviceCost.
     */
    private String serviceCost;
    private AddressView1 addressStartAV;
    private AddressView2 addressEndAV;
    /**
     * Time options returned by showTimePop; the loop picker's selected index is read against this
     * list.
     */
    private List<AddressBean> addressBeans;
    /**
     * Shared cost-request parameters that each form change mutates before countCostByDistance is
     * called again.
     */
    private CostParamVo.Fetch mCostParamVo;

    @Override
    protected int initLayout() {
        return R.layout.activity_driverhelp;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        // Resets a shared Config flag each time this screen is built.
        Config.IS_AT_WILL = false;
        Toolbar t = (Toolbar) findViewById(R.id.t_driverhelp);
        t.findViewById(R.id.tv_driverhelp_notice).setOnClickListener(this);
        NiceSpinner niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner_helperson_domestic);
        phoneTv = (TextView) findViewById(R.id.domestichelp_num);
        nameTv = (TextView) findViewById(R.id.domestichelp_name);
        addressStartAV = (AddressView1) findViewById(R.id.addressview_driverhelp_start);
        addressStartAV.setOnTitle("出发地址");
        addressEndAV = (AddressView2) findViewById(R.id.addressview_driverhelp);
        addressEndAV.setOnTitle("目的地址");
        mShowTimeRl = (RelativeLayout) findViewById(R.id.show_time_rl);
        mParent = (LinearLayout) findViewById(R.id.ll_driver);
        mUploadPhotosViewDriver = (UploadPhotosView) findViewById(R.id.uploadphotoview_driver);
        final ServiceTimeView timeHelp = (ServiceTimeView) findViewById(R.id.servicetime_driverhelp);
        // The time popup layout is inflated once with no parent and reused by every showTimePop
        // call through view and loopView.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);

        AccelerateView domestic_accelerateView = (AccelerateView) findViewById(R.id.dirver_accelerate);
        domestic_accelerateView.setOnAccelerateEffectListener(this);
        findViewById(R.id.btn_addnewaddress).setOnClickListener(this);
        findViewById(R.id.ll_bottom_price).setOnClickListener(this);
        timeHelp.setOnTimeAndBillClickListener(this);
        mMoneyTv = (TextView) findViewById(R.id.base_price_tv);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionss();
            }
        });

        addressStartAV.setOnAddressSuredListener(new AddressView1.OnAddressSuredListener() {
            @Override
            public void getAddress(String addressResult, String code) {
                startAddress=addressResult;
                areaCode1=code;
            }
            @Override
            public void updateUI() {

            }
        });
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
                // Each edit of the start detail text calls geoCodeSearch with index 0 and the
                // start area code, using the shared cost parameters.
                geoCodeSearch(s.toString(),areaCode1,0,mCostParamVo);
            }
        });

        addressEndAV.setOnAddressSuredListener(new AddressView2.OnAddressSuredListener() {
            @Override
            public void getAddress(String addressResult, String code) {
                endAddress=addressResult;
                areaCode2=code;
            }
            @Override
            public void updateUI() {
            }
        });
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
                // Same as the start field, but the end address uses index 1 and areaCode2.
                geoCodeSearch(s.toString(),areaCode2,1,mCostParamVo);
            }
        });

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "driver: onItemSelected :" + index);
                // addressBeans is filled only when the time popup opens, so a selection before
                // that, or one from an empty list, does nothing.
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    timeHelp.setTimeText(addressBean.getArea_name());
                    try {
                        // The chosen option's time code becomes mTime and the cost time parameter;
                        // on ParseException both keep their old values and the cost is not
                        // recomputed.
                        mTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParamVo.timeStr=String.valueOf(mTime);
                        countCostByDistance(mCostParamVo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        Intent intent = getIntent();
        final List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        final List<String> dataSet = new ArrayList<>();
        // A non-empty sub-type list wins over the subscription bean, and its first entry is the
        // default category. helperId is set only on the bean path, which fills the spinner with a
        // single item.
        if (list != null && list.size() > 0) {
            ServiceSubTypeVo serviceSubTypeVo = list.get(0);
            serveCatyId = serviceSubTypeVo.getServeCatyId();
            type = serviceSubTypeVo.getServeCatyName();
            for (ServiceSubTypeVo item : list) {
                dataSet.add(item.getServeCatyName());
            }
        } else if (subscribeBean != null) {
            helperId = subscribeBean.helperId;
            type = subscribeBean.serviceProjectName;
            serveCatyId = subscribeBean.serviceProjectId;
            dataSet.add(subscribeBean.serviceProjectName);
        }
        niceSpinner.attachDataSource(dataSet);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = dataSet.get(position);
                // On the bean path the list is null, so only the name changes and serveCatyId
                // keeps the bean's project id.
                if (list != null && position < list.size()) {
                    ServiceSubTypeVo serviceSubTypeVo = list.get(position);
                    serveCatyId = serviceSubTypeVo.getServeCatyId();
                }
                mCostParamVo.serveCatyId=serveCatyId;
                countCostByDistance(mCostParamVo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both area codes start as the service area code until an address is picked or confirmed.
        areaCode1 = Config.SER_ADCODE;
        areaCode2 = Config.SER_ADCODE;
        mTime = new Date().getTime();
        // Initial cost parameters carry zero distance, zero acceleration and zero points, plus the
        // current time and service area code.
        mCostParamVo=new CostParamVo.Fetch();
        mCostParamVo.serveCatyId=serveCatyId;
        mCostParamVo.kmNumStr ="0.0";
        mCostParamVo.quickenPriceStr="0";
        mCostParamVo.integralStr="0";
        mCostParamVo.type="2";
        mCostParamVo.timeStr=String.valueOf(mTime);
        mCostParamVo.adcode=Config.SER_ADCODE;

        // The callback is registered before the first countCostByDistance call, so the first price
        // can reach showMoney.
        setCostCallBack(this);
        initRouteSearch();
        countCostByDistance(mCostParamVo);
        getIntergral();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        // The upload view gets this activity so it can start its own picker flows; the results
        // come back through onActivityResult.
        mUploadPhotosViewDriver.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress:
                summitOrderMsg();
                break;
            case R.id.ll_bottom_price:
                showCost();
                break;
            case R.id.show_time_rl:
                // The option list is fetched again on each opening, so the picker indexes always
                // match the latest popup.
                addressBeans = showTimePop(mParent, view, loopView);
                break;
            case R.id.tv_driverhelp_notice:
                Intent intent=new Intent(this,NoticeActivity.class);
                // The screen is opened with the "sysm" type and a title extra for the usage
                // notice.
                intent.setType("sysm");
                intent.putExtra("hfivetitle","使用须知");
                startActivity(intent);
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
        // Permission results are passed on with the upload view, which began the request from
        // requestPermissionss.
        readPermissionsResult(requestCode, permissions, grantResults, mUploadPhotosViewDriver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact and photo results go to onResultDone first; only the two address request codes
        // are handled below.
        onResultDone(requestCode, resultCode, data, nameTv, phoneTv, mUploadPhotosViewDriver);
        if (resultCode == RESULT_OK && requestCode == Code.START_CODE) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                // The region line joins province, city and district. The detail gets bean.text
                // appended only when street plus number is non-empty, so street "X Rd", number "5"
                // and text "Tower" give "X Rd5Tower".
                String pcd = bean.province + bean.city + bean.district;
                String detail = bean.street + bean.streetNumber;
                if (!TextUtils.isEmpty(detail)) {
                    detail += bean.text;
                }
                areaCode1 = bean.adCode;
                addressStartAV.showAddress(pcd, detail);
                Log.i("LiveHelpApplication", "********起点==" + bean.formatAddress);
                // The start address is geocoded with index 0 and the returned adCode, which also
                // replaces areaCode1.
                geoCodeSearch(bean.formatAddress, bean.adCode, 0, mCostParamVo);
            }
        } else if (resultCode == RESULT_OK && requestCode == Code.EDN_CODE) {
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (bean != null) {
                String pcd = bean.province + bean.city + bean.district;
                String detail = bean.street + bean.streetNumber;
                if (!TextUtils.isEmpty(detail)) {
                    detail += bean.text;
                }
                areaCode2 = bean.adCode;
                addressEndAV.showAddress(pcd, detail);
                Log.i("LiveHelpApplication", "********终点==" + bean.formatAddress);
                // The end address uses index 1, and its adCode replaces areaCode2.
                geoCodeSearch(bean.formatAddress, bean.adCode, 1, mCostParamVo);
            }
        }
    }

    @Override
    public void BillStatus(boolean need) {
        mNeedBill = need;
    }

    @Override
    public void TimeChecked() {
        // Same as tapping the time row: the popup opens and addressBeans is refreshed.
        addressBeans = showTimePop(mParent, view, loopView);
    }

    @Override
    public void MoneyResult(int AccelerateMoney) {
        mAccelerateMoney = AccelerateMoney;
        LogUtil.e("service", "driver +" + AccelerateMoney);
        // The acceleration amount goes into the cost parameters as a string, so a value of 5
        // becomes "5" before the price is recomputed.
        mCostParamVo.quickenPriceStr=String.valueOf(AccelerateMoney);
        countCostByDistance(mCostParamVo);
    }

    @Override
    public void PointInput(String point) {
        mPoint=point;
        // The points text is stored as given, both for the order and for the cost request.
        mCostParamVo.integralStr=point;
        countCostByDistance(mCostParamVo);
    }

    @Override
    public void showMoney(String money) {
        // The displayed price gets a yuan sign prefix, and the raw string is kept for submission.
        mMoneyTv.setText("￥"+money);
        serviceCost=money;
    }

    /**
     * Fields are checked in a fixed order and only the first failure is shown. Spaces are removed
     * from the phone before checking and before sending, and both addresses are read again from
     * their text fields.
     */
    private void summitOrderMsg() {
        String phone = phoneTv.getText().toString();
        String name = nameTv.getText().toString();
        String serviceContent = mUploadPhotosViewDriver.getServiceEtStr();
        final List<String> picStr = mUploadPhotosViewDriver.getPicStr();
        // Reading the text fields here overrides any address strings that the address listeners
        // stored earlier.
        startAddress = addressStartAV.getEt_detail_des().getText().toString();
        endAddress = addressEndAV.getEt_detail_des().getText().toString();
        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(this, "请选择服务类型");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(this, "请填写有效手机号码");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtils.showToast(this, "请填写联系人姓名");
        } else if (StringUtil.isEmpty(serviceContent)) {
            ToastUtils.showToast(this, "请输入服务说明");
        } else if (TextUtils.isEmpty(startAddress)) {
            ToastUtils.showToast(this, "请填写出发地址");
        } else if (StringUtil.isEmpty(endAddress)) {
            ToastUtils.showToast(this, "请填写服务地址");
        } else if (mTime == -1) {
            ToastUtils.showToast(this, "请选择服务时间");
        } else {
            final Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("serviceProjectId", serveCatyId);
            jsonMap.put("serviceTypeName",type);
            jsonMap.put("timeOfAppointment", mTime);
            // The distance from getDistance is divided by 1000 for the road value, so 12500
            // becomes 12.5.
            jsonMap.put("road", getDistance() / 1000d);
            jsonMap.put("serviceContent", serviceContent);
            jsonMap.put("contactsPeople", name);
            jsonMap.put("contactsPeoplePhone", phone.replace(" ", ""));
            jsonMap.put("areaCode1", areaCode1);
            jsonMap.put("startingAddress", startAddress);
            jsonMap.put("areaCode2", areaCode2);
            jsonMap.put("destinationAddress", endAddress);
            jsonMap.put("accelerateCost", mAccelerateMoney);
            // isInvoice is 0 when an invoice was requested and 1 when it was not.
            jsonMap.put("isInvoice", mNeedBill?0:1);
            // Empty points text sends 0; otherwise the text is parsed as an int.
            jsonMap.put("useIntegralNum", (!TextUtils.isEmpty(mPoint))?Integer.parseInt(mPoint):0);
            jsonMap.put("serviceCost", serviceCost);
            jsonMap.put("adcode", Config.SER_ADCODE);
            // Photo paths are sent as one comma-joined string.
            jsonMap.put("serviceImgs", getPath(picStr));
            if (!TextUtils.isEmpty(helperId))
                jsonMap.put("serviceProviderId", helperId);
            // Using any points needs the pay password. It is run through Md5Utils.decodeTo32
            // before being added, and cancelling the dialog sends nothing.
            if (getPoint(mPoint) > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onCancleClick() {

                    }
                    @Override
                    public void onSureClick(String trim) {
                        jsonMap.put("password", Md5Utils.decodeTo32(trim));
                        httpSubmit(jsonMap);
                    }
                });
            } else {
                httpSubmit(jsonMap);
            }
        }
    }

    /**
     * The map is copied before the password is removed, so the request itself still carries it.
     * The call runs on the io scheduler and its results are handled on the main thread.
     */
    private void httpSubmit(final Map<String, Object> jsonMap) {
        // the pay password hash is left out of the log
        Map<String, Object> logMap = new HashMap<>(jsonMap);
        logMap.remove("password");
        Log.i("MyLog", "===============map=" + new Gson().toJson(logMap));
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this).insertDriverOrder(jsonMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {
                        // The loading dialog is closed before the response is checked, whether or
                        // not the order succeeded.
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Success needs both result 1 and the exact message "success". A zero
                        // price goes straight to the result screen with PAY_RESULT 1; otherwise
                        // the order id and the service pay type go to the payment screen.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent i = new Intent();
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
                            // Any other response shows the server message as a toast.
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error only closes the dialog and logs, with no
                        // message to the user.
                        if (dialog.isShowing())
                            dialog.dismiss();
                        Log.i("LiveHelpApplication", "==============Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Empty or null text gives 0; any other text is parsed as an int, so "20" gives 20.
     */
    private int getPoint(String point){
        return TextUtils.isEmpty(point)?0:Integer.parseInt(point);
    }

    /**
     * Joins entries with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty list
     * gives "".
     */
    private String getPath(List<String> list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i!=size-1)
                sb.append(",");
        }
        return sb.toString();
    }
}
