/*
 * Builds the mall home screen from three network requests and one WebView page. Each request sends
 * the current adcode with shopType 2 and, on the main thread, passes its data to an init method
 * that fills one region of the layout: the banner, category grid and coupon area; two promotion
 * countdowns; and featured ads with recommended goods. The WebView loads the mall home page and
 * exposes AndroidWebView, whose methods open activities from the page. The three requests run
 * again in onResume and after an address change. The two countdown timers are shared fields,
 * cancelled before each redraw and in onDestroyView.
 */
package com.brilavik.client.ui.mall

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brilavik.client.R
import com.brilavik.client.adapter.MallClassAdapter
import com.brilavik.client.adapter.TipGoodsListAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.model.CuxiaoModel
import com.brilavik.client.mvp.model.MallHomeBannerModel
import com.brilavik.client.mvp.model.YouZhiModel
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseFragment
import com.brilavik.client.ui.mall.cart.ShoppingCartActivity
import com.brilavik.client.ui.mall.goods.AllClassificationActivity
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity
import com.brilavik.client.ui.mall.goods.GoodsListActivity
import com.brilavik.client.ui.mall.goods.NewProductActivity
import com.brilavik.client.ui.mall.goods.PreferredCommodityActivity
import com.brilavik.client.ui.mall.goods.ReceiveCouponsActivity
import com.brilavik.client.ui.mall.goods.SecKillActivity
import com.brilavik.client.ui.me.NoticeActivity
import com.brilavik.client.ui.service.ChooseAddressActivity
import com.brilavik.client.ui.service.SearchServiceActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.CustomWebView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.stx.xhb.xbanner.XBanner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener for the cart, location and search views, and as the scroll
 * callback for the CustomWebView, so the toolbar background can fade with either scroll source.
 */
class MallFragment : BaseFragment(), View.OnClickListener, CustomWebView.OnScrollChangedCallback {
    /**
     * Timer for the countdown shown in tv_time_sx; null when no countdown is running.
     * initCoundDownS replaces it and onDestroyView clears it.
     */
    var countDownTimerSX: CountDownTimer? = null
    /**
     * Timer for the countdown shown in tv_time_ms, handled the same way by initCoundDownM and
     * onDestroyView.
     */
    var countDownTimerMS: CountDownTimer? = null
    /**
     * Starts the three fetches before the view is built. Their results arrive later on the main
     * thread, where the init methods look up views through requireView, so the view must exist by
     * then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the host activity, not the fragment, and only when it is not already
        // registered, because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity)
        }

        getBannerData()
        getPromotionData()
        getYouzhiGoods()
    }

    /**
     * Layout inflated by BaseFragment; every R.id lookup in this class expects to find its view in
     * it.
     */
    override fun initLayout(): Int = R.layout.fragment_mall

    override fun initToolbar() {
        val rl_toolbar = requireView().findViewById<View>(R.id.rl_toolbar) as RelativeLayout
        val background = rl_toolbar.background
        // The toolbar starts fully transparent; the scroll handlers raise its alpha as the page
        // scrolls.
        background.alpha = 0
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val tv_current_text = requireView().findViewById<View>(R.id.tv_current_location) as TextView
        // Shows whatever district Config holds now; onResume and onActivityResult set it again.
        tv_current_text.text = Config.DISTRICT
        val wv_mall_fragment = requireView().findViewById<View>(R.id.wv_mall_fragment) as CustomWebView
        wv_mall_fragment.settings.javaScriptEnabled = true
        // The bridge is added before loadUrl so the loaded page can call the methods of
        // AndroidWebView under the name "AndroidWebView".
        wv_mall_fragment.addJavascriptInterface(AndroidWebView(mContext), "AndroidWebView")
        // The page URL carries the current adcode as a query parameter, so a change of address
        // needs a reload, as onActivityResult does.
        wv_mall_fragment.loadUrl(Config.MALL_FRAGMENT_HOME + "?adcode=" + Config.ADCODE)
        initDefaultClass()
    }

    // 数据返回前先显示8个空白分类占位
    private fun initDefaultClass() {
        // With four columns, these eight empty beans fill two rows, so the grid keeps its height
        // until initClass replaces the adapter with real categories.
        val datas = ArrayList<MallHomeBannerModel.DataBean.GoodsCategoryVOListBean>()
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())
        datas.add(MallHomeBannerModel.DataBean.GoodsCategoryVOListBean())

        val rv_class = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        // Nested scrolling is turned off so the grid scrolls with the outer NestedScrollView
        // instead of on its own.
        rv_class.setNestedScrollingEnabled(false)
        val gridLayoutManager = GridLayoutManager(activity, 4)
        val rv_class2 = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        rv_class2.setLayoutManager(gridLayoutManager)
        val classAdapter = MallClassAdapter(mContext, R.layout.item_mall_class, datas)
        val rv_class3 = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        rv_class3.setAdapter(classAdapter)
    }

    private fun getMallHomeData() {

    }

    /**
     * Runs the countdown for the first entry of the list passed in. The list must not be null. An
     * empty list leaves the text as it was, after any earlier timer has been stopped.
     */
    private fun initCoundDownS(seckillTimeVOLists: List<CuxiaoModel.DataBean.seckillTimeVOListsBean>?) {
        // Cancels any earlier timer first, because each refetch calls this again and two timers
        // would otherwise write to the same TextView.
        if (countDownTimerSX != null) {
            countDownTimerSX!!.cancel()
            countDownTimerSX = null
        }
        if (seckillTimeVOLists!!.isEmpty()) return
        // Only the first time slot is used; any later entries are ignored.
        val seckillTimeVOListsBean = seckillTimeVOLists!!.get(0)
        if (seckillTimeVOListsBean != null) {
            val endTime = seckillTimeVOListsBean.endTime
            val nowTime = seckillTimeVOListsBean.nowTime
            val startTime = seckillTimeVOListsBean.startTime
            // Three cases: start still ahead, so count down; now strictly between start and end,
            // so show that the event is running; otherwise show that it has ended.
            if (startTime > nowTime) {
                // The difference is passed to CountDownTimer as milliseconds, so startTime and
                // nowTime must be in milliseconds.
                var millis: Long = startTime - nowTime
                // Ticks once a second. nowTime comes from the server, so the countdown runs from
                // the server's idea of the current time rather than the device clock.
                countDownTimerSX = object : CountDownTimer(millis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        LogUtils.e("倒计时", "生鲜" + millisUntilFinished.toString())
                        // Whole seconds left, with integer division; for example 90,500 ms gives
                        // 90.
                        val time = millisUntilFinished / 1000
                        if (millisUntilFinished / 1000 < 60) {
                            val s = "00时00分" + time + "秒"
                            val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                            tv_time_sx.text = s

                        } else if (61 <= time && 3599 >= time) {
                            // Minutes and seconds with hours fixed at zero; for 90 seconds this
                            // gives 1 minute and 30 seconds.
                            val s = "00时" + time / 60 + "分" + millisUntilFinished / 1000 % 60 + "秒"
                            val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                            tv_time_sx.text = s
                        } else {
                            // Splits into hours, minutes and seconds. For 3725 s: 3725 / 3600 = 1
                            // hour, 3725 % 3600 = 125, so 125 / 60 = 2 minutes and 125 % 60 = 5
                            // seconds.
                            val s = (time / 3600).toString() + "时" + time % 3600 / 60 + "分" + time % 3600 % 60 + "秒"
                            val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                            tv_time_sx.text = s

                        }
                    }

                    // When the countdown reaches the start time, the text switches to the running
                    // message; the end time is not checked again here.
                    override fun onFinish() {
                        val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                        tv_time_sx.text = "活动正在进行"

                    }
                }.start()
            } else if (startTime + 1 <= nowTime && endTime - 1 >= nowTime) {
                //活动已经开始
                val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                tv_time_sx.text = "活动正在进行"
            } else {
                //活动已经结束
                val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_sx) as TextView
                tv_time_sx.text = "活动已结束"
            }
        }
    }

    /**
     * Same logic as initCoundDownS, applied to the other list type, written to tv_time_ms, and
     * stored in countDownTimerMS.
     */
    private fun initCoundDownM(seckillTimeVOListm: List<CuxiaoModel.DataBean.seckillTimeVOListmBean>?) {
        if (countDownTimerMS != null) {
            countDownTimerMS!!.cancel()
            countDownTimerMS = null
        }
        if (seckillTimeVOListm!!.isEmpty()) return
        val seckillTimeVOListmBean = seckillTimeVOListm!!.get(0)
        if (seckillTimeVOListmBean != null) {
            val endTime = seckillTimeVOListmBean.endTime
            // Despite its name, startTimeM holds the server's nowTime and is compared against the
            // start and end times below.
            val startTimeM = seckillTimeVOListmBean.nowTime
            val startTime = seckillTimeVOListmBean.startTime
            if (startTime > startTimeM) {
                var millisInFuture = startTime - startTimeM
                countDownTimerMS = object : CountDownTimer(millisInFuture, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        LogUtils.e("倒计时", "秒杀" + millisUntilFinished.toString())
                        val time = millisUntilFinished / 1000
                        // Under one minute the text shows only seconds, for example 45 seconds as
                        // 00时00分45秒.
                        if (time < 60) {
                            val s = "00时00分" + time + "秒"
                            val tv_time_ms = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                            tv_time_ms.text = s

                        } else if (time > 60 && time < 3600) {
                            val s = "00时" + time / 60 + "分" + millisUntilFinished / 1000 % 60 + "秒"
                            val tv_time_ms = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                            tv_time_ms.text = s

                        } else {
                            // Example: 7384 s gives 2 hours, 7384 % 3600 = 184, so 3 minutes and 4
                            // seconds.
                            val s = (time / 3600).toString() + "时" + time % 3600 / 60 + "分" + time % 3600 % 60 + "秒"
                            val tv_time_ms = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                            tv_time_ms.text = s
                        }
                    }

                    override fun onFinish() {
                        val tv_time_ms = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                        tv_time_ms.text = "活动正在进行"
                    }
                }.start()
            } else if (startTime + 1 <= startTimeM && endTime - 1 >= startTimeM) {
                //活动已经开始
                val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                tv_time_sx.text = "活动正在进行"
            } else {
                //活动已经结束
                val tv_time_sx = requireView().findViewById<View>(R.id.tv_time_ms) as TextView
                tv_time_sx.text = "活动已结束"
            }
        }
    }

    /**
     * 初始化为你推荐商品
     */
    private fun initGoodsList(priorityGoodsVO: List<YouZhiModel.DataBean.priorityGoodsVOBean>) {
        // An empty list hides the whole recommended section; otherwise the section is shown and
        // filled.
        if (priorityGoodsVO.isEmpty()) {
            val ll_tuijian = requireView().findViewById<View>(R.id.ll_tuijian) as LinearLayout
            ll_tuijian.visibility = View.GONE
        } else {
            val ll_tuijian = requireView().findViewById<View>(R.id.ll_tuijian) as LinearLayout
            ll_tuijian.visibility = View.VISIBLE
            val rv_list = requireView().findViewById<View>(R.id.tip_list) as RecyclerView
            rv_list.setNestedScrollingEnabled(false)
            // Two columns for the recommended goods grid.
            val gridLayoutManager = GridLayoutManager(activity, 2)
            val rv_list2 = requireView().findViewById<View>(R.id.tip_list) as RecyclerView
            rv_list2.setLayoutManager(gridLayoutManager)
            // toMutableList copies the items into a new list for the adapter.
            val tipGoodsListAdapter = TipGoodsListAdapter(mContext, R.layout.item_tip_goods, priorityGoodsVO.toMutableList())
            rv_list2.setAdapter(tipGoodsListAdapter)

        }

    }

    /**
     * 初始化优质加载显示
     */
    private fun initYouZhi(advertisingListVO: List<YouZhiModel.DataBean.advertisingListVOBean>) {
        // Reads five fixed slots: index 0 is the large top image, 1 the small one below it, and 2
        // to 4 the left, centre and right small images. The list must hold at least five entries,
        // or get throws IndexOutOfBoundsException.
        val advertisement_typeYouzhi_top_big = advertisingListVO.get(0).advertisement_type
        val advertisement_typeYouzhi_bottom_small = advertisingListVO.get(1).advertisement_type
        val advertisement_typeYouzhi_bottom_leftSmall = advertisingListVO.get(2).advertisement_type
        val advertisement_typeYouzhi_bottom_centerSmall = advertisingListVO.get(3).advertisement_type
        val advertisement_typeYouzhi_bottom_rightSmall = advertisingListVO.get(4).advertisement_type

        val img1 = requireView().findViewById<View>(R.id.iv1) as ImageView
        val img2 = requireView().findViewById<View>(R.id.iv2) as ImageView
        val img3 = requireView().findViewById<View>(R.id.iv3) as ImageView
        val img4 = requireView().findViewById<View>(R.id.iv4) as ImageView
        val img5 = requireView().findViewById<View>(R.id.iv5) as ImageView


        // A null image field gives a bundled placeholder: youzhi_top for the two upper slots and
        // youzhi_down for the three lower ones. Otherwise GlideUtils loads the value.
        if (advertisement_typeYouzhi_top_big == null) {
            Glide.with(mContext).load(R.drawable.youzhi_top).into(img1)
        } else {
            val img11 = requireView().findViewById<View>(R.id.iv1) as ImageView
            GlideUtils.showImg(advertisement_typeYouzhi_top_big, mContext, img11)
        }
        if (advertisement_typeYouzhi_bottom_small == null) {
            Glide.with(mContext).load(R.drawable.youzhi_top).into(img2)
        } else {
            val img21 = requireView().findViewById<View>(R.id.iv2) as ImageView
            GlideUtils.showImg(advertisement_typeYouzhi_bottom_small, mContext, img21)
        }
        if (advertisement_typeYouzhi_bottom_leftSmall == null) {
            Glide.with(mContext).load(R.drawable.youzhi_down).into(img3)
        } else {
            val img31 = requireView().findViewById<View>(R.id.iv3) as ImageView
            GlideUtils.showImg(advertisement_typeYouzhi_bottom_leftSmall, mContext, img31)
        }
        if (advertisement_typeYouzhi_bottom_centerSmall == null) {
            Glide.with(mContext).load(R.drawable.youzhi_down).into(img4)
        } else {
            val img41 = requireView().findViewById<View>(R.id.iv4) as ImageView
            GlideUtils.showImg(advertisement_typeYouzhi_bottom_centerSmall, mContext, img41)
        }
        if (advertisement_typeYouzhi_bottom_rightSmall == null) {
            Glide.with(mContext).load(R.drawable.youzhi_down).into(img5)

        } else {
            val img51 = requireView().findViewById<View>(R.id.iv5) as ImageView
            GlideUtils.showImg(advertisement_typeYouzhi_bottom_rightSmall, mContext, img51)
        }
        val img11 = requireView().findViewById<View>(R.id.iv1) as ImageView
        // Each listener keeps the list and reads its own fixed index when clicked, so the title
        // and category ID come from the data of the most recent call.
        val finalAdvList1 = advertisingListVO
        img11.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tltle = finalAdvList1.get(0).advname
                val goodsCatId = finalAdvList1.get(0).categoryId
                val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                intent.putExtra("title", tltle)
                intent.putExtra("goodsCatId", goodsCatId)
                // makeSceneTransitionAnimation needs an Activity, so mContext must be an Activity
                // or the cast fails.
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            }
        })
        val img21 = requireView().findViewById<View>(R.id.iv2) as ImageView
        val finalAdvList2 = advertisingListVO
        img21.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val tltle = finalAdvList2.get(1).advname
                val goodsCatId = finalAdvList2.get(1).categoryId
                val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                intent.putExtra("title", tltle)
                intent.putExtra("goodsCatId", goodsCatId)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            }
        })
        val img31 = requireView().findViewById<View>(R.id.iv3) as ImageView
        val finalAdvList3 = advertisingListVO
        img31.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tltle = finalAdvList3.get(2).advname
                val goodsCatId = finalAdvList3.get(2).categoryId
                val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                intent.putExtra("title", tltle)
                intent.putExtra("goodsCatId", goodsCatId)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        })
        val img41 = requireView().findViewById<View>(R.id.iv4) as ImageView
        val finalAdvList4 = advertisingListVO
        img41.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val tltle = finalAdvList4.get(3).advname
                val goodsCatId = finalAdvList4.get(3).categoryId
                val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                intent.putExtra("title", tltle)
                intent.putExtra("goodsCatId", goodsCatId)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            }
        })
        val img51 = requireView().findViewById<View>(R.id.iv5) as ImageView
        val finalAdvList5 = advertisingListVO
        img51.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val tltle = finalAdvList5.get(4).advname
                val goodsCatId = finalAdvList5.get(4).categoryId
                val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                intent.putExtra("title", tltle)
                intent.putExtra("goodsCatId", goodsCatId)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        })


    }

    /**
     * 初始化优惠专区
     */
    private fun initYouHuizhuanqu(b2cBannerSetting: String?) {
        // A null setting falls back to the bundled coupon-area image.
        if (b2cBannerSetting != null) {
            val ivLogo11 = requireView().findViewById<View>(R.id.preferential_area) as ImageView
            GlideUtils.showImg(b2cBannerSetting, mContext, ivLogo11)
        } else {
            val preferential_area = requireView().findViewById<View>(R.id.preferential_area) as ImageView
            preferential_area.setImageResource(R.drawable.youhuiquanzhuanqu)
        }
    }

    /**
     * 初始化商品分类
     */
    private fun initClass(goodsCategoryVO: List<MallHomeBannerModel.DataBean.GoodsCategoryVOListBean>?) {
        // Copies the categories into a new list so the extra entry below is not added to the
        // model's own list. The model list must not be null, because of the !!.
        val datas = ArrayList<MallHomeBannerModel.DataBean.GoodsCategoryVOListBean>()
        for (goodsCategoryVOBean in goodsCategoryVO!!) {
            datas.add(goodsCategoryVOBean)
        }
        // 末尾追加"更多"入口，分类id为-1
        val model = MallHomeBannerModel.DataBean.GoodsCategoryVOListBean()
        model.categoryUrl = ""
        model.categoryName = "更多"
        model.categoryId = "-1"
        datas.add(model)
        // The result has one more cell than the server sent; for example, seven categories plus
        // the extra entry fill two rows of four.
        val rv_class = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        rv_class.setNestedScrollingEnabled(false)
        val gridLayoutManager = GridLayoutManager(activity, 4)
        val rv_class2 = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        rv_class2.setLayoutManager(gridLayoutManager)
        val classAdapter = MallClassAdapter(mContext, R.layout.item_mall_class, datas)
        val rv_class3 = requireView().findViewById<View>(R.id.class_item) as RecyclerView
        rv_class3.setAdapter(classAdapter)

    }

    /**
     * Shows the XBanner when there are banner entries and the static iv_banner_mall image when
     * there are none. The list must not be null.
     */
    private fun initBanner(logoImgList: List<MallHomeBannerModel.DataBean.logoImgVOListBean>?) {
        // The list is captured here for the image loader and the click listener, which index it by
        // banner position.
        val logoImgVOList = logoImgList
        if (logoImgList!!.isNotEmpty()) {
            val mall_banner = requireView().findViewById<View>(R.id.mall_banner) as XBanner
            mall_banner.visibility = View.VISIBLE
            val iv_banner_mall = requireView().findViewById<View>(R.id.iv_banner_mall) as ImageView
            iv_banner_mall.visibility = View.GONE
            val mall_banner2 = requireView().findViewById<View>(R.id.mall_banner) as XBanner
            // The second argument to setData is null, so XBanner gets no title list.
            mall_banner2.setData(logoImgList!!, null)
            val mall_banner3 = requireView().findViewById<View>(R.id.mall_banner) as XBanner
            mall_banner3.loadImage(object : XBanner.XBannerAdapter {
                override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                    // Each page's image source is its advertisement_type field; a null value loads
                    // banner_bg_default instead.
                    if (logoImgVOList!![position].advertisement_type == null) {
                        Glide.with(mContext).load(R.drawable.banner_bg_default).into(view as ImageView)

                    } else {
                        Glide.with(mContext).load(logoImgVOList!![position].advertisement_type).into(view as ImageView)
                    }
                }
            })
        } else {
            val mall_banner = requireView().findViewById<View>(R.id.mall_banner) as XBanner
            mall_banner.visibility = View.GONE
            val iv_banner_mall = requireView().findViewById<View>(R.id.iv_banner_mall) as ImageView
            iv_banner_mall.visibility = View.VISIBLE


        }
        // The click listener is set in both branches. While the banner is hidden it gets no
        // clicks, so indexing the captured list by position only happens when entries exist.
        val mall_banner = requireView().findViewById<View>(R.id.mall_banner) as XBanner
        mall_banner.setOnItemClickListener(object : XBanner.OnItemClickListener {
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                // Maps activity_type to a screen: null or 0 opens a category list when categoryId
                // is set, 1 opens the seckill screen with type "sp", 2 opens it with "sx", and 4
                // opens new products. Other values do nothing.
                var type: Int? = 0
                val logoImgVOListBean = logoImgVOList!![position]
                type = logoImgVOListBean.activity_type
                val advlinks = logoImgVOListBean.advlinks
                val categoryId = logoImgVOListBean.categoryId
                val categoryName = logoImgVOListBean.categoryName
                if (type == null || type == 0) {
                    if ((advlinks != "" && advlinks != null)) {
                    } else {
                        // Only a non-empty categoryId leads to the goods list, called with code
                        // "1".
                        if ((categoryId != "" && categoryId != null)) {
                            bannerScro("1", categoryName, categoryId)
                        }
                    }

                } else if (type == 1) {
                    // activity_type 1 goes to code "3", which bannerScro turns into
                    // SecKillActivity with type "sp".
                    bannerScro("3")
                } else if (type == 2) {
                    bannerScro("2")
                } else if (type == 4) {

                    bannerScro("4")

                }
            }
        })
    }

    /**
     * Single-argument form for codes "2", "3" and "4": the first two open SecKillActivity with
     * type "sx" or "sp", and "4" opens NewProductActivity.
     */
    private fun bannerScro(type: String) {
        var intent: Intent? = null
        if (type == "2") {
            intent = Intent(mContext, SecKillActivity::class.java)
            intent.type = "sx"

        } else if (type == "3") {
            intent = Intent(mContext, SecKillActivity::class.java)

            intent.type = "sp"
        } else if (type == "4") {
            intent = Intent(mContext, NewProductActivity::class.java)

        }
        mContext.startActivity(intent)

    }

    /**
     * Three-argument form for codes "1", "5" and "6". goodsCatId is passed as the category ID for
     * codes 1 and 6, and as the "url" extra for code 5. Other codes start nothing.
     */
    private fun bannerScro(type: String, goodsCatName: String?, goodsCatId: String?) {
        if (type == "1") {
            val intent = Intent(mContext, GoodsListActivity::class.java)
            intent.putExtra("title", goodsCatName)
            intent.putExtra("goodsCatId", goodsCatId)
            mContext.startActivity(intent)
        } else if (type == "5") {
            // Code 5 opens NoticeActivity with intent type "banner_activity", using goodsCatName
            // as its title.
            val intent = Intent(mContext, NoticeActivity::class.java)
            intent.putExtra("hfivetitle", goodsCatName)
            intent.type = "banner_activity"
            intent.putExtra("url", goodsCatId)
            mContext.startActivity(intent)

        } else if (type == "6") {
            val intent = Intent(mContext, PreferredCommodityActivity::class.java)
            intent.putExtra("title", goodsCatName)
            intent.putExtra("goodsCatId", goodsCatId)
            mContext.startActivity(intent)
        }

    }


    /**
     * Stops both timers so their ticks no longer write into the views after the view is destroyed.
     */
    override fun onDestroyView() {
        countDownTimerSX?.cancel()
        countDownTimerSX = null
        countDownTimerMS?.cancel()
        countDownTimerMS = null
        // Stops banner auto-play; onResume starts it again.
        val mall_banner = requireView().findViewById<View>(R.id.mall_banner) as XBanner
        mall_banner.stopAutoPlay()
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh only; load-more is off, so the auto-load setting on the next line has no
     * effect while load-more stays disabled.
     */
    override fun initRefresh() {
        val mivRefreshMall = requireView().findViewById<View>(R.id.refresh_mall) as SmartRefreshLayout
        mivRefreshMall.setEnableLoadMore(false)//是否启用上拉加载功能
        val mivRefreshMall2 = requireView().findViewById<View>(R.id.refresh_mall) as SmartRefreshLayout
        mivRefreshMall2.setEnableAutoLoadMore(true)//是否在列表滚动到底部时自动加载更多
        val mivRefreshMall3 = requireView().findViewById<View>(R.id.refresh_mall) as SmartRefreshLayout
        mivRefreshMall3.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Ends the refresh animation after 2000 ms; this listener does not refetch
                // anything.
                refreshLayout.finishRefresh(2000)
            }
        })

    }

    override fun initOnClick() {
        super.initOnClick()
        val wv_mall_fragment = requireView().findViewById<View>(R.id.wv_mall_fragment) as CustomWebView
        // The client only logs page errors and page completion; it does not override URL loading.
        wv_mall_fragment.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                LogUtils.e(TAG, "onReceivedError")
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                LogUtils.e(TAG, "onPageFinished")

            }

        }
        val wv_mall_fragment2 = requireView().findViewById<View>(R.id.wv_mall_fragment) as CustomWebView
        // Scrolling inside the CustomWebView reaches onScroll, which fades the toolbar the same
        // way the NestedScrollView listener does.
        wv_mall_fragment2.setOnScrollChangedCallback(this)
        val tv_current_lication = requireView().findViewById<View>(R.id.tv_current_location) as TextView
        tv_current_lication.setOnClickListener(this)
        val tv_search_service = requireView().findViewById<View>(R.id.tv_search_service) as TextView
        tv_search_service.setOnClickListener(this)
        val shop_cart_mail_home = requireView().findViewById<View>(R.id.shop_cart_mail_home) as ImageView
        shop_cart_mail_home.setOnClickListener(this)
        val preferential_area = requireView().findViewById<View>(R.id.preferential_area) as ImageView
        // The coupon-area image opens the coupon screen, whatever image initYouHuizhuanqu placed
        // in it.
        preferential_area.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {

                val intent = Intent(mContext, ReceiveCouponsActivity::class.java)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            }
        })
        val ll_miaosha = requireView().findViewById<View>(R.id.ll_miaosha) as LinearLayout
        // The seckill entry opens SecKillActivity with type "sp", the same value banner code "3"
        // uses.
        ll_miaosha.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val intent = Intent(mContext, SecKillActivity::class.java)
                intent.type = "sp"
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            }
        })

        val ll_shengxian = requireView().findViewById<View>(R.id.ll_shengxian) as LinearLayout
        // The fresh-produce entry opens SecKillActivity with type "sx", the same value banner code
        // "2" uses.
        ll_shengxian.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                val intent = Intent(mContext, SecKillActivity::class.java)
                intent.type = "sx"
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        })


        val ll_xinpin = requireView().findViewById<View>(R.id.ll_xinpin) as LinearLayout
        // The new-products entry opens NewProductActivity.
        ll_xinpin.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val intent = Intent(mContext, NewProductActivity::class.java)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        })

        val scl_mall = requireView().findViewById<View>(R.id.scl_mall) as NestedScrollView
        scl_mall.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Only scroll offsets below 509 change the alpha. Past that point the last value
                // set stays in place.
                if (scrollY < 509) {
                    val `object` = scrollY
                    val rl_toolbar = requireView().findViewById<View>(R.id.rl_toolbar) as RelativeLayout
                    // mutate() gives this view its own drawable state, so changing the alpha does
                    // not affect other drawables loaded from the same resource.
                    val background = rl_toolbar.background.mutate()
                    // Halving the offset maps 0 to 508 onto alpha 0 to 254; for example, scrollY
                    // 300 gives alpha 150.
                    background.alpha = `object` / 2
                }
            }
        })
    }

    /**
     * Matches the clicked view by identity against fresh lookups of the three views registered in
     * initOnClick.
     */
    override fun onClick(v: View) {
        if (v === requireView().findViewById<View>(R.id.shop_cart_mail_home) as ImageView) {
            val intent = Intent(mContext, ShoppingCartActivity::class.java)
            mContext.startActivity(intent)
        } else if (v === requireView().findViewById<View>(R.id.tv_current_location) as TextView) {
            val intent = Intent(mContext, ChooseAddressActivity::class.java)
            intent.type = "mall"
            // Request code 100 is what onActivityResult checks before reloading the page and data.
            startActivityForResult(intent, 100)

        } else if (v === requireView().findViewById<View>(R.id.tv_search_service) as TextView) {
            val intent = Intent(mContext, SearchServiceActivity::class.java)
            intent.putExtra("SEARCH_TAG", "MALL")
            // The search field is the shared element, with transition name "search", for the
            // animation into SearchServiceActivity.
            val pairs = Pair.create<View, String>(requireView().findViewById<View>(R.id.tv_search_service) as TextView, "search")
            // Without an attached activity no options are built, and the run block below skips
            // starting the search screen.
            val activityOptions = if (activity != null) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, pairs)
            } else {
                null
            }
            activityOptions?.run {
                startActivity(intent, activityOptions.toBundle())
            }
        }
    }

    /**
     * Brings the district label and all three data sections up to date each time the fragment
     * becomes visible.
     */
    override fun onResume() {
        super.onResume()

        val tv_current_lication = requireView().findViewById<View>(R.id.tv_current_location) as TextView
        tv_current_lication.text = Config.DISTRICT

        // These calls repeat the fetches from onCreate, so on first display each endpoint is
        // requested twice.
        getBannerData()
        getPromotionData()
        getYouzhiGoods()
        // Paired with stopAutoPlay in onDestroyView.
        val mall_banner = requireView().findViewById<View>(R.id.mall_banner) as XBanner
        mall_banner.startAutoPlay()

    }


    /**
     * Fetches the featured ads and recommended goods and passes them to initYouZhi and
     * initGoodsList.
     */
    private fun getYouzhiGoods() {
        val youzhiMap = HashMap<String, Any>()
        youzhiMap["adcode"] = Config.ADCODE
        // shopType 2 is sent by all three fetches in this class.
        youzhiMap["shopType"] = 2
        ApiServiceManager.getInstance().getApiServices(mContext).getYouzhhiGoods(youzhiMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<YouZhiModel> {
                    @Throws(Exception::class)
                    override fun accept(youZhiModel: YouZhiModel) {
                        // Only the exact message "success" counts as success; any other message is
                        // shown as a toast and the views keep their content.
                        if (youZhiModel.message == "success") {
                            val data = youZhiModel.data
                            // Ads are drawn before the goods list, so a list with fewer than five
                            // ads throws before initGoodsList runs.
                            initYouZhi(data.advertisingListList)
                            initGoodsList(data.priorityGoodsList)

                        } else {
                            ToastUtils.showToast(mContext, youZhiModel.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        // Network or parsing errors show a generic retry toast and leave the views
                        // as they were.
                        ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    }
                })
    }

    /**
     * Fetches the two seckill time slots and the three promotion banner images.
     */
    private fun getPromotionData() {
        val promotionMap = HashMap<String, Any>()
        promotionMap["adcode"] = Config.ADCODE
        promotionMap["shopType"] = 2
        ApiServiceManager.getInstance().getApiServices(mContext).getPromotionDataData(promotionMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CuxiaoModel> {
                    @Throws(Exception::class)
                    override fun accept(cuxiaoModel: CuxiaoModel) {
                        if (cuxiaoModel.message == "success") {
                            // data is asserted non-null; a successful response without data throws
                            // here.
                            val data = cuxiaoModel.data!!
                            // Each countdown method cancels its own earlier timer, so repeated
                            // responses do not stack timers.
                            initCoundDownS(data!!.seckillTimeVOLists)
                            initCoundDownM(data!!.seckillTimeVOListm)
                            // Each promotion image falls back to the bundled youzhi_down image
                            // when its URL is null.
                            if (data!!.killBanner != null) {
                                Glide.with(mContext).load(data!!.killBanner).into(requireView().findViewById<ImageView>(R.id.img_miaosha))
                            } else {
                                Glide.with(mContext).load(R.drawable.youzhi_down).into(requireView().findViewById<ImageView>(R.id.img_miaosha))
                            }
                            if (data!!.freshBanner != null) {
                                Glide.with(mContext).load(data!!.freshBanner).into(requireView().findViewById<ImageView>(R.id.img_shengxian))
                            } else {
                                Glide.with(mContext).load(R.drawable.youzhi_down).into(requireView().findViewById<ImageView>(R.id.img_shengxian))
                            }
                            if (data!!.newBanner != null) {
                                Glide.with(mContext).load(data!!.newBanner).into(requireView().findViewById<ImageView>(R.id.img_xinpin))
                            } else {
                                Glide.with(mContext).load(R.drawable.youzhi_down).into(requireView().findViewById<ImageView>(R.id.img_xinpin))
                            }

                        } else {
                            ToastUtils.showToast(mContext, cuxiaoModel.message)
                        }
                    }
                }
                        , object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    }
                })
    }

    /**
     * Fetches the data for the banner, the category grid and the coupon area in one response.
     */
    private fun getBannerData() {
        val bannerMap = HashMap<String, Any>()
        bannerMap["adcode"] = Config.ADCODE
        bannerMap["shopType"] = 2
        ApiServiceManager.getInstance().getApiServices(mContext).getBannerClassYouhuiData(bannerMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<MallHomeBannerModel> {
                    @Throws(Exception::class)
                    override fun accept(mallHomeBannerModel: MallHomeBannerModel) {
                        if (mallHomeBannerModel.message == "success") {
                            val data = mallHomeBannerModel.data
                            // The order of the three calls matters only in that an exception in
                            // one stops the ones after it.
                            initBanner(data!!.logoImgVOList)
                            initClass(data!!.goodsCategoryVOList)
                            initYouHuizhuanqu(data!!.b2cBannerSetting)//优惠专区

                        } else {
                            ToastUtils.showToast(mContext, mallHomeBannerModel.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    }
                })
    }


    /**
     * 将列表中的字符串用逗号拼接成一个字符串
     */
    fun getPicStrToUp(alList: List<String>): String {
        // Appends a comma after every item and then drops the final one; for example ["a", "b"]
        // becomes "a,b," and then "a,b", and an empty list gives "".
        var str = ""
        for (i in alList) {
            str += i + ","
        }
        var sb: String
        if (str.length == 0) {
            sb = ""
        } else {
            sb = str.substring(0, str.length - 1)
        }
        return sb
    }

    /**
     * Bridge object the page calls through JavaScript. Each annotated method builds an intent from
     * the string arguments and starts an activity with the given context.
     */
    class AndroidWebView(var mContext: Context) {
        /**
         * Opens PreferredCommodityActivity; position is passed as the category ID.
         */
        @JavascriptInterface
        fun prefComm(title:String,position:String){
            val intent = Intent(mContext, PreferredCommodityActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("goodsCatId",position)
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
        }
        /**
         * Same code mapping as the single-argument bannerScro: "2" opens seckill with "sx", "3"
         * opens it with "sp", and "4" opens new products.
         */
        @JavascriptInterface
        fun banner1(type:String){
            var intent: Intent? = null
            if (type == "2") {
                intent = Intent(mContext, SecKillActivity::class.java)
                intent!!.type = "sx"

            } else if (type == "3") {
                intent = Intent(mContext, SecKillActivity::class.java)

                intent!!.type = "sp"
            } else if (type == "4") {
                intent = Intent(mContext, NewProductActivity::class.java)

            }
            mContext.startActivity(intent)
        }
        @JavascriptInterface
        fun news(position: String) {

        }


        /**
         * Opens the detail screen for the goods ID the page passes, with intent type "1".
         */
        @JavascriptInterface
        fun goods(position: String) {
            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", position)
            intent.type = "1"
            mContext.startActivity(intent)
        }
        /**
         * A type of "-1", the same ID initClass gives the extra grid entry, opens the full
         * category screen; any other value opens the goods list for that category.
         */
        @JavascriptInterface
        fun goodsType(title:String,type: String) {

            if ("-1" == type) {
                val intent = Intent(mContext, AllClassificationActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("goodsCatId", type)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())

            } else {
                val intent = Intent(mContext, GoodsListActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("goodsCatId", type)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        }

        /**
         * Same code mapping as the three-argument bannerScro: "6" opens preferred goods, "5" opens
         * a notice page with goodsCatId as its URL, and "1" opens the goods list. Other codes
         * start nothing.
         */
        @JavascriptInterface
        fun banner3(type:String,title:String,goodsCatId:String) {
            when (type) {
                "6" -> {
                    val intent = Intent(mContext, PreferredCommodityActivity::class.java)
                    intent.putExtra("title",title)
                    intent.putExtra("goodsCatId",goodsCatId)
                    mContext.startActivity(intent)
                }

                "5" -> {
                    val intent = Intent(mContext, NoticeActivity::class.java)
                    intent.putExtra("hfivetitle",title)
                    intent.type = "banner_activity"
                    intent.putExtra("url",goodsCatId)
                    mContext.startActivity(intent)
                }

                "1" -> {
                    val intent = Intent(mContext, GoodsListActivity::class.java)
                    intent.putExtra("title",title)
                    intent.putExtra("goodsCatId",goodsCatId)
                    mContext.startActivity(intent)
                }

            }

        }

        /**
         * Opens the coupon screen, like the native coupon-area image does.
         */
        @JavascriptInterface
        fun redEnvelope() {
            val intent = Intent(mContext, ReceiveCouponsActivity::class.java)
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
        }

        /**
         * Matches the native seckill entry: SecKillActivity with type "sp".
         */
        @JavascriptInterface
        fun miaoSha() {
            var intent= Intent(mContext, SecKillActivity::class.java)
            intent!!.type = "sp"
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
        }

        /**
         * Matches the native fresh-produce entry: SecKillActivity with type "sx".
         */
        @JavascriptInterface
        fun shengXian() {
            var intent= Intent(mContext, SecKillActivity::class.java)
            intent!!.type = "sx"
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
        }

        /**
         * Matches the native new-products entry.
         */
        @JavascriptInterface
        fun newProduct() {
            var intent= Intent(mContext, NewProductActivity::class.java)
            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
        }
    }

    override fun initView(view: View?) {
    }


    /**
     * Acts on request code 100 whatever the result code, so returning from the address screen
     * without choosing also reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // Builds the URL again from Config, so the page reloads with whatever adcode Config
            // holds now.
            val url = Config.MALL_FRAGMENT_HOME + "?adcode=" + Config.ADCODE
            val tv_current_lication = requireView().findViewById<View>(R.id.tv_current_location) as TextView
            tv_current_lication.text = Config.DISTRICT
            val wv_mall_fragment = requireView().findViewById<View>(R.id.wv_mall_fragment) as CustomWebView
            wv_mall_fragment.loadUrl(url)
            getBannerData()
            getPromotionData()
            getYouzhiGoods()
        }
    }

    /**
     * Receives the WebView's scroll offset and applies the same fade as the NestedScrollView
     * listener.
     */
    override fun onScroll(dy: Int) {

        // Accepts offsets from 0 to 508; negative values and anything from 509 up leave the alpha
        // unchanged.
        if (dy in 0..509 && dy<509) {
            val `object` = dy
            val rl_toolbar = requireView().findViewById<View>(R.id.rl_toolbar) as RelativeLayout
            val background = rl_toolbar.background.mutate()
            // For example, dy 100 gives alpha 50.
            background.alpha = `object` / 2

        }
    }

    /**
     * Returns true when the package manager knows the package; a null or empty name returns false
     * without a lookup.
     */
    fun checkApkExist(context: Context, packageName: String?): Boolean {
        if (packageName == null || "" == packageName)
            return false
        return try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
            // data, so those count as present.
            context.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }
}
