/*
 * Shows one product in three tabs (goods, web detail page, comments) and handles buying it, adding
 * it to the cart, collecting it and contacting the shop. initView reads the ids from the launching
 * Intent and builds the presenter. onResume asks it for the detail and, when logged in, the
 * collection state. Results come back through update and are told apart by their runtime type; the
 * detail result creates the SkuBo spec dialog and the CouponBO. The buy and cart actions read
 * skuRes, the latest spec choice, and clear it after use, so the next tap opens the spec dialog
 * again.
 */
package com.brilavik.client.ui.mall.goods;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.GoodsDetailAdapter;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.cart.CouponBO;
import com.brilavik.client.ui.mall.cart.GoodsDetailPresenter;
import com.brilavik.client.ui.mall.cart.ShoppingCartActivity;
import com.brilavik.client.ui.mall.cart.SkuBo;
import com.brilavik.client.ui.mall.model.AddBuyCollectVo;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.me.order.b2corder.B2CSureOrderActivity;
import com.brilavik.client.ui.me.order.o2oorder.O2OSureOrderActivity;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.ui.nearby.ShopCartActivity;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.VersionUtils;
import com.umeng.socialize.UMShareAPI;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives UI clicks, callbacks from the spec dialog through AddBuyCallBack, and async results
 * through Observer.update. The fragments and helpers reach back into it through the public methods
 * at the end.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, AddBuyCollectVo.AddBuyCallBack, Observer {
    /**
     * Comes from the launching Intent's MIME type, not from an extra. It chooses the order screen,
     * cart screen, detail URL and collect shopType, and "3" also adds activity and product ids to
     * the detail request.
     */
    private String goodsType;
    private TabLayout mTab;
    private ViewPager mVp;
    private SkuBo mSkuBO;
    private CouponBO mCouponBO;
    private TextView mRemoveTv;
    private TextView mBuyNowTV;
    private GoodsFragment mGoodsFragment;
    private GoodsDetailFragment mDetailFragment;
    private GoodsDetailPresenter mGoodsDetailPresenter;
    /**
     * Latest spec result passed to update. It is only used when its type is 1, and it is set back
     * to null after each buy, cart navigation or callback purchase so a stale choice is never
     * reused.
     */
    private AddBuyCollectVo.SkuRes skuRes;
    private B2CGoodsDetailVo mGoodsDetail;
    private Dialog dialog;
    private TextView cartNumTv;
    private TextView addToCartTv;
    private TextView phoneNumTv;
    private TextView weChatNumTv;
    private TextView qqNumTv;
    private Dialog mLoadingDialog;
    private String activityId, goodsId, productId;
    private TextView collectTv;
    /**
     * Recomputed from the stored token in each onResume, so it stays current after returning from
     * LoginActivity.
     */
    private boolean isLogin = false;
    /**
     * Last collection sign from the server, sent back unchanged in the collect request so the
     * server can toggle it. It starts at "0", which update treats as not collected.
     */
    private String signStr = "0";

    @Override
    protected void onDestroy() {
        // The spec dialog is dismissed before its owner goes away; a dialog still showing on a
        // destroyed Activity leaks its window.
        super.onDestroy();
        if (mSkuBO != null) {
            mSkuBO.dismissDialog(0);
            mSkuBO = null;
        }
    }

    @Override
    protected void getPresenter() {
    }

    @Override
    protected void initClick() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void addToCart(AddBuyCollectVo.AddCartParam param) {
        // Spec dialog's add-to-cart callback; the dialog has already built the parameters, so they
        // go straight to the presenter.
        mGoodsDetailPresenter.httpAddToCart(param);
    }

    @Override
    public void buyImmediate(AddBuyCollectVo.BuyNowParam param) {
        // Callback from the spec dialog's own buy button. Unlike the bottom button, it relies on
        // the isLogin flag cached in onResume instead of reading the token again.
        if (isLogin) {
            Intent intent = new Intent();
            intent.putExtra("isBuyNow", "true");
            intent.putExtra("goodsId", param.goodsId);
            intent.putExtra("shopId", param.shopId);
            intent.putExtra("productId", param.productId);
            intent.putExtra("productNum", param.productNum);
            intent.putExtra("activityId", param.activityId);
            intent.putExtra("activityType", param.activityType);
            intent.putExtra("isZy", param.isZy);
            // Goods type "2" uses the O2O confirm screen; any other value, null included, uses the
            // B2C one.
            intent.setClass(mContext, "2".equals(goodsType) ? O2OSureOrderActivity.class : B2CSureOrderActivity.class);
            if (mSkuBO != null) {
                skuRes = null;
                mSkuBO.dismissDialog(0);
            }
            // For gtVal "2" or "3" the presenter gets both the parameters and the ready Intent and
            // starts the screen itself after its request. Other values open the confirm screen
            // directly. This path assumes a detail has already loaded.
            if ("2".equals(mGoodsDetail.gtVal) || "3".equals(mGoodsDetail.gtVal)) {
                mGoodsDetailPresenter.httpBuyNow(param, intent);
            } else {
                mContext.startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Dispatches on the result's class, so each branch must match exactly one result type the
        // presenter sends.
        if (arg instanceof AddBuyCollectVo.SkuRes) {
            skuRes = (AddBuyCollectVo.SkuRes) arg;
            mGoodsFragment.showSku(skuRes.tip);
        } else if (arg instanceof B2CGoodsDetailVo) {
            // The loading dialog is shown once in initView, so only the first detail result closes
            // it; later reloads from onResume run without it.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mGoodsDetail = (B2CGoodsDetailVo) arg;
            showGoodsDetail(mGoodsDetail);
            // A new coupon helper is built per detail load so showCouponsDialog always uses the
            // latest detail. Before the first load it is null.
            mCouponBO = new CouponBO(mContext, mGoodsDetail);
        } else if (arg instanceof ShopCustomerVo) {
            showShopSetting((ShopCustomerVo) arg);
        } else if (arg instanceof AddBuyCollectVo.UpdateRes) {
            AddBuyCollectVo.UpdateRes res = (AddBuyCollectVo.UpdateRes) arg;
            int type = res.type;
            // Type 1 is the initial query: any sign other than "0" counts as collected. Type 2 is
            // a toggle result and changes state only on success, with only "1" meaning collected.
            // Type 3 carries the cart count.
            if (type == 1) {
                showCollectState(!("0").equals(res.signStr));
                signStr = res.signStr;
            } else if (type == 2) {
                if (res.isCollectSuc) {
                    showCollectState(("1").equals(res.signStr));
                    signStr = res.signStr;
                }
            } else if (type == 3) {
                cartNumTv.setText(String.valueOf(res.num));
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so the detail, cart count and collection icon
        // refresh after the user comes back from the login, cart or order screens. Each reload
        // also replaces mSkuBO through showGoodsDetail.
        super.onResume();
        isLogin = !TextUtils.isEmpty(UserInfo.getToken(mContext));
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("goodsType", goodsType);
        map.put("adcode", Config.ADCODE);
        // Only goods type "3" sends the activity and product ids; for other types they are left
        // out of the map even when the Intent carried them.
        if ("3".equals(goodsType)) {
            map.put("activityId", activityId);
            map.put("productId", productId);
        }
        mGoodsDetailPresenter.httpGetGoodsDetail(map);
        // A guest has no collection state to load, so the icon keeps its layout default.
        if (isLogin) {
            AddBuyCollectVo.CollectGoodsParam param = new AddBuyCollectVo.CollectGoodsParam();
            param.goodsId = goodsId;
            mGoodsDetailPresenter.httpIsCollect(param);
        }
    }

    @Override
    protected void initView() {
        // mContext must be set before the presenter and dialogs below, which use it.
        mContext = this;
        goodsType = getIntent().getType();
        activityId = getIntent().getStringExtra("activityId");
        goodsId = getIntent().getStringExtra("goodsId");
        productId = getIntent().getStringExtra("productId");
        ImageView backView = findViewById(R.id.back_goods_detail);
        mTab = findViewById(R.id.tab_goods_detail);
        mVp = findViewById(R.id.vp_goods_detail);
        mRemoveTv = findViewById(R.id.remove_tv);
        TextView customerServiceTv = findViewById(R.id.customer_service);
        mBuyNowTV = findViewById(R.id.ac_goods_buynow);
        cartNumTv = findViewById(R.id.cart_num_tv);
        addToCartTv = findViewById(R.id.add_to_cart_tv);
        RelativeLayout shopCartLayout = findViewById(R.id.shop_cart);
        collectTv = findViewById(R.id.collection);
        customerServiceTv.setOnClickListener(this);
        shopCartLayout.setOnClickListener(this);
        mBuyNowTV.setOnClickListener(this);
        addToCartTv.setOnClickListener(this);
        backView.setOnClickListener(this);
        collectTv.setOnClickListener(this);
        // The presenter is built here; onResume runs after creation and uses it, so this must stay
        // in initView.
        mGoodsDetailPresenter = new GoodsDetailPresenter(this);
        mLoadingDialog = DialogUtils.createLoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void initData() {
        // Tab order matters: onPageSelected treats position 1 as the web detail tab and
        // showCommentFg takes a raw index, so reordering this list breaks both.
        List<Fragment> list = new ArrayList<>();
        mGoodsFragment = new GoodsFragment();
        mDetailFragment = new GoodsDetailFragment();
        GoodsCommentFragment commentFragment = new GoodsCommentFragment();
        list.add(mGoodsFragment);
        list.add(mDetailFragment);
        list.add(commentFragment);
        GoodsDetailAdapter adapter = new GoodsDetailAdapter(getSupportFragmentManager());
        // The titles mean goods, details and comments, one per fragment in list order.
        adapter.setData(list, new String[]{"商品", "详情", "评论"});
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The URL is rebuilt and handed to the fragment each time tab 1 is selected. For
                // goodsType "2" and goodsId "88" it becomes H5_BASE_URL +
                // "/shopOtoDetail.html?goodsId=88"; other types use shopDetails.html.
                if (position == 1) {
                    String baseUrl = Config.H5_BASE_URL;
                    String webUrl = "2".equals(goodsType)
                            ? baseUrl + "/shopOtoDetail.html?goodsId=" + goodsId
                            : baseUrl + "/shopDetails.html?goodsId=" + goodsId;
                    mDetailFragment.showGoodsDerailWeb(webUrl);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 显示客服窗
     */
    private void showCustomerServiceDialog() {
        // Inflates a new view on every call and repoints the three number fields at it, so
        // showShopSetting always fills the dialog now on screen. The caller must make sure
        // mGoodsDetail is loaded, since its shopId is read below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customer_service_dialog, null);
        dialog = SkuBo.getDialog(mContext, view, 250);
        qqNumTv = view.findViewById(R.id.phone_num_tv);
        phoneNumTv = view.findViewById(R.id.phone_number);
        weChatNumTv = view.findViewById(R.id.we_chat_number);
        view.findViewById(R.id.qq_service).setOnClickListener(this);
        view.findViewById(R.id.we_chat_service).setOnClickListener(this);
        view.findViewById(R.id.phone_service).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // Shop contact details are fetched only when the dialog opens; until showShopSetting
            // runs, the fields keep the layout's text.
            mGoodsDetailPresenter.httpGetShopSetting(mGoodsDetail.shopId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the share SDK so a share started from this screen can
        // finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ac_goods_buynow:  //立即购买
                // Checks the stored token directly, so a login finished since the last onResume is
                // seen here.
                if (TextUtils.isEmpty(UserInfo.getToken(mContext))) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (mGoodsDetail != null) {
                        final AddBuyCollectVo.BuyNowParam param = new AddBuyCollectVo.BuyNowParam();
                        String goodsType = mGoodsDetail.goodsType;
                        String gtVal = mGoodsDetail.gtVal;
                        intent = new Intent();
                        intent.setClass(mContext, "2".equals(goodsType) ? O2OSureOrderActivity.class : B2CSureOrderActivity.class);
                        // Goods type "3" passes the detail's activity id, or "" if it is empty;
                        // every other type passes "-1".
                        intent.putExtra("activityId", ("3".equals(goodsType) ? TextUtils.isEmpty(mGoodsDetail.activityId) ? "" : mGoodsDetail.activityId : "-1"));
                        // gtVal "2" becomes activityType "1", gtVal "3" becomes "2", and anything
                        // else "-1".
                        intent.putExtra("activityType", ("2".equals(gtVal) ? "1" : ("3".equals(gtVal)) ? "2" : "-1"));
                        intent.putExtra("shopId", mGoodsDetail.goodsShopVO == null ? "-1" : mGoodsDetail.goodsShopVO.shopId);
                        intent.putExtra("isZy", mGoodsDetail.isZy);
                        intent.putExtra("goodsId", goodsId);
                        intent.putExtra("isBuyNow", "true");
                        param.goodsId = goodsId;
                        param.activityId = ("2".equals(mGoodsDetail.gtVal) || "3".equals(mGoodsDetail.gtVal)) ? mGoodsDetail.activityId : "";
                        // No spec list means the goods has a single variant. The count comes from
                        // SkuBo, or 1 without it; the Intent gets productId "-1" while the request
                        // parameter gets "".
                        if (mGoodsDetail.gsList == null) {
                            intent.putExtra("productNum", String.valueOf(mSkuBO != null ? mSkuBO.getNum() : 1));
                            intent.putExtra("productId", "-1");
                            param.productId = "";
                            param.productNum = String.valueOf(mSkuBO.getNum());
                            skuRes = null;
                            // Activity goods go through httpBuyNow with the prepared Intent.
                            // Others are checked against the detail stock first: quantity 3 with
                            // stockNum 2 shows the over-stock toast, and 2 with stockNum 2 opens
                            // the order screen.
                            if ("2".equals(mGoodsDetail.gtVal) || "3".equals(mGoodsDetail.gtVal)) {
                                mSkuBO.dismissDialog(0);
                                mGoodsDetailPresenter.httpBuyNow(param, intent);
                            } else {
                                if (Integer.parseInt(param.productNum) <= mGoodsDetail.stockNum) {
                                    mSkuBO.dismissDialog(0);
                                    mContext.startActivity(intent);
                                } else {
                                    ToastUtils.showToast(mContext, "购买数量超过库存数量");
                                }
                            }
                        } else {
                            // With specs, buying needs a confirmed choice (skuRes type 1). Without
                            // one, the spec dialog opens instead so the user picks a variant
                            // first.
                            if (skuRes != null && skuRes.type == 1) {
                                intent.putExtra("productNum", String.valueOf(skuRes.goodsNum));
                                intent.putExtra("productId", TextUtils.isEmpty(skuRes.productId) ? "" : skuRes.productId);
                                param.productId = skuRes.productId;
                                param.productNum = String.valueOf(skuRes.goodsNum);
                                skuRes = null;
                                mSkuBO.dismissDialog(0);
                                if ("2".equals(mGoodsDetail.gtVal) || "3".equals(mGoodsDetail.gtVal)) {
                                    mGoodsDetailPresenter.httpBuyNow(param, intent);
                                } else {
                                    // Here the limit is the chosen spec's stock from SkuBo, not
                                    // the goods-wide stockNum used in the single-variant branch.
                                    if (Integer.parseInt(param.productNum) <= mSkuBO.getLimitStock()) {
                                        mContext.startActivity(intent);
                                    } else {
                                        ToastUtils.showToast(mContext, "购买数量超过库存数量");
                                    }
                                }
                            } else {
                                mSkuBO.showSkuDialog();
                            }
                        }
                    }
                }
                break;
            case R.id.shop_cart:
                // Goods type "2" opens the per-shop cart and needs the shop id; others open the
                // general cart with no extras.
                intent = new Intent(mContext, "2".equals(goodsType) ? ShopCartActivity.class : ShoppingCartActivity.class);
                if ("2".equals(goodsType) && mGoodsDetail != null) {
                    intent.putExtra("shopId", mGoodsDetail.shopId);
                }
                startActivity(intent);
                if (mSkuBO != null) {
                    skuRes = null;
                    mSkuBO.dismissDialog(0);
                }
                break;
            case R.id.customer_service: //客服
                // Returning leaves onClick exactly as break would; nothing runs after the switch.
                if (mGoodsDetail == null) {
                    return;
                }
                showCustomerServiceDialog();
                break;
            case R.id.back_goods_detail:
                // The spec dialog is dismissed and dropped before finishing, the same cleanup
                // onDestroy does.
                if (mSkuBO != null) {
                    mSkuBO.dismissDialog(0);
                    mSkuBO = null;
                }
                finish();
                break;
            case R.id.collection:   //收藏
                if (isLogin) {
                    AddBuyCollectVo.CollectGoodsParam param = new AddBuyCollectVo.CollectGoodsParam();
                    param.goodsId = goodsId;
                    // Goods type "2" is sent as shopType "1" and every other type as "2".
                    param.shopType = "2".equals(goodsType) ? "1" : "2";
                    param.signStr = signStr;
                    mGoodsDetailPresenter.httpCollectGoods(param);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.add_to_cart_tv:
                if (mGoodsDetail == null) {
                    return;
                }

                AddBuyCollectVo.AddCartParam param = new AddBuyCollectVo.AddCartParam();
                param.goodsId = goodsId;
                param.goodsType = mGoodsDetail.goodsType;
                param.shopId = mGoodsDetail.goodsShopVO == null ? "-1" : mGoodsDetail.goodsShopVO.shopId;
                // A guest's cart is keyed by the device id from UTDevice; a logged-in cart is tied
                // to the token.
                if (TextUtils.isEmpty(UserInfo.getToken(mContext))) {
                    param.equipment = UTDevice.getUtdid(mContext);
                }
                // Same single-variant and spec rules as buy now: single variants are checked
                // against stockNum, and specs need a confirmed choice checked against SkuBo's
                // limit stock.
                if (mGoodsDetail.gsList == null) {
                    param.productId = "";
                    param.isZy = mGoodsDetail.isZy;
                    param.num = String.valueOf(mSkuBO != null ? mSkuBO.getNum() : 1);
                    if (Integer.parseInt(param.num) <= mGoodsDetail.stockNum) {
                        mGoodsDetailPresenter.httpAddToCart(param);
                    } else {
                        ToastUtils.showToast(mContext, "购买数量超过库存数量");
                    }
                } else {
                    if (skuRes != null && skuRes.type == 1) {
                        param.num = String.valueOf(skuRes.goodsNum);
                        param.productId = skuRes.productId;
                        param.isZy = mGoodsDetail.isZy;
                        if (Integer.parseInt(param.num) <= mSkuBO.getLimitStock()) {
                            mGoodsDetailPresenter.httpAddToCart(param);
                        } else {
                            ToastUtils.showToast(mContext, "购买数量超过库存数量");
                        }
                    } else {
                        mSkuBO.showSkuDialog();
                    }
                }

                break;
            case R.id.cancel:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.phone_service:    //手机客服
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumTv.getText().toString().trim()));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                break;
            case R.id.we_chat_service:  //微信客服
                DialogUtils.copyWeChatNum(mContext, weChatNumTv);
                break;
            case R.id.qq_service:   //QQ客服
                VersionUtils.openQQ(mContext, qqNumTv.getText().toString().trim());
                break;
        }
    }

    /**
     * 商品详情
     */
    private void showGoodsDetail(B2CGoodsDetailVo mGoodsDetail) {
        if (mGoodsDetail == null) {
            return;
        }

        String gtVal = mGoodsDetail.gtVal;
        mGoodsDetail.goodsType = "2".equals(goodsType) ? "2" : ("3".equals(goodsType) ? "3" : "1");
        // Status 0 shows the removed label and disables both buttons. Otherwise add-to-cart is
        // hidden for goods type "3" and collect for gtVal "2" or "3".
        if (mGoodsDetail.status == 0) {
            mRemoveTv.setVisibility(View.VISIBLE);
            addToCartTv.setBackgroundColor(Color.parseColor("#807f7f"));
            addToCartTv.setEnabled(false);
            mBuyNowTV.setBackgroundColor(Color.parseColor("#807f7f"));
            mBuyNowTV.setEnabled(false);
        } else {
            addToCartTv.setVisibility(("3".equals(goodsType)) ? View.GONE : View.VISIBLE);
            collectTv.setVisibility(("2".equals(gtVal) || "3".equals(gtVal)) ? View.GONE : View.VISIBLE);
        }
        // A new spec helper replaces the old one on each load, so the buy and cart paths always
        // read counts and stock from the latest detail.
        mSkuBO = new SkuBo(mContext, mGoodsDetail);
        mSkuBO.setAddBuyCallBack(this);
        mGoodsFragment.showGoodsInfo(mGoodsDetail);
        // Asks for the cart count; the answer returns to update as an UpdateRes of type 3.
        mGoodsDetailPresenter.httpGetCartNum(goodsType, mGoodsDetail.shopId);
    }

    /**
     * 商铺信息
     */
    private void showShopSetting(ShopCustomerVo shopCustomerVo) {
        // Empty values leave the field's current text unchanged rather than clearing it.
        if (!TextUtils.isEmpty(shopCustomerVo.phone)) {
            phoneNumTv.setText(shopCustomerVo.phone);
        }
        if (!TextUtils.isEmpty(shopCustomerVo.weixin)) {
            weChatNumTv.setText(shopCustomerVo.weixin);
        }
        if (!TextUtils.isEmpty(shopCustomerVo.qq)) {
            qqNumTv.setText(shopCustomerVo.qq);
        }
    }

    private void showCollectState(boolean isCollect) {
        // The icon is set as the top compound drawable, so it is drawn above the label text.
        Drawable drawable = getResources().getDrawable(isCollect ? R.mipmap.icon_collection_press : R.mipmap.icon_collection_normal);
        collectTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * 秒杀结束
     */
    public void endSecKill(int status) {
        // Status -1 shows "ended" and 1 shows "not started", both in the disabled colour; other
        // values show "buy now" in the active colour. Only status 0 leaves the button clickable.
        mBuyNowTV.setBackgroundColor(Color.parseColor((status == -1 || status == 1) ? "#807f7f" : "#f66e26"));
        mBuyNowTV.setText(status == -1 ? "已结束" : (status == 1 ? "未开始" : "立即购买"));
        mBuyNowTV.setClickable(status == 0);
        // The same status is passed to the spec helper so its own buy action follows the button;
        // this needs a detail to be loaded first.
        mSkuBO.forbidBuyNow(status);
    }

    /**
     * 显示sku弹窗
     */
    public void showSkuDialog() {
        // mSkuBO is created only when a detail loads, so this must not be called before that.
        mSkuBO.showSkuDialog();
    }

    /**
     * 显示领券弹窗
     */
    public void showCouponsDialog() {
        // mCouponBO is created in update with the first detail result, so the same precondition
        // applies.
        mCouponBO.showCouponsDialog();
    }

    /**
     * 显示评论fragment页面
     *
     * @param fgIndex //Fragment位置
     */
    public void showCommentFg(int fgIndex) {
        // The index follows the list order in initData, where the comment fragment is at 2.
        mVp.setCurrentItem(fgIndex);
    }

    /**
     * 获取商铺id
     *
     * @return 商铺id
     */
    public String getShopId() {
        // Returns "" instead of null until the first detail result arrives.
        return mGoodsDetail != null ? mGoodsDetail.shopId : "";
    }
}
