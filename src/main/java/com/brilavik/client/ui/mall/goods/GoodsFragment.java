/*
 * Fills the product detail page from a B2CGoodsDetailVo given to showGoodsInfo: the banner images,
 * a tagged title, the price block, the latest review, the shop card and, for flash-sale goods, a
 * countdown. Clicks are passed to the host GoodsDetailActivity or open other activities, and those
 * handlers use the last bean shown. The countdown works through static state: totalTime and the
 * static time views. execute draws the countdown once, creates a TimeHandler and starts a thread
 * that posts COUNT_DOWN every second. Each tick runs setTime on the handler's thread, which takes
 * 1000 ms off totalTime. onDestroy clears the handler and the static views, which stops the ticks.
 */
package com.brilavik.client.ui.mall.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BannerViewHolder;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ShareDialogUtils;
import com.brilavik.client.widget.TextTagSpan;
import com.brilavik.client.widget.Truss;
import com.brilavik.client.widget.mzbanner.MZBannerView;
import com.brilavik.client.widget.mzbanner.holder.MZHolderCreator;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GoodsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code for a countdown tick; handleMessage matches the literal 1, so the two must stay
     * equal.
     */
    private static int COUNT_DOWN = 1;
    /**
     * Static so the static setTime can call endSecKill; it is set in onAttach and cleared in
     * onDestroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoodsDetailActivity mActivity;
    /**
     * These countdown views are static because the static setTime and TimeHandler write to them;
     * onDestroy nulls them, and the handler checks hoursTv to skip late ticks.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView hoursTv;

    @SuppressLint("StaticFieldLeak")
    private static TextView minutesTv;

    @SuppressLint("StaticFieldLeak")
    private static TextView secondsTv;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout countDown;
    private TextView goodsTitle;
    private TextView receiveCoupons;
    private TextView chooseSkuTv;
    private MZBannerView bannerGoods;
    private TextView goodsPrice;
    private TextView monthSaleNum;
    private TextView commentNumTv;
    private LinearLayout pjLl;
    private ImageView pjImgIv;
    private TextView pjNameTv;
    private TextView pjTimeTv;
    private TextView pjGeTv;
    private TextView pjContentTv;
    private TextView shopNameTv;
    private TextView shopGradeTv;
    private TextView shopGoodsNumTv;
    private TextView goShopHome;
    private LinearLayout dpLl;
    private TextView goodsAddress;
    private ImageView shopImgIv;
    private TextView allCommentTv;
    private TextView shareGoods;
    private ImageView newFlagIv;
    private TextView oldPrice;
    /**
     * Milliseconds left until the sale ends; the ticker thread reads it and setTime, on the
     * handler's thread, decrements it.
     */
    private static long totalTime;
    /**
     * Built in initView, so setGoodsInfo depends on initView having run first.
     */
    private DecimalFormat decimalFormat;
    /**
     * Last bean passed to showGoodsInfo; while it is null, shop and share clicks return without
     * acting.
     */
    private B2CGoodsDetailVo mBean;

    @Override
    protected int initLayout() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        // Strikes through the original price shown next to the activity price.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initRefresh() {

    }

    /**
     * Volatile because the ticker thread reads it while onDestroy on the main thread sets it to
     * null.
     */
    private volatile TimeHandler timeHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeHandler != null) {
            // A null token removes every queued message and callback, so no tick that is already
            // queued runs setTime after destroy.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler.removeMessages(COUNT_DOWN);
            // Nulling it makes the ticker loop see null and exit after its next sleep.
            timeHandler = null;
        }
        if (bannerGoods != null) {
            bannerGoods.pause();
        }
        if (mActivity != null) {
            mActivity = null;
        }
        hoursTv = null;
        minutesTv = null;
        secondsTv = null;
        countDown = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a GoodsDetailActivity.
        mActivity = (GoodsDetailActivity) context;
    }

    @Override
    protected void initView(View view) {
        bannerGoods = mView.findViewById(R.id.banner_goods);
        goodsTitle = mView.findViewById(R.id.goods_title);
        oldPrice = mView.findViewById(R.id.old_price);
        goodsPrice = mView.findViewById(R.id.goods_price_tv);
        monthSaleNum = mView.findViewById(R.id.month_sale_num);
        goodsAddress = mView.findViewById(R.id.goods_address_tv);

        chooseSkuTv = mView.findViewById(R.id.choose_goods_size);
        receiveCoupons = mView.findViewById(R.id.receive_coupons);

        commentNumTv = mView.findViewById(R.id.comment_num_tv);

        pjLl = mView.findViewById(R.id.pj_ll);
        pjNameTv = mView.findViewById(R.id.pj_name_tv);
        pjTimeTv = mView.findViewById(R.id.pj_time_tv);
        pjImgIv = mView.findViewById(R.id.pj_img_iv);
        pjGeTv = mView.findViewById(R.id.pj_ge_tv);
        newFlagIv = mView.findViewById(R.id.new_goods_flag_tv);
        pjContentTv = mView.findViewById(R.id.evaluate_content_tv);
        allCommentTv = mView.findViewById(R.id.all_comment_tv);

        hoursTv = view.findViewById(R.id.hours_tv);
        minutesTv = view.findViewById(R.id.minutes_tv);
        secondsTv = view.findViewById(R.id.seconds_tv);
        countDown = view.findViewById(R.id.count_down_in);

        shopImgIv = mView.findViewById(R.id.shop_img_iv);
        shopNameTv = mView.findViewById(R.id.shop_name_tv);
        shopGradeTv = mView.findViewById(R.id.shop_grade_tv);
        shopGoodsNumTv = mView.findViewById(R.id.shop_goods_num_tv);
        goShopHome = mView.findViewById(R.id.go_shop_home);
        dpLl = mView.findViewById(R.id.dp_Ll);

        shareGoods = mView.findViewById(R.id.share_goods);
        shareGoods.setOnClickListener(this);
        // Two fixed decimals, so "12.5" is shown as 12.50.
        decimalFormat = new DecimalFormat("0.00");
    }

    public void showGoodsInfo(B2CGoodsDetailVo goodsDetailVo) {
        // With a null bean no view changes and mBean keeps the previous bean.
        if (goodsDetailVo == null) return;
        mBean = goodsDetailVo;
        initBannerData(goodsDetailVo.goodsImgList);//商品轮播图
        //标题类型标签
        String goodTypeTag = "非自营";
        if ("1".equals(goodsDetailVo.isZy)) {
            goodTypeTag = "非自营";
        } else if ("2".equals(goodsDetailVo.isZy)) {
            goodTypeTag = "运营中心自营";
        } else {
            goodTypeTag = "总平台自营";
        }
        setTitleTag(goodTypeTag, goodsDetailVo.goodsName);//商品标题
        setGoodsInfo(goodsDetailVo);//商品基本信息
        setGoodsPj(goodsDetailVo);//商品评价
        setShopInfo(goodsDetailVo);//商铺基本信息
        // The countdown comes last, after the price views are filled.
        setSecKillLayout(goodsDetailVo);//限时秒杀倒计时
    }

    public void showSku(String skuName) {
        chooseSkuTv.setText(skuName);
    }

    /**
     * 限时秒杀倒计时
     */
    public void setSecKillLayout(B2CGoodsDetailVo mBean) {
        // Only goodsType "3" with gtVal "2" or "3" gets a countdown; every other combination
        // leaves the countdown view untouched.
        if ("3".equals(mBean.goodsType)) {//秒杀
            if ("2".equals(mBean.gtVal) || "3".equals(mBean.gtVal)) {//限时秒杀
                long currentTime = new Date().getTime();
                long startTime = mBean.startTime;
                long endTime = mBean.endTime;
                // Times are epoch milliseconds. With start 1000 and end 5000, now 6000 gives -1,
                // now 500 gives 1 and now 3000 gives 0; a time equal to start or end counts as 0.
                int status = 0;//0.在有效时间内  -1:表示结束  1：表示未开始
                if (currentTime - endTime > 0) {
                    status = -1;
                } else if (currentTime - startTime < 0) {
                    status = 1;
                }
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm：ss", Locale.CHINESE);
                Log.i("MyLog", "商品详情秒杀结束时间=" + sdf3.format(endTime));
                // The activity is told the status in every case, including 0 while the sale is
                // running.
                mActivity.endSecKill(status);//更新秒杀结束状态
                // For example, an end 3,725,000 ms after now is displayed first as 1 h 2 min 5 s.
                totalTime = endTime - currentTime;
                // If now equals endTime, status is 0 but totalTime is 0, so no countdown starts.
                if (status == 0 && totalTime > 0) {//说明在有效时间段内容
                    countDown.setVisibility(View.VISIBLE);
                    execute();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any exception during banner setup is logged with an empty message and the banner stays as it
     * was.
     */
    private void initBannerData(List<String> bannerDataList) {
        try {
            bannerGoods.setIndicatorVisible(false);
            // Pages advance every 3000 ms.
            bannerGoods.setDelayedTime(3000);
            bannerGoods.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {

                }
            });
            // This later call wins, so the indicator is shown.
            bannerGoods.setIndicatorVisible(true);
            bannerGoods.setPages(bannerDataList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
//Start
            bannerGoods.start();
        } catch (Exception e) {
            Log.i("MyLog", "");
        }
    }

    /**
     * 设置标题
     */
    private void setTitleTag(String tag, String title) {
        Truss truss = new Truss();
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        // The tag is measured with a default Paint, and that pixel width goes through dip2px to
        // size the span; the height is fixed at 20 dp.
        textPaint.getTextBounds(tag, 0, tag.length(), bounds);
        // Only the padded tag carries the span; the title is appended after popSpan as plain text.
        truss.pushSpan(new TextTagSpan(mContext, DpPxUtils.dip2px(bounds.width()), DpPxUtils.dip2px(20))
                .setTextColor(Color.WHITE)
                .setTextSize(DpPxUtils.sp2px(11))
                .setRadius(DpPxUtils.dip2px(5))
                .setRightMargin(DpPxUtils.dip2px(5))
                .setLeftMargin(DpPxUtils.dip2px(5))
                .setBackground(R.drawable.shape_lable_bg))
                .append(" " + tag + " ")
                .popSpan().append(title);
        goodsTitle.setText(truss.build());
    }

    /**
     * 设置商品基本信息
     */
    private void setGoodsInfo(B2CGoodsDetailVo mBean) {
        String goodsType = mBean.goodsType;
        // A null or empty price becomes "0.00"; text that is not a number throws
        // NumberFormatException.
        String priceStr = decimalFormat.format(Float.parseFloat(TextUtils.isEmpty(mBean.goodsPrice) ? "0.00" : mBean.goodsPrice));//原价
        if ("3".equals(goodsType)) {//秒杀
            String gtVal = mBean.gtVal;//2：限时秒杀 3：明日预告 4：新品首发
            newFlagIv.setVisibility(View.VISIBLE);
            // Sale ("2") and preview ("3") both show the struck original price next to
            // activePrice; the icon is miaosha for "2" and shengxian for "3".
            if ("2".equals(gtVal) || "3".equals(mBean.gtVal)) {//2：限时秒杀 3：明日预告
                oldPrice.setVisibility(View.VISIBLE);
                String newPriceStr = decimalFormat.format(Float.parseFloat(TextUtils.isEmpty(mBean.activePrice) ? "0.00" : mBean.activePrice));//现价
                oldPrice.setText(new StringBuffer().append("¥").append(priceStr));//原价
                goodsPrice.setText(new StringBuffer().append("¥").append(newPriceStr));//现价
                newFlagIv.setBackgroundResource(("2".equals(gtVal) ? R.drawable.miaosha : R.drawable.shengxian));
            } else if ("4".equals(mBean.gtVal)) {//新品首发
                oldPrice.setVisibility(View.GONE);
                goodsPrice.setText(new StringBuffer().append("¥").append(priceStr));//原价
                newFlagIv.setBackgroundResource(R.drawable.xinpin);
            }
        } else {//非秒杀
            oldPrice.setVisibility(View.GONE);
            goodsPrice.setText(new StringBuffer().append("¥").append(priceStr));
        }
        monthSaleNum.setText(String.valueOf("月销" + mBean.saleNum + "笔"));
        // Shows "已选1" when the bean has no spec list, otherwise asks the user to choose a spec.
        chooseSkuTv.setText(mBean.gsList == null ? "已选1" : "请选择规格");
    }

    @SuppressLint("SetTextI18n")
    private void setGoodsPj(B2CGoodsDetailVo mBean) {
        B2CGoodsDetailVo.GoodsPjVO goodsPjVO = mBean.goodsPjVO;
        // Without a review, the review block and the all-reviews link are hidden.
        if (goodsPjVO == null) {
            pjLl.setVisibility(View.GONE);
            allCommentTv.setVisibility(View.GONE);
            commentNumTv.setText("暂无评价");
        } else {
            GlideUtils.INSTANCE.showImg(goodsPjVO.portrait, mContext, pjImgIv);
            int isAnonymity = goodsPjVO.isAnonymity;
            // An isAnonymity of 1 hides the reviewer's name.
            pjNameTv.setText(isAnonymity == 1 ? "匿名" : goodsPjVO.userName);
            commentNumTv.setText("评价(" + goodsPjVO.totalCount + ")");
            // createTime is epoch milliseconds as text; an empty value becomes 0, which shows
            // 1970-01-01 in the device time zone.
            pjTimeTv.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(TextUtils.isEmpty(goodsPjVO.createTime) ? "0" : goodsPjVO.createTime))));
            pjContentTv.setText(TextUtils.isEmpty(mBean.goodsPjVO.evaluateContent) ? "" : mBean.goodsPjVO.evaluateContent);
            pjGeTv.setText(TextUtils.isEmpty(goodsPjVO.goodsSpecs) ? "" : "规格：" + goodsPjVO.goodsSpecs);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setShopInfo(B2CGoodsDetailVo mBean) {
        B2CGoodsDetailVo.GoodsShopVO goodsShopVO = mBean.goodsShopVO;
        // Without shop data, the whole shop card is hidden.
        if (goodsShopVO == null) {
            dpLl.setVisibility(View.GONE);
        } else {
            dpLl.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.showImg(goodsShopVO.shopLogo, mContext, shopImgIv);
            goodsAddress.setText(TextUtils.isEmpty(goodsShopVO.shopAddress) ? "" : goodsShopVO.shopAddress);
            shopNameTv.setText(TextUtils.isEmpty(goodsShopVO.shopName) ? "" : goodsShopVO.shopName);
            shopGradeTv.setText(goodsShopVO.shopLevel + "分");
            shopGoodsNumTv.setText(String.valueOf(goodsShopVO.shopGoodsCount));
        }
    }

    @Override
    protected void initOnClick() {
        super.initOnClick();
        // shareGoods is also registered in initView; setting the same listener again only replaces
        // it.
        goodsTitle.setOnClickListener(this);
        receiveCoupons.setOnClickListener(this);
        chooseSkuTv.setOnClickListener(this);
        goShopHome.setOnClickListener(this);
        shareGoods.setOnClickListener(this);
        allCommentTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_title://商品详情
                // Argument 1 here and 2 for the all-reviews link tell the activity which comment
                // view to show.
                mActivity.showCommentFg(1);
                break;
            case R.id.receive_coupons://优惠券
                // An empty token sends the user to log in instead of opening the coupons dialog.
                if (TextUtils.isEmpty(UserInfo.getToken(getActivity()))) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    mActivity.showCouponsDialog();
                }
                break;
            case R.id.choose_goods_size://选择规格
                mActivity.showSkuDialog();
                break;
            case R.id.go_shop_home://进入店铺
                if (mBean == null) {
                    return;
                }
                // goodsType "2" opens ShopHomePageActivity with extra "shopID"; any other type
                // opens MallShopHomePageActivity with extra "id"; an empty shop id is sent as "".
                if ("2".equals(mBean.goodsType)) {
                    Intent intent = new Intent(mContext, ShopHomePageActivity.class);
                    intent.putExtra("shopID", TextUtils.isEmpty(mActivity.getShopId()) ? "" : mActivity.getShopId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MallShopHomePageActivity.class);
                    intent.putExtra("id", TextUtils.isEmpty(mActivity.getShopId()) ? "" : mActivity.getShopId());
                    startActivity(intent);
                }
                break;
            case R.id.share_goods://商品分享
                if (mBean == null) {
                    return;
                }
                String gdType = mBean.gtVal;
                String activityId = !TextUtils.isEmpty(mBean.activityId) ? mBean.activityId : "";
                // Maps gtVal to activityType: "2"→"1", "3"→"2", "4"→"3", anything else→"".
                String activityType = "2".equals(gdType) ? "1" : "3".equals(gdType) ? "2" : "4".equals(gdType) ? "3" : "";
                // For example, gtVal "3" sends activityType=2, along with goodsId, goodsType and
                // Config.ADCODE, as plain concatenated query values.
                String sharePath = Config.SHARE_GOODS_DETAIL + "?recommendId=" + mBean.goodsId + "&goodsType=" + mBean.goodsType + "&adcode=" + Config.ADCODE + "&activityId=" + activityId + "&activityType=" + activityType;
                Log.i("MyLog", "分享路径url=" + sharePath);
                ShareDialogUtils.shareLink(getActivity(), mContext, sharePath, mBean.goodsName, mBean.goodsImgMaster, "惠购商城");
                break;
            case R.id.all_comment_tv://全部评论
                mActivity.showCommentFg(2);
                break;
            default:
                break;
        }
    }


    /**
     * 开始执行
     */
    private void execute() {
        // Draws the first value at once, so the display does not wait a second for the first tick.
        setTime();
        // The no-argument Handler binds to the Looper of the thread that calls execute, where each
        // setTime call then runs.
        timeHandler = new TimeHandler(mActivity);
        // The ticker runs on a plain thread that ends when totalTime is no longer positive.
        new Thread(runnable).start();
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Background ticker that posts COUNT_DOWN once a second. It never changes totalTime
            // itself; the loop ends once setTime on the handler's thread has counted totalTime
            // down to zero or below, or once timeHandler has been cleared.
            while (totalTime > 0) {
                SystemClock.sleep(1000L);
                // Once onDestroy clears timeHandler, the ticker stops.
                TimeHandler handler = timeHandler;
                if (null == handler) {
                    break;
                }
                Message message = Message.obtain();
                message.what = COUNT_DOWN;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Example: 3,725,000 ms gives 3725 s, hour 1, minute (3725-3600)/60 = 2, sec 5. Hours are not
     * wrapped at 24.
     */
    private static void setTime() {
        long rabbitTime = totalTime;
        long second = rabbitTime / 1000;
        //换算
        long hour = second / 3600;
        long minute = (second - hour * 3600) / 60;
        long sec = (second - hour * 3600 - minute * 60);
        hoursTv.setText(String.valueOf(hour));
        minutesTv.setText(String.valueOf(minute));
        secondsTv.setText(String.valueOf(sec));

        // Each tick takes one second off, and that smaller value is shown on the next tick.
        totalTime = totalTime - 1000;
        // Example: at 500 ms the display shows 0:0:0 and totalTime becomes -500, so the countdown
        // hides and the activity is told the sale ended.
        if (totalTime < 0) {//倒计时结束
            countDown.setVisibility(View.GONE);
            mActivity.endSecKill(-1);//属于结束的
        }
    }

    /**
     * Static nested, so it keeps no hidden reference to the fragment; it holds the activity only
     * weakly.
     */
    private static class TimeHandler extends Handler {

        private WeakReference<GoodsDetailActivity> weakReference;

        TimeHandler(GoodsDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GoodsDetailActivity goodsDetailActivity = weakReference.get();
            // Drops ticks once the activity is collected or onDestroy has cleared the static
            // views.
            if (goodsDetailActivity == null || hoursTv == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    GoodsFragment.setTime();
                    break;
                default:
                    break;
            }
        }
    }

}
