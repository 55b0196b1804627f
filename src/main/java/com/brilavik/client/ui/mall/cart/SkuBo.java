/*
 * Runs a bottom-sheet dialog where the user picks one value per specification group and a
 * quantity, then either adds the goods to the cart or buys now through a caller-supplied
 * AddBuyCallBack. The constructor inflates the layout, fills the header with price and stock,
 * builds one row of tag views per spec group and creates the dialog, which showSkuDialog and
 * dismissDialog then control. Tag taps go through ViewClickListener to doneWithSku, which updates
 * selection state in mDataView; getSpecValueId then rebuilds the prompt, notifies the context as a
 * java.util.Observer and, once every group has a value, asks the server for the matching SKU,
 * whose price and stock replace the header and limitStock. The fields num, limitStock, buyFlag and
 * singleSkuGoods are shared state read by the buttons, so the context must implement Observer and
 * setAddBuyCallBack must be called before the cart or buy buttons are tapped.
 */
package com.brilavik.client.ui.mall.cart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.model.AddBuyCollectVo;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.widget.FlowLayout;
import com.ut.device.UTDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class SkuBo {
    public String TAG = "GoodsDetailActivity";
    private B2CGoodsDetailVo mBean;
    /**
     * Keyed by row index of gsList, one entry per spec group holding its tag views and whether it
     * has a chosen value; built only when gsList is non-null, and read by doneWithSku and
     * getSpecValueId.
     */
    private SparseArray<SkuSelectTagVo> mDataView;
    private LinearLayout goodsSpec_ll;
    private Dialog mSkuDialog;
    private ImageView mSkuImage;
    @SuppressLint("StaticFieldLeak")
    private static TextView mBuyNowTV;
    private TextView mSkuStock;
    private TextView mSkuPrice;
    private TextView mGoodsNum;
    private TextView mSkuSelectTv;
    public Context mContext;

    //选中
    private boolean buyFlag;
    /**
     * Upper bound for the quantity: starts as the goods' total stockNum and is replaced by the
     * resolved SKU's stock after a successful lookup.
     */
    private int limitStock;

    private View view;
    private ApiService apiService;
    /**
     * Current quantity, starting at 1 to match the "1" shown by initView; changed by the minus and
     * plus buttons and the input dialog.
     */
    private int num = 1;
    /**
     * Comma-joined specValueIds of the selected tags, sent as the svIds request parameter.
     */
    private String svIds;

    /**
     * Must be set before the add-to-cart or buy-now paths reach addBuyCallBack.
     */
    public void setAddBuyCallBack(AddBuyCollectVo.AddBuyCallBack addBuyCallBack) {
        this.addBuyCallBack = addBuyCallBack;
    }

    private AddBuyCollectVo.AddBuyCallBack addBuyCallBack;

    public int getNum() {
        return num;
    }

    public int getLimitStock() {
        return limitStock;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static Dialog getDialog(Context ctx, View view, int heightDp) {
        Dialog dialog = new Dialog(ctx, R.style.BottomDialogStyle);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ctx.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = DpPxUtils.dip2px(heightDp);
        view.setLayoutParams(layoutParams);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimation);
        return dialog;
    }

    /**
     * Context and bean are stored before initView runs, because initView reads both and ends by
     * creating the dialog.
     */
    public SkuBo(Context context, B2CGoodsDetailVo bean) {
        mContext = context;
        mBean = bean;
        apiService = ApiServiceManager.getInstance().getApiServices(mContext);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the view gets its size only once createSukDialog attaches it
        // to the dialog.
        view = LayoutInflater.from(mContext).inflate(R.layout.choose_goods_size, null);
        goodsSpec_ll = view.findViewById(R.id.goodsSpec_ll);
        mSkuImage = view.findViewById(R.id.sku_img_iv);
        mSkuStock = view.findViewById(R.id.sku_stock_tv);
        mSkuPrice = view.findViewById((R.id.sku_price_tv));
        mGoodsNum = view.findViewById((R.id.number_tv));
        mSkuSelectTv = view.findViewById((R.id.sku_select_tv));
        ImageButton numberReduce_ib = view.findViewById((R.id.numberReduce_ib));
        ImageButton numberAdd_ib = view.findViewById((R.id.numberAdd_ib));
        TextView add_cart_tv = view.findViewById((R.id.add_cart_tv));
        ImageView sku_delete_iv = view.findViewById(R.id.sku_delete_iv);
        mBuyNowTV = view.findViewById(R.id.buy_now_tv);
        ViewClickListener viewClickListener = new ViewClickListener();
        numberReduce_ib.setOnClickListener(viewClickListener);
        numberAdd_ib.setOnClickListener(viewClickListener);
        add_cart_tv.setOnClickListener(viewClickListener);
        mGoodsNum.setOnClickListener(viewClickListener);
        sku_delete_iv.setOnClickListener(viewClickListener);
        mBuyNowTV.setOnClickListener(viewClickListener);
        //顶部信息显示
        String price = "3".equals(mBean.goodsType) ? mBean.activePrice : mBean.goodsPrice;
        showTopInfo(price, mBean.stockNum);
        // For goods with specs this total is only the starting limit; httpGoodsBySpecValueIds
        // replaces it with the chosen SKU's stock.
        limitStock = mBean.stockNum;
        //默认商品数量
        mGoodsNum.setText("1");
        //商品状态
        if (mBean.status == 0) {
            mBuyNowTV.setBackgroundColor(Color.parseColor("#807f7f"));
            mBuyNowTV.setEnabled(false);
            add_cart_tv.setBackgroundColor(Color.parseColor("#807f7f"));
            add_cart_tv.setEnabled(false);
        } else {
            //秒杀或促销类型时，按钮状态
            add_cart_tv.setVisibility("3".equals(mBean.goodsType) ? View.GONE : View.VISIBLE);
            String gtVal = mBean.gtVal;
            // newTime is reused to hold the key for forbidBuyNow: after endTime gives -1, before
            // startTime gives 1, otherwise 0. Example: start 1000, end 2000, now 2500 gives
            // 2500-2000>0, so -1; now exactly 2000 gives 0 there, then 2000-1000 is not negative,
            // so 0 and buying stays open.
            if ("2".equals(gtVal) || "3".equals(gtVal)) {
                long newTime = new Date().getTime();
                long startTime = mBean.startTime;
                long endTime = mBean.endTime;
                if (newTime - endTime > 0) {
                    newTime = -1;
                } else if (newTime - startTime < 0) {
                    newTime = 1;
                } else {
                    newTime = 0;
                }
                forbidBuyNow((int) newTime);
            }
        }

        //添加规格及规格值
        if (mBean.gsList != null) {
            addViewToSpec();
        }
        // Tapping the sheet's root reports the current state to the observer: the quantity for
        // goods without specs, and the resolved SKU once every group is chosen and a lookup has
        // succeeded.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean.gsList == null) {
                    addNumObserver();
                }
                if (buyFlag) {
                    if (singleSkuGoods == null) return;
                    addMyObserver();
                }
            }
        });
        // Created last, after the view has all its content.
        createSukDialog();
    }

    /**
     * The parameter shadows the num field. Passing 0 also drops the dialog so the next
     * showSkuDialog builds a new one; buy-now passes 0, while cart and close pass 1 and keep it
     * for reuse.
     */
    public void dismissDialog(int num) {
        if (null != mSkuDialog && mSkuDialog.isShowing()) {
            mSkuDialog.dismiss();
            if (num == 0) {
                mSkuDialog = null;
            }
        }
    }

    /**
     * Rebuilds the dialog lazily when dismissDialog(0) has cleared it.
     */
    public void showSkuDialog() {
        if (null == mSkuDialog) {
            createSukDialog();
        }
        mSkuDialog.show();
    }

    /**
     * The shared view is first removed from any earlier parent, because Android lets a view have
     * only one parent. The height is fixed at 400dp.
     */
    private void createSukDialog() {
        mSkuDialog = new Dialog(mContext, R.style.BottomDialogStyle);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mSkuDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = DpPxUtils.dip2px(400);
        view.setLayoutParams(layoutParams);
        Window window = mSkuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimation);
    }

    //秒杀或促销类型时，按钮状态
    public void forbidBuyNow(int key) {
        mBuyNowTV.setBackgroundColor(Color.parseColor(key == -1 || key == 1 ? "#807f7f" : "#f66e26"));
        mBuyNowTV.setText(key == -1 ? "已结束" : key == 1 ? "未开始" : "立即购买");
        mBuyNowTV.setClickable(key == 0);
    }

    /**
     * Sends a type-1 SkuRes carrying the current prompt text, the resolved productId and num to a
     * new ConcreteObservable whose only observer is the context; callers check that singleSkuGoods
     * is non-null first.
     */
    private void addMyObserver() {
        ConcreteObservable subject = new ConcreteObservable();//主题对象
        //注册观察者A，那多个也同理进行注册
        subject.addObserver((Observer) mContext);
        //走这里更新观察者A了
        AddBuyCollectVo.SkuRes skuRes = new AddBuyCollectVo.SkuRes();
        skuRes.tip = mSkuSelectTv.getText().toString();
        skuRes.productId = singleSkuGoods.productId;
        skuRes.goodsNum = num;
        skuRes.type = 1;
        subject.getSvIds(skuRes);
    }

    /**
     * Used for goods without specs: a type -1 SkuRes whose tip is "已选", the quantity and the unit,
     * e.g. num 3 with unit "件" gives "已选3件".
     */
    private void addNumObserver() {
        ConcreteObservable subject = new ConcreteObservable();//主题对象
        //注册观察者A，那多个也同理进行注册
        subject.addObserver((Observer) mContext);
        //走这里更新观察者A了
        AddBuyCollectVo.SkuRes skuRes = new AddBuyCollectVo.SkuRes();
        skuRes.type = -1;
        skuRes.goodsNum = num;
        skuRes.tip = "已选" + num + (TextUtils.isEmpty(mBean.goodsUnit) ? "" : mBean.goodsUnit);
        subject.getSvIds(skuRes);
    }

    /**
     * One class serves both the fixed buttons (row and cell left at -1) and the spec tags (row and
     * cell set). Tags are created in code without an id, so after doneWithSku the switch matches
     * no case.
     */
    public class ViewClickListener implements View.OnClickListener {
        int row = -1;
        int cell = -1;

        ViewClickListener() {

        }

        ViewClickListener(int row, int cell) {
            this.row = row;
            this.cell = cell;
        }

        @Override
        public void onClick(View v) {
            if (row != -1 && cell != -1) {
                doneWithSku(row, cell);
            }
            switch (v.getId()) {
                // Hides the dialog but keeps it for reuse, then reports the state the same way a
                // tap on the root view does.
                case R.id.sku_delete_iv: //关闭弹框
                    if (null != mSkuDialog && mSkuDialog.isShowing()) {
                        dismissDialog(1);
                    }
                    if (mBean.gsList == null)
                        addNumObserver();
                    if (buyFlag) {
                        if (singleSkuGoods == null) return;
                        addMyObserver();
                    }
                    break;
                case R.id.numberReduce_ib:
                    // The quantity is reread from the displayed text, so whatever is on screen is
                    // what gets checked; the minimum is 1.
                    num = Integer.parseInt(mGoodsNum.getText().toString());
                    if (num <= 1) {
                        ToastUtils.showToast(mContext, "数量不能小于1");
                        return;
                    }
                    num--;
                    mGoodsNum.setText(String.valueOf(num));
                    num = Integer.parseInt(mGoodsNum.getText().toString());

                    break;
                case R.id.numberAdd_ib:
                    // The increase stops at limitStock; e.g. with limitStock 5 and num 5, a toast
                    // appears and nothing changes, and with limitStock 0 even the first tap is
                    // refused.
                    if (num >= limitStock) {
                        ToastUtils.showToast(mContext, "购买数量超过库存数量");
                        return;
                    }
                    num++;
                    mGoodsNum.setText(String.valueOf(num));
                    num = Integer.parseInt(mGoodsNum.getText().toString());
                    break;
                case R.id.number_tv:
                    // Empty input and any input starting with "0" (such as "0" or "05") are
                    // rejected. Non-numeric or overflowing text hits NumberFormatException before
                    // num is assigned, so num keeps its old value. A value above the limit is
                    // clamped: with limitStock 8, "12" shows a toast and sets num and the display
                    // to 8.
                    DialogUtils.showInputDialog(mContext, "购买数量", "取消", "确定", "请输入购买数量", new DialogUtils.OnInputDialogClickListener() {
                        @Override
                        public void onConfirmClick(String input) {
                            if (TextUtils.isEmpty(input)) {
                                ToastUtils.showToast(mContext, "请输入购买数量");
                            } else if (input.startsWith("0")) {
                                ToastUtils.showToast(mContext, "数量不能小于1");
                            } else {
                                try {
                                    num = Integer.parseInt(input);
                                } catch (NumberFormatException e) {
                                    ToastUtils.showToast(mContext, "请输入购买数量");
                                    return;
                                }
                                if (num > limitStock) {
                                    ToastUtils.showToast(mContext, "购买数量超过库存数量");
                                    num = limitStock;
                                    mGoodsNum.setText(String.valueOf(num));
                                } else {
                                    mGoodsNum.setText(String.valueOf(input));
                                }
                            }
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                    break;
                // Builds the cart request from the bean and num; a device id is sent as equipment
                // only when no user token is stored.
                case R.id.add_cart_tv:
                    //加入购物车
                    if (mBean == null) {
                        return;
                    }
                    AddBuyCollectVo.AddCartParam addCartParam = new AddBuyCollectVo.AddCartParam();
                    addCartParam.goodsId = mBean.goodsId;
                    addCartParam.shopId = mBean.goodsShopVO.shopId;
                    addCartParam.num = String.valueOf(num);
                    addCartParam.isZy = mBean.isZy;
                    addCartParam.goodsType = mBean.goodsType;
                    if (TextUtils.isEmpty(UserInfo.getToken(mContext))) {
                        addCartParam.equipment = UTDevice.getUtdid(mContext);
                    }
                    // Goods without specs are checked against the bean's total stockNum and sent
                    // with an empty productId.
                    if (mBean.gsList == null) {
                        //无规格
                        addCartParam.productId = "";
                        if (num > mBean.stockNum) {
                            ToastUtils.showToast(mContext, "购买数量超过最大库存量");
                            return;
                        }
                        dismissDialog(1);
                        addBuyCallBack.addToCart(addCartParam);
                    } else {
                        //有规格
                        if (singleSkuGoods == null) {
                            ToastUtils.showToast(mContext, mSkuSelectTv.getText().toString());
                            return;
                        }
                        // If a SKU was resolved but a tag was later deselected, buyFlag is false
                        // and the tap does nothing.
                        if (buyFlag) {
                            addCartParam.productId = singleSkuGoods.productId;
                            if (num > limitStock) {
                                ToastUtils.showToast(mContext, "购买数量超过最大库存量");
                                return;
                            }
                            dismissDialog(1);
                            addBuyCallBack.addToCart(addCartParam);
                        }
                    }

                    break;
                // Builds the buy-now request: gtVal "2" maps to activityType "1", "3" to "2" and
                // anything else to "-1"; activityId is used only for goodsType "3" (empty if
                // missing), "-1" otherwise; shopId is "-1" when the bean has no shop info.
                case R.id.buy_now_tv:
                    //立即购买
                    if (mBean == null) {
                        return;
                    }
                    AddBuyCollectVo.BuyNowParam buyNowParam = new AddBuyCollectVo.BuyNowParam();
                    String gtVal = mBean.gtVal;
                    buyNowParam.activityType = "2".equals(gtVal) ? "1" : "3".equals(gtVal) ? "2" : "-1";
                    buyNowParam.activityId = "3".equals(mBean.goodsType) ? (!TextUtils.isEmpty(mBean.activityId) ? mBean.activityId : "") : "-1";
                    buyNowParam.goodsId = TextUtils.isEmpty(mBean.goodsId) ? "" : mBean.goodsId;
                    buyNowParam.shopId = mBean.goodsShopVO == null ? "-1" : mBean.goodsShopVO.shopId;
                    buyNowParam.productNum = String.valueOf(num);
                    buyNowParam.isZy = mBean.isZy;
                    buyNowParam.goodsType = mBean.goodsType;
                    if (mBean.gsList == null) {
                        //无规格
                        buyNowParam.productId = "-1";
                        if (num > limitStock) {
                            ToastUtils.showToast(mContext, "购买数量超过最大库存量");
                            return;
                        }
                        // Passing 0 discards the dialog instance, unlike the cart path.
                        dismissDialog(0);
                        addBuyCallBack.buyImmediate(buyNowParam);
                    } else {
                        //有规格
                        if (singleSkuGoods == null) {
                            ToastUtils.showToast(mContext, mSkuSelectTv.getText().toString());
                            return;
                        }
                        if (buyFlag) {
                            buyNowParam.productId = TextUtils.isEmpty(singleSkuGoods.productId) ? "" : singleSkuGoods.productId;
                            if (num > limitStock) {
                                ToastUtils.showToast(mContext, "购买数量超过最大库存量");
                                return;
                            }
                            dismissDialog(0);
                            addBuyCallBack.buyImmediate(buyNowParam);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The header shows the main image, the price formatted by setFormatPrice, and the
     * R.string.stock format filled with stockNum followed by goodsUnit when one is set.
     */
    private void showTopInfo(String price, int stockNum) {

        GlideUtils.INSTANCE.showImg(mBean.goodsImgMaster, mContext, mSkuImage);
        setFormatPrice(price, mSkuPrice);
        String stock = String.format(mContext.getResources().getString(R.string.stock), stockNum);
        mSkuStock.setText(stock.concat(TextUtils.isEmpty(mBean.goodsUnit) ? "" : mBean.goodsUnit));
    }

    @SuppressLint("SetTextI18n")
    private void addViewToSpec() {
        if (mBean.gsList == null) {
            return;
        }
        mDataView = new SparseArray<>();
        List<B2CGoodsDetailVo.SkuListItem> gsList = mBean.gsList;
        StringBuilder strKey = new StringBuilder();
        for (int row = 0, size = gsList.size(); row < size; row++) {
            B2CGoodsDetailVo.SkuListItem skuListItem = gsList.get(row);
            List<B2CGoodsDetailVo.SkuBean> gsvdList = skuListItem.gsvdList;
            View specRootView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_spec, null, false);
            FlowLayout specLayout = specRootView.findViewById(R.id.spec_value_layout); //规格值
            TextView specTV = specRootView.findViewById(R.id.spec_name); //规格
            specTV.setText(skuListItem.specName);
            strKey.append(skuListItem.specName).append(",");
            SkuSelectTagVo skuSelectTagVo = new SkuSelectTagVo();
            SparseArray<SkuSelectTagVo.SkuTextViewVo> skuViews = new SparseArray<>();
            for (int cell = 0, vSize = gsvdList.size(); cell < vSize; cell++) {
                B2CGoodsDetailVo.SkuBean skuBean = gsvdList.get(cell);
                TextView tv = new TextView(mContext);
                addTextView(tv, row, cell, skuBean, specLayout);
                SkuSelectTagVo.SkuTextViewVo skuTextViewVo = new SkuSelectTagVo.SkuTextViewVo();
                skuTextViewVo.textView = tv;
                skuTextViewVo.specValueId = skuBean.specValueId;
                skuTextViewVo.goodsSpecValueName = skuBean.goodsSpecValueName;
                skuTextViewVo.isSelect = false;
                skuViews.put(cell, skuTextViewVo);
            }
            skuSelectTagVo.skuViews = skuViews;
            skuSelectTagVo.isChoose = false;
            skuSelectTagVo.key = skuListItem.specName;
            goodsSpec_ll.addView(specRootView, row);
            mDataView.put(row, skuSelectTagVo);
        }
        mSkuSelectTv.setText("请选择" + strKey.substring(0, strKey.length() - 1));
    }

    /**
     * Padding and margins are raw pixel values. The listener carries the tag's row and cell so a
     * click can be mapped back to mDataView.
     */
    private void addTextView(TextView tv, int row, int cell, B2CGoodsDetailVo.SkuBean skuBean, FlowLayout specLayout) {
        tv.setTextSize(13);
        tv.setTextColor(mContext.getResources().getColor(R.color.pd_black_68));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.shape_btn_cccwhite);
        tv.setPadding(30, 10, 30, 10);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        tv.setLayoutParams(layoutParams);
        tv.setMinWidth(80);
        tv.setSingleLine(true);
        tv.setText(skuBean.goodsSpecValueName);
        tv.setOnClickListener(new ViewClickListener(row, cell));
        specLayout.addView(tv);
    }

    /**
     * An empty or null price is treated as "0.00"; the value is rounded to two decimals and
     * prefixed with the yen sign, e.g. "12.5" becomes "¥12.50".
     */
    public static void setFormatPrice(String price, TextView view) {
        DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
        Float aFloat = Float.parseFloat(TextUtils.isEmpty(price) ? "0.00" : price);
        String pricePoint = df.format(aFloat);
        StringBuffer result = new StringBuffer();
        result.append("¥").append(pricePoint);
        view.setText(result);
    }

    //取出规格值，和规格名
    private void doneWithSku(int row, int cell) {
        // Only the tapped row changes: the tapped tag toggles, every other tag in that row is
        // cleared, and the row's isChoose follows the tapped tag. E.g. with 红 selected, tapping 白
        // selects 白 and clears 红; tapping 白 again leaves the row with nothing chosen.
        for (int i = 0, size = mDataView.size(); i < size; i++) {
            SkuSelectTagVo skuSelectTagVo = mDataView.get(i);
            SparseArray<SkuSelectTagVo.SkuTextViewVo> skuViews = skuSelectTagVo.skuViews;
            if (row == i) {
                for (int pos = 0, vSize = skuViews.size(); pos < vSize; pos++) {
                    SkuSelectTagVo.SkuTextViewVo skuTextViewVo = skuViews.get(pos);
                    TextView tv = skuTextViewVo.textView;
                    if (cell == pos) {//点击的标签切换选中状态
                        // The assignment inside the condition is deliberate: it flips isSelect and
                        // tests the new value.
                        if (skuTextViewVo.isSelect = !skuTextViewVo.isSelect) {
                            skuSelectTagVo.isChoose = skuTextViewVo.isSelect;
                            tv.setBackgroundResource(R.drawable.shape_btn_ff67white);
                        } else {
                            skuSelectTagVo.isChoose = skuTextViewVo.isSelect;
                            tv.setBackgroundResource(R.drawable.shape_btn_cccwhite);
                        }
                    } else {//默认
                        tv.setBackgroundResource(R.drawable.shape_btn_cccwhite);
                        skuTextViewVo.isSelect = false;
                    }
                }
            }
        }
        //遍历取出值
        getSpecValueId();
    }

    /**
     * 规格标签VO
     */

    public static class SkuSelectTagVo {
        /**
         * The group name, which getSpecValueId lists in the "请选择:" prompt while the group has no
         * value.
         */
        String key; //选的标签名称
        SparseArray<SkuTextViewVo> skuViews;
        boolean isChoose;

        static class SkuTextViewVo {
            String specValueId; //标签值id
            String goodsSpecValueName; //标签值名字
            TextView textView; //显示的View
            boolean isSelect; //是否被选中
        }
    }

    @SuppressLint("SetTextI18n")
    private void getSpecValueId() {
        //遍历取出值
        StringBuilder svidList = new StringBuilder();
        StringBuilder productKey = new StringBuilder();
        StringBuilder productValue = new StringBuilder();
        int sum = 0;
        for (int i = 0, size = mDataView.size(); i < size; i++) {
            SkuSelectTagVo selectTagVo = mDataView.get(i);
            SparseArray<SkuSelectTagVo.SkuTextViewVo> skuViews = selectTagVo.skuViews;
            if (selectTagVo.isChoose) {
                sum++;
            } else {
                productKey.append(selectTagVo.key).append(",");
            }

            for (int pos = 0, vSize = skuViews.size(); pos < vSize; pos++) {
                SkuSelectTagVo.SkuTextViewVo skuTextViewVo = skuViews.get(pos);
                if (skuTextViewVo.isSelect) {
                    svidList.append(skuTextViewVo.specValueId).append(",");
                    productValue.append(skuTextViewVo.goodsSpecValueName).append(",");
                }
            }
        }
        // Each row holds at most one selected value, so sum equals the row count only when every
        // group is chosen.
        buyFlag = sum == mDataView.size();
        if (!buyFlag) {
            String msg = "请选择:" + productKey.substring(0, productKey.length() - 1);
            mSkuSelectTv.setText(msg);//请选择：颜色+尺寸

            ConcreteObservable subject = new ConcreteObservable();//主题对象
            //注册观察者A，那多个也同理进行注册
            subject.addObserver((Observer) mContext);
            //走这里更新观察者A了
            AddBuyCollectVo.SkuRes skuRes = new AddBuyCollectVo.SkuRes();
            skuRes.type = 0;
            skuRes.tip = msg;
            subject.getSvIds(skuRes);
            return;
        }
        String msg = "已选：" + productValue.toString().substring(0, productValue.length() - 1);
        mSkuSelectTv.setText(msg);//已选：白色+S;

        ConcreteObservable subject = new ConcreteObservable();//主题对象
        //注册观察者A，那多个也同理进行注册
        subject.addObserver((Observer) mContext);
        //走这里更新观察者A了
        AddBuyCollectVo.SkuRes skuRes = new AddBuyCollectVo.SkuRes();
        skuRes.type = 0;
        skuRes.tip = msg;
        subject.getSvIds(skuRes);
        // The trailing comma is stripped from the collected ids.
        svIds = sum == 0 ? "" : svidList.toString().substring(0, svidList.toString().length() - 1);
        httpGoodsBySpecValueIds();
    }

    /**
     * Filled from the server response; stock and price arrive as strings and are parsed when used.
     */
    public static class SingleSkuGoods {
        String productId;
        String stockNum;
        String productPrice;
    }

    /**
     * Null until a lookup succeeds and reset on a failed lookup; deselecting a tag does not clear
     * it.
     */
    private SingleSkuGoods singleSkuGoods;

    /**
     * Runs only when every group has a value. activityId is sent only for gtVal "2" or "3". The
     * request runs on a new thread and the result is handled on the main thread, where views can
     * be updated.
     */
    private void httpGoodsBySpecValueIds() {
        if (buyFlag) {
            Map<String, String> params = new HashMap<>();
            params.put("goodsId", mBean.goodsId);
            params.put("svIds", svIds);
            params.put("goodsType", mBean.goodsType);
            params.put("activityId", "2".equals(mBean.gtVal) || "3".equals(mBean.gtVal) ? mBean.activityId : "");
            apiService.searchGpdById(params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<BaseBean<SingleSkuGoods>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseBean<SingleSkuGoods> value) {
                            // Both a result code of 1 and the message "success" are required.
                            // Anything else drops the earlier singleSkuGoods and shows a toast.
                            if (value.getResult() == 1 && "success".equals(value.getMessage())) {
                                singleSkuGoods = value.getData();
                                if (singleSkuGoods != null) {
                                    // Sent before the header update; the tip it reads is the "已选"
                                    // text getSpecValueId set just before the request.
                                    addMyObserver();
                                    String price = singleSkuGoods.productPrice;
                                    String stockNum = TextUtils.isEmpty(singleSkuGoods.stockNum) ? "0" : singleSkuGoods.stockNum;
                                    // An empty stock string counts as 0, which also blocks the
                                    // plus button, since limitStock takes this value.
                                    int i_stockNum = Integer.parseInt(stockNum);
                                    showTopInfo(TextUtils.isEmpty(price) ? "0" : price, i_stockNum);
                                    limitStock = i_stockNum;
                                }
                            } else {
                                singleSkuGoods = null;
                                ToastUtils.showToast(mContext, "获取商品信息失败！");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parsing error also clears the resolved SKU, so cart and
                            // buy-now show the prompt toast until a later lookup succeeds.
                            singleSkuGoods = null;
                            ToastUtils.showToast(mContext, "获取商品信息失败！");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

}
