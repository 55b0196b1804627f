/*
 * Collects a pickup-and-delivery errand order, keeps one cost-parameter object in step with the
 * user's choices, and posts the order to the server. The hosting LogWorkActivity does the shared
 * work: each change of time slot, points, rush fee or address updates mCostParamVo and hands that
 * same object to the activity's countCostByDistance or geoCodeSearch. showMoney displays a price
 * supplied from outside this class. Address picks come back as AddressManageActivity results, and
 * the time slots come from the activity's showTimePop. On submit, the fields are checked, a
 * request map is built, an optional payment-password step runs, and the server reply opens either
 * the pay screen or the result screen.
 */
package com.brilavik.client.ui.service.allhelpkind;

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
 * Receives rush-fee and points input through AccelerateView's listener, and routes every click in
 * its layout through a single onClick.
 */
public class LogWorkSendFragment extends BaseFragment implements AccelerateView.OnAccelerateEffectListener, View.OnClickListener {

    /**
     * Holds 0 after the yes-invoice row is tapped and 1 after the no-invoice row; submitMsg sends
     * it unchanged as isInvoice.
     */
    private int isInvoice = 0;//是否需要开发票
    private TextView tv_ticket_yes;
    private TextView tv_ticket_no;
    private LoopView loopView;
    private View view;
    private LinearLayout mParent;
    /**
     * Epoch milliseconds of the chosen slot: countFee sets it to now, the picker sets it to the
     * parsed time code, and submitMsg sends it as timeOfAppointment.
     */
    private long timeOfAppointment;//配送时间
    private TextView tv_time;
    private EditText et_beizhu;
    /**
     * Filled with the addId returned for request code 10 and sent under the receivingAddressId
     * key.
     */
    private String receivingAddressId;//收货地址id
    /**
     * Filled with the addId returned for request code 11 and sent under the takeAddress key.
     */
    private String takeAddress;//取货地址id
    /**
     * Set once in initView, from the list extra or the subscribe bean; countFee copies it into the
     * cost parameters and submitMsg sends it as serviceProjectId.
     */
    private String serveCatyId;
    private TextView mGetAddressTv;
    /**
     * Highlight and normal text colors for the two invoice rows, loaded in initData and applied in
     * onClick.
     */
    private int mColor;
    private int mBlcakColor;
    private TextView mAddressNameTv;
    private TextView mAddressPhoneTv;
    private TextView mGetAddress1Tv;
    private TextView mAddressName1Tv;
    private TextView mAddressPhone1Tv;
    private EditText mIntroEt;
    private EditText et_kg;
    /**
     * Rush fee from MoneyResult, widened to double; sent as accelerateCost.
     */
    private double accelerateCost;//加急费用
    /**
     * Points from PointInput; a value above zero makes submitMsg ask for the payment password
     * before sending.
     */
    private int useIntegralNum;//使用积分数
    private TextView mMoenyTv;
    private TextView selectTag1Tv;
    private TextView selectTag2Tv;
    private LogWorkActivity mMiddleActivity;
    /**
     * Each handler mutates this one instance and passes it to the activity, so earlier settings
     * carry over into every later recalculation.
     */
    private CostParamVo.Fetch mCostParamVo;
    /**
     * Set only from the subscribe bean, and sent only when non-empty.
     */
    private String helperId;//编号

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to LogWorkActivity; attaching it to any other activity
        // throws ClassCastException.
        mMiddleActivity = (LogWorkActivity) context;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_logworksend;
    }

    @Override
    protected void initView(View RootView) {
        AccelerateView domestic_accelerateView = RootView.findViewById(R.id.logwork_send_accelerate);
        domestic_accelerateView.setOnAccelerateEffectListener(this);

        mGetAddressTv = RootView.findViewById(R.id.tag1);
        mAddressNameTv = RootView.findViewById(R.id.address_name_tv);
        mAddressPhoneTv = RootView.findViewById(R.id.address_phone_tv);
        mGetAddress1Tv = RootView.findViewById(R.id.tag1_tv);
        selectTag1Tv = RootView.findViewById(R.id.select_tag1);
        mAddressName1Tv = RootView.findViewById(R.id.address1_name_tv);
        mAddressPhone1Tv = RootView.findViewById(R.id.address1_phone_tv);
        selectTag2Tv = RootView.findViewById(R.id.select_tag1_tv);

        RootView.findViewById(R.id.btn_addnewaddress_send).setOnClickListener(this);
        RootView.findViewById(R.id.rl_choosegetaddress).setOnClickListener(this);
        RootView.findViewById(R.id.rl_choosesendaddress).setOnClickListener(this);

        RelativeLayout rl_time = RootView.findViewById(R.id.rl_time);
        rl_time.setOnClickListener(this);
        tv_time = rl_time.findViewById(R.id.tv_time);

        mParent = RootView.findViewById(R.id.ll_send);
        // The time-picker popup is inflated once and reused on every tap of rl_time; showTimePop
        // receives it together with its LoopView.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = view.findViewById(R.id.time_lp);
        mIntroEt = RootView.findViewById(R.id.shop_name_num_et);

        et_kg = RootView.findViewById(R.id.et_kg);
        LinearLayout ll_send_ticket_yes = RootView.findViewById(R.id.ll_send_ticket_yes);
        tv_ticket_yes = ll_send_ticket_yes.findViewById(R.id.tv_ticket_yes);
        LinearLayout ll_send_ticket_no = RootView.findViewById(R.id.ll_send_ticket_no);
        tv_ticket_no = ll_send_ticket_no.findViewById(R.id.tv_ticket_no);
        ll_send_ticket_yes.setOnClickListener(this);
        ll_send_ticket_no.setOnClickListener(this);
        LinearLayout ll_beizhu = RootView.findViewById(R.id.ll_beizhu);
        et_beizhu = ll_beizhu.findViewById(R.id.et_beizhu);
        RootView.findViewById(R.id.ll_logwork_bottom_price_send).setOnClickListener(this);
        mMoenyTv = RootView.findViewById(R.id.tv_moneycount_send);

        // The index points into addressBeans as returned by the latest showTimePop call; each
        // entry supplies its area name as the label and its time code as the slot.
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "domestic: onItemSelected :" + index);
                if (addressBeans != null && addressBeans.size() > 0) {
                    AddressBean addressBean = addressBeans.get(index);
                    tv_time.setText(addressBean.getArea_name());
                    try {
                        // On ParseException the stack trace is printed, and the label has already
                        // changed while the time and cost keep their old values.
                        timeOfAppointment = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
                        mCostParamVo.timeStr = String.valueOf(timeOfAppointment);
                        mMiddleActivity.countCostByDistance(mCostParamVo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        SubscribeBean subscribeBean = mMiddleActivity.getSubscribeBean();
        List<ServiceSubTypeVo> list = (List<ServiceSubTypeVo>) getActivity().getIntent().getSerializableExtra("list");
        // With a "list" extra of at least two elements, the category id comes from its second
        // element. Otherwise
        // it comes from the subscribe bean, which is also the only source of helperId. If neither
        // exists, serveCatyId stays null.
        if (list != null && list.size() > 1) {
            serveCatyId = list.get(1).getServeCatyId();
        } else {
            if (subscribeBean != null) {
                helperId = subscribeBean.helperId;
                serveCatyId = subscribeBean.serviceProjectId;
            }

        }
        // Created last; countFee, MoneyResult, PointInput and the picker callback all write to it,
        // so they rely on initView having run.
        mCostParamVo = new CostParamVo.Fetch();
    }

    //以当前时间重新计算费用
    public void countFee() {
        //取消即时
        Config.IS_AT_WILL = false;
        // Clears the global at-will flag, then resets distance, points and rush fee in the cost
        // parameters to "0" and type to "2" before asking for a new price. The accelerateCost and
        // useIntegralNum fields are left as they are.
        timeOfAppointment = new Date().getTime();
        mCostParamVo.serveCatyId = serveCatyId;
        mCostParamVo.adcode = Config.SER_ADCODE;
        mCostParamVo.type = "2";
        mCostParamVo.kmNumStr = "0";
        mCostParamVo.integralStr = "0";
        mCostParamVo.quickenPriceStr = "0";
        mCostParamVo.timeStr = String.valueOf(new Date().getTime());
        mMiddleActivity.countCostByDistance(mCostParamVo);
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initData() {
        // Used by onClick to highlight the chosen invoice row and dim the other.
        mColor = getResources().getColor(R.color.app_color);
        mBlcakColor = getResources().getColor(R.color.c_333333);
    }

    @Override
    protected void initRefresh() {

    }

    @Override
    public void MoneyResult(int AccelerateMoney) {
        LogUtil.e("service", "domestic +" + AccelerateMoney);
        // The int fee is widened to double, so 5 becomes 5.0 and quickenPriceStr becomes "5.0";
        // the price is recomputed at once.
        accelerateCost = AccelerateMoney;
        mCostParamVo.quickenPriceStr = String.valueOf(accelerateCost);
        mMiddleActivity.countCostByDistance(mCostParamVo);
    }

    @Override
    public void PointInput(String point) {
        LogUtil.e("service", "domestic +" + point);
        // Empty input counts as 0 points and gives integralStr "0"; any entered value triggers a
        // new price immediately.
        useIntegralNum = TextUtils.isEmpty(point) ? 0 : Integer.parseInt(point);
        mCostParamVo.integralStr = String.valueOf(useIntegralNum);
        mMiddleActivity.countCostByDistance(mCostParamVo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress_send:
                submitMsg();
                break;
            case R.id.ll_logwork_bottom_price_send:
                mMiddleActivity.showCost();
                break;

            case R.id.ll_send_ticket_no:
                // Only the flag and the colors change here; the price is not recomputed.
                isInvoice = 1;
                tv_ticket_no.setTextColor(mColor);
                tv_ticket_yes.setTextColor(mBlcakColor);
                break;

            case R.id.ll_send_ticket_yes:
                isInvoice = 0;
                tv_ticket_yes.setTextColor(mColor);
                tv_ticket_no.setTextColor(mBlcakColor);
                break;
            case R.id.rl_choosegetaddress://选择取货地址
                Intent intent = new Intent(getActivity(), AddressManageActivity.class);
                intent.setType("service");
                // Request codes 10 and 11 tell onActivityResult which address block to fill.
                startActivityForResult(intent, 10);
                break;
            case R.id.rl_choosesendaddress://选择送货地址
                Intent intent1 = new Intent(getActivity(), AddressManageActivity.class);
                intent1.setType("service");
                startActivityForResult(intent1, 11);
                break;
            case R.id.rl_time:
                // The returned list backs the picker's indexes, so it is replaced each time the
                // picker opens.
                addressBeans = mMiddleActivity.showTimePop(mParent, view, loopView);

                break;
            default:
                break;
        }
    }

    private List<AddressBean> addressBeans;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current addresses and cost unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                selectTag1Tv.setVisibility(View.GONE);
                String phone = data.getStringExtra("phone");
                String address = data.getStringExtra("address");
                String name = data.getStringExtra("name");
                String adCode = data.getStringExtra("adCode");
                receivingAddressId = data.getStringExtra("addId");
                mAddressNameTv.setText(name);
                mGetAddressTv.setText(address);
                mAddressPhoneTv.setText(phone);
                // Geocoding goes through the activity with index 0 for this address and 1 for the
                // request-11 address, and both calls share mCostParamVo.
                mMiddleActivity.geoCodeSearch(address, adCode, 0, mCostParamVo);
            }
            if (requestCode == 11) {//代表收货地址
                selectTag2Tv.setVisibility(View.GONE);
                String adCode = data.getStringExtra("adCode");
                String phone = data.getStringExtra("phone");
                String address = data.getStringExtra("address");
                String name = data.getStringExtra("name");
                takeAddress = data.getStringExtra("addId");
                mAddressName1Tv.setText(name);
                mGetAddress1Tv.setText(address);
                mAddressPhone1Tv.setText(phone);
                mMiddleActivity.geoCodeSearch(address, adCode, 1, mCostParamVo);
            }
        }
    }


    public void showMoney(String money) {
        // Shows the amount after a yuan sign, so "12.5" becomes "￥12.5".
        mMoenyTv.setText("￥" + money);
    }

    /*判断预约信息是否填写完整
     *
     */
    private void submitMsg() {
        // Validation reads the displayed texts, not the ids. The checks run in order: pickup
        // block, delivery block, weight present, weight at most 40. The first failure shows a
        // toast and stops.
        String purchaseAddress = mGetAddressTv.getText().toString();//取件地址
        String customerName = mAddressNameTv.getText().toString();//客户名称
        String customerPhone = mAddressPhoneTv.getText().toString();//客户电话
        String receivingAddress = mGetAddress1Tv.getText().toString();//送件地址
        String name = mAddressName1Tv.getText().toString();//送件联系人
        String phone = mAddressPhone1Tv.getText().toString();//送件电话
        String remarks = et_beizhu.getText().toString();//备注
        final String cargoWeight = et_kg.getText().toString();//货物重量
        String serviceContent = mIntroEt.getText().toString();//服务介绍
        if (!TextUtils.isEmpty(purchaseAddress) && !TextUtils.isEmpty(customerName) && !TextUtils.isEmpty(customerPhone)) {
            if (!TextUtils.isEmpty(receivingAddress) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                if (TextUtils.isEmpty(cargoWeight)) {
                    ToastUtils.showToast(mContext, "请填写货物重量");
                    return;
                }
                // A weight of exactly 40 passes; 40.1 is rejected.
                if (Double.parseDouble(cargoWeight) > 40) {
                    ToastUtils.showToast(mContext, "货物重量不得超过40kg");
                    return;
                }

                final Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("runOrderType", 2);//取送
                jsonMap.put("receivingAddressId", receivingAddressId);//收货地址Id
                jsonMap.put("takeAddress", takeAddress);//取货地址
                jsonMap.put("remarks", remarks);//备注
                jsonMap.put("cargoWeight", cargoWeight);//货物重量(KG)
                jsonMap.put("serviceContent", serviceContent);//服务内容
                // The activity's distance is divided by 1000.0, so 2500 becomes 2.5.
                jsonMap.put("road", mMiddleActivity.getDistance() / 1000.0);//路程
                jsonMap.put("serviceProjectId", serveCatyId);//行业类目id
                jsonMap.put("timeOfAppointment", timeOfAppointment);//配送时间
                jsonMap.put("isInvoice", isInvoice);//是否需要开发票
                jsonMap.put("accelerateCost", accelerateCost);//加急费用
                jsonMap.put("useIntegralNum", useIntegralNum);
                // helperId is left out of the map rather than sent empty.
                if (!TextUtils.isEmpty(helperId)) {
                    jsonMap.put("helperId", helperId);
                }
                jsonMap.put("adcode", Config.SER_ADCODE);
                // Spending points needs the payment password. The entered text goes through
                // Md5Utils.decodeTo32 and is added as password before submitting; cancelling sends
                // nothing.
                if (useIntegralNum > 0) {
                    DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                        @Override
                        public void onCancleClick() {

                        }

                        @Override
                        public void onSureClick(String str) {
                            jsonMap.put("password", Md5Utils.decodeTo32(str));
                            submit(jsonMap);
                        }
                    });
                } else {
                    submit(jsonMap);
                }

            } else {
                ToastUtils.showToast(mContext, "请填写有效的送件地址");
            }
        } else {
            ToastUtils.showToast(mContext, "请填写有效的取件地址");
        }

    }

    private void submit(Map<String, Object> map) {
        // The logged copy drops the password entry, and the map actually sent keeps it.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("password");
        Log.i("LiveHelpApplication", "===============map=" + new Gson().toJson(logMap));
        // The loading dialog closes on the first reply or on error.
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(getActivity()).insertRunErrandsTake(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Success needs both result 1 and the exact message "success"; any other
                        // reply shows the server's message as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent intent = new Intent();
                            // A zero price skips payment and opens the result screen with
                            // PAY_RESULT 1. Otherwise the order id goes to the pay screen along
                            // with the service pay type.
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
                        // An error only closes the dialog; no message is shown and the form stays
                        // filled.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
