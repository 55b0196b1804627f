/*
 * Collects a buy-for-me order and keeps its fee current: each choice of buy mode, time,
 * acceleration or points updates the shared mCostParam and asks the host LogWorkActivity to
 * recompute the fee, which returns through showMoney. The host must be a LogWorkActivity, and
 * initView must have created mCostParam before countFee, the time list or the accelerate callbacks
 * run. httpSubmit checks the form, builds the request map and, when points are used, first asks
 * for a pay password; submit then posts the map and opens the payment or result screen.
 */
package com.brilavik.client.ui.service.allhelpkind;

import android.annotation.SuppressLint;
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
import com.brilavik.client.bean.SubscribeBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.service.AddressManageActivity;
import com.brilavik.client.ui.service.MapActivity;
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

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮我买
 */
public class LogWorkBuyFragment extends BaseFragment implements AccelerateView.OnAccelerateEffectListener, View.OnClickListener {


    /**
     * Highlight and plain text colors loaded in initData; the mode and invoice choices swap them
     * to mark the selected option.
     */
    private int mColor;
    private int mBlckColor;
    private LinearLayout mParent;
    private LoopView loopView;
    /**
     * Time picker layout inflated once in initView and handed to showTimePop, together with
     * loopView from inside it, each time the time row is tapped.
     */
    private View view;
    private TextView address_tv;
    private TextView phone_tv;
    private TextView name_tv;
    private EditText shop_name_num_et;
    private EditText zhiDingMaiAddressEt;
    /**
     * 0 for no invoice (the default) or 1 for invoice, sent unchanged as isInvoice.
     */
    private int isInvoice;
    private TextView tv_ticket_yes, tv_ticket_no;
    private TextView tv_buytime, tv_zhidingmai, tv_shuiyigou;
    private EditText remarksTv;
    /**
     * Single fee request object, changed in place by every selection and passed to the host each
     * time; null until the end of initView.
     */
    private CostParamVo.Fetch mCostParam;
    private int buyType = 0; // 随意购0 指定买1
    /**
     * Points from the AccelerateView; also sent as useIntegralNum, and a value above 0 makes
     * httpSubmit ask for a pay password.
     */
    private int useIntegralNum = 0; //积分币
    private int accelerateCost; // 加速
    /**
     * Taken from the SubscribeBean only when the intent has no "list" extra; left out of the
     * request when null or empty.
     */
    private String helperId; // 可能为空
    private AddressBean addressBean;
    /**
     * Options returned by showTimePop: the selected entry's getArea_name is shown as the time and
     * its getTimeCode is parsed into buyTime.
     */
    private List<AddressBean> addressBeans;
    private String serveCatyId; // 服务项目类型id
    /**
     * Appointment time in milliseconds, reset to now by countFee and replaced when an option is
     * picked.
     */
    private long buyTime;
    /**
     * Set from the "addId" result of the address screen; null until an address is chosen.
     */
    private String receivingAddressId; // 收货地址id
    private LogWorkActivity mMiddleActivity;
    private TextView mSelectAddress;
    private TextView mStartTv;

    @Override
    protected int initLayout() {
        return R.layout.fragment_logworkbuy;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity.
        mMiddleActivity = ((LogWorkActivity) context);
    }

    @Override
    protected void initView(View RootView) {

        LinearLayout suiYiBuyLl = RootView.findViewById(R.id.ll_logwork_suiyigou);
        tv_shuiyigou = suiYiBuyLl.findViewById(R.id.tv_shuiyigou);

        LinearLayout zhiDingBuyLl = RootView.findViewById(R.id.ll_logwork_zhidingmai);
        tv_zhidingmai = zhiDingBuyLl.findViewById(R.id.tv_zhidingmai);
        zhiDingMaiAddressEt = RootView.findViewById(R.id.et_addressdes);
        AccelerateView domestic_accelerateView = (AccelerateView) RootView.findViewById(R.id.logwork_buy_accelerate);

        LinearLayout ll_ticket_yes = RootView.findViewById(R.id.ll_ticket_yes);
        tv_ticket_yes = ll_ticket_yes.findViewById(R.id.tv_ticket_yes);
        LinearLayout ll_ticket_no = RootView.findViewById(R.id.ll_ticket_no);
        tv_ticket_no = ll_ticket_no.findViewById(R.id.tv_ticket_no);
        mSelectAddress = (TextView) RootView.findViewById(R.id.select_address_tv);
        address_tv = RootView.findViewById(R.id.address_tv);
        name_tv = RootView.findViewById(R.id.name_tv);
        phone_tv = RootView.findViewById(R.id.phone_tv);
        shop_name_num_et = (EditText) RootView.findViewById(R.id.shop_name_num_et);
        remarksTv = (EditText) RootView.findViewById(R.id.et_metion);
        RelativeLayout buyTimeRl = (RelativeLayout) RootView.findViewById(R.id.rl_buytime);
        tv_buytime = buyTimeRl.findViewById(R.id.tv_buytime);

        mParent = (LinearLayout) RootView.findViewById(R.id.ll_logwork_parent);
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = view.findViewById(R.id.time_lp);
        ll_ticket_no.setOnClickListener(this);
        ll_ticket_yes.setOnClickListener(this);
        zhiDingBuyLl.setOnClickListener(this);
        suiYiBuyLl.setOnClickListener(this);
        domestic_accelerateView.setOnAccelerateEffectListener(this);
        RootView.findViewById(R.id.rl_logworkaddress).setOnClickListener(this);
        buyTimeRl.setOnClickListener(this);
        RootView.findViewById(R.id.btn_addnewaddress_logworkbuy).setOnClickListener(this);
        RootView.findViewById(R.id.ll_logwork_bottom_price).setOnClickListener(this);
        mStartTv = RootView.findViewById(R.id.tv_moneycount_logbuy);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "domestic: onItemSelected :" + index);
                // Nothing happens before the time list has been opened or when it is empty, since
                // the index can only be mapped into a filled list.
                if (addressBeans != null && addressBeans.size() > 0) {
                    addressBean = addressBeans.get(index);
                    tv_buytime.setText(addressBean.getArea_name());
                    try {
                        // On ParseException the shown text has already changed, but buyTime and
                        // the fee keep their old values.
                        buyTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParam.timeStr = String.valueOf(buyTime);
                        mMiddleActivity.countCostByDistance(mCostParam);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        SubscribeBean subscribeBean = mMiddleActivity.getSubscribeBean();
        // A non-empty "list" extra wins and only its first entry's category is used; otherwise the
        // bean supplies both the category and helperId.
        List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) getActivity().getIntent().getSerializableExtra("list");
        if (list != null && list.size() > 0) {
            serveCatyId = list.get(0).getServeCatyId();
        } else {

            if (subscribeBean != null) {
                helperId = subscribeBean.helperId;
                serveCatyId = subscribeBean.serviceProjectId;
            }
        }

        // Created after the listeners are set but before any of them can fire; countFee needs it,
        // including when the host's page listener calls countFee.
        mCostParam = new CostParamVo.Fetch();
        countFee();
    }

    /**
     * Runs when the view is built and each time this tab is selected. Distance goes back to "0",
     * points, acceleration and type follow the current selections, and the time goes to now,
     * before the fee is requested and Config.ADDRESS is geocoded.
     */
    public void countFee() {
        buyTime = new Date().getTime();
        Config.IS_AT_WILL = buyType == 0;

        mCostParam.serveCatyId = serveCatyId;
        mCostParam.kmNumStr = "0";
        mCostParam.integralStr = String.valueOf(useIntegralNum);
        mCostParam.quickenPriceStr = String.valueOf(accelerateCost);
        // buyType 0 sends type "1" and buyType 1 sends "2", matching what the mode buttons set.
        mCostParam.type = String.valueOf(buyType + 1);
        mCostParam.timeStr = String.valueOf(new Date().getTime());
        mCostParam.adcode = Config.SER_ADCODE;

        mMiddleActivity.countCostByDistance(mCostParam);
        // The third argument is 0 for this Config.ADDRESS lookup and 1 for the chosen delivery
        // address in onActivityResult.
        mMiddleActivity.geoCodeSearch(Config.ADDRESS, Config.SER_ADCODE, 0, mCostParam);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        mColor = getResources().getColor(R.color.app_color);
        mBlckColor = getResources().getColor(R.color.c_333333);
    }

    @Override
    protected void initRefresh() {
    }

    @Override
    public void MoneyResult(int AccelerateMoney) {
        Log.i("MyLog", "================加速费============" + AccelerateMoney);
        accelerateCost = AccelerateMoney;
        mCostParam.quickenPriceStr = String.valueOf(AccelerateMoney);
        mMiddleActivity.countCostByDistance(mCostParam);
    }

    @Override
    public void PointInput(String point) {
        // Empty input counts as 0 points, and a non-numeric string makes parseInt throw
        // NumberFormatException. The fee request gets the raw text, so empty input puts an empty
        // string there.
        useIntegralNum = TextUtils.isEmpty(point) ? 0 : Integer.parseInt(point);
        mCostParam.integralStr = point;
        mMiddleActivity.countCostByDistance(mCostParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress_logworkbuy:
                // This button submits the order; httpSubmit does the checks.
                httpSubmit();
                break;
            case R.id.ll_logwork_bottom_price:
                // Tapping the price area asks the host's showCost to present the fee.
                mMiddleActivity.showCost();
                break;
            case R.id.ll_logwork_suiyigou:
                // Any-buy hides the purchase address field; its text stays, but httpSubmit sends
                // purchaseAddress only when buyType is 1.
                buyType = 0;
                Config.IS_AT_WILL = true;
                zhiDingMaiAddressEt.setVisibility(View.GONE);
                mCostParam.type = "1";
                mMiddleActivity.countCostByDistance(mCostParam);
                tv_shuiyigou.setTextColor(mColor);
                tv_zhidingmai.setTextColor(mBlckColor);
                mMiddleActivity.countCostByDistance(mCostParam);
                break;
            case R.id.ll_logwork_zhidingmai:
                buyType = 1;
                Config.IS_AT_WILL = false;
                mCostParam.type = "2";
                zhiDingMaiAddressEt.setVisibility(View.VISIBLE);
                mMiddleActivity.countCostByDistance(mCostParam);
                tv_shuiyigou.setTextColor(mBlckColor);
                tv_zhidingmai.setTextColor(mColor);
                // 获取地址
                Intent intent1 = new Intent(getActivity(), MapActivity.class);
                // The picked place comes back under COMMON_CODE and fills the purchase address
                // field in onActivityResult.
                startActivityForResult(intent1, Code.COMMON_CODE);
                break;

            case R.id.ll_ticket_no:
                //选择不需要发票
                isInvoice = 0;
                tv_ticket_no.setTextColor(mColor);
                tv_ticket_yes.setTextColor(mBlckColor);
                break;
            case R.id.ll_ticket_yes:
                //需要发票
                isInvoice = 1;
                tv_ticket_yes.setTextColor(mColor);
                tv_ticket_no.setTextColor(mBlckColor);
                break;
            case R.id.rl_buytime:
                // The returned list is kept so onItemSelected can map the picked index to an
                // entry.
                addressBeans = ((LogWorkActivity) getActivity()).showTimePop(mParent, view, loopView);
                break;
            case R.id.rl_logworkaddress: // 选择地址
                Intent intent = new Intent(getActivity(), AddressManageActivity.class);//去地址管理界面
                intent.setType("service");
                // The result under ADDRESS_MANGER_CODE carries adCode, phone, address, name and
                // addId.
                startActivityForResult(intent, Code.ADDRESS_MANGER_CODE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Code.ADDRESS_MANGER_CODE && resultCode == Activity.RESULT_OK) { // 收货地址回调
            // Hides the select-address prompt now that name, address and phone are filled in.
            mSelectAddress.setVisibility(View.GONE);
            String adCode = data.getStringExtra("adCode");
            String phone = data.getStringExtra("phone");
            String address = data.getStringExtra("address");
            String name = data.getStringExtra("name");
            name_tv.setText(name);
            address_tv.setText(address);
            phone_tv.setText(phone);
            receivingAddressId = data.getStringExtra("addId");

            // Geocodes the picked address with its area code and the shared fee parameters.
            mMiddleActivity.geoCodeSearch(address, adCode, 1, mCostParam);
        } else if (requestCode == Code.COMMON_CODE && resultCode == Activity.RESULT_OK) { // 指定买
            MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
            // A null bean leaves the purchase address field unchanged.
            if (bean != null) {
                String formatAddress = bean.formatAddress;
                // Only the text after the first "区" is appended: "X区Y路" adds "Y路". Anything after
                // a second "区" is dropped, and a formatAddress with nothing after a "区" is
                // appended whole.
                String[] addressParts = formatAddress.split("区");
                zhiDingMaiAddressEt.setText(bean.province + bean.city + bean.district + (addressParts.length > 1 ? addressParts[1] : formatAddress));
            }
        }

    }

    public void showMoney(String money) {
        // money already has two decimals from the host, e.g. "12.50" shows as "￥12.50".
        mStartTv.setText("￥" + money);
    }

    private void httpSubmit() {
        String serviceContent = shop_name_num_et.getText().toString();
        String receivingAddress = address_tv.getText().toString();
        String purchaseAddress = zhiDingMaiAddressEt.getText().toString();
        String remarks = remarksTv.getText().toString();
        // Checks run in order and only the first failure is toasted, with nothing sent: delivery
        // address, goods text, time, then purchase address only for specified-buy.
        if (TextUtils.isEmpty(receivingAddress)) {
            ToastUtils.showToast(mContext, "请选择有效收货地址");
        } else if (TextUtils.isEmpty(serviceContent)) {
            ToastUtils.showToast(mContext, "请输入购买商品数量");
        } else if (buyTime == 0) {
            ToastUtils.showToast(mContext, "请输选择购买时间");
        } else if (buyType == 1 && TextUtils.isEmpty(purchaseAddress))
            ToastUtils.showToast(mContext, "请填写购买地址");
        else {
            final Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("serviceProjectId", serveCatyId);// 服务项目类型id
            jsonMap.put("runOrderType", 1);// 订单类型，1:帮我买
            jsonMap.put("serviceContent", serviceContent);// 服务内容
            jsonMap.put("receivingAddressId", receivingAddressId);// 收货地址id
            if (buyType == 1) {
                jsonMap.put("purchaseAddress", purchaseAddress);// 购买地址
            }
            jsonMap.put("remarks", remarks);// 备注
            // Distance from the host divided by 1000.0, e.g. 2500 gives 2.5.
            jsonMap.put("road", mMiddleActivity.getDistance() / 1000.0);// 行驶公里数
            jsonMap.put("timeOfAppointment", buyTime);// 预约时间
            jsonMap.put("isInvoice", isInvoice);// 是否需要发票（0:不需要，1:需要）
            jsonMap.put("accelerateCost", accelerateCost);// 加急费
            jsonMap.put("useIntegralNum", useIntegralNum);// 使用积分数
            if (!TextUtils.isEmpty(helperId))
                jsonMap.put("helperId", helperId);// 小哥id
            jsonMap.put("adcode", Config.SER_ADCODE);
            // Spending points requires the pay password: cancel sends nothing, and confirm stores
            // the entry, passed through Md5Utils.decodeTo32, under "password" before submitting.
            if (useIntegralNum > 0) {
                DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                    @Override
                    public void onCancleClick() {

                    }

                    @Override
                    public void onSureClick(String garde) {
                        jsonMap.put("password", Md5Utils.decodeTo32(garde));
                        submit(jsonMap);
                    }
                });
            } else {
                // 提交
                submit(jsonMap);
            }
        }
    }

    private void submit(Map<String, Object> map) {
        // 日志中不输出支付密码
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        // Removing it from the copy keeps the password in the map that is sent.
        logMap.remove("password");
        Log.i("MyLog", "===============map=" + new Gson().toJson(logMap));
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        // The request runs on a new thread and its result is delivered on the main thread, where
        // the dialog is dismissed and screens are started.
        ApiServiceManager.getInstance().getApiServices(getActivity()).insertRunErrandsTake(map)
                .subscribeOn(Schedulers.newThread())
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
                        // Success needs both result 1 and the message "success"; otherwise the
                        // server message is toasted.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {

                            Intent intent = new Intent();
                            // A zero price skips payment and opens the result screen with
                            // PAY_RESULT 1; otherwise the payment screen gets the order id and
                            // Config.PAY_SERVICE.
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
                        // Errors only close the dialog and are logged; the user gets no toast.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.i("MyLog", "===============Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
