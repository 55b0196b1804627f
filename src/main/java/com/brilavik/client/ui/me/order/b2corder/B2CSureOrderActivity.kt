/*
 * Shows an order-confirmation screen: it loads a priced order preview from the server, lets the
 * user change the address, point deduction, invoice and coupons, then submits the order and routes
 * to payment. It works in two modes, picked by the isBuyNow extra: a buy-now mode that sends the
 * product details from the intent, and a cart mode that sends none. Every user change is written
 * into a field and followed by httpAgainCalculation, which sends all current choices together and
 * redraws goods, address, totals and invoice from the reply. submitOrder builds its request from
 * those same fields, so what is submitted is whatever the last recalculation was based on. The
 * loading dialog MyDialog is created in initData, so every request method must run after initData.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.InvoiceBean
import com.brilavik.client.bean.OrderSubmitBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.me.model.CartOrderPayBean
import com.brilavik.client.ui.me.order.b2corder.adapter.OrderSureAdapter
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.ui.service.IntegralReceiver
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.RegUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_b2c_sure_activity.*

class B2CSureOrderActivity : BaseActivity(), View.OnClickListener {

    // Holds the payable total from the last server reply; toNextPager reads it to decide whether a
    // payment screen is needed.
    private var mTotalMoney: Double = 0.toDouble()
    // True only in buy-now mode when neither activityId nor activityType is "-1"; only then are
    // the activity fields added to requests.
    private var isActivityGoods: Boolean = false
    // Chooses between the buy-now endpoints and the cart endpoints in every request method.
    private var isBuyNow: Boolean = false
    //商家ID
    private var shopId = ""
    //用户选择的商品列表ID
    private var goodsId = ""
    //商品规格ID
    private var productId = ""
    //区分一般物流0(普通物流)和专业物流1(包邮)
    private var isZy = ""
    //活动ID
    private var activityId = ""
    //活动类型
    private var activityType = ""
    //商品数量
    private var productNum = ""
    //地址ID
    private var addId = ""
    //积分
    private var integral = "0"
    //发票
    private var invoiceTemplateId = ""
    //优惠卷
    private var redids = ""
    //留言
    private var remark = ""
    // One loading dialog shared by all requests; each request shows it and dismisses it in both
    // its success and its error path.
    lateinit var MyDialog: MyDialog
    // Always refers to the InvoiceBean.getInstance() singleton; it is re-read before each use and
    // carries the invoice name, tax number and company flag between the dialog and the requests.
    lateinit var invoiceBean: InvoiceBean
    private var apiServices: ApiService? = null
    private var mGoodsAdapter: OrderSureAdapter? = null
    // The adapter holds this same list instance, so it is cleared and refilled in place rather
    // than replaced.
    private val goodsList = ArrayList<CartOrderPayBean.ShopListBean>()
    // Built on first use by showFapiaoDialog and reused afterwards, so the entered values persist
    // while the screen lives.
    private var mFapiaoDialog: Dialog? = null
    private var mParent: RelativeLayout? = null

    // Formats money with two decimals, for example 12.5 becomes "12.50".
    private val df = DecimalFormat("0.00")

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_b2c_sure_activity
    }

    override fun initClick() {

    }


    override fun initView() {
        ac_ll_makesure_makesure_order.setOnClickListener(this)
        et_integral.setOnClickListener(this)
        ac_sureorder_submitorder.setOnClickListener(this)
        choose_invoice.setOnClickListener(this)
        back.setOnClickListener(this)
        title_toolbar.text = "确认订单"
        mParent = findViewById(R.id.parent_rl)
        mGoodsAdapter = OrderSureAdapter(this, goodsList)
        rcv_makesure_order.layoutManager = LinearLayoutManager(this)
        rcv_makesure_order.adapter = mGoodsAdapter
        //选择优惠券
        mGoodsAdapter?.setChooseDisCount(object : OrderSureAdapter.IChooseDisCount {
            //选择优惠券或者红包之后获取ID
            override fun chooseRedIds(s: String?) {
                // A coupon or red-packet choice is stored and the order repriced at once, so the
                // totals match the chosen discount.
                redids = s!!
                httpAgainCalculation()
            }
        })
    }

    override fun initData() {
        //当进页面的时候刷新积分
        sendBroadcast(Intent(this, IntegralReceiver::class.java).setAction("get.integral"))
        //判断是不是立即购买
        isBuyNow = "true" == intent.getStringExtra("isBuyNow")
        if (isBuyNow) {
            shopId = intent.getStringExtra("shopId")
            productId = intent.getStringExtra("productId")
            productNum = intent.getStringExtra("productNum")
            activityId = intent.getStringExtra("activityId")
            activityType = intent.getStringExtra("activityType")
            goodsId = intent.getStringExtra("goodsId")
            isZy = intent.getStringExtra("isZy")
            // A value of "-1" in either extra marks the goods as not belonging to an activity.
            isActivityGoods = activityId != "-1" && activityType != "-1"
            // A "-1" productId is sent as an empty string so the server receives no specification.
            productId = if (productId == "-1") "" else productId
        }
        //初始化token
        token = UserInfo.getToken(mContext)
        // Created before any request, because every request method calls MyDialog.show().
        MyDialog = DialogUtils.createLoadingDialog(this@B2CSureOrderActivity)
        apiServices = ApiServiceManager.getInstance().getApiServices(this@B2CSureOrderActivity)
        //请求网络
        if (!TextUtils.isEmpty(token)) {
            // The first load runs only when a token exists; otherwise the user is sent to login
            // and this screen closes.
            httpGetOrderData()
        } else {
            sendBroadcast(Intent(this, IntegralReceiver::class.java).setAction("get.integral"))
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        }
    }

    // Re-read in onResume, so a token gained while another screen was in front is seen when this
    // screen returns.
    private var token = ""
    override fun onResume() {
        super.onResume()
        token = UserInfo.getToken(mContext)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> {
                finish()

            }
            //选择地址
            ac_ll_makesure_makesure_order ->{
                val intent = Intent(this@B2CSureOrderActivity, AddressManageActivity::class.java)
                intent.type = "order"
                startActivityForResult(intent, 1005)
            }

            //发票
            choose_invoice -> {
                showFapiaoDialog()
            }
            //提交订单
            ac_sureorder_submitorder -> {
                // Submitting silently does nothing without a token, and any exception while
                // building the request is only logged.
                if (!TextUtils.isEmpty(token)) {
                    try {
                        submitOrder()
                    }catch (e:Exception){
                        Log.i("MyLog","提交订单抛出异常"+e.toString())
                    }
                }
            }
            //积分
            et_integral -> {
                try {
                    val userInfo = UserInfo.getUserInfo(mContext)
                    val max = LiveHelpApplication.getInstance().integral
                    // The rate of points per 1 RM falls back to 100 when the user info or its
                    // userDeduction is missing.
                    val integralRate= userInfo?.userDeduction?:100
                    val str = integralRate.toString() + "积分=1RM"
                    val integralDialog = "可用积分" + max + "积分," + str
                    DialogUtils.showInputDialog(
                            this@B2CSureOrderActivity,
                            "积分抵扣",
                            "取消",
                            "确定",
                            integralDialog,
                            object : DialogUtils.OnInputDialogClickListener {
                                override fun onConfirmClick(inputText: String) {
                                    // Only whole numbers pass: "12.5" or "" gives null and shows
                                    // the prompt; with 500 points available, "600" is rejected as
                                    // insufficient and "300" is stored and repriced.
                                    if (inputText.toIntOrNull() == null) {
                                        ToastUtils.showToast(mContext, "请输入积分")
                                    } else if (inputText.toDouble() > max) {
                                        ToastUtils.showToast(mContext, "积分不足")
                                    } else {
                                        integral = inputText
                                        httpAgainCalculation()
                                    }
                                }

                                override fun onCancleClick() {}
                            }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i("MyLog","使用积分异常"+e.toString())
                }
            }
        }
    }

    private fun httpGetOrderData() {
        MyDialog.show()
        val map = HashMap<String, Any>()
        var observable: Observable<BaseBean<CartOrderPayBean>>? = null
        if (isBuyNow) {
            // In buy-now mode productNum and isZy must be numeric strings, otherwise these
            // conversions throw before the request is sent.
            map["productNum"] = productNum.toLong()
            map["goodsId"] = goodsId
            map["shopId"] = shopId
            map["isZy"] = isZy.toInt()
            map["productId"] = productId
            if (isActivityGoods) {
                map["activityId"] = activityId
                map["activityType"] = activityType.toLong()
            }
            observable = apiServices?.goodsNowBuyPro(map)
        } else {
            observable = apiServices?.cartOrderPay()
        }
        // bindToLifecycle ties the request to this activity's lifecycle; the network call runs on
        // the IO thread and results are handled on the main thread.
        observable?.compose(this?.bindToLifecycle())
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    MyDialog.dismiss()
                    // A reply counts only when result is 1 and the message is "success"; any other
                    // reply just closes the loading dialog and leaves the screen unchanged.
                    if (it.result == 1 && "success" == it.message) {
                        // The shop count goes to the adapter only on this first load;
                        // recalculations do not call it again.
                        mGoodsAdapter?.setDiscountFlags(it.data.shopList.size)
                        uiShopGoodsInfo(it.data)
                        uiDefaultAddress(it.data)
                        uiTotalMoney(it.data)
                    }
                }, { e: Throwable? ->
                    try {
                        MyDialog.dismiss()
                        ToastUtils.showToast(this@B2CSureOrderActivity, "获取订单数据失败！")
                    }catch (e:Exception){
                        Log.i("MyLog","=====Exception==="+e.toString())
                    }

                })
    }

    private fun httpAgainCalculation() {
        MyDialog.show()
        val map = HashMap<String, Any>()
        // The user's current choices are always sent, including empty or "0" values, so the server
        // prices the full current state each time.
        map["addId"] = addId
        map["integral"] = integral
        map["invoiceTemplateId"] = invoiceTemplateId
        map["redIds"] = redids
        var observable: Observable<BaseBean<CartOrderPayBean>>? = null
        if (isBuyNow) {
            map["isZy"] = isZy.toInt()
            map["shopId"] = shopId
            map["goodsId"] = goodsId
            map["productId"] = productId
            map["productNum"] = productNum
            if (isActivityGoods) {
                map["activityId"] = activityId
                map["activityType"] = activityType
            }
            observable = apiServices?.goodsNowBuyRecalculation(map)
        } else {
            observable = apiServices?.cartOrderPayRecalculation(map)
        }
        // Logs the full request map before it is sent.
        Log.i("MyLog","===============重新估算param="+Gson().toJson(map).toString())
        observable?.compose(bindToLifecycle())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    MyDialog.dismiss()
                    if (it.result == 1 && "success" == it.message) {
                        uiShopGoodsInfo(it.data)
                        uiDefaultAddress(it.data)
                        uiTotalMoney(it.data)
                        uiUpdateInvoce(it.data.invoiceTemplate)
                    }
                }, {
                    // A failed recalculation resets the point deduction to "0", so a later submit
                    // sends no points and asks for no password.
                    integral = "0"
                    ToastUtils.showToast(this@B2CSureOrderActivity, it.message)
                    MyDialog.dismiss()

                })
    }

    private fun httpInsertSelective() {
        MyDialog.show()
        invoiceBean = InvoiceBean.getInstance()
        //存储发票信息
        val map = HashMap<String, Any>()
        // The invoice type is 1 when the company option is set and 2 for personal.
        val type = if (invoiceBean.isComB) 1 else 2
        map["invoiceType"] = type
        val identifyNumber = invoiceBean.des
        map["identifyNumber"] = identifyNumber
        val invoiceTitle = invoiceBean.name
        map["invoiceTitle"] = invoiceTitle
        map["isdefault"] = 0
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .insertSelective(map)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mFapiaoDialog?.dismiss()
                    MyDialog.dismiss()
                    if (it.result == 1 && "success" == it.message) {
                        // The saved invoice record's id becomes the template id, and the
                        // recalculation that follows also redraws the invoice label through
                        // uiUpdateInvoce.
                        invoiceTemplateId = it.data.id.toString()
                        httpAgainCalculation()
                    }
                }, {
                    MyDialog.dismiss()
                    ToastUtils.showToast(this@B2CSureOrderActivity, "提交发票信息失败！")

                })
    }

    private fun httpSubmitOrder(map: HashMap<String, Any>) {
        MyDialog.show()
        var observable: Observable<BaseBean<OrderSubmitBean>>? = null
        if (isBuyNow) {
            observable = apiServices?.goodsOrderSumbit(map)
        } else {
            observable = apiServices?.orderSubmit(map)
        }
        // The password entry is filtered out before the map is logged.
        Log.i("MyLog","提交订单参数="+Gson().toJson(map.filterKeys { it != "password" }).toString())
        observable?.compose(bindToLifecycle())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<BaseBean<OrderSubmitBean>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<OrderSubmitBean>) {
                        MyDialog.dismiss()
                        // A successful reply carries the new order id, which toNextPager uses to
                        // open payment.
                        if (t.result == 1 && "success" == t.message) {
                            t.data.orderId
                            val orderId1 = t.data.orderId
                            toNextPager(orderId1)
                        } else {
                            // Server messages and exceptions are passed through
                            // RegUtils.clearNotChinese before they are shown.
                            ToastUtils.showToast(mContext, RegUtils.clearNotChinese(t.message))
                        }
                    }

                    override fun onError(e: Throwable) {
                        MyDialog.dismiss()
                        ToastUtils.showToast(mContext, RegUtils.clearNotChinese(e.toString()))
                    }

                    override fun onComplete() {}
                })
    }

    private fun submitOrder() {
        val map = HashMap<String, Any>()
        map["addId"] = addId
        // integral only ever holds "0" or text that passed toIntOrNull, so this conversion gets a
        // whole number.
        val parseInt = integral.toInt()
        map["integral"] = parseInt
        map["invoiceTemplateId"] = invoiceTemplateId
        map["redIds"] = redids
        var typeValue = ""
        if (isBuyNow) {
            map["productId"] = productId
            map["productNum"] = productNum.toInt()
            map["goodsId"] = goodsId
            map["isZy"] = isZy.toInt()
            map["shopId"] = shopId
            map["remark"] = remark
            map["dlyTypeId"] = typeValue
            if (isActivityGoods) {
                map["activityId"] = activityId
                map["activityType"] = activityType
            }
        }
        //积分
        if (parseInt > 0) {
            // Spending points requires the payment password: the entered text is hashed with
            // Md5Utils.decodeTo32 and added as "password" before submitting; cancelling submits
            // nothing.
            DialogUtils.showPayDialog(this@B2CSureOrderActivity, object : DialogUtils.OnPayDialogClickListener {
                override fun onSureClick(trim: String) {
                    //获取输入的支付密码进行MD5加密
                    val s = Md5Utils.decodeTo32(trim)
                    map["password"] = s
                    httpSubmitOrder(map)
                }

                override fun onCancleClick() {}
            })
        } else {
            // Without points the order is submitted directly, without a password.
            httpSubmitOrder(map)
        }
    }

    private fun toNextPager(orderId: String) {
        val parseInt = integral.toInt()
        //判断总金额是否为0如果为0，跳转到支付成功页面
        if (mTotalMoney == 0.0) {
            // A zero total paid partly by points opens the pay-result screen with PAY_RESULT 1; a
            // zero total without points only shows a toast and closes.
            if (parseInt > 0) {
                val intent = Intent(this@B2CSureOrderActivity, PayResultActivity::class.java)
                intent.putExtra("PAY_RESULT", 1)
                startActivity(intent)
            } else {
                ToastUtils.showToast(mContext, "订单提交完成，请去订单列表查看")
                finish()
            }
        } else {
            // Any non-zero total, for example 12.50, opens the payment screen for the new order
            // id.
            val intent = Intent(this@B2CSureOrderActivity, NewPayActivity::class.java)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("TYPE", Config.PAY_ODER)
            startActivity(intent)
        }
        // This screen always closes after routing, so the user cannot return to submit the same
        // confirmation again.
        finish()
    }

    private fun uiShopGoodsInfo(bean: CartOrderPayBean) {
        // The adapter's list is cleared and refilled in place, then the adapter is told to redraw.
        goodsList.clear()
        goodsList.addAll(bean.shopList)
        mGoodsAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    private fun uiDefaultAddress(cartOrderPayBean: CartOrderPayBean) {
        val defaultAddress = cartOrderPayBean.defaultAddress
        //根据是否有默认地址来显示控件
        if (defaultAddress != null) {
            ll_address.visibility = View.VISIBLE
            tv_address_mention.visibility = View.GONE
            tv_sureorder_name.text = defaultAddress.userName
            tv_sureorder_phone.text = defaultAddress.phone
            tv_sureorder_address.text = "收货地址：" + defaultAddress.province + " " +
                    defaultAddress.city + " " +
                    defaultAddress.area
            // The address id is taken from the bean's addId field, not from the defaultAddress
            // object, and is sent on later recalculations and on submit.
            addId = cartOrderPayBean.addId.toString()
        } else {
            // With no default address, a hint is shown instead, and addId keeps whatever value it
            // already had.
            ll_address.visibility = View.GONE
            tv_address_mention.visibility = View.VISIBLE
        }
    }
    private fun uiUpdateInvoce(invoiceTemplate: CartOrderPayBean.InvoiceTemplateBean?) {
        //更新发票信息
        invoiceBean = InvoiceBean.getInstance()
        // The singleton's name and tax number are overwritten on every recalculation, with null
        // when the reply has no invoice template.
        invoiceBean.name = invoiceTemplate?.invoiceTitle
        invoiceBean.des = invoiceTemplate?.invoiceContent
        // The label changes only for a non-empty title, so an empty reply leaves the previous
        // label in place.
        if (!StringUtil.isEmpty(invoiceTemplate?.invoiceTitle)) {
            tv_fapiao.text = invoiceTemplate?.invoiceTitle
        }
    }
    @SuppressLint("SetTextI18n")
    private fun uiTotalMoney(carts: CartOrderPayBean?) {
        //积分
        val toDouble = carts!!.pointDiscountTotalMoney
        // Shows the money saved by points, for example 3.0 becomes "¥3.00元"; with no saving it
        // falls back to the input prompt.
        et_integral.text = if (toDouble > 0) "¥" + df.format(toDouble) + "元" else "请输入积分"
        //更新总金额
        mTotalMoney = carts.shouldPayTotalMoney
        // The same value is stored in mTotalMoney, so the routing after submit matches the amount
        // shown.
        tv_total_money.text = "¥：" + df.format(carts.shouldPayTotalMoney) + "元"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1005 is the request code used when the address list is opened from this screen.
        if (requestCode == 1005) {
            if (resultCode == Activity.RESULT_OK) {
        Log.i("MyLog","=============选择地址==="+data!!.getStringExtra("addId"))
                // A newly chosen address replaces addId and reprices the order, since shipping can
                // depend on it.
                addId = data.getStringExtra("addId")
                httpAgainCalculation()
            }
        }

    }


    private fun showFapiaoDialog() {
        invoiceBean = InvoiceBean.getInstance()//单例
        // The dialog view and its listeners are built only once; later calls just show it again.
        if (mFapiaoDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.choose_invoice, null)
            val group = view.findViewById<RadioGroup>(R.id.rg_invoice)
            val etCom = view.findViewById<EditText>(R.id.et_com)
            val dutyParagraph = view.findViewById<EditText>(R.id.duty_paragraph)
            val lines = view.findViewById<View>(R.id.lines)
            val button = view.findViewById<Button>(R.id.bt_sure)
            // The fields are prefilled from the singleton, and the tax number only when the
            // company option is set.
            if (!StringUtil.isEmpty(invoiceBean.name)) {
                etCom.setText(invoiceBean.name)
            }
            if (!StringUtil.isEmpty(invoiceBean.des)) {
                if (invoiceBean.isComB) {

                    dutyParagraph.setText(invoiceBean.des)
                }

            }
            // Confirming saves the trimmed inputs into the singleton first, so they stay there
            // even when the checks below fail.
            button.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    invoiceBean.name=etCom.text.toString().trim()
                    invoiceBean.des=dutyParagraph.text.toString().trim()
                    // A name is always required; the company option also requires a tax number,
                    // and only then is the invoice saved on the server.
                    if (invoiceBean.name!=null&&!StringUtil.isEmpty(invoiceBean.name)){
                        if (invoiceBean.isComB&&StringUtil.isEmpty(invoiceBean.des)){
                            ToastUtils.showToast(this@B2CSureOrderActivity,"请输入纳税人识别号")
                            return
                        }
                        httpInsertSelective()
                    }else{
                        ToastUtils.showToast(this@B2CSureOrderActivity,"请填写名称！")
                    }
                }

            })
            // Switching to company shows the tax number field and its divider and sets isComB;
            // personal hides both and clears it.
            group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                    when (checkedId) {
                        R.id.company -> {
                            //企业

                            dutyParagraph.setVisibility(View.VISIBLE)
                            lines.setVisibility(View.VISIBLE)
                            invoiceBean.isComB = true
                        }
                        R.id.personal -> {
                            dutyParagraph.setVisibility(View.GONE)
                            lines.setVisibility(View.GONE)
                            invoiceBean.isComB=false
                        }
                    }
                }

            })

            // SkuBo.getDialog wraps the inflated view in a dialog that is kept in mFapiaoDialog
            // for later calls.
            mFapiaoDialog = SkuBo.getDialog(
                    mContext, view, 250)

            mFapiaoDialog?.show()
        } else {
            mFapiaoDialog?.show()
        }
    }
}
