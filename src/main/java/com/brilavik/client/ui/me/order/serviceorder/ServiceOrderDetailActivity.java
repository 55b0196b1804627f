/*
 * Shows the detail screen for one service order, identified by Intent extras, and rebuilds its
 * views from a server response fetched on every resume. httpGetOrderDetail hands the result to
 * showWaitOrder, which sets the price bar, buttons and section visibility from the order state.
 * For states other than 0 and 6 it then calls acceptOrder, which fills in the helper, the
 * supplement orders and the map. The fields type and state are shared by the view builders and the
 * button handlers; state is seeded from the extra and replaced by each response. The MapView gets
 * its lifecycle forwarded from the activity's own callbacks, and customer-service contacts load
 * into a bottom dialog the first time it is opened.
 */
package com.brilavik.client.ui.me.order.serviceorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.ui.me.model.ServiceOrderDetailVo;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.SizeUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.VersionUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnClickListener so that a single switch on view id in onClick serves both the page's
 * own views and the buttons inside the customer-service dialog.
 */
public class ServiceOrderDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mPayTv, mOrderNumTv, mPriceNumTv, mCancelTV, mCollectTv, mHelperNameTv;
    private RelativeLayout mIncludePriceRl;
    private LinearLayout mLinerDetailLl, mReplenishmentLl, mHelperInfoLl, mHelperLevelLl, mFinishLl;
    private Dialog loadingDialog, dialog;
    /**
     * Always prints two decimals, so an amount of 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数
    /**
     * Order kind from the "type" extra, defaulting to -1. It picks the detail layout: 1 gets an
     * address pair plus the common view, 2 to 4 the common view only, 5 and 6 addresses plus the
     * run view; any other value leaves the detail section empty.
     */
    private int type;
    /**
     * Order state. It is seeded from the extra, overwritten by every detail response and set to 4
     * after a successful confirm; doPayBtn branches on it.
     */
    private int state;
    /**
     * Pattern puts two spaces between the date and the 24-hour time; Locale.US keeps the digits in
     * ASCII on every device locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
    /**
     * Overwritten in initView by the extra, so it is null if the caller did not supply "orderId";
     * every order request sends this value.
     */
    private String orderId = "";
    /**
     * Last successfully fetched order, null until the first fetch succeeds; the dial, collect and
     * review actions read from it.
     */
    private ServiceOrderDetailVo mBean;
    /**
     * Exist only after the customer-service dialog has been built, and the dialog's click cases
     * read their text.
     */
    private TextView qqNumTv, phoneNumTv, weChatNumTv;
    private ImageView mHelperIV;
    private AMap mMap;
    private MapView mMapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detai);
        mMapView = (MapView) findViewById(R.id.map_view_mv);
        // AMap's MapView needs its lifecycle forwarded, beginning with onCreate and the saved
        // state, before getMap is used.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        // Returning true consumes the tap, so the map's default marker handling does not run when
        // the helper marker is touched.
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                    return true;
            }
        });

        // Runs after the map is set up; the order itself is fetched in onResume, not here.
        initView();
    }

    /**
     * Assigned in initView and used as the Context for dialogs, inflaters, toasts and intents
     * throughout the class.
     */
    private ServiceOrderDetailActivity mContext;

    @SuppressLint("SetTextI18n")
    protected void initView() {
        this.mContext = this;
        loadingDialog = DialogUtils.createLoadingDialog(mContext);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // With the default of -1 no branch in showWaitOrder matches, so no detail rows are added.
        type = intent.getIntExtra("type", -1);
        state = intent.getIntExtra("state", -1);
        ImageView mBackIV = (ImageView) findViewById(R.id.action_bar_back);
        TextView mTitleTV = (TextView) findViewById(R.id.action_bar_title);
        mOrderNumTv = (TextView) findViewById(R.id.order_num_tv);
        mLinerDetailLl = (LinearLayout) findViewById(R.id.service_detail_ll);
        mReplenishmentLl = (LinearLayout) findViewById(R.id.replenishment_ll);
        mIncludePriceRl = (RelativeLayout) findViewById(R.id.include_pay_order_rl);
        mPriceNumTv = (TextView) findViewById(R.id.total_price_num_tv);
        mPayTv = (TextView) findViewById(R.id.pay_tv);
        mCancelTV = (TextView) findViewById(R.id.cancel_tv);
        mHelperInfoLl = (LinearLayout) findViewById(R.id.collect_helper_outer_ll);
        LinearLayout mCollectHelperLl = (LinearLayout) findViewById(R.id.collect_helper_ll);
        LinearLayout mCallHeLl = (LinearLayout) findViewById(R.id.call_he_ll);
        LinearLayout mCallServiceLl = (LinearLayout) findViewById(R.id.call_service_ll);
        mHelperIV = (ImageView) findViewById(R.id.ridermsg_icon);
        mCollectTv = (TextView) findViewById(R.id.helper_collect_tv);
        mHelperNameTv = (TextView) findViewById(R.id.helper_name_tv);
        mHelperLevelLl = (LinearLayout) findViewById(R.id.level_sb);
        mFinishLl = (LinearLayout) findViewById(R.id.finished_ll);
        mBackIV.setOnClickListener(this);
        mCallHeLl.setOnClickListener(this);
        mCollectHelperLl.setOnClickListener(this);
        mCallServiceLl.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
        mTitleTV.setText("服务订单详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Fetching on every resume means that returning from the payment or comment screens shows
        // the updated order state.
        httpGetOrderDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.cancel_tv:
                doCancelBtn();
                break;
            case R.id.pay_tv:
                doPayBtn();
                break;
            case R.id.collect_helper_ll:
                collectHelper();
                break;
            case R.id.call_he_ll:
                // Before the first successful fetch there is no provider phone, so the tap does
                // nothing.
                if (mBean != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBean.serviceProviderPhone));
                    // NEW_TASK lets the dialer open as its own task; the dial action only
                    // pre-fills the number and places no call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.call_service_ll:
                showCustomerServiceDialog();
                break;
            case R.id.we_chat_service://微信
                // These three cases come from the dialog's buttons and rely on qqNumTv, phoneNumTv
                // and weChatNumTv having been bound when it was built.
                DialogUtils.copyWeChatNum(mContext, weChatNumTv);
                break;
            case R.id.qq_service://qq
                VersionUtils.openQQ(mContext, qqNumTv.getText().toString().trim());
                break;
            case R.id.phone_service://电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumTv.getText().toString().trim()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWaitOrder(ServiceOrderDetailVo bean) {//待接单
        int state = bean.orderState;
        mOrderNumTv.setText(bean.orderId);
        mPriceNumTv.setText("¥" + df.format(bean.amountPayable));
        mCancelTV.setText("取消订单");
        mCancelTV.setVisibility(state == 0 || state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        mPayTv.setVisibility(state == 0 || state == 3 || state == 4 ? View.VISIBLE : View.GONE);
        mPayTv.setText(state == 0 ? "去支付" : state == 3 ? "确认" : state == 4 ? "去评价" : "");
        mIncludePriceRl.setVisibility(View.VISIBLE);//通用 价格  合计布局
        mHelperInfoLl.setVisibility(state == 0 || state == 1 || state == 6 || state == 7 || state == 10 ? View.GONE : View.VISIBLE);
        // acceptOrder later overrides this through addReplenishment, which hides the section
        // whenever the supplement list is empty.
        mReplenishmentLl.setVisibility(state == 0 || state == 1 || state == 2 || state == 6 || state == 7 || state == 10 ? View.GONE : View.VISIBLE);

        try {
            // Needed because this runs on every resume; without clearing, each refresh would stack
            // another copy of the detail rows.
            mLinerDetailLl.removeAllViews();
            // Order matters: the address rows must be added before the common view, because the
            // common views insert themselves at fixed indices that assume those rows are already
            // present.
            if (type == 2 || type == 3 || type == 4) {
                setCommonView(mLinerDetailLl, bean);
            } else if (type == 1) {
                setDriverOrRunAddress(mLinerDetailLl, bean);
                setCommonView(mLinerDetailLl, bean);
            } else if (type == 5 || type == 6) {
                setDriverOrRunAddress(mLinerDetailLl, bean);
                setRunCommonView(mLinerDetailLl, bean);
            }
        } catch (Exception e) {
            // Any failure while building rows is only logged, so the detail section may be left
            // partly filled.
            Log.i("MyLog", "===============Exception=" + e.toString());
        }
    }

    /**
     * Runs only for states other than 0 and 6. It recentres the map, rebuilds supplements, rating,
     * avatar, name and collect state, then places the helper marker for states 2 to 4.
     */
    private void acceptOrder(ServiceOrderDetailVo bean) {//已接单
        location();
        int state = bean.orderState;
        addReplenishment(bean.supplementList);
        setRatingNum(bean.helperLevel, mHelperLevelLl);//帮手  评分调用
        GlideUtils.INSTANCE.showRoundImg(bean.serviceProviderImg, mContext, mHelperIV);
        // A null or empty provider name shows as an empty label.
        mHelperNameTv.setText(!TextUtils.isEmpty(bean.serviceProvider) ? bean.serviceProvider : "");
        setCollectState(bean.isCollect);
        String lat = bean.lat;
        String lon = bean.lon;
        if (state == 2 || state == 3 || state == 4) {
            if (lat != null && lon != null) {
                // A non-numeric string or null on either side falls back to the configured
                // default position.
                try {
                    markerAnim(Double.parseDouble(lat), Double.parseDouble(lon));
                } catch (NumberFormatException e) {
                    markerAnim(Config.LATITUDE, Config.LONGITUDE);
                }
            } else {
                markerAnim(Config.LATITUDE, Config.LONGITUDE);
            }
        }
        // State 5 swaps the map for the finished layout and also hides the price bar that
        // showWaitOrder had just made visible.
        if (state == 5) {
            mMapView.setVisibility(View.GONE);
            mFinishLl.setVisibility(View.VISIBLE);
            mIncludePriceRl.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setCommonView(LinearLayout ll, ServiceOrderDetailVo bean) {
        // Repeats the caller's type check, so types 5 and 6 never get this layout even if it is
        // called directly.
        if (type == 2 || type == 3 || type == 4 || type == 1) {
            View commonView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_detail_common, null);
            TextView serviceTypeTv = (TextView) commonView.findViewById(R.id.order_type_tv);//订单类型
            TextView serviceIntroTv = (TextView) commonView.findViewById(R.id.service_intro_et);//服务的介绍
            LinearLayout imgLl = (LinearLayout) commonView.findViewById(R.id.img_ll);//服务的图片
            RelativeLayout brandLl = (RelativeLayout) commonView.findViewById(R.id.brand_ll);//品牌
            RelativeLayout serviceAddressRl = (RelativeLayout) commonView.findViewById(R.id.service_rl);//地址
            TextView brandTv = (TextView) commonView.findViewById(R.id.brand_tv);//品牌
            TextView serviceAddressTv = (TextView) commonView.findViewById(R.id.service_address_tv);//服务地址
            TextView serviceTimeTv = (TextView) commonView.findViewById(R.id.service_time_tv);//服务时间
            TextView servicePhoneTv = (TextView) commonView.findViewById(R.id.service_phone_tv);//联系人手机号
            serviceTypeTv.setText(bean.serviceProjectName);
            serviceIntroTv.setText(bean.serviceContent);
            // Hides the image strip when there are no pictures, otherwise fills it with square
            // thumbnails.
            showServiceIntroImg(imgLl, bean.imgs);
            // The brand row appears only for type 3, and for type 1 the service address row is
            // hidden because the address rows above already show start and destination.
            brandLl.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
            brandTv.setText(type == 3 ? bean.brand : "");
            serviceAddressRl.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
            serviceAddressTv.setText(type == 1 ? "" : bean.serviceAddress);
            // timeOfAppointment is treated as epoch milliseconds.
            serviceTimeTv.setText(simpleDateFormat.format(new Date(bean.timeOfAppointment)));
            servicePhoneTv.setText(bean.contactsPeoplePhone);
            // For type 1 index 2 places the view after the two address rows; for types 2 to 4
            // nothing else is in the container, so index 0 is used.
            ll.addView(commonView, type == 1 ? 2 : 0);
        }
    }

    private void setRunCommonView(LinearLayout ll, ServiceOrderDetailVo bean) {//  快递 或者快递代 购通用布局
        View commonView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_detail_run_common, null);
        TextView mServiceTimeLeftTv = commonView.findViewById(R.id.service_time_left1_tv);//服务时间
        TextView mServiceTimeTv = commonView.findViewById(R.id.service_time1_tv);//服务时间
        TextView mContentNameTv = commonView.findViewById(R.id.left_goods_tv);//服务项目/购买商品的名字
        TextView mContentTv = commonView.findViewById(R.id.right_goods_tv);//服务的内容
        RelativeLayout mBuyGoodsAddressRl = (RelativeLayout) commonView.findViewById(R.id.buy_goods_address_rl);//购买物品的地址布局
        TextView mBuyAddressTv = (TextView) commonView.findViewById(R.id.buy_goods_address_tv);//购买物品的地址
        TextView mRemarksTv = commonView.findViewById(R.id.remarks_tv);//备注
        // Type 5 labels the rows as pickup time and cargo weight; every other type that reaches
        // here (6) gets purchase time and purchased goods.
        mServiceTimeLeftTv.setText(type == 5 ? "取件时间" : "购买时间");
        mServiceTimeTv.setText(simpleDateFormat.format(new Date(bean.timeOfAppointment)));
        mContentNameTv.setText(type == 5 ? "货物重量" : "购买商品");
        // For type 5 the weight gets "kg" appended, so a cargoWeight of 3 shows as "3kg".
        mContentTv.setText(type == 5 ? bean.cargoWeight + "kg" : bean.serviceContent);
        // The purchase-address row shows only for type 6 with a non-empty address; its text is
        // still set for other types but stays hidden.
        mBuyGoodsAddressRl.setVisibility(type == 6 && !TextUtils.isEmpty(bean.purchaseAddress) ? View.VISIBLE : View.GONE);
        mBuyAddressTv.setText(!TextUtils.isEmpty(bean.purchaseAddress) ? bean.purchaseAddress : "");
        mRemarksTv.setText(bean.remarks);
        // Index 2 follows the two address rows added for type 5, and index 1 follows the single
        // row added for type 6.
        ll.addView(commonView, type == 5 ? 2 : 1);
    }

    @SuppressLint("SetTextI18n")
    private void addReplenishment(List<ServiceOrderDetailVo.SupplementOrderVO> mList) {//补充单布局
        if (mList == null || mList.size() == 0) {
            mReplenishmentLl.setVisibility(View.GONE);
        } else {
            mReplenishmentLl.setVisibility(View.VISIBLE);
            mReplenishmentLl.removeAllViews();
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                View replenishmentView = LayoutInflater.from(mContext).inflate(R.layout.replenishment_order, null);
                LinearLayout supplement_top_ll = (LinearLayout) replenishmentView.findViewById(R.id.supplement_top_ll);//补充单ll
                TextView mPriceTv = (TextView) replenishmentView.findViewById(R.id.replenishment_price_tv);//补充单价格
                TextView mPayTv = (TextView) replenishmentView.findViewById(R.id.replenishment_pay_tv);//补充单去支付
                TextView mIntroTv = (TextView) replenishmentView.findViewById(R.id.replenishment_intro_et);//补充单内容
                supplement_top_ll.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                // Final so the click listener below can capture this item's supplement id.
                final ServiceOrderDetailVo.SupplementOrderVO bean = mList.get(i);
                String priceStr = "价格:¥" + df.format(bean.supplimentCost);
                // The span starts at index 3, the "¥" sign, so the symbol and the amount are
                // orange and the label is not; for a cost of 8 the text "价格:¥8.00" has length 8
                // and the coloured range is 3 to 8.
                mPriceTv.setText(getForegroundColorSpan(priceStr, 3, priceStr.length()));
                mIntroTv.setText(bean.supplementContent);
                mPayTv.setText(bean.supplementPayType == 0 ? "去支付" : "已支付");
                // Only an unpaid supplement (pay type 0) keeps its button enabled, and a disabled
                // view does not deliver clicks, so paid rows cannot reopen payment.
                mPayTv.setEnabled(bean.supplementPayType == 0);
                mPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//开始去支付
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewPayActivity.class);
                        // Opens the shared payment screen with the supplement's own order id
                        // rather than the main order's id.
                        intent.putExtra("OrderId", bean.supplementOrderId);
                        intent.putExtra("TYPE", Config.PAY_SERVICE);
                        startActivity(intent);
                    }
                });
                mReplenishmentLl.addView(replenishmentView);
            }
        }
    }

    /**
     * Type 1 gets two address-only rows (start, then destination); type 5 gets two rows with
     * contact name and phone (pickup person, then recipient); type 6 gets one row. Any other type
     * adds nothing.
     */
    public void setDriverOrRunAddress(LinearLayout ll, ServiceOrderDetailVo bean) {//代驾 or  跑腿 起始地点
        if (type == 1) {
            for (int i = 0; i < 2; i++) {
                View addressView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_detail_address, null);
                ImageView addressIv = (ImageView) addressView.findViewById(R.id.end_address_iv);//起始地址图标
                TextView addressNameTv = (TextView) addressView.findViewById(R.id.end_address_name_tv);//起始地址联系人
                TextView addressPhoneTv = (TextView) addressView.findViewById(R.id.end_address_phone_tv);//起始地址 电话号
                TextView addressDetailTv = (TextView) addressView.findViewById(R.id.end_address_detail_tv);//起始地址 详情地址
                // The name and phone views are hidden for type 1 because only the addresses are
                // shown.
                addressNameTv.setVisibility(View.GONE);
                addressPhoneTv.setVisibility(View.GONE);
                addressIv.setBackgroundResource(i == 0 ? R.drawable.qu_address : R.drawable.song_address);
                addressDetailTv.setText(i == 0 ? bean.startingAddress : bean.destinationAddress);
                // Inserting at 0 and then 1 keeps the first row above the second even if the
                // container already has children.
                ll.addView(addressView, i == 0 ? 0 : 1);
            }
        }

        if (type == 5) {//快递 取货地址  送货地点
            for (int i = 0; i < 2; i++) {
                View addressView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_detail_address, null);
                ImageView addressIv = (ImageView) addressView.findViewById(R.id.end_address_iv);//起始地址图标
                TextView addressNameTv = (TextView) addressView.findViewById(R.id.end_address_name_tv);//起始地址联系人
                TextView addressPhoneTv = (TextView) addressView.findViewById(R.id.end_address_phone_tv);//起始地址 电话号
                TextView addressDetailTv = (TextView) addressView.findViewById(R.id.end_address_detail_tv);//起始地址 详情地址
                addressNameTv.setText(i == 0 ? bean.picker : bean.contactsPeople);
                addressPhoneTv.setText(i == 0 ? bean.pickerPhone : bean.contactsPeoplePhone);
                addressIv.setBackgroundResource(i == 0 ? R.drawable.qu_address : R.drawable.song_address);
                // For type 5 the first row uses receivingAddress and the second uses
                // purchaseAddress.
                addressDetailTv.setText(i == 0 ? bean.receivingAddress : bean.purchaseAddress);
                ll.addView(addressView, i == 0 ? 0 : 1);
            }
        }

        if (type == 6) {//代购 送货地点
            View addressView = LayoutInflater.from(mContext).inflate(R.layout.layout_service_detail_address, null);
            ImageView addressIv = (ImageView) addressView.findViewById(R.id.end_address_iv);//起始地址图标
            TextView addressNameTv = (TextView) addressView.findViewById(R.id.end_address_name_tv);//起始地址联系人
            TextView addressPhoneTv = (TextView) addressView.findViewById(R.id.end_address_phone_tv);//起始地址 电话号
            TextView addressDetailTv = (TextView) addressView.findViewById(R.id.end_address_detail_tv);//起始地址 详情地址
            // The single type 6 row uses the pickup icon with the contact and receivingAddress.
            addressIv.setBackgroundResource(R.drawable.qu_address);
            addressNameTv.setText(bean.contactsPeople);
            addressPhoneTv.setText(bean.contactsPeoplePhone);
            addressDetailTv.setText(bean.receivingAddress);
            ll.addView(addressView, 0);
        }
    }

    /**
     * 0 shows the not-collected icon with "收藏他"; any other value shows the collected icon with
     * "取消收藏".
     */
    private void setCollectState(int collectState) {//收藏状态
        Drawable drawableTop = getResources().getDrawable(collectState == 0 ? R.mipmap.icon_collection_normal : R.drawable.botton_save);
        // setCompoundDrawables draws nothing without explicit bounds, so they are set to the
        // drawable's minimum size first; the drawable goes in the left slot.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        mCollectTv.setCompoundDrawables(drawableTop, null, null, null);
        mCollectTv.setText(collectState == 0 ? "收藏他" : "取消收藏");
    }

    /**
     * Always draws five stars, the first ratingNumber of them selected; a rating of 3 gives three
     * selected and two unselected, 0 or less none, and 5 or more all five.
     */
    private void setRatingNum(int ratingNumber, LinearLayout mLl) {//设置帮手评级
        mLl.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView ratingIv = new ImageView(mContext);
            mLl.addView(ratingIv);
            ratingIv.setBackgroundResource(i < ratingNumber ? R.mipmap.start_select : R.mipmap.start_unselect);
            LinearLayout.LayoutParams ratingParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingParam.gravity = Gravity.CENTER_VERTICAL;
            // The margin is 10 raw pixels, not dp, so star spacing varies with screen density.
            ratingParam.rightMargin = 10;
            ratingIv.setLayoutParams(ratingParam);
        }
    }


    /**
     * Colours the range from start to end of the text in the orange resource colour.
     */
    private SpannableString getForegroundColorSpan(String spanStr, int start, int end) {//设置价格颜色
        SpannableString spanString = new SpannableString(spanStr);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // INCLUSIVE_INCLUSIVE also colours any text later inserted at either edge of the range.
        spanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * The action follows the state field from the last response, matching the label set in
     * showWaitOrder: 0 opens payment, 3 confirms completion, 4 opens the review screen, and any
     * other state does nothing.
     */
    private void doPayBtn() {//支付 / 确认 / 评价按钮
        Intent intent = new Intent();
        if (state == 0) {
            intent.setClass(mContext, NewPayActivity.class);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("TYPE", Config.PAY_SERVICE);//跳转到新的支付
            startActivity(intent);
        }

        if (state == 3) {
            // Confirmation is asynchronous; its success handler moves the state to 4, so the next
            // tap on the same button opens the review screen.
            httpSureOrder();
        }

        if (state == 4) {//去评价
            intent.setClass(mContext, ServiceOrderCommentActivity.class);
            intent.putExtra("OrderId", orderId);
            // The review screen receives the order's portrait plus the provider's id and name from
            // the cached bean.
            intent.putExtra("img", mBean.portrait);
            intent.putExtra("id", mBean.serviceProviderId);
            intent.putExtra("name", mBean.serviceProvider);
            startActivity(intent);
        }
    }

    /**
     * Shows each non-empty URL as a square thumbnail in a horizontal row. Side = (screen width -
     * 60dp) / 5; on a 1080px screen at density 3 that is (1080 - 180) / 5 = 180px.
     */
    private void showServiceIntroImg(LinearLayout ll, List<String> imgs) {//服务的照片
        if (imgs == null || imgs.size() <= 0) {
            ll.setVisibility(View.GONE);
            return;
        }
        ll.removeAllViews();
        ll.setOrientation(LinearLayout.HORIZONTAL);
        for (String s : imgs) {
            if (!TextUtils.isEmpty(s)) {
                ImageView img = new ImageView(mContext);
                // The view is added before its params are read, because getLayoutParams returns
                // null until addView has given it LinearLayout params.
                ll.addView(img);
                LinearLayout.LayoutParams para;
                para = (LinearLayout.LayoutParams) img.getLayoutParams();
                int dp10 = SizeUtils.dip2px(mContext, 10);
                int catagoryWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - SizeUtils.dip2px(mContext, 60)) / 5.0);
                para.width = catagoryWidth;
                para.height = catagoryWidth;
                para.topMargin = SizeUtils.dip2px(mContext, 5);
                para.bottomMargin = SizeUtils.dip2px(mContext, 5);
                para.rightMargin = dp10;
                img.setLayoutParams(para);
                GlideUtils.INSTANCE.showImg(s, mContext, img);
            }
        }
    }

    /**
     * Sends orderId and the configured adcode. The request runs on a new thread and the result is
     * delivered on the main thread, where the views are rebuilt.
     */
    private void httpGetOrderDetail() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("adcode", Config.ADCODE);
        ApiServiceManager.getInstance().getApiServices(this).getServiceOrderDetail(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ServiceOrderDetailVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<ServiceOrderDetailVo> bean) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A response counts as successful only when result is 1 and the message is
                        // exactly "success"; anything else shows a failure toast and leaves the
                        // screen as it was.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            mBean = bean.getData();
                            // The state field is replaced before the views are built, so doPayBtn
                            // and the layout agree.
                            state = mBean.orderState;
                            showWaitOrder(mBean);
                            // States 0 and 6 skip helper, supplement and map setup, keeping only
                            // what showWaitOrder set.
                            if (state != 0 && state != 6) {
                                acceptOrder(mBean);
                            }
                        } else {
                            ToastUtils.showToast(mContext, "获取服务订单失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors only dismiss the loading dialog and log, so the
                        // previously shown data stays on screen.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Log.i("LiveHelpApplication", "============Throwable======" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The same request toggles the favourite. helperId is added only when an order is loaded, and
     * on success the local isCollect flag and icon are flipped without refetching the order.
     */
    private void collectHelper() {
        Map<String, String> map = new HashMap<>();
        if (mBean != null) {
            map.put("helperId", mBean.serviceProviderId);
        }
        ApiServiceManager.getInstance().getApiServices(this).userCollectHelper(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            if (mBean.isCollect == 0) {
                                mBean.isCollect = 1;
                                setCollectState(1);
                            } else {
                                mBean.isCollect = 0;
                                setCollectState(0);
                            }
                        } else {
                            ToastUtils.showToast(mContext, "收藏帮工失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The server reply picks one of three paths: success marks the order cancelled on screen, a
     * "超时" message asks for confirmation before calling overTimeCancelBtn, and anything else shows
     * a failure toast.
     */
    private void doCancelBtn() {
        ApiServiceManager.getInstance().getApiServices(this).cancelServiceOrder(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ToastUtils.showToast(mContext, "取消成功");
                            // The buttons are updated locally; the state field keeps its old value
                            // until the next detail fetch.
                            mPayTv.setText("已取消");
                            mPayTv.setEnabled(false);
                            mCancelTV.setVisibility(View.GONE);
                        } else if ("超时".equals(bean.getMessage())){
                            // The overtime cancel is sent only after the user taps confirm;
                            // tapping cancel closes the prompt and sends nothing.
                            DialogUtils.showDialog(mContext, "超时删除将不予退款，您确认超时取消吗？", "取消", "确认", new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onCancleClick() {

                                }
                                @Override
                                public void onConfirmClick() {
                                    overTimeCancelBtn();
                                }
                            });
                        }else {
                            ToastUtils.showToast(mContext, "取消失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Calls a separate overtime-cancel endpoint with the same order id and, on success, applies
     * the same cancelled look as doCancelBtn.
     */
    private void overTimeCancelBtn() {
        ApiServiceManager.getInstance().getApiServices(this).cancelOverTimeServiceOrder(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            // The no-refund prompt was confirmed before this request was sent.
                            ToastUtils.showToast(mContext, "取消成功");
                            mPayTv.setText("已取消");
                            mPayTv.setEnabled(false);
                            mCancelTV.setVisibility(View.GONE);
                        }else {
                            ToastUtils.showToast(mContext, "取消失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Marks the order complete on the server while the loading dialog is shown; both success and
     * error dismiss the dialog.
     */
    private void httpSureOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        loadingDialog.show();
        ApiServiceManager.getInstance().getApiServices(this).serviceSureOk(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            mPayTv.setText("去评价");
                            // Setting the state to 4 locally lets the next tap on the same button
                            // open the review screen without waiting for a refetch.
                            state = 4;
                            ToastUtils.showToast(mContext, "订单任务已完成");
                        } else {
                            ToastUtils.showToast(mContext, "确认完成失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showCustomerServiceDialog() {//客服dialog
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.customer_service_dialog, null);//客服dialog
                dialog = new Dialog(mContext, R.style.BottomDialogStyle);
                dialog.setContentView(view);
                // These layout params are read after setContentView, which has attached the view
                // to the dialog.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = DpPxUtils.dip2px(200);
                view.setLayoutParams(layoutParams);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomAnimation);
                qqNumTv = (TextView) view.findViewById(R.id.phone_num_tv);//qq号
                phoneNumTv = (TextView) view.findViewById(R.id.phone_tv);//电话号
                weChatNumTv = (TextView) view.findViewById(R.id.we_chat_number);//微信号
                view.findViewById(R.id.we_chat_service).setOnClickListener(this);
                view.findViewById(R.id.qq_service).setOnClickListener(this);
                view.findViewById(R.id.phone_service).setOnClickListener(this);
                view.findViewById(R.id.cancel).setOnClickListener(this);
                view.findViewById(R.id.cancel).setOnClickListener(this);
                dialog.show();
                httpGetCustomer();
            }
        } catch (Exception e) {
            Log.i("LiveHelpApplication", "-==========showCustomerServiceDialog()========Exception======" + e.toString());
        }
    }

    /**
     * Each empty contact gets placeholder text and its view is disabled; a filled one just shows
     * the value.
     */
    private void showShopSetting(ShopCustomerVo mBean) {
        if (!TextUtils.isEmpty(mBean.phone)) {
            phoneNumTv.setText(mBean.phone);
        } else {
            phoneNumTv.setText("暂无电话号");
            phoneNumTv.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mBean.weixin)) {
            weChatNumTv.setText(mBean.weixin);
        } else {
            weChatNumTv.setText("暂无微信号");
            weChatNumTv.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mBean.qq)) {
            qqNumTv.setText(mBean.qq);
        } else {
            qqNumTv.setText("暂无qq号");
            qqNumTv.setEnabled(false);
        }
    }

    private void httpGetCustomer() {
        // The local variable named mBean inside onNext is a different object from the order field.
        Map<String, Object> map = new HashMap<>();
        // Sends Config.ADCODE under the key role_id.
        map.put("role_id", Config.ADCODE);
        ApiServiceManager.getInstance().getApiServices(this).queryCustomer(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ShopCustomerVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ShopCustomerVo> bean) {
                        // Any exception while filling the dialog is only logged, so the contact
                        // views keep their layout defaults.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            try {
                                ShopCustomerVo mBean = bean.getData();
                                showShopSetting(mBean);
                            } catch (Exception e) {
                                Log.i("MyLog", "==================httpGetCustomer=========Exception=========" + e.toString());
                            }
                        } else {
                            ToastUtils.showToast(mContext, "获取数据失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("MyLog", "==================httpGetCustomer==========Throwable=========" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Turns on the my-location layer with a 2000 ms update interval, then animates the camera to
     * the configured default point at zoom 17, tilt 30 and bearing 0.
     */
    private void location() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setMyLocationEnabled(true);

        CameraUpdate mCameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(Config.LATITUDE, Config.LONGITUDE),
                        17, 30, 0));
        mMap.animateCamera(mCameraUpdate);
    }

    /**
     * Adds a marker at the given point titled as the helper's position and spins it 180 degrees
     * from its current angle over 1000 ms at constant speed.
     */
    private void markerAnim(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);
        final Marker marker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("帮工当前位置"));
        Animation animation = new RotateAnimation(marker.getRotateAngle(),
                marker.getRotateAngle() + 180, 0, 0, 0);
        long duration = 1000;
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        marker.setAnimation(animation);
        marker.startAnimation();
    }
}
