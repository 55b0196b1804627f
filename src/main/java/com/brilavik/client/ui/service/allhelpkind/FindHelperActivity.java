/*
 * Collects a request for a helper (service type, contact, description, photos, address, deadline,
 * price, invoice choice and points to deduct) and submits it as an order. Whenever the price,
 * deadline or points change, the shared cost parameters in mCostParam are updated and
 * countFindHelperCost is called; the computed total comes back through showMoney. The start price
 * is fetched once when the views are built, and it becomes both the default price and the lowest
 * price allowed. On submit, fields are checked in a fixed order and a request map is built. If
 * points are used, a payment password is asked for first. The order is then posted, and the
 * server's reply decides which screen opens next: payment or the payment result.
 */
package com.brilavik.client.ui.service.allhelpkind;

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
import com.brilavik.client.widget.AddressView;
import com.brilavik.client.widget.UploadPhotosView;
import com.brilavik.client.widget.loop.LoopView;
import com.brilavik.client.widget.loop.OnItemSelectedListener;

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
 * Registers itself as both the click listener for most controls and the cost callback, so every
 * cost recalculation ends in showMoney.
 */
public class FindHelperActivity extends MiddleActivity implements View.OnClickListener ,ICostCallBack{

	private TextView nameTV,phoneNum,tv_stopTime,mMoenyTv,et_service_price;

	private EditText typeEt;

	private LoopView loopView;

	private UploadPhotosView mUploadPhotosView;

	private AddressView addressView;

	private LinearLayout mParent;

	private View view;

	/**
	 * Kept in step with the highlighted invoice option by the ll_yes and ll_no click cases and
	 * sent as isInvoice.
	 */
	private int isHasInvoice=0;//0没发票，1有发票

	/**
	 * Only changes after the points dialog and its payment dialog are both confirmed. Any value
	 * above zero makes submission ask for a payment password.
	 */
	private int integral = 0; //使用的积分数量

	private TextView jiFenTv,ll_tv_yes,ll_tv_no;

	private String helperId,//制定帮助者id
				   serveCatyId,//服务类型id
				   areaCode;

	public double startPrice;//展示的服务起步价

	/**
	 * Filled only when the deadline popup is opened. Until then the picker listener ignores
	 * selections.
	 */
	private List<AddressBean> addressBeans;

	/**
	 * Starts as the current time in initView, so the deadline equals the moment the screen was
	 * built until a picker entry is chosen.
	 */
	private long time;//截止时间

	private CostParamVo.FindHelper mCostParam;

	@Override
	protected void getPresenter() {

	}


	@Override
	protected void initView() {
		// Clears the shared Config.IS_AT_WILL flag every time this screen builds its views.
		Config.IS_AT_WILL = false;
		Toolbar t = (Toolbar) findViewById(R.id.t_findhelper);
		mParent = (LinearLayout) findViewById(R.id.parent_rl_findhelper);
		// The time popup layout is inflated once and reused, so the same LoopView and its listener
		// serve every opening of the popup.
		view = getLayoutInflater().inflate(R.layout.layout_time_pop,null);
		loopView = (LoopView) view.findViewById(R.id.time_lp);
		mUploadPhotosView = (UploadPhotosView) findViewById(R.id.uploadphotoview_findhelper);
		nameTV = (TextView) findViewById(R.id.tv_publichelp_name);
		phoneNum = (TextView) findViewById(R.id.tv_publichelp_phone);
		typeEt = (EditText) findViewById(R.id.type_et);
		LinearLayout ll_bottom_price = (LinearLayout)findViewById(R.id.ll_bottom_price);
		Button bt_sure = (Button) findViewById(R.id.btn_addnewaddress);
		addressView = (AddressView) findViewById(R.id.addressview_findhelp);
		RelativeLayout stop_time = (RelativeLayout)findViewById(R.id.stop_time);
		tv_stopTime = (TextView)findViewById(R.id.tv_stoptime);
		et_service_price = (TextView) findViewById(R.id.et_service_price);
		et_service_price.setOnClickListener(this);
		LinearLayout ll_yes = (LinearLayout)findViewById(R.id.ll_yes);
		ll_tv_yes = (TextView) ll_yes.findViewById(R.id.ll_tv_yes);
		LinearLayout ll_no = (LinearLayout)findViewById(R.id.ll_no);
		ll_tv_no = (TextView) ll_no.findViewById(R.id.ll_tv_no);
		RelativeLayout jiFenRel=(RelativeLayout)findViewById(R.id.ji_fen_rl);
		jiFenTv = (TextView)findViewById(R.id.left_fapiao);
		mMoenyTv = (TextView) findViewById(R.id.base_price_tv);

//-----------统一成本计算类的方式来调用	--------------------------
		setCostCallBack(this);
		// Highlights "no invoice" to match the initial isHasInvoice of 0. This needs both
		// ll_tv_yes and ll_tv_no to be assigned already, as they are just above.
		clearBillColor(ll_tv_no);
		ll_bottom_price.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		stop_time.setOnClickListener(this);
		jiFenRel.setOnClickListener(this);
		ll_yes.setOnClickListener(this);
		ll_no.setOnClickListener(this);
		t.findViewById(R.id.tv_findhelper_notice).setOnClickListener(this);
		t.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.kind_r_second_publichelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPermissionss();

			}
		});

		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				if(addressBeans != null && addressBeans.size() > 0){
					// The index is used directly on the list returned by the last showTimePop
					// call.
					AddressBean addressBean = addressBeans.get(index);
					tv_stopTime.setText(addressBean.getArea_name());
					try {
						// If the time code fails to parse, the previous deadline and cost stay
						// unchanged, because the assignment and recalculation are skipped.
						time = TimeUtils.getLongTiomeByH(addressBean.getTimeCode());
						mCostParam.timeStr = String.valueOf(time);
						countFindHelperCost(mCostParam);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		});
		addressView.setOnAddressSuredListener(new AddressView.OnAddressSuredListener() {
			@Override
			public void updateUI() {

			}

			@Override
			public void getAddress(String addressResult, String code) {
				// Overrides the default area code set later in initView. The cost parameters keep
				// using Config.SER_ADCODE, not this value.
				areaCode = code;
				Log.i("MyLog","====================areaCode="+areaCode);

			}

		});

		Intent intent = getIntent();
		List<ServiceSubTypeVo> list= (List<ServiceSubTypeVo>) intent.getSerializableExtra("list");
		SubscribeBean subscribeBean = (SubscribeBean) intent.getSerializableExtra("bean");
		// A non-empty service list takes precedence over a subscription bean. helperId is set only
		// from the bean, so serviceProviderId is sent only in that case.
		if(list != null && list.size() > 0){
			serveCatyId = list.get(0).getServeCatyId();
		}else if(subscribeBean != null){
			helperId = subscribeBean.helperId;
			serveCatyId = subscribeBean.serviceProjectId;
			typeEt.setText(subscribeBean.serviceProjectName);
		}
		areaCode = Config.SER_ADCODE;
		// Every cost parameter starts at zero or the current time, so a cost can be computed
		// before the user enters anything.
		time = new Date().getTime();
		mCostParam = new CostParamVo.FindHelper();
		mCostParam.serveCatyId =serveCatyId;
		mCostParam.adcode = Config.SER_ADCODE;
		mCostParam.moneyStr = "0";
		mCostParam.timeStr = String.valueOf(time);
		mCostParam.quickenPriceStr = "0";
		mCostParam.integralStr = "0";
		// The start price request later replaces moneyStr with the server's start price and
		// recomputes the cost.
		getIntergral();
		httpGetStartPrice();//请求服务起步价
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_findhelper;
	}


	@Override
	protected void initClick() {
		mUploadPhotosView.setActivity(this);
	}

	@Override
	protected void initData() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.et_service_price:
				showStartPriceDialog();
				break;
			case R.id.stop_time:
				// Keeps the entries the popup shows so the picker index can be mapped back to an
				// entry.
				addressBeans = showTimePop(mParent,view,loopView);
				break;
			case R.id.btn_addnewaddress:
				summitOrderMsg();
				break;
			case R.id.ji_fen_rl:
				showIntegralDialog("积分抵扣");
				break;
			case R.id.ll_yes:
				clearBillColor(ll_tv_yes);
				isHasInvoice=1;
				break;
			case R.id.ll_no:
				clearBillColor(ll_tv_no);
				isHasInvoice=0;
				break;
			// The bottom price area opens the cost breakdown via showCost.
			case R.id.ll_bottom_price:
				showCost();
				break;
			case R.id.tv_findhelper_notice:
				// Opens the notice screen with type "sysm" and the title passed as the hfivetitle
				// extra.
				Intent intent = new Intent(FindHelperActivity.this,NoticeActivity.class);
				intent.setType("sysm");
				intent.putExtra("hfivetitle","使用须知");
				startActivity(intent);
				break;

		}
	}

	/**
	 * Makes the two invoice labels act as a single choice: both are reset to the default text
	 * colour, then only the passed label gets the app colour.
	 */
	private void clearBillColor(TextView textView) {
		ll_tv_yes.setTextColor(getResources().getColor(R.color.c_333333));
		ll_tv_no.setTextColor(getResources().getColor(R.color.c_333333));
		textView.setTextColor(getResources().getColor(R.color.app_color));
	}


	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the permission result to the shared handler together with the photo view, which
		// started the photo permission request.
		readPermissionsResult(requestCode,permissions,grantResults,mUploadPhotosView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs the shared result handling (contact name, phone and photos) for every result,
		// before the address case below.
		onResultDone(requestCode, resultCode, data, nameTV, phoneNum, mUploadPhotosView);
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case Code.COMMON_CODE:
					MyRegCodeResult bean = (MyRegCodeResult) data.getSerializableExtra("bean");
					if(bean != null){
						String pcd = bean.province + bean.city+bean.district;
						String detail = bean.street+bean.streetNumber;
						// The extra text is appended only when street plus number is non-empty, so
						// a bare text value alone never counts as a detail address.
						if(!TextUtils.isEmpty(detail)){
							detail += bean.text;
						}
						areaCode = bean.adCode;
						if(TextUtils.isEmpty(detail)){
							// With no street detail, the text after the first district marker in
							// the formatted address is used. If there is no marker, the detail is
							// empty.
							String[] parts = bean.formatAddress.split("区");
							addressView.showAddress(pcd,parts.length > 1 ? parts[1] : "");
						}else {
							addressView.showAddress(pcd,detail);
						}

					}
					break;
			}
		}
	}
	/**
	 * Sets the service price. Input that does not parse as a double is rejected. A value below
	 * startPrice is replaced by startPrice: for example, with startPrice 50.0, entering 30 shows a
	 * toast and stores "50.0". Before the start price arrives, startPrice is 0.0, so any
	 * non-negative number is accepted.
	 */
	void showStartPriceDialog() {
		DialogUtils.showInputDialog(mContext,"请输入服务价格","取消","确定","起步价不能低于"+startPrice+"元",new DialogUtils.OnInputDialogClickListener() {
			@Override
			public void onConfirmClick(String inputText) {
				if(!TextUtils.isEmpty(inputText)){
					double v;
					try {
						v = Double.parseDouble(inputText);
					} catch (NumberFormatException e) {
						ToastUtils.showToast(mContext,"请输入服务价格");
						return;
					}
					if(v < startPrice){
						ToastUtils.showToast(mContext,"服务起步价不能低于"+startPrice+"元");
						mCostParam.moneyStr = String.valueOf(startPrice);
						countFindHelperCost(mCostParam);
						et_service_price.setText(String.valueOf(startPrice));
					}else {
						Log.i("MyLog","====================输入服务价请求="+inputText);
						mCostParam.moneyStr = inputText;
						countFindHelperCost(mCostParam);
						et_service_price.setText(inputText);
					}
				}else {
					ToastUtils.showToast(mContext,"请输入服务价格");
				}
			}

			@Override
			public void onCancleClick() {

			}
		});
	}


	/**
	 * Reads the available points once, when the dialog opens, and compares every later entry
	 * against that number. For example, with 2000 available, entering 3000 only shows a toast,
	 * while entering 1000 sets integral to 1000 and recomputes the cost.
	 */
	void showIntegralDialog(String title) {
		int max = LiveHelpApplication.getInstance().getIntegral();
		String s = "可用积分" + max+"积分,兑换规则：1000=1RM";
		DialogUtils.showInputDialog(mContext, title, "取消", "确定", s, new DialogUtils.OnInputDialogClickListener() {
			@Override
			public void onConfirmClick(final String inputText) {
				// The points are applied only when this second payment dialog is confirmed. The
				// value typed into it is not used here.
				DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
					@Override
					public void onSureClick(String trim) {
						if(!TextUtils.isEmpty(inputText)){
							int jf = Integer.parseInt(inputText);
							if(jf>max){
								ToastUtils.showToast(mContext,"可用积分值为"+max);
							}else{
								integral = jf;
								jiFenTv.setText(inputText);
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

			@Override
			public void onCancleClick() {

			}
		});
	}

	/********************************提交订单***************************************************/

	private void summitOrderMsg() {
		String type = typeEt.getText().toString();
		String phone = phoneNum.getText().toString();
		String userName = nameTV.getText().toString();
		String serviceEtStr = mUploadPhotosView.getServiceEtStr();
		String jf = jiFenTv.getText().toString();
		String price = et_service_price.getText().toString();
		String detailAddress = addressView.getEt_detail_des().getText().toString();

		// Checks run in a fixed order. Only the first missing or invalid field is reported, and
		// nothing is sent until every check passes.
		if (StringUtil.isEmpty(type)) {
			ToastUtils.showToast(this, "请选择服务类型");
		} else if (!Tools.isPhone(phone.replace(" ",""))) {
			ToastUtils.showToast(this, "请填写有效手机号码");
		} else if (StringUtil.isEmpty(userName)) {
			ToastUtils.showToast(this, "请填写联系人姓名");
		} else if (StringUtil.isEmpty(serviceEtStr)) {
			ToastUtils.showToast(this, "请输入服务说明");
		} else if (StringUtil.isEmpty(detailAddress)) {
			ToastUtils.showToast(this, "请填写服务地址");
		}else if (StringUtil.isEmpty(price)) {
			ToastUtils.showToast(mContext, "请输入服务价格");
		}else if (StringUtil.isEmpty(jf)) {
			ToastUtils.showToast(mContext, "请输入抵扣积分");
		} else {
			final Map<String, Object> jsonMap = new HashMap<>();
			jsonMap.put("serviceProjectId", serveCatyId);
			jsonMap.put("deadline", time);
			jsonMap.put("contactsPeople", userName);
			jsonMap.put("contactsPeoplePhone", phone.replace(" ",""));
			jsonMap.put("address", detailAddress);
			jsonMap.put("serviceProjectName", type);
			jsonMap.put("serviceContent", serviceEtStr);
			// In this class, the price label only ever receives either startPrice or text that
			// already parsed as a double in showStartPriceDialog.
			jsonMap.put("serviceCost", Double.parseDouble(price));
			jsonMap.put("isInvoice", isHasInvoice);
			jsonMap.put("useIntegralNum", integral);
			jsonMap.put("areaCode", areaCode);
			jsonMap.put("serviceImgs", getImgParam());
			jsonMap.put("adcode", Config.SER_ADCODE);
			if (!TextUtils.isEmpty(helperId)) {
				jsonMap.put("serviceProviderId", helperId);
			}
			// The payment password is collected only when points are deducted. Cancelling that
			// dialog drops the submission.
			if(integral>0){
				DialogUtils.showPayDialog(mContext, new DialogUtils.OnPayDialogClickListener() {
					@Override
					public void onSureClick(String trim) {
						// Stores the value that Md5Utils.decodeTo32 derives from the entered
						// password, not the raw text.
						jsonMap.put("password", Md5Utils.decodeTo32(trim));
						httpSubmit(jsonMap);
					}

					@Override
					public void onCancleClick() {

					}
				});
			}else{
				httpSubmit(jsonMap);
			}

		}
	}

	private void httpSubmit(Map<String, Object> jsonMap) {
		// 日志中不输出支付密码
		Map<String, Object> logMap = new HashMap<>(jsonMap);
		logMap.remove("password");
		Log.i("MyLog","===============map="+logMap.toString());
		final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
		dialog.show();
		ApiServiceManager.getInstance().getApiServices(this).insertFindHelpOrder(jsonMap)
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
						// Success needs both a result of 1 and the message "success". Anything
						// else shows the server message and stays on this screen.
						if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
							Intent i = new Intent();
							// A server price of 0 means nothing is left to pay, so the result
							// screen opens with PAY_RESULT 1. Otherwise the payment screen opens
							// for the returned order id.
							if(bean.getData().price==0){
								i.setClass(mContext,PayResultActivity.class);
								i.putExtra("PAY_RESULT",1);
							}else {
								i.setClass(FindHelperActivity.this, NewPayActivity.class);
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
						// On a network failure the loading dialog is closed and the user is given
						// no further message.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private void httpGetStartPrice(){

		// Runs once from initView. The reply is handled on the main thread because it updates the
		// cost and the start price floor.
		ApiServiceManager.getInstance().getApiServices(this).getStartingPrice(serveCatyId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseBean<Double>>() {
							   @Override
							   public void onSubscribe(Disposable d) {

							   }

							   @Override
							   public void onNext(BaseBean<Double> bean) {
								   if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
									   // The start price becomes the default service price, but
									   // the price label is not filled in. The user still has to
									   // enter a price before submitting.
									   mCostParam.moneyStr = String.valueOf(bean.getData());
									   startPrice = bean.getData();
									   countFindHelperCost(mCostParam);
								   } else {
									   ToastUtils.showToast(mContext, bean.getMessage());
								   }
							   }

							   @Override
							   public void onError(Throwable e) {

							   }

							   @Override
							   public void onComplete() {

							   }
						   }
				);
	}

	/**
	 * Joins the uploaded picture strings with commas and no trailing comma: ["a","b","c"] gives
	 * "a,b,c", and an empty list gives "".
	 */
	private String getImgParam(){
		StringBuilder sb = new StringBuilder();
		List<String> picStr = mUploadPhotosView.getPicStr();
		int size = picStr.size();
		for (int i = 0; i < size; i++) {
			String s = picStr.get(i);
			sb.append(s);
			if (i!=size-1){
				sb.append(",");
			}
		}
		return sb.toString();
	}

	@Override
	public void showMoney(String money) {
		// Called as the cost callback after each countFindHelperCost, so the label always shows
		// the latest computed total.
		mMoenyTv.setText("￥"+money);
	}
}
