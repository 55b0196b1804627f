/*
 * Drives the buy-for-me errand form: the user picks a buy type, invoice choice, speed-up fee,
 * points, a time slot and a delivery address. Each change updates one shared CostParamVo.Fetch
 * request, which is handed to the host LogWorkActivity for a new quote, and the host passes the
 * formatted amount back through showMoney. onAttach must store the host before initView runs,
 * because initView reads the host's SubscribeBean and ends by creating the request and asking for
 * the first quote. On submit, httpSubmit checks the fields, builds a request map and asks for a
 * payment password when points are used. submit then posts the map and opens either the pay-result
 * screen or the payment screen.
 */
package com.brilavik.client.ui.service.classify;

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
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.mall.cart.PayResultActivity;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.AddressManageActivity;
import com.brilavik.client.ui.service.MapActivity;
import com.brilavik.client.ui.service.model.Code;
import com.brilavik.client.ui.service.model.CostParamVo;
import com.brilavik.client.ui.service.model.MyRegCodeResult;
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
 * 跑腿服务 买
 */
public class LogWorkBuyFragment extends BaseFragment implements AccelerateView.OnAccelerateEffectListener, View.OnClickListener {

    private TextView tv_shuiyigou, tv_zhidingmai, tv_ticket_yes, tv_ticket_no, mSelectAddress, mStartTv;
    private TextView tv_buytime;
    private EditText remarksTv, zhiDingMaiAddressEt;
    private TextView address_tv,name_tv,phone_tv;
    private EditText shop_name_num_et;
    /* 0:随意购 1:指定购*/
    private int buyType = 0;
    /*1 要发票 0 不要*/
    private int isInvoice;
    /**
     * Anchor view handed to showTimePop when the time slot list opens.
     */
    private LinearLayout mParent;
    // 购买时间
    private long buyTime;
    @Override
    protected void initToolbar() {
    }
    /**
     * Set from the "addId" extra of the address picker result; it is null until an address has
     * been chosen and is sent as is on submit.
     */
    private String receivingAddressId;
    // 服务项目ID
    private String serveCatyId;
    /**
     * The speed-up fee comes from MoneyResult and the points from PointInput; both start at 0 and
     * go into every fee request and the submit map.
     */
    private int accelerateCost;
    private int useIntegralNum;
    private int mBlckColor,mColor;
    /**
     * One request object shared by all handlers: each edits some fields and resends the whole
     * object, so fields set earlier carry over. It is created only at the end of initView.
     */
    private CostParamVo.Fetch mCostParam;
    /**
     * Set by a cast in onAttach, so the host must be a LogWorkActivity or the cast throws.
     */
    private LogWorkActivity mMiddleActivity;
    private View view;
    private LoopView loopView;
    /**
     * Items returned by showTimePop; onItemSelected indexes this list by the picked position,
     * using getArea_name as the label and getTimeCode for the time.
     */
    private List<AddressBean> addressBeans;
    private AddressBean addressBean;
    /**
     * Taken only from the SubscribeBean, and only when there is no "list" extra; submit sends it
     * only when it is non-empty.
     */
    private String helperId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMiddleActivity = (LogWorkActivity) context;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_logworkbuy;
    }

    @Override
    protected void initView(View v) {
        LinearLayout ll_shuiyigou = (LinearLayout) v.findViewById(R.id.ll_logwork_suiyigou);
        tv_shuiyigou = (TextView) ll_shuiyigou.findViewById(R.id.tv_shuiyigou);
        LinearLayout ll_zhidingmai = (LinearLayout) v.findViewById(R.id.ll_logwork_zhidingmai);
        tv_zhidingmai = (TextView) ll_zhidingmai.findViewById(R.id.tv_zhidingmai);
        zhiDingMaiAddressEt = (EditText) v.findViewById(R.id.et_addressdes);
        /*加速*/
        AccelerateView accelerate = (AccelerateView) v.findViewById(R.id.logwork_buy_accelerate);
        /*跑腿发票*/
        LinearLayout ll_ticket_yes = (LinearLayout) v.findViewById(R.id.ll_ticket_yes);
        tv_ticket_yes = (TextView) ll_ticket_yes.findViewById(R.id.tv_ticket_yes);
        LinearLayout ll_ticket_no = (LinearLayout) v.findViewById(R.id.ll_ticket_no);
        tv_ticket_no = (TextView) ll_ticket_no.findViewById(R.id.tv_ticket_no);
        //选择地址内容
        mSelectAddress = (TextView) v.findViewById(R.id.select_address_tv);
        address_tv=(TextView)v.findViewById(R.id.address_tv);
        name_tv=(TextView)v.findViewById(R.id.name_tv);
        phone_tv=(TextView)v.findViewById(R.id.phone_tv);
        shop_name_num_et=(EditText)v.findViewById(R.id.shop_name_num_et);
        remarksTv=(EditText) v.findViewById(R.id.et_metion);
        RelativeLayout timeLl=(RelativeLayout)v.findViewById(R.id.rl_buytime);
        tv_buytime=(TextView)timeLl.findViewById(R.id.tv_buytime);
        mParent = (LinearLayout) v.findViewById(R.id.ll_logwork_parent);
        // Inflated once without a parent and reused each time the time popup is shown.
        view = getLayoutInflater().inflate(R.layout.layout_time_pop, null);
        loopView = (LoopView) view.findViewById(R.id.time_lp);
        //item点击
        ll_ticket_no.setOnClickListener(this);
        ll_ticket_yes.setOnClickListener(this);
        ll_zhidingmai.setOnClickListener(this);
        ll_shuiyigou.setOnClickListener(this);
        accelerate.setOnAccelerateEffectListener(this);
        View addressLl=v.findViewById(R.id.rl_logworkaddress);
        addressLl.setOnClickListener(this);
        timeLl.setOnClickListener(this);
        //提交
        View submit=v.findViewById(R.id.btn_addnewaddress_logworkbuy);
        submit.setOnClickListener(this);
        //预计费用
        View moneyLayout = v.findViewById(R.id.ll_logwork_bottom_price);
        moneyLayout.setOnClickListener(this);
        mStartTv = (TextView) v.findViewById(R.id.tv_moneycount_logbuy);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.e("service", "domestic: onItemSelected :"+index);
                // A pick made before the list is loaded, or from an empty list, is ignored.
                if (addressBeans == null || addressBeans.size() <= 0)
                    return;
                addressBean = addressBeans.get(index);
                tv_buytime.setText(addressBean.getArea_name());
                try {
                    // If the time code fails to parse, the label has already changed but buyTime
                    // and the quote stay as they were.
                    buyTime = TimeUtils.getLongTiomeByH(addressBean.getTimeCode())-1;
                    mCostParam.timeStr = String.valueOf(buyTime);
                    mMiddleActivity.countCostByDistance(mCostParam);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        SubscribeBean subscribeBean = mMiddleActivity.getSubscribeBean();
        List<ServiceSubTypeVo> subTypeVoList =(List<ServiceSubTypeVo> ) getActivity().getIntent().getSerializableExtra("list");
        // The first item of the "list" extra wins; otherwise the SubscribeBean's serviceProjectId
        // is used, and with neither source serveCatyId stays null.
        if (subTypeVoList!=null&&subTypeVoList.size()>0){
            ServiceSubTypeVo serviceSubTypeVo = subTypeVoList.get(0);
            serveCatyId = serviceSubTypeVo.getServeCatyId();
        } else if(subscribeBean!=null){
            helperId = subscribeBean.helperId;
            serveCatyId = subscribeBean.serviceProjectId;
        }
        // Built after the listeners are set but before countFee, which fills and sends it.
        mCostParam = new CostParamVo.Fetch();
        countFee();
    }
    /**
     * Rebuilds the fee request and asks for a new quote. Distance goes back to "0", type, points
     * and speed-up fee follow the current selections, and the time goes to now. buyTime is also
     * set to now.
     */
    public void countFee() {
        // Every call sets buyTime to the current time. As a result, the buyTime==0 check in
        // httpSubmit cannot fail once countFee has run, and a slot picked earlier is replaced when
        // the page is selected again.
        buyTime = new Date().getTime();
        Config.IS_AT_WILL = buyType == 0;
        mCostParam.serveCatyId = serveCatyId;
        mCostParam.kmNumStr = "0";
        mCostParam.integralStr = String.valueOf(useIntegralNum);
        mCostParam.quickenPriceStr = String.valueOf(accelerateCost);
        // The type follows buyType: 0 sends "1" and 1 sends "2", the same values the buy-type
        // clicks write.
        mCostParam.type = String.valueOf(buyType + 1);
        mCostParam.timeStr = String.valueOf(new Date().getTime());
        mCostParam.adcode = Config.ADCODE;
        mMiddleActivity.countCostByDistance(mCostParam);
    }

    @Override
    protected void initData() {
        // In the buy-type and invoice pairs, mColor marks the chosen option and mBlckColor the
        // other one.
        mColor = getResources().getColor(R.color.app_color);
        mBlckColor = getResources().getColor(R.color.c_333333);
    }


    @Override
    protected void initRefresh() {

    }

    @Override
    public void MoneyResult(int money) {
        Log.i("MyLog", "================加速费============" + money);
        // Keeps the speed-up fee for submit and requests a new quote with every other field
        // unchanged.
        accelerateCost = money;
        mCostParam.quickenPriceStr = String.valueOf(money);
        mMiddleActivity.countCostByDistance(mCostParam);
    }

    @Override
    public void PointInput(String score) {
        // Empty input counts as 0 points for submit, while the raw text, which may be empty, goes
        // into the request; text that is not a number makes parseInt throw.
        useIntegralNum = TextUtils.isEmpty(score) ? 0 : Integer.parseInt(score);
        mCostParam.integralStr = score;
        mMiddleActivity.countCostByDistance(mCostParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress_logworkbuy:
                httpSubmit();
                break;
            case R.id.ll_logwork_bottom_price:
                mMiddleActivity.showCost();
                break;
            case R.id.ll_logwork_suiyigou:
                // Random buy hides the purchase address field, requests a quote with type "1",
                // then geocodes Config.ADDRESS. The flag passed to geoCodeSearch is 0 here and for
                // the map result, and 1 for the delivery address.
                buyType = 0;
                Config.IS_AT_WILL = true;
                zhiDingMaiAddressEt.setVisibility(View.GONE);
                mCostParam.type = "1";
                mMiddleActivity.countCostByDistance(mCostParam);
                tv_shuiyigou.setTextColor(mColor);
                tv_zhidingmai.setTextColor(mBlckColor);
                String adcode = Config.ADCODE;
                mMiddleActivity.geoCodeSearch(Config.ADDRESS, adcode, 0, mCostParam);
                break;
            case R.id.ll_logwork_zhidingmai:
                buyType = 1;
                Config.IS_AT_WILL = false;
                mCostParam.type = "2";
                // Designated buy shows the purchase address field, requests a quote with type "2"
                // and opens MapActivity; the chosen place comes back under Code.COMMON_CODE.
                zhiDingMaiAddressEt.setVisibility(View.VISIBLE);
                mMiddleActivity.countCostByDistance(mCostParam);
                tv_shuiyigou.setTextColor(mBlckColor);
                tv_zhidingmai.setTextColor(mColor);
                startActivityForResult(new Intent(getActivity(),MapActivity.class),Code.COMMON_CODE);
                break;
            case R.id.ll_ticket_no:
                // isInvoice starts at 0, so submit sends 0 unless the yes option was tapped.
                isInvoice = 0;
                tv_ticket_no.setTextColor(mColor);
                tv_ticket_yes.setTextColor(mBlckColor);
                break;
            case R.id.ll_ticket_yes:
                isInvoice = 1;
                tv_ticket_yes.setTextColor(mColor);
                tv_ticket_no.setTextColor(mBlckColor);
                break;
            case R.id.rl_buytime:
                // The returned list is kept so the loop view's selection can be matched to an
                // item.
                addressBeans = (( LogWorkActivity)getActivity()).showTimePop(mParent , view,loopView);
                break;
                /*选择地址页面*/
            case R.id.rl_logworkaddress:
                Intent pickupaddress=new Intent(getActivity(),AddressManageActivity.class);
                pickupaddress.setType("service");
                startActivityForResult(pickupaddress,Code.ADDRESS_MANGER_CODE);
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
        // A picked delivery address fills the three labels, hides the prompt and keeps the id.
        // data is read without a null check, so the picker has to return it along with RESULT_OK.
        if(requestCode==Code.ADDRESS_MANGER_CODE&&resultCode==Activity.RESULT_OK){/*选择地址回调*/
            mSelectAddress.setVisibility(View.GONE);
            String code = data.getStringExtra("adCode");
            final String phone =data.getStringExtra("phone");
            String address =data.getStringExtra("address");
            final String name =data.getStringExtra("name");
            name_tv.setText(name);
            address_tv.setText(address);
            phone_tv.setText(phone);
            receivingAddressId =data.getStringExtra("addId");
            mMiddleActivity.geoCodeSearch(address, code, 1, mCostParam);

        }else if (requestCode ==Code.COMMON_CODE&& resultCode==Activity.RESULT_OK){
            MyRegCodeResult reCodeResult = (MyRegCodeResult) data.getSerializableExtra("bean");

            if(reCodeResult!=null){
                String addr = reCodeResult.formatAddress;

                String text = reCodeResult.text;
                // Joins formatAddress and text, skipping each one when empty; when both are empty
                // the field is cleared. Only formatAddress is geocoded.
                String adress="";
                if(!TextUtils.isEmpty(addr)){
                    adress=adress+addr;
                }
                if(!TextUtils.isEmpty(text)){
                    adress=adress+text;
                }
                zhiDingMaiAddressEt.setText(adress);

                String adCode = reCodeResult.adCode;
                mMiddleActivity.geoCodeSearch(addr, adCode, 0, mCostParam);
            }
        }
        }
    public void showMoney(String money) {
        try {
            // The host has already formatted the amount, so "12.50" stays "12.50" and shows as
            // ¥12.50; text that does not parse is logged and the previous label is kept.
            DecimalFormat df = new DecimalFormat("0.00");
            mStartTv.setText("¥" + df.format(Double.parseDouble(money)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void httpSubmit(){
        String shopNum=shop_name_num_et.getText().toString();
        String address=address_tv.getText().toString();
        String zhiDingMaiAddress=zhiDingMaiAddressEt.getText().toString();
        String metion=remarksTv.getText().toString();
        // The checks run in order, and the first failure shows its toast and stops: address,
        // quantity text, time, then the purchase address, which is required only for designated
        // buy.
        if(TextUtils.isEmpty(address)){
            ToastUtils.showToast(mContext, "请选择有效收货地址");
            return;
        }else if(TextUtils.isEmpty(shopNum)){
            ToastUtils.showToast(mContext, "请输入购买商品数量");
            return;
        }else if(buyTime==0){
            ToastUtils.showToast(mContext, "请输选择购买时间");
            return;
        }else if(buyType==1&&TextUtils.isEmpty(zhiDingMaiAddress)){
            ToastUtils.showToast(mContext, "请填写购买地址");
            return;
        }
        final Map<String, Object> map = new HashMap<>();
            map.put("serviceProjectId", serveCatyId);
            // runOrderType is fixed at 1 for this form.
            map.put("runOrderType", 1);
            map.put("serviceContent", shopNum);
            map.put("receivingAddressId",receivingAddressId);
            if(buyType==1){
                map.put("purchaseAddress",zhiDingMaiAddress);
            }
            map.put("remarks",metion);
            // The host's getDistance value is divided by 1000.0, so 2500 becomes 2.5.
            map.put("road",mMiddleActivity.getDistance()/1000.0);
            map.put("timeOfAppointment", buyTime);
            map.put("isInvoice",isInvoice);
            map.put("accelerateCost", accelerateCost);
            map.put("useIntegralNum", useIntegralNum);
        if (!TextUtils.isEmpty(helperId))
            map.put("helperId", helperId);
        map.put("adcode", Config.ADCODE);
        // When points are used, the order waits for the pay dialog: the password, passed through
        // Md5Utils.decodeTo32, is stored under "password" before submit runs, and cancelling sends
        // nothing.
        if (useIntegralNum > 0) {
            DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
                @Override
                public void onSureClick(String password) {
                    map.put("password", Md5Utils.decodeTo32(password));
                    submit(map);
                }
                @Override
                public void onCancleClick() {

                }
            });
        } else
            submit(map);
    }
    /**
     * Used by both the direct path and the password path of httpSubmit; the map it receives is the
     * one that is sent.
     */
    private void submit(final Map<String, Object> map) {
        // the password hash is kept out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("password");
        Log.i("MyLog", "===============map=" + new Gson().toJson(logMap));
        // Shown before the request and dismissed in onNext or onError; onComplete leaves it alone.
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance()
                .getApiServices(getActivity())
                .insertRunErrandsTake(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<PublishBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(BaseBean<PublishBean> bean) {

                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }

                                int result = bean.getResult();
                                String message = bean.getMessage();
                                // Success needs both result 1 and the exact message "success";
                                // anything else shows the server's message.
                                if (result== 1&& "success".equals(message)){
                                    Intent intent = new Intent();
                                    // A price of exactly 0.00 skips payment and opens
                                    // PayResultActivity with PAY_RESULT 1; any other price opens
                                    // NewPayActivity with the orderId and the service pay type.
                                    if(bean.getData().price==0.00){
                                        intent.setClass(mContext,PayResultActivity.class);
                                        intent.putExtra("PAY_RESULT",1);
                                    }else {
                                        intent.setClass(mContext,NewPayActivity.class);
                                        intent.putExtra("OrderId",bean.getData().orderId);
                                        intent.putExtra("TYPE", Config.PAY_SERVICE);
                                    }
                                    startActivity(intent);
                                }else {
                                    ToastUtils.showToast(mContext,message);
                                }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // Failures are only logged, so the user sees the dialog close with no
                        // message.
                        Log.i("MyLog", "===============Throwable=" + e.toString());
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
