/*
 * Collects a domestic-help service order and submits it to the server, recomputing the price each
 * time the form changes. initView fills the service-type spinner from the launching intent, which
 * carries either a list of sub-types or one SubscribeBean. It then builds the shared
 * CostParamVo.HouseRepair and requests a first cost. Afterwards the spinner, the time wheel, the
 * accelerate fee and the points input each change one field of that object and request the cost
 * again. The submit button runs summitOrderMsg, which validates the form, builds the request map,
 * asks for a payment password only when points are spent, and hands off to httpSubmit; that opens
 * a payment screen or the result screen depending on the returned price.
 */
package com.brilavik.client.ui.service.classify;

import android.app.Activity;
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
 * Implements the time-and-invoice, accelerate and cost callbacks itself, so the custom views and
 * the inherited cost calculation all report back into this activity.
 */
public class DomesticHelpActivity extends MiddleActivity implements View.OnClickListener, ServiceTimeView.OnTimeAndBillClickListener, AccelerateView.OnAccelerateEffectListener, ICostCallBack {


    /**
     * The popup layout and its wheel are inflated once in initView and passed to every showTimePop
     * call, so the wheel keeps its listener across openings.
     */
    private View view;
    private LoopView loopView;
    /**
     * Rows last shown on the time wheel, as returned by showTimePop; the wheel's index is used
     * directly as an index into this list.
     */
    private List<AddressBean> addressBeans;

    private EditText phoneNumEt;
    private EditText nameEt;

    private AddressView mAddressViewAv;
    private RelativeLayout mShowTimeRl;
    private LinearLayout mParent;
    private ServiceTimeView mServiceTimeSt;
    private AccelerateView domestic_accelerateView;
    /**
     * Accelerate fee as last reported by MoneyResult; it is sent as accelerateCost and mirrored as
     * a string in mCostParam.
     */
    private int mAccelerateMoney = 0;
    /**
     * Points text from PointInput, kept unparsed until submit; "0" and empty both give 0 in
     * getPoint, which skips the password dialog.
     */
    private String mPoint = "0";
    /**
     * Area code sent with the order; it starts as Config.ADCODE and is replaced by whichever came
     * last: the address view's confirmed code or a location picked in onActivityResult.
     */
    private String areaCode;


    private String serveCatyId;//大的类型id
    private String type = "";//大的类型name
    private UploadPhotosView uploadPhotosView;//相片的相关
    /**
     * Set only when the activity is opened with a SubscribeBean; otherwise an empty string is
     * submitted.
     */
    private String helperId;
    private TextView mMoenyTv;
    /**
     * The single parameter object for every cost request; each listener changes one field and
     * resends the whole object, so the other choices are kept.
     */
    private CostParamVo.HouseRepair mCostParam;
    /**
     * Appointment time in epoch milliseconds; initView sets it to the current time and the time
     * wheel replaces it.
     */
    private long mTime=-1;

    @Override
    protected int initLayout() {

        return R.layout.activity_domestichelp;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        Config.IS_AT_WILL = false;
        Toolbar t = (Toolbar) findViewById(R.id.t);
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_notice = (TextView) t.findViewById(R.id.tv_notice);
        NiceSpinner nice_spinner_helperson_domestic = (NiceSpinner) findViewById(R.id.nice_spinner_helperson_domestic);
        phoneNumEt = (EditText) findViewById(R.id.domestichelp_num);
        nameEt = (EditText) findViewById(R.id.domestichelp_name);
        uploadPhotosView = (UploadPhotosView) findViewById(R.id.services_textSpec);
        domestic_accelerateView = (AccelerateView) findViewById(R.id.domestic_accelerate);
        domestic_accelerateView.setOnAccelerateEffectListener(this);
        LinearLayout ll_bottom_price = (LinearLayout) findViewById(R.id.ll_bottom_price);
        Button btn_addnewaddress = (Button) findViewById(R.id.btn_addnewaddress);
        mAddressViewAv = (AddressView) findViewById(R.id.addressview_domestichelp);
        mShowTimeRl = (RelativeLayout) findViewById(R.id.show_time_rl);
        mParent = (LinearLayout) findViewById(R.id.parent_rl_domestic);
        mServiceTimeSt = (ServiceTimeView) findViewById(R.id.servicetime_domesichelp);

        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);

        mServiceTimeSt.setOnTimeAndBillClickListener(this);
        btn_addnewaddress.setOnClickListener(this);
        ll_bottom_price.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        mMoenyTv = (TextView) findViewById(R.id.base_price_tv);
        // Registers this activity as the ICostCallBack, whose showMoney method writes the price to
        // mMoenyTv.
        setCostCallBack(this);
        findViewById(R.id.kind_r_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionss();
            }
        });
        // This listener uses mCostParam, which is only created near the end of initView; it
        // depends on the wheel firing after initView has returned.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "domestic: onItemSelected :" + index);
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    mServiceTimeSt.setTimeText(addressBean.getArea_name());
                    try {
                        // The selected row's time code is converted to milliseconds; if parsing
                        // fails, the label still changes but mTime and the cost keep their
                        // previous values.
                        mTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParam.timeStr=String.valueOf(mTime);
                        countHouseRepairCost(mCostParam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        areaCode=Config.ADCODE;
        mAddressViewAv.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
            @Override
            public void getAddress(String detailAddress, String code) {
                areaCode = code;
                Log.i("MyLog","======================code="+code);
            }

            @Override
            public void updateUI() {
            }
        });

        // The "list" extra wins over the "bean" extra; with neither, the spinner gets an empty
        // data set and type stays empty.
        Intent intent = getIntent();
        List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
        SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
        final List<String> dataSet = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            // The first sub-type is preselected, matching the spinner's starting position 0.
            final ServiceSubTypeVo serviceSubTypeVo = list.get(0);
            for (ServiceSubTypeVo serverListVo : list) {
                dataSet.add(serverListVo.getServeCatyName());
            }
            serveCatyId=serviceSubTypeVo.getServeCatyId();
            type = serviceSubTypeVo.getServeCatyName();
        } else if (subscribeBean != null) {
            helperId = subscribeBean.helperId;
            serveCatyId=subscribeBean.serviceProjectId;
            type = subscribeBean.serviceProjectName;
            dataSet.add(subscribeBean.serviceProjectName);

        }
        nice_spinner_helperson_domestic.attachDataSource(dataSet);
        nice_spinner_helperson_domestic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = dataSet.get(position);
                // In the SubscribeBean case list is null, so only the name is taken and
                // serveCatyId keeps the subscribed project id.
                if (list != null && position < list.size()) {
                    ServiceSubTypeVo serviceSubTypeVo = list.get(position);
                    serveCatyId =serviceSubTypeVo.getServeCatyId();
                }
                mCostParam.serveCatyId=serveCatyId;
                countHouseRepairCost(mCostParam);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The default is an immediate appointment: the label and mTime both use the current moment
        // until the wheel changes them.
        mServiceTimeSt.setTimeText("立即预约");
              //保存预约时间
   mTime=new Date().getTime();
              //积分
        mPoint = "0";
        // Every field is a string; points and accelerate fee start at "0", and the area code is
        // Config.ADCODE rather than the later areaCode.
        mCostParam = new CostParamVo.HouseRepair();
        mCostParam.timeStr=String.valueOf(new Date().getTime());
        mCostParam.serveCatyId=serveCatyId;
        mCostParam.integralStr="0";
        mCostParam.quickenPriceStr="0";
        mCostParam.adcode=Config.ADCODE;
        // First cost request, so a price is shown before the user changes anything.
        countHouseRepairCost(mCostParam);

        getIntergral();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the inherited handler together with the photo view it works on.
        readPermissionsResult(requestCode, grantResults, uploadPhotosView);
    }

    @Override
    protected void initClick() {
        uploadPhotosView.setActivity(this);
        mShowTimeRl.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inherited handler sees every result first and may fill the name, phone and photos;
        // the branch below only reacts to Code.COMMON_CODE with RESULT_OK.
        onResultDone(requestCode, resultCode, data, nameEt, phoneNumEt, uploadPhotosView);

        if (requestCode == Code.COMMON_CODE && resultCode == Activity.RESULT_OK) {
            MyRegCodeResult addressBean = (MyRegCodeResult) data.getSerializableExtra("bean");
            if (addressBean != null) {
                // Province, city and district are joined with no separator; this prefix is shown
                // as the area part.
                String areaAddress = addressBean.province + addressBean.city + addressBean.district;
                String address_str = addressBean.formatAddress;
                if (!TextUtils.isEmpty(address_str)) {
                    // Example: with areaAddress "ABC" and formatAddress "ABC,12 Road", the
                    // substring starts at index 4 and gives "12 Road", so the character after the
                    // prefix is dropped too; an address equal to the prefix is kept whole.
                    if (address_str.startsWith(areaAddress) && address_str.length() > areaAddress.length())
                        address_str = address_str.substring(areaAddress.length() + 1, address_str.length());
                } else {
                    address_str = "";
                }
                // The place name from the result is appended directly after the street part.
                String name = addressBean.text;
                if (!TextUtils.isEmpty(name)) {
                    address_str = address_str + name;
                }
                mAddressViewAv.showAddress(areaAddress, address_str);
                // The picked location's ad code replaces any code confirmed earlier in the address
                // view.
                areaCode = addressBean.adCode;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_time_rl:
                // Same popup as TimeChecked; the returned list is kept so a wheel index can be
                // mapped back to its row.
                addressBeans = showTimePop(mParent, view, loopView);
                break;
            case R.id.btn_addnewaddress:
                // Despite its id, this button submits the order.
                summitOrderMsg();
                break;
            case R.id.ll_bottom_price:
                showCost();
                break;
            case R.id.tv_notice:
                Intent notice = new Intent(this, NoticeActivity.class);
                notice.setType("sysm");
                notice.putExtra("hfivetitle", "使用须知");
                startActivity(notice);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 时间选择的点击事件
     */
    @Override
    public void TimeChecked() {

        // Keeps the returned rows so the wheel listener can look up the chosen index.
        addressBeans = showTimePop(mParent, view, loopView);

    }

    /**
     * 加急多少钱
     */
    @Override
    public void MoneyResult(int kao) {
        LogUtil.e("service", "domestic +" + kao);

        // Kept for the submit map; the cost request below gets the same value as a string.
        mAccelerateMoney=kao;

        mCostParam.quickenPriceStr=String.valueOf(kao);
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void PointInput(String kao) {
        LogUtil.e("service", "domestic +" + kao);
        // Stored as typed; getPoint only turns it into a number at submit.
        mPoint=kao;

        mCostParam.integralStr=kao;
        countHouseRepairCost(mCostParam);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 检查订单信息
     */
    private void summitOrderMsg() {
        // Checks run in the order below and stop at the first failure with a toast; spaces are
        // removed from the phone before it is checked and again before it is sent.
        String phone = phoneNumEt.getText().toString();
        String name = nameEt.getText().toString();
        String addressStr = mAddressViewAv.getEt_detail_des().getText().toString();

        String feedBackStr = uploadPhotosView.getServiceEtStr();
        if (StringUtil.isEmpty(type)) {
            ToastUtils.showToast(this, "请选择服务类型");
        } else if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(this, "请填写有效手机号码");
        } else if (StringUtil.isEmpty(name)) {
            ToastUtils.showToast(this, "请填写联系人姓名");
        } else if (StringUtil.isEmpty(feedBackStr)) {
            ToastUtils.showToast(this, "请输入服务说明");
        } else if (StringUtil.isEmpty(addressStr)) {
            ToastUtils.showToast(this, "请填写服务地址");
        }  else if (mTime==-1) {
            ToastUtils.showToast(this, "请选择服务时间");
        } else {

            // Values sent are timeOfAppointment as a long in milliseconds, isInvoice as 1 or 0
            // from the time view's invoice switch, and serviceImgs as one comma-joined string.
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("serviceProjectId",serveCatyId);
            map.put("contactsPeople", name);
            map.put("areaCode",areaCode);
            map.put("contactsPeoplePhone", phone.replace(" ", ""));
            map.put("serviceContent", feedBackStr);
            map.put("serviceAddress", addressStr);
            map.put("timeOfAppointment", mTime);
            map.put("isInvoice", mServiceTimeSt.isNeed() ? 1 : 0);
            map.put("accelerateCost", mAccelerateMoney);
            map.put("useIntegralNum", getPoint(mPoint));
            map.put("serviceImgs", getPath(uploadPhotosView.getPicStr()));
            map.put("helperId", !TextUtils.isEmpty(helperId) ? helperId : "");
            map.put("adcode", Config.ADCODE);
     
            // A password is asked for only when points are spent; cancelling the dialog submits
            // nothing.
            if (getPoint(mPoint) > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onSureClick(String password) {
                        // The password goes into the same map, so it is sent with the order;
                        // httpSubmit only removes it from the logged copy.
                        map.put("password", Md5Utils.decodeTo32(password));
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
        // The loading dialog is closed in onNext and in onError; onComplete does nothing.
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        // the password hash is left out of the log
        Map<String, Object> loggedMap = new HashMap<String, Object>(map);
        loggedMap.remove("password");
        android.util.Log.i("MyLog","===============map="+new Gson().toJson(loggedMap));
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views and start activities.
        ApiServiceManager.getInstance().getApiServices(this).
                insertHousekeeping(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> obj) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success requires both result 1 and the message "success"; anything else
                        // shows the server's message as a toast.
                        if (obj.getResult() == 1 && "success".equals(obj.getMessage())) {
                            Intent intent = new Intent();
                            // A price of 0 means nothing is owed, so the result screen opens with
                            // PAY_RESULT 1; otherwise the payment screen gets the order id and
                            // Config.PAY_SERVICE.
                            if (obj.getData().price == 0) {
                                intent.setClass(mContext, PayResultActivity.class);
                                intent.putExtra("PAY_RESULT", 1);
                            } else {
                                intent.setClass(mContext, NewPayActivity.class);
                                intent.putExtra("OrderId", obj.getData().orderId);
                                intent.putExtra("TYPE", Config.PAY_SERVICE);
                            }
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, obj.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged and the dialog closed; the user
                        // stays on the filled form.
                        Log.i("MyLog", "==============Throwable=======" + e.toString());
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
     * Null or empty gives 0; otherwise Integer.parseInt is used, so "12" gives 12 and text that is
     * not a number throws NumberFormatException.
     */
    private int getPoint(String point) {
        int pointInt = 0;
        if (!TextUtils.isEmpty(point)) {
            pointInt = Integer.parseInt(point);
        }
        return pointInt;
    }

    /**
     * Joins the entries with commas and no trailing comma, e.g. ["a","1","b"] becomes "a,b"; only
     * the first "1" is removed, it is removed from the list that was passed in, and an empty list
     * gives "".
     */
    private String getPath(List<String> strings) {
        StringBuilder sb = new StringBuilder();
        if (strings.contains("1")) {
            strings.remove("1");
        }
        int size = strings.size();
        for (int i = 0; i < size; i++) {
            sb.append(strings.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void BillStatus(boolean is) {

    }

    @Override
    public void showMoney(String cost) {
        // Shows the cost string exactly as received, after a yuan sign.
        mMoenyTv.setText("¥" + cost);
    }
}
