/*
 * Drives an order-confirmation screen for a shop order that is either delivered or picked up, from
 * loading the draft order through repricing to submission and handing off to payment. On start it
 * reads the user token and either fetches the draft order (goods, coupons, address, invoice,
 * totals) or sends the user to login. Each later user choice (delivery mode, address, points,
 * coupon, invoice) updates one field in the activity and calls httpOrderCalculation. That response
 * goes through updateUi, so the labels and mTotalMoney reflect the latest server quote. Submitting
 * sends the same fields, asks for a payment password only when points are spent, and then routes
 * by mTotalMoney, while invoice edits live in the shared InvoiceBean instance that onBackPressed
 * clears.
 */
package com.brilavik.client.ui.me.order.o2oorder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.adapter.ReceiveCouponsAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.InvoceBean
import com.brilavik.client.bean.InvoiceBean
import com.brilavik.client.bean.OrderSubmitBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo
import com.brilavik.client.ui.me.model.CartOrderPayBean1
import com.brilavik.client.ui.me.model.RedsIdBean
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.ui.service.IntegralReceiver
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.RegUtils
import com.brilavik.client.utils.TabUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_terminal_sureorder.*

import java.text.DecimalFormat

/**
 * Every state field below is sent to the server as a request parameter, so they must stay in the
 * string or int shape the request maps expect.
 */
class O2OSureOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set from the "isBuyNow" extra; when true, the goods, product and quantity fields are added
     * to every load, repricing and submit request, otherwise the server works from the shop id
     * alone.
     */
    private var isBuyNow: Boolean = false//判断是否属于立即购买
    private var mDiscountDialog: Dialog? = null
    private var mGoodsAdapter: CommonAdapter<CartOrderPayBean1.ShopListBean.CartItemsBean>? = null
    /**
     * Sent as the isDsd parameter; showDistributionWay switches it, while updateExpree labels the
     * screen from the server's copy of this value rather than from this field.
     */
    private var isDsd: Int = 0//0 绑定商家  1自取
    private var mParent: RelativeLayout? = null
    private var mFapiaoDialog: Dialog? = null
    /**
     * Overwritten by each server quote in uiUpdateTotalPrice; toNextPager reads it after
     * submission to decide whether a payment screen is needed.
     */
    private var mTotalMoney = 0.0//应支付金额

    /*------------------------------参数--------------------------------*/
    //订单信息
    private var shopId: String = ""
    private var goodsId: String = ""
    private var productId: String = ""
    /**
     * Kept as the string from the intent extra; the load request sends it as a Long, the repricing
     * request as the raw string and the submit request as an Int.
     */
    private var productNum = ""//商品数量
    private var addId: String = ""//收货地址
    /**
     * Held as a decimal string because every request parses it with toInt; it only changes after
     * the points dialog has checked that the input parses and does not exceed the available
     * balance.
     */
    private var integral: String = "0"//积分值
    private var invoiceTemplateId: String = ""//发票模板id
    /**
     * Empty until a coupon is chosen; couponsDialog then stores a JSON array holding one entry
     * with the packet's red id and shop id.
     */
    private var redId: String = ""//优惠券ID----格式为jsonString-------------List<RedsIdBean>
    private var remark: String = ""
    //用户信息
    private var token: String = ""
    /**
     * Loading indicator created in initView; shown around the initial load and the submit call and
     * dismissed in both their success and error paths, while the repricing call does not use it.
     */
    lateinit var MyDialog: MyDialog
    /**
     * Assigned from the shared InvoiceBean instance before use, so edits made here persist in that
     * instance beyond this screen until onBackPressed clears them.
     */
    lateinit var invoiceBean: InvoiceBean//发票实体类
    override fun initLayout(): Int {
        return R.layout.activity_terminal_sureorder
    }

    /**
     * Wires the click targets, then branches on the stored token: with a token the draft order is
     * requested, without one the screen broadcasts a points refresh, opens login and closes
     * itself.
     */
    override fun initView() {
        //设置布局管理器
        rcv_makesure_order.layoutManager = LinearLayoutManager(this)

        //点击事件
        rl_order_transport_way.setOnClickListener(this)
        ac_ll_makesure_makesure_order.setOnClickListener(this)//编辑地址
        et_integral.setOnClickListener(this)
        ac_sureorder_submitorder.setOnClickListener(this)
        choose_invoice.setOnClickListener(this)

        //获取布局
        mParent = findViewById(R.id.parent_rl)

        //初始化布局数据
        MyDialog = DialogUtils.createLoadingDialog(this)
        //用户token
        token = UserInfo.getToken(mContext)!!
        ////获取订单数据
        if (!TextUtils.isEmpty(token)) {
            httpGetOrderData()
        } else {
            sendBroadcast(Intent(this, IntegralReceiver::class.java).apply {
                action = "get.integral"
            })
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            //配送方式
            rl_order_transport_way -> {//选择到店自取或快递配送
                showDistributionWay()
            }
            // Submitting does nothing when no token is held; onResume re-reads the token so a
            // login done elsewhere takes effect.
            ac_sureorder_submitorder -> {
                if (!TextUtils.isEmpty(token)) {
                    submitOrder()
                }
            }
            choose_invoice -> {//选择发票
                showFapiaoDialog()
            }
            // tv_youhuiquan gets this activity as listener in initClick, not initView;
            // updateDiscount disables it when there are no coupons, so this branch then never
            // fires.
            tv_youhuiquan -> {
                couponsDialog()
            }
            // Opens address management with request code 1001; the picked id comes back through
            // onActivityResult.
            ac_ll_makesure_makesure_order -> {
                val intent = Intent(this, AddressManageActivity::class.java)
                intent.type = "order"
                startActivityForResult(intent, 1001)
            }
            //积分抵扣
            et_integral -> {
                // The prompt shows the available points and the conversion rate, using the user's
                // deduction rate or 100 when no user info is stored, giving "100积分=1RM".
                val userInfo = UserInfo.getUserInfo(mContext)
                val max = LiveHelpApplication.getInstance().integral
                val deduction = "${if (userInfo != null) userInfo.userDeduction else 100}积分=1RM"
                val showText = "可用积分${max}积分,$deduction"
                DialogUtils.showInputDialog(this, "积分抵扣", "取消", "确定", showText, object : DialogUtils.OnInputDialogClickListener {
                    override fun onConfirmClick(inputText: String) {
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtils.showToast(mContext, "请输入积分值")
                        } else if (inputText.toIntOrNull() == null) {
                            ToastUtils.showToast(mContext, "请输入积分值")
                        } else if (inputText.toInt() > max) {
                            ToastUtils.showToast(mContext, "积分余额不足")
                        } else {
                            integral = inputText
                            httpOrderCalculation()
                        }
                    }

                    override fun onCancleClick() {
                    }
                })
            }
        }
    }

    override fun getPresenter() {
    }

    /**
     * The navigation icon closes the screen with finish, which does not run the invoice reset in
     * onBackPressed.
     */
    override fun initClick() {
        tv_youhuiquan.setOnClickListener(this)
        t_makesure_order.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Only a successful result for the address request (1001) is handled; a cancelled pick leaves
     * addId and the quote unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            addId = data!!.getStringExtra("addId")
            Log.i("MyLog", "=====选择地址=addId=" + addId)
            httpOrderCalculation()//重新请求接口，更新数据
        }
    }

    /**
     * Resets the shared invoice instance to an empty personal invoice so the next order screen
     * does not show this order's title or tax number.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        InvoiceBean.getInstance().des = ""
        InvoiceBean.getInstance().setComB(false)
        InvoiceBean.getInstance().name = ""
    }

    /**
     * The adapter wraps mAl directly, so the initial load only needs to append into mAl and call
     * notifyDataSetChanged.
     */
    override fun initData() {
        rcv_makesure_order.layoutManager = LinearLayoutManager(this)
        mGoodsAdapter = object : CommonAdapter<CartOrderPayBean1.ShopListBean.CartItemsBean>(mContext, R.layout.item_o2o_sureorder, mAl) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: ViewHolder?, t: CartOrderPayBean1.ShopListBean.CartItemsBean?, position: Int) {
                GlideUtils.showImg(t?.goodsImgMaster, mContext, holder?.getView<ImageView>(R.id.iv_goodmsg_iv)!!)
                holder.getView<TextView>(R.id.tv_goods_name).text = t?.goodsName
                holder.getView<TextView>(R.id.tv_goods_spc).text = if (!TextUtils.isEmpty(t?.goodsSpecs)) "规格：${t?.goodsSpecs}" else ""
                holder.getView<TextView>(R.id.tv_goods_num).text = "x${t?.buyNum}"
                // Prices go through df, so 12.5 renders as "¥12.50元".
                holder.getView<TextView>(R.id.tv_goods_money).text = "¥${df.format(t?.goodsPrice)}元"
            }
        }
        rcv_makesure_order.adapter = mGoodsAdapter
    }

    /**
     * Refreshes the token after returning from other screens such as login, since initView reads
     * it only once.
     */
    override fun onResume() {
        super.onResume()
        token = UserInfo.getToken(mContext)!!
    }

    /**
     * 从上个页面获取商家id跳转不同
     * 立即购买 ---- 使用商品ID和商品的数量
     * 购物车跳转 ----- 使用商家Id 订单确认时用
     */
    private var mAl = ArrayList<CartOrderPayBean1.ShopListBean.CartItemsBean>()
    /**
     * Filled only by the initial load and then shown by couponsDialog; repricing responses do not
     * touch this list.
     */
    private var mDiscountList = ArrayList<DiscountRedPacketVo.DiscountRedPacket>()
    private fun httpGetOrderData() {
        val map = HashMap<String, Any>() as MutableMap<String, Any>?
        map!!.apply {
            //不是立即购买的商品
            isBuyNow = "true" == intent.getStringExtra("isBuyNow")
            shopId = intent.getStringExtra("shopId")
            put("shopId", shopId)

            if (isBuyNow) {//商品数据
                //商家 ，商品，产品类别ID与数量
                goodsId = intent.getStringExtra("goodsId")
                productNum = intent.getStringExtra("productNum")
                productId = intent.getStringExtra("productId")
                // An extra of "-1" is normalized to an empty product id, so all later requests
                // send "" rather than "-1".
                if (productId == "-1") {
                    productId = ""
                }
                put("shopId", shopId)
                put("productNum", productNum.toLong())
                put("goodsId", goodsId)
                put("productId", productId)
            }
        }

        MyDialog.show()
        ApiServiceManager.getInstance().getApiServicesPro(this).getO2OOrderData(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CartOrderPayBean1>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        MyDialog.dismiss()
                    }

                    override fun onNext(t: BaseBean<CartOrderPayBean1>) {
                        MyDialog.dismiss()
                        // A response counts as successful only when result is 1 and the message is
                        // exactly "success"; anything else shows a failure toast and leaves the
                        // list and labels unfilled.
                        if (t.result == 1 && "success" == t.message) {
                            // Only the first shop in the response is read; its items fill the
                            // goods list and its coupons fill the dialog list.
                            val bean = t.data.shopList[0]
                            val cartItems = bean.cartItems
                            val discountRedPackets = bean.discountRedPackets

                            if (cartItems != null && cartItems.isNotEmpty()) {
                                mAl.addAll(cartItems)
                            }
                            mGoodsAdapter?.notifyDataSetChanged()
                            if (discountRedPackets != null) {
                                mDiscountList.addAll(discountRedPackets)
                            }
                            // The same updateUi is used for repricing responses, so the first
                            // quote and later quotes render identically.
                            updateUi(t.data!!)

                        } else {
                            ToastUtils.showToast(mContext, "获取订单数据失败！")
                        }
                    }
                })
    }

    /**
     * Builds the full current selection, with points parsed to Int, and asks the server for a new
     * quote; on success updateUi refreshes address, delivery label, coupon, invoice and totals.
     * Errors are silent, a non-success response only shows a toast, and the screen keeps the
     * previous quote.
     */
    private fun httpOrderCalculation() {
        val map = HashMap<String, Any>() as MutableMap<String, Any>?

        map!!.apply {
            put("integral", integral.toInt())//integral-积分值
            put("shopId", shopId)//shopId-商家ID
            put("addId", addId) //addId-地址ID
            put("redId", redId)//redId-优惠券ID----格式为jsonString-------------List<RedsIdBean>
            put("invoiceTemplateId", invoiceTemplateId) //invoiceTemplateId-发票模板ID
            put("isDsd", isDsd)   //isDsd-配送方式 0正常配送(商家绑定) 1到店自取
            // The buy-now fields mirror those of the initial load so the server requotes the same
            // single product.
            if (isBuyNow) {//商品数据
                put("goodsId", goodsId) //商品id
                put("productId", productId) //产品规格id
                put("productNum", productNum) //商品数量
            }
        }

        Log.i("MyLog", "=========================估算参数=" + Gson().toJson(map))
        //调取接口
        ApiServiceManager.getInstance().getApiServices(this).getO2ONowBuyRecalculation(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CartOrderPayBean1>> {
                    @SuppressLint("SetTextI18n")
                    override fun onNext(t: BaseBean<CartOrderPayBean1>) {
                        if (t.result == 1 && "success" == t.message) {
                            val data = t.data
                            updateUi(data!!)
                        } else {
                            ToastUtils.showToast(mContext, "抱歉！服务器内部出错")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /***************
     * 提交订单
     * ***************/
    private fun submitOrder() {
        // Unlike the quote request, the submit map carries the remark and, when points are used,
        // the password, but no invoiceTemplateId.
        val map = HashMap<String, Any>()
        map.apply {
            put("shopId", shopId) //shopId-商家ID
            put("isDsd", isDsd)//isDsd-配送方式 0正常配送(绑定) 1到店自取
            put("addId", addId) //订单地址
            val parseInt = integral.toInt()
            put("integral", parseInt)//积分抵扣
            put("remark", remark)//留言
            put("redId", redId) //优惠券
            if (isBuyNow) {//立即购买的商品
                put("productId", productId)
                put("productNum", productNum.toInt())
                put("goodsId", goodsId)
            }
            // Spending points requires a password: the entered text is passed through
            // Md5Utils.decodeTo32 and added as "password" before sending, and cancelling the
            // dialog drops the submission. With zero points the order is sent directly.
            if (parseInt > 0) {
                DialogUtils.showPayDialog(this@O2OSureOrderActivity, object : DialogUtils.OnPayDialogClickListener {
                    override fun onSureClick(trim: String) {
                        val s = Md5Utils.decodeTo32(trim)
                        put("password", s)
                        httpSubmitOrder(map)
                    }

                    override fun onCancleClick() {
                    }

                })
            } else {
                httpSubmitOrder(map)
            }
        }
    }

    /**
     * On a success response the returned order id goes to toNextPager; on errors or other
     * responses the toast shows only the Chinese characters kept by RegUtils.clearNotChinese.
     */
    private fun httpSubmitOrder(map: HashMap<String, Any>) {
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServices(this).submitO2OOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<OrderSubmitBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        MyDialog.dismiss()
                        ToastUtils.showToast(mContext, RegUtils.clearNotChinese(e.toString()))
                    }

                    override fun onNext(t: BaseBean<OrderSubmitBean>) {
                        MyDialog.dismiss()
                        if (t.result == 1 && t.message == "success") {//跳转
                            toNextPager(t.data!!.orderId!!)
                        } else {
                            ToastUtils.showToast(mContext, RegUtils.clearNotChinese(t.message))
                        }
                    }
                })
    }

    /**
     * Routes after submission using the last quote: a total of 0.0 with points spent opens the pay
     * result screen with PAY_RESULT 1, a total of 0.0 without points shows a completion toast, and
     * any non-zero total opens NewPayActivity with the order id and the O2O order type. The
     * activity finishes in every branch.
     */
    private fun toNextPager(orderId: String) {
        val parseInt = integral.toInt()
        // Exact comparison with 0.0, so only a quote whose payable total is exactly zero skips the
        // payment screen.
        if (mTotalMoney == 0.0) {
            if (parseInt > 0) {
                val intent = Intent(this, PayResultActivity::class.java)
                intent.putExtra("PAY_RESULT", 1)
                startActivity(intent)
            } else {
                ToastUtils.showToast(mContext, "订单提交完成，请去订单列表查看")
                finish()
            }
        } else {
            val intent = Intent(this, NewPayActivity::class.java)
            intent.putExtra("OrderId", orderId.toString())
            intent.putExtra("TYPE", Config.O2O_ODER)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Two fixed decimals, so 3 becomes "3.00".
     */
    private val df = DecimalFormat("0.00")

    /**
     * Saves the invoice from the shared InvoiceBean as a new template, then stores the returned id
     * in invoiceTemplateId and requotes so the server applies it; on failure only a toast is shown
     * and the previous template id stays.
     */
    private fun httpSelective() {
        invoiceBean = InvoiceBean.getInstance()
        val paramsMap = HashMap<String, Any>().apply {
            // Invoice type 1 means company and 2 means personal, following isComB.
            put("invoiceType", if (invoiceBean.isComB()) 1 else 2)//单位1 个人2
            put("identifyNumber", invoiceBean.des)
            put("invoiceTitle", invoiceBean.name)
            put("isdefault", 0)
        } as Map<String, Any>
        ApiServiceManager.getInstance().getApiServicesPro(this).insertSelective(paramsMap)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<InvoceBean>>
                { t ->
                    invoiceTemplateId = t.data!!.id.toString()
                    httpOrderCalculation()
                }, Consumer<Throwable> {
                    ToastUtils.showToast(this, "提交发票信息失败！")
                })
    }

    /*******************************************************
     * 数据更新 地址、商品，总价、积分抵扣，配送方式
     ******************************************************/
    @SuppressLint("SetTextI18n")
    private fun updateUi(cartOrderPayBean1: CartOrderPayBean1) {
        // Address first, totals last; uiUpdateTotalPrice also sets mTotalMoney, which the submit
        // flow relies on.
        updateAddress(cartOrderPayBean1)
        updateExpree(cartOrderPayBean1)
        updateDiscount(cartOrderPayBean1)
        updateFaPiao(cartOrderPayBean1)
        uiUpdateTotalPrice(cartOrderPayBean1)
    }

    /**
     * 更新地址
     * */
    private fun updateAddress(t: CartOrderPayBean1) {
        // With a default address the address block is shown and addId is taken from the response,
        // replacing a locally picked id; without one a prompt is shown instead and addId is kept.
        val defaultAddress = t.defaultAddress
        if (defaultAddress != null) {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address_mention).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sureorder_name).text = defaultAddress.userName
            findViewById<TextView>(R.id.tv_sureorder_phone).text = defaultAddress.phone
            findViewById<TextView>(R.id.tv_sureorder_address).text = "收货地址：${defaultAddress.province}" + " ${defaultAddress.city}" + " ${defaultAddress.area}"
            addId = t.addId.toString()
        } else {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.GONE
            findViewById<TextView>(R.id.tv_address_mention).visibility = View.VISIBLE
        }
    }

    /**
     * 更新优惠券
     * */
    private fun updateDiscount(t: CartOrderPayBean1) {
        //优惠券
        val cartItemsBean = t.shopList[0]
        val discountRedPackets: List<DiscountRedPacketVo.DiscountRedPacket>?
        discountRedPackets = cartItemsBean.discountRedPackets
        // Three states: coupons available and one applied shows the discount total, available but
        // none applied asks the user to pick, and none available disables the coupon row.
        if (discountRedPackets != null && discountRedPackets.size > 0) {//存在优惠券
            if (cartItemsBean.discountRedPacket != null) {
                findViewById<TextView>(R.id.tv_youhuiquan).text = "¥" + df.format(t.discountTotalMoney) + "元"
            } else {
                findViewById<TextView>(R.id.tv_youhuiquan).text = "请选择折扣红包"
            }
        } else {
            findViewById<TextView>(R.id.tv_youhuiquan).text = "无可用折扣红包"
            findViewById<TextView>(R.id.tv_youhuiquan).isEnabled = false
        }
    }

    /**
     * Copies the server's invoice template title and content into the shared InvoiceBean so the
     * invoice dialog prefills them; a missing template leaves both the label and the instance
     * untouched.
     */
    private fun updateFaPiao(t: CartOrderPayBean1) {
        //发票信息
        val invoiceTemplate = t.invoiceTemplate
        if (invoiceTemplate != null) {
            if (!StringUtil.isEmpty(invoiceTemplate.invoiceTitle)) findViewById<TextView>(R.id.tv_fapiao).text = invoiceTemplate.invoiceTitle
            invoiceBean = InvoiceBean.getInstance()
            invoiceBean.name = invoiceTemplate.invoiceTitle
            invoiceBean.des = invoiceTemplate.invoiceContent
        }
    }

    /**
     * 更新总价，积分抵扣，实付款
     * */
    private fun uiUpdateTotalPrice(t: CartOrderPayBean1) {
        // Shows the points discount amount only when it is above zero, otherwise the prompt to
        // enter points.
        findViewById<TextView>(R.id.et_integral).text = if (t.pointDiscountTotalMoney > 0) "￥：${df.format(t.pointDiscountTotalMoney)}" else "请输入积分"//积分
        findViewById<TextView>(R.id.tv_total_money).text = "¥：${t.shouldPayTotalMoney}元"//总计
        //应支付金额
        mTotalMoney = t.shouldPayTotalMoney
    }

    /**
     * 更新配送方式
     * */
    @SuppressLint("SetTextI18n")
    private fun updateExpree(t: CartOrderPayBean1) {
        // Any value other than 0 is labelled as self pickup.
        if (t.isDsd == 0) {
            findViewById<TextView>(R.id.tv_expressMoney).text = "店铺配送"
        } else {
            findViewById<TextView>(R.id.tv_expressMoney).text = "到店自取"
        }
    }

    /**
     * 显示配送方式
     * */
    private fun showDistributionWay() {
        // Shows a bottom popup and dims the window to 0.5 alpha; the dismiss listener restores
        // full opacity however the popup closes.
        val view = LayoutInflater.from(this).inflate(R.layout.delivery_layout_pop, null)
        val shopSelfTv = view.findViewById<TextView>(R.id.shop_self_get_tv)//到店自取
        val shopDeliveryTv = view.findViewById<TextView>(R.id.shop_delivery_tv)//店铺配送
        val btSureTv = view.findViewById<TextView>(R.id.sure_tv)

        val popupWindow = PopupWindow(view)
        popupWindow.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            isFocusable = true
            update()
        }

        TabUtils.setBackgroundAlpha(mContext, 0.5f)//透明
        //展示位置
        popupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0)
        //监听透明度
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                TabUtils.setBackgroundAlpha(mContext, 1f)
            }
        })

        btSureTv.setOnClickListener {
            popupWindow.dismiss()
        }
        // Choosing pickup hides the address row and requotes with isDsd 1; choosing delivery shows
        // it again and requotes with isDsd 0. The confirm button only closes the popup.
        shopSelfTv.setOnClickListener {
            //0 绑定商家  1自取
            popupWindow.dismiss()
            isDsd = 1
            findViewById<TextView>(R.id.tv_expressMoney).text = "到店自取"
            findViewById<RelativeLayout>(R.id.ac_ll_makesure_makesure_order).visibility = View.GONE//收货地址
            httpOrderCalculation()//更新数据
        }
        shopDeliveryTv.setOnClickListener {
            isDsd = 0
            popupWindow.dismiss()
            findViewById<TextView>(R.id.tv_expressMoney).text = "店铺配送"
            findViewById<RelativeLayout>(R.id.ac_ll_makesure_makesure_order).visibility = View.VISIBLE//收货地址
            httpOrderCalculation()//更新数据
        }
    }

    /**
     * 显示优惠券dialog
     * */
    private fun couponsDialog() {
        // A fresh adapter over mDiscountList is built on each call, while mDiscountDialog is
        // created only on the first call and reused afterwards.
        val view = LayoutInflater.from(mContext).inflate(R.layout.goods_attributes, null)
        val rcvTemrinal = (view.findViewById(R.id.list_receive_coupons) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@O2OSureOrderActivity)
        }

        val adapter = ReceiveCouponsAdapter(mContext, R.layout.item_couponspoint_blue, mDiscountList)
        rcvTemrinal.adapter = adapter

        adapter.setChooseClick(object : ReceiveCouponsAdapter.IChooseClick {
            override fun choose(i: Int) {
                // Selecting a coupon replaces any earlier choice, since redId always holds a
                // one-element list.
                val discountRedPacketVo = mDiscountList[i]
                val redIdBeans = ArrayList<RedsIdBean?>()
                val redIdBean = RedsIdBean()
                redIdBean.redId = discountRedPacketVo.red_id
                redIdBean.shopId = discountRedPacketVo.shop_id
                redIdBeans.add(redIdBean)

                redId = Gson().toJson(redIdBeans)//优惠券id
                Log.i("MyLog", "==================redid=$redId")
                mDiscountDialog?.dismiss()
                httpOrderCalculation()
            }
        })

        if (mDiscountDialog == null) mDiscountDialog = SkuBo.getDialog(mContext, view, 350)
        mDiscountDialog?.show()
    }


    /**
     * The dialog is built once and reused, so its fields keep whatever the user last typed and are
     * prefilled from InvoiceBean only on the first call.
     */
    private fun showFapiaoDialog() {
        invoiceBean = InvoiceBean.getInstance()
        if (mFapiaoDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.choose_invoice, null)
            val rgInvoice = view.findViewById<RadioGroup>(R.id.rg_invoice)
            val etCom = view.findViewById<EditText>(R.id.et_com)
            val etDuty = view.findViewById<EditText>(R.id.duty_paragraph)

            if (!StringUtil.isEmpty(invoiceBean.name)) {
                etCom.setText(invoiceBean.name);
            }
            if (!StringUtil.isEmpty(invoiceBean.des)) {
                // The tax number is prefilled only for a company invoice.
                if (invoiceBean.isComB) {
                    etDuty.setText(invoiceBean.des);
                }
            }

            val btSure = view.findViewById<Button>(R.id.bt_sure)
            btSure.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    invoiceBean.name = etCom.text.toString().trim()
                    // The title is required, and a company invoice also needs a tax number; only
                    // when both checks pass is the dialog closed and the template saved.
                    if (invoiceBean.name == null || StringUtil.isEmpty(invoiceBean.name)) {
                        ToastUtils.showToast(this@O2OSureOrderActivity, "请填写名称！")
                        return
                    }
                    invoiceBean.des = etDuty.text.toString().trim()
                    if (invoiceBean.isComB && StringUtil.isEmpty(invoiceBean.des)) {
                        ToastUtils.showToast(this@O2OSureOrderActivity, "请输入纳税人识别号")
                        return
                    }
                    mFapiaoDialog?.dismiss()
                    httpSelective()
                }
            })


            val lines = view.findViewById<View>(R.id.lines)
            // Switching the radio button shows or hides the tax number field and sets the company
            // flag on the shared InvoiceBean at once, before confirmation.
            rgInvoice.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                    when (p1) {
                        R.id.company -> {
                            etDuty.visibility = View.VISIBLE//纳税人识别号
                            lines.visibility = View.VISIBLE//纳税人识别号
                            invoiceBean.setComB(true)
                        }
                        R.id.personal -> {
                            etDuty.visibility = View.GONE
                            lines.visibility = View.GONE
                            invoiceBean.setComB(false)
                        }
                    }
                }
            })

            mFapiaoDialog = SkuBo.getDialog(mContext, view, 250)
            mFapiaoDialog?.show()
        } else {
            mFapiaoDialog?.show()
        }
    }
}
