/*
 * Runs the order confirmation screen for two flows: buying one product now, with its details
 * passed in the intent, or checking out the cart. initData picks the flow and loads the settlement
 * data. Each response fills the address block, the payable total and a list of shops with their
 * goods. Changing the address, points, invoice or a shop's red packet stores the choice in fields
 * and sends a recalculation request with addId, integral, invoiceTemplateId and the redIds JSON.
 * Submitting sends the same state, asks for a password when the payable total is zero, then opens
 * the pay result page or the pay page.
 */
package com.brilavik.client.ui.mall.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.adapter.ActivityLabelAdapter
import com.brilavik.client.adapter.AllKindsOrderAdapter
import com.brilavik.client.adapter.ReceiveCouponsAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.me.model.CartOrderPayBean
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo
import com.brilavik.client.bean.GoodsOrderBean
import com.brilavik.client.bean.InvoceBean
import com.brilavik.client.bean.InvoiceBean
import com.brilavik.client.bean.OrderSubmitBean
import com.brilavik.client.bean.OttoAddressBean
import com.brilavik.client.ui.me.model.RedsIdBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.FullyLinearLayoutManager
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_sureorder.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the adapter's red packet listener: click(position) gives the shop row the user
 * tapped, and that row's coupon dialog opens.
 */
class MakeSureOrderActivity : BaseActivity(), View.OnClickListener, AllKindsOrderAdapter.OnRedClickListener {

    /**
     * Each request creates a new loading dialog here before showing it, and dismisses it in both
     * the success and the error callback.
     */
    lateinit var MyDialog: MyDialog
    lateinit var adapter: AllKindsOrderAdapter
    private var mDiscountDialog: Dialog? = null//选择优惠弹框
    private var mFapiaoDialog: Dialog? = null//发票弹框

    private var mCouponsRv: RecyclerView? = null
    private var mLabelRv: RecyclerView? = null
    private var mEmptyTv: TextView? = null
    private var mNames: MutableList<String>? = null
    private var mCoupons: MutableList<DiscountRedPacketVo.DiscountRedPacket>? = null
    private var mLabelAdapter: ActivityLabelAdapter? = null
    private var mCouponsAdapter: ReceiveCouponsAdapter? = null
    /**
     * Set from shouldPayTotalMoney on every response. Exactly 0.00 makes submit ask for a password
     * and makes toNextPager open the pay result page instead of the pay page.
     */
    private var mTotalMoney: Double = 0.00
    private var shopId: String = ""
    private var productId: String = ""
    private var productNum: String = ""
    private var activityId: String = ""
    private var activityType: String = ""
    lateinit var invoiceBean: InvoiceBean
    /**
     * Set once in initData and read by every request method to choose between the buy-now and the
     * cart endpoints.
     */
    private var isBuyNow = false//是否立即购买
    /**
     * True only when both activityId and activityType differ from "-1". It adds those two keys to
     * the buy-now requests.
     */
    private var isBuyNowSend = false
    private var mAl = ArrayList<GoodsOrderBean>()
    private var addId = ""
    /**
     * Kept as text. The points dialog lets a value through only if it parses as an Int, and the
     * buy-now and submit maps convert it with toInt.
     */
    private var integral = "0"
    private var invoiceTemplateId = ""
    private var storeId = ""//得到当前的storeId
    private var redId = ""
    /**
     * Rebuilt by conformityRedsStr from redIdsHm before each recalculation, and sent unchanged on
     * submit.
     */
    private var redids = ""
    /**
     * Keyed by shop id. Picking another red packet for the same shop replaces the entry, so each
     * shop sends at most one red packet.
     */
    private var redIdsHm = HashMap<String, String>()//这里装的是  商店ID，和当前商店的使用红包的ID
    /**
     * Same keys as redIdsHm. updateUIList reads it to show the discount on a shop row, and a shop
     * with no entry shows the prompt text.
     */
    private var redIdsHmRedStr = HashMap<String, String>()//这里装的是  商店ID，和当前商店选中红包的优惠金额，用于显示在列表上
    private var remark = ""
    private var goodsId = ""
    private var isZy = ""//是否自营
    /**
     * Holds one entry per shop in shop-list order, appended by updateUIRedP. httpGetDiscountList
     * reads it by the tapped row's position.
     */
    private var arrayList = ArrayList<BaseBean<DiscountRedPacketVo>>()//用来装每个商店的优惠卷
    /**
     * Always gives two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    val df = DecimalFormat("0.00")//设置保留位数


    override fun getPresenter() {

    }


    override fun initLayout(): Int {
        return R.layout.activity_sureorder
    }


    /**
     * The EventBus registration here is paired with the unregister in onDestroy. The adapter holds
     * mAl itself, so later updates change mAl and then notify the adapter.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        rcv_makesure_order.layoutManager = FullyLinearLayoutManager(this)
        adapter = AllKindsOrderAdapter(this, mAl, false)
        rcv_makesure_order.adapter = adapter
        adapter.setOnRedItemClickListener(this)
        ac_ll_makesure_makesure_order.setOnClickListener(this)
        et_integral.setOnClickListener(this)//积分
        ac_sureorder_submitorder.setOnClickListener(this)
        choose_invoice.setOnClickListener(this)//发票

    }

    override fun onClick(v: View?) {
        when (v) {
            ac_ll_makesure_makesure_order -> {//跳转到地址管理页选择地址
                val intent = Intent(this@MakeSureOrderActivity, AddressManageActivity::class.java)
                // Request code 1001 is matched in onActivityResult, together with result code
                // 1002.
                startActivityForResult(intent, 1001)
            }
            et_integral -> {
                DialogUtils.showInputDialog(this@MakeSureOrderActivity, "积分抵扣", "取消", "确定", "请输入抵扣积分数",
                        object : DialogUtils.OnInputDialogClickListener {
                            override fun onCancleClick() {

                            }

                            override fun onConfirmClick(inputText: String) {
                                // Only integer text gets through. For example "200" passes, while
                                // "" or "2.5" shows a toast and keeps the previous points.
                                if (inputText.toIntOrNull() == null) {
                                    ToastUtils.showToast(this@MakeSureOrderActivity, "请输入抵扣积分数")
                                    return
                                }
                                // Passing true makes the success callback write the entered points
                                // into the et_integral label.
                                if (isBuyNow) {
                                    goodsNowBuyRecalculation(addId, redId, invoiceTemplateId, inputText, true)
                                } else {
                                    cartOrderPayRecalculation(addId, inputText, invoiceTemplateId, true)
                                }

                            }
                        })
            }
            ac_sureorder_submitorder -> {
                reSubmitOrder()//点击生成订单
            }
            choose_invoice -> {
                showFapiaoDialog()//发票
            }
        }
    }

    /**
     * 立即购买 的结算重新计算逻辑
     */
    private fun goodsNowBuyRecalculation(aid: String, redid: String, iid: String, jifen: String, isjifen: Boolean) {
        // Stores the passed address, invoice and points in the fields first, so that later
        // recalculations and submit reuse them.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        addId = aid
        invoiceTemplateId = iid
        integral = jifen
        // Refreshes redids from redIdsHm so the request carries the red packets chosen so far.
        conformityRedsStr()
        val map = HashMap<String, Any>()
        map["addId"] = addId
        map["invoiceTemplateId"] = invoiceTemplateId//发票
        map["redIds"] = redids
        map["integral"] = integral.toInt()
        // isZy comes from the intent as text. Here, unlike in cartOrderPayRecalculation, both isZy
        // and integral are sent as Int.
        map["isZy"] = isZy.toInt()
        map["shopId"] = shopId//立即购买关键的值
        map["goodsId"] = goodsId//商品id
        map["productId"] = productId
        map["productNum"] = productNum//商品数量
        //判断是否赠送活动商品
        if (isBuyNowSend) {
            map["activityId"] = activityId
            map["activityType"] = activityType
        }

        Log.i("MyLog", "===============goodsNowBuyRecalculation==================立即购买参数==" + Gson().toJson(map))

        // On success mAl is cleared before updateUIList runs, because updateUIList appends.
        // Without the clear every shop would be listed twice.
        ApiServiceManager.getInstance().getApiServicesPro(this).goodsNowBuyRecalculation(map)
                .compose(this.bindToLifecycle<BaseBean<CartOrderPayBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartOrderPayBean ->
                    mAl.clear()
                    updateDataOfAddressID(cartOrderPayBean.data)
                    updateUITotalMoney(cartOrderPayBean.data) //总金额数
                    updateUIAddress(cartOrderPayBean.data!!.defaultAddress)//地址
                    updateUIList(cartOrderPayBean.data!!) //列表 更新红包点击
                    updateUIInvoce(cartOrderPayBean.data!!.invoiceTemplate)//发票
                    if (isjifen) {
                        // Here the label gets a points suffix, while the cart recalculation shows
                        // the bare number.
                        findViewById<TextView>(R.id.et_integral).text = jifen + "分"
                    }
                    MyDialog.dismiss()
                }, { error ->
                    ToastUtils.showToast(this@MakeSureOrderActivity, error.message)
                    MyDialog.dismiss()
                })
    }

    private fun updateUIInvoce(invoiceTemplate: CartOrderPayBean.InvoiceTemplateBean?) {
        // Copies the server's invoice title and content into the shared InvoiceBean, which
        // showFapiaoDialog uses to prefill its fields. The on-screen label changes only when the
        // title is non-empty.
        invoiceBean = InvoiceBean.getInstance()
        invoiceBean.name = invoiceTemplate?.invoiceTitle
        invoiceBean.des = invoiceTemplate?.invoiceContent

        if (!StringUtil.isEmpty(invoiceTemplate?.invoiceTitle)) {
            tv_fapiao.text = invoiceTemplate?.invoiceTitle
        }
    }


    /**
     * 点击生成订单
     */
    private fun reSubmitOrder() {
        integralEqualMoeny()//生成订单

    }

    //生成订单
    private fun integralEqualMoeny() {
        // Both flows send addId, integral, invoiceTemplateId and redIds. The buy-now flow adds the
        // product, shop, remark and delivery keys, plus the activity keys when isBuyNowSend is
        // set.
        val file = HashMap<String, Any>()
        file["addId"] = addId
        file["integral"] = integral.toInt()//积分
        file["invoiceTemplateId"] = invoiceTemplateId//发票
        file["redIds"] = redids
        if (isBuyNow) {
            file["productId"] = productId
            // productNum is sent as Int here, while goodsNowBuyPro sends it as Long.
            file["productNum"] = productNum.toInt()//商品数量
            file["goodsId"] = goodsId//商品id
            file["isZy"] = isZy.toInt()//是否自营
            file["shopId"] = shopId
            file["remark"] = remark
            file["dlyTypeId"] = ""
            if (isBuyNowSend) {
                file["activityId"] = activityId
                file["activityType"] = activityType
            }
        }

        // A zero total goes through the password dialog. The entered text is passed through
        // Md5Utils.decodeTo32 and added as "password" before the same submit call as the non-zero
        // branch.
        if (mTotalMoney == 0.00) {
            DialogUtils.showPayDialog(this, object : DialogUtils.OnPayDialogClickListener {
                // Cancelling leaves the page as it is and submits nothing.
                override fun onCancleClick() {

                }

                override fun onSureClick(trim: String) {
                    val decodeTo32 = Md5Utils.decodeTo32(trim)
                    file["password"] = decodeTo32
                    //立即购买用 goodsOrderSumbit，结算购买用 orderSubmit
                    if (isBuyNow) {
                        sumitBuyNowOrder(file)
                    } else {
                        sumitOrder(file)//正常的结算购买
                    }
                }

            })
        } else {
            //立即购买用 goodsOrderSumbit，结算购买用 orderSubmit
            if (isBuyNow) {
                sumitBuyNowOrder(file)
            } else {
                sumitOrder(file)//正常的结算购买
            }
        }


    }

    /**
     * 购物车正常的结算 生成订单
     */
    private fun sumitOrder(file: HashMap<String, Any>) {
        // Navigation happens only when the response carries an orderId. With a null orderId the
        // loading dialog closes and the user stays on this page.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServicesPro(this).orderSubmit(file)
                .compose(this.bindToLifecycle<BaseBean<OrderSubmitBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderSubmitBean ->

                    if (orderSubmitBean.data!!.orderId != null) {
                        toNextPager(orderSubmitBean.data!!.orderId!!)
                    }
                    MyDialog.dismiss()
                }, { error ->
                    ToastUtils.showToast(this@MakeSureOrderActivity, "提交订单失败！")
                    MyDialog.dismiss()
                })
    }

    /**
     * 立即购买生成订单
     * goodsOrderSumbit
     */
    private fun sumitBuyNowOrder(file: HashMap<String, Any>) {
        // Same handling as sumitOrder, but it calls the buy-now endpoint goodsOrderSumbit.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServicesPro(this).goodsOrderSumbit(file)
                .compose(this.bindToLifecycle<BaseBean<OrderSubmitBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orderSubmitBean ->
                    if (orderSubmitBean.data!!.orderId != null) {

                        toNextPager(orderSubmitBean.data!!.orderId!!)
                    }
                    MyDialog.dismiss()
                }, {
                    ToastUtils.showToast(this@MakeSureOrderActivity, "提交订单失败！")
                    MyDialog.dismiss()
                })
    }

    //应付金额为0时直接进入支付结果页，否则进入支付页
    private fun toNextPager(orderId: String) {
        // Uses the total from the last response, the same test integralEqualMoeny used to ask for
        // a password. finish() then removes this page so Back does not return to a submitted
        // order.
        if (mTotalMoney == 0.00) {
            val intent = Intent(this@MakeSureOrderActivity, PayResultActivity::class.java)
            intent.putExtra("PAY_RESULT", 1)//支付成功
            startActivity(intent)
        } else {
            val intent = Intent(this@MakeSureOrderActivity, NewPayActivity::class.java)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("TYPE", Config.PAY_ODER)
            startActivity(intent)
        }
        finish()
    }

    //获取网络数据
    private fun getSureOrderNetData() {
        // Called once from initData. Later changes go through the recalculation methods instead.
        if (isBuyNow) {
            goodsNowBuyPro()
        } else {
            getDataFormCart()

        }
    }


    /**
     * 立即购买
     */
    private fun goodsNowBuyPro() {
        // Loads the buy-now page for the first time. The map has no addId, redIds or integral,
        // only the product, shop and activity keys.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        conformityRedsStr()
        val map = HashMap<String, Any>()
        map["productNum"] = productNum.toLong()//商品数量
        map["goodsId"] = goodsId//商品id
        map["shopId"] = shopId
        map["isZy"] = isZy.toInt()//是否自营
        map["productId"] = productId
        if (isBuyNowSend) {
            map["activityId"] = activityId
            // activityType is sent as Long here, while goodsNowBuyRecalculation sends it as the
            // raw text.
            map["activityType"] = activityType.toLong()
        }
        ApiServiceManager.getInstance().getApiServicesPro(this).goodsNowBuyPro(map)
                .compose(this.bindToLifecycle<BaseBean<CartOrderPayBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartOrderPayBean ->
                    updateUITotalMoney(cartOrderPayBean.data) //总金额数
                    updateDataOfAddressID(cartOrderPayBean.data)
                    updateUIAddress(cartOrderPayBean.data!!.defaultAddress)//地址
                    updateUIList(cartOrderPayBean.data!!) //列表 更新红包点击
                    // Only the two first-load methods call updateUIRedP, so arrayList keeps the
                    // red packets from the first response and recalculations do not change it.
                    updateUIRedP(cartOrderPayBean.data!!)
                    MyDialog.dismiss()
                }, { error ->
                    ToastUtils.showToast(this@MakeSureOrderActivity, error.message)
                    MyDialog.dismiss()
                })

    }

    /**
     * Makes one BaseBean per shop with result 1 and appends it to arrayList. names follows
     * discounts in order, e.g. packets A and B give names [A.name, B.name]. A shop with a null or
     * empty packet list gets data set to null, which httpGetDiscountList treats as having nothing
     * to offer.
     */
    private fun updateUIRedP(cartOrderPayBean: CartOrderPayBean) {
        val shopList = cartOrderPayBean.shopList
        if (shopList != null && shopList.size > 0) {
            for (bean in shopList) {
                val discountRedPackets = bean.discountRedPackets
                val red = BaseBean<DiscountRedPacketVo>()
                val dis = DiscountRedPacketVo()
                red.data = dis
                red.data!!.names = ArrayList()
                red.result = 1
                if (discountRedPackets == null || discountRedPackets.size == 0) {
                    red.data = null
                } else {
                    red.data!!.discounts = discountRedPackets
                    for (x in red.data!!.discounts) {
                        red.data!!.names.add(x.name)
                    }
                }
                arrayList.add(red)
            }
        }
    }


    /**
     * 从购物车进入，单纯的获取结算页的数据    cartOrderPay
     */
    private fun getDataFormCart() {
        // The cart endpoint takes no parameters, and the response gives the default address, the
        // totals and the shops.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServicesPro(this).cartOrderPay()
                .compose(this.bindToLifecycle<BaseBean<CartOrderPayBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartOrderPayBean ->
                    updateDataOfAddressID(cartOrderPayBean.data)//这个是默认是否有地址
                    updateUITotalMoney(cartOrderPayBean.data) //总金额数
                    updateUIAddress(cartOrderPayBean.data!!.defaultAddress)//地址
                    updateUIList(cartOrderPayBean.data!!) //列表 更新红包点击
                    updateUIRedP(cartOrderPayBean.data!!)//红包
                    MyDialog.dismiss()
                }, { error ->
                    ToastUtils.showToast(this@MakeSureOrderActivity, error.message)
                    MyDialog.dismiss()
                })
    }


    /**
     * 更新Address的布局
     */
    private fun updateUIAddress(defaultAddress: CartOrderPayBean.DefaultAddressBean?) {
        // A null address sets the name and phone views to null. The address line then reads "null"
        // in each place, but updateDataOfAddressID hides that block in this case.
        findViewById<TextView>(R.id.tv_sureorder_name).text = defaultAddress?.userName
        findViewById<TextView>(R.id.tv_sureorder_phone).text = defaultAddress?.phone
        findViewById<TextView>(R.id.tv_sureorder_address).text = "收货地址：${defaultAddress?.province} ${defaultAddress?.city} ${defaultAddress?.area}"
    }

    //判断 地址是否存在
    private fun updateDataOfAddressID(cartOrderPayBean: CartOrderPayBean?) {

        // A missing default address hides the address block and shows the prompt view in its
        // place, and the other way round when an address is present.
        if (cartOrderPayBean?.defaultAddress == null) {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.GONE
            findViewById<TextView>(R.id.tv_address_mention).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address_mention).visibility = View.GONE
        }
        // Every response overwrites addId with the server's value, so the next recalculation or
        // submit uses whatever the server last returned.
        addId = cartOrderPayBean?.addId.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun updateUITotalMoney(cartOrderPayBean: CartOrderPayBean?) {
        // For example a shouldPayTotalMoney of 25.5 is shown as 25.50 between the currency sign
        // and the unit.
        tv_total_money.text = "￥：${df.format(cartOrderPayBean?.shouldPayTotalMoney)}元"//实付款
        mTotalMoney = cartOrderPayBean?.shouldPayTotalMoney!!
    }

    //更新每个商家下的商品列表
    private fun updateUIList(shopListBean: CartOrderPayBean) {
        val shopList = shopListBean.shopList
        val temp = ArrayList<GoodsOrderBean>()

        shopList.forEach { bean ->
            val beanN = GoodsOrderBean()
            beanN.storeName = bean.shopName//商家的名字
            beanN.storeId = bean.shopId//商家的ID
            beanN.type = 8
            beanN.storeTransportPrice = bean.expressMoney.toString()//邮费
            val showRedStr = showRedStr(bean.shopId)
            // With a chosen red packet worth "5" for this shop, the row shows the discount text
            // with 5; with none it shows the prompt.
            if (showRedStr == null) {
                beanN.storePrice = "请选择折扣红包"
            } else {
                beanN.storePrice = ("优惠：" + showRedStr.toString() + "元")//选中红包的优惠金额
            }

            val cartItemBeanArrayList = ArrayList<GoodsOrderBean.GoodsBean>()
            for (y in bean.cartItems) {
                val beanX = GoodsOrderBean.GoodsBean()
                beanX.goodsPicStr = y.goodsImgMaster
                beanX.goodsName = y.goodsName
                beanX.goodsNum = "x " + y.buyNum.toString()
                // An empty spec string leaves the spec line blank instead of showing just the
                // label.
                if (y.goodsSpecs.isNotEmpty()) {
                    beanX.goodsSpc = "规格：" + y.goodsSpecs
                } else {
                    beanX.goodsSpc = ""
                }
                // Each goods price is formatted with df, so 9.9 shows as 9.90.
                beanX.goodsPrice = "￥" + df.format(y.goodsPrice).toString() + "元"//商品价格
                beanX.goodsId = y.goodsId
                cartItemBeanArrayList.add(beanX)
            }
            beanN.mGoodsBeanAl = cartItemBeanArrayList
            temp.add(beanN)
        }
        mAl.addAll(temp)
        adapter.notifyDataSetChanged()
    }


    //显示当前红包的描述，未选红包时为null
    private fun showRedStr(shopId: String): String? {
        // Returns the discount amount stored when a red packet was picked for this shop, or null
        // if none was picked.
        return redIdsHmRedStr[shopId]//回显红包描述
    }


    override fun initClick() {
        ac_ll_makesure_makesure_order.setOnClickListener {
            startActivity(Intent(this@MakeSureOrderActivity, AddressManageActivity::class.java))
        }
        // The toolbar's navigation button closes the page without the InvoiceBean reset done in
        // onBackPressed.
        t_makesure_order.setNavigationOnClickListener {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, and the returned extras must contain an addId string. Otherwise
        // nothing is recalculated.
        if (resultCode == 1002 && requestCode == 1001) {
            val istrue = data?.extras?.getString("addId")//得到新地址地址
            if (istrue != null) {
                addId = istrue
                reGetMoneyCount()//网络请求，获取新地址下的相关的配送数据
            }
        }
    }

    /**
     * 重新计算金额，并重新将数据请求到列表
     */
    private fun reGetMoneyCount() {
        if (isBuyNow) {
            goodsNowBuyRecalculation(addId, redId, invoiceTemplateId, integral, false)
        } else {
            cartOrderPayRecalculation(addId, integral, invoiceTemplateId, false)
        }
    }

    /**
     * 购物车结算的重新计算
     */
    private fun cartOrderPayRecalculation(istrue: String, b: String, c: String, isjifen: Boolean) {//isjifen为true时显示抵扣积分
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        // Stores the values in the fields before the request, so submit uses them even if the
        // request fails.
        addId = istrue
        integral = b
        invoiceTemplateId = c
        conformityRedsStr()//格式化redIds
        val map = HashMap<String, Any>()
        map["addId"] = istrue
        // integral goes as text here, whereas the buy-now requests convert it to Int.
        map["integral"] = integral//积分
        map["invoiceTemplateId"] = invoiceTemplateId//发票
        map["redIds"] = redids
        ApiServiceManager.getInstance().getApiServicesPro(this).cartOrderPayRecalculation(map)
                .compose(this.bindToLifecycle<BaseBean<CartOrderPayBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cartOrderPayBean ->
                    mAl.clear()
                    updateDataOfAddressID(cartOrderPayBean.data)
                    updateUITotalMoney(cartOrderPayBean.data) //总金额数
                    updateUIAddress(cartOrderPayBean.data!!.defaultAddress)//地址
                    updateUIList(cartOrderPayBean.data!!) //列表 更新红包点击
                    updateUIInvoce(cartOrderPayBean.data!!.invoiceTemplate)//发票
                    if (isjifen) {
                        findViewById<TextView>(R.id.et_integral).text = b
                    }
                    MyDialog.dismiss()
                }, { error ->
                    ToastUtils.showToast(this@MakeSureOrderActivity, error.message)
                    MyDialog.dismiss()
                })
    }

    //把每个商店选中的红包拼成 redIds 的 Json
    private fun conformityRedsStr() {
        // Makes one RedsIdBean per map entry. An empty map serialises to "[]", and the entry order
        // follows HashMap iteration, not the order of the shop list.
        val al = ArrayList<RedsIdBean>()
        val entries = redIdsHm.entries

        for (entry in entries) {
            val redsIdBean = RedsIdBean()
            redsIdBean.redId = entry.value
            redsIdBean.shopId = entry.key
            al.add(redsIdBean)
        }
        redids = (Gson().toJson(al))
    }


    /**
     * 选择优惠
     */
    fun showCouponsDialog(position: Int) {
        if (mDiscountDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.goods_attributes, null)
            mLabelRv = view.findViewById(R.id.list_activity_label)
            mCouponsRv = view.findViewById(R.id.list_receive_coupons)
            mEmptyTv = view.findViewById(R.id.tv_receive_coupon_empty)

            mDiscountDialog = SkuBo.getDialog(mContext, view, 350)
            mDiscountDialog?.show()

            mNames = ArrayList()
            mCoupons = ArrayList()
            // The lists must exist before setRecyclerView gives them to the adapters, and before
            // httpGetDiscountList fills them.
            setRecyclerView()
            httpGetDiscountList(position)//加载该商店的优惠券
        } else {
            mDiscountDialog?.show()
        }
    }


    /**
     * The dialog is built only once, so its fields are prefilled from InvoiceBean only on that
     * first build. Later calls reshow the same views.
     */
    private fun showFapiaoDialog() {
        invoiceBean = InvoiceBean.getInstance()
        if (mFapiaoDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.choose_invoice, null)
            val rgInvoice = view.findViewById<RadioGroup>(R.id.rg_invoice)
            val etCom = view.findViewById<EditText>(R.id.et_com)//单位名称
            val dutyParagraph = view.findViewById<EditText>(R.id.duty_paragraph)//识别号
            if (!StringUtil.isEmpty(invoiceBean.name)) {
                // Two leading spaces are added for display. The trim on confirm removes them
                // again.
                etCom.setText("  " + invoiceBean.name)
            }
            if (!StringUtil.isEmpty(invoiceBean.des)) {
                if (invoiceBean.isComB) {
                    dutyParagraph.setText(invoiceBean.des)
                }
            }
            val btSure = view.findViewById<Button>(R.id.bt_sure)
            btSure.setOnClickListener {
                invoiceBean.name = etCom.text.toString().trim()
                // A name is always required. The identification number is checked only when the
                // company option is selected.
                if (invoiceBean.name != null && !StringUtil.isEmpty(invoiceBean.name)) {
                    invoiceBean.des = dutyParagraph.text.toString().trim()//识别号
                    if (invoiceBean.isComB && StringUtil.isEmpty(invoiceBean.des)) {
                        //说明为公司，但是没有填写识别号
                        ToastUtils.showToast(this@MakeSureOrderActivity, "请输入纳税人识别号")
                    } else {
                        //更新一下 页面上数据
                        insertSelective()//提交发票信息

                        mFapiaoDialog?.dismiss()
                    }

                } else {
                    ToastUtils.showToast(this@MakeSureOrderActivity, "请填写名称！")
                }

            }


            val lines = view.findViewById<View>(R.id.lines)


            // Choosing company shows the identification field and its divider and sets isComB.
            // Choosing personal hides both and clears isComB.
            rgInvoice.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.company -> {//公司
                        dutyParagraph.visibility = View.VISIBLE
                        lines.visibility = View.VISIBLE
                        invoiceBean.isComB = true //公司
                    }
                    R.id.personal -> {
                        dutyParagraph.visibility = View.GONE
                        lines.visibility = View.GONE
                        invoiceBean.isComB = false//个人
                    }
                }
            }
            mFapiaoDialog = SkuBo.getDialog(mContext, view, 250)
            mFapiaoDialog?.show()
        } else {
            mFapiaoDialog?.show()
        }
    }


    private fun setRecyclerView() {

        // The activity labels are laid out in four columns.
        mLabelRv!!.layoutManager = GridLayoutManager(mContext, 4)
        mLabelAdapter = ActivityLabelAdapter(mContext, R.layout.activity_label, mNames)
        mLabelRv!!.adapter = mLabelAdapter

        mCouponsRv!!.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        mCouponsAdapter = ReceiveCouponsAdapter(mContext, R.layout.item_couponspoint_blue, mCoupons)
        mCouponsRv!!.adapter = mCouponsAdapter
        mCouponsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // storeId was set by click() to the tapped shop, so the picked packet's red_id and
                // price are stored under that shop.
                val bean = mCoupons!![position]
                redIdsHm.put(storeId, bean.red_id)//这里装的是  商店ID，和当前商店的使用红包的ID
                redIdsHmRedStr.put(storeId, bean.price)//这里存的是 每个商店 的优惠金额
                //重新计算 全部
                mDiscountDialog?.dismiss()
                // The recalculation rebuilds redids from redIdsHm, and its response redraws the
                // shop rows with the new discount text.
                reGetMoneyCount()

            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })

    }


    /**
     * 提交发票信息      insertSelective
     */
    private fun insertSelective() {
        // invoiceType is 1 for company and 2 for personal. On success the returned id becomes
        // invoiceTemplateId and the totals are recalculated, and that response's invoiceTemplate
        // updates the invoice label.
        invoiceBean = InvoiceBean.getInstance()
        val map = HashMap<String, Any>()
        map["invoiceType"] = if (invoiceBean.isComB) 1 else 2
        map["identifyNumber"] = invoiceBean.des
        map["invoiceTitle"] = invoiceBean.name
        map["isdefault"] = 0

        ApiServiceManager.getInstance().getApiServicesPro(this).insertSelective(map)
                .compose(this.bindToLifecycle<BaseBean<InvoceBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ invoceBean ->

                    invoiceTemplateId = invoceBean.data!!.id.toString()//拿到发票id后重新计算

                    reGetMoneyCount()
                }, {
                    ToastUtils.showToast(this@MakeSureOrderActivity, "提交发票信息失败！")
                })
    }


    /**
     * Makes no request. It copies the shop's entry from arrayList, filled by updateUIRedP, into
     * the dialog's lists.
     */
    private fun httpGetDiscountList(pos: Int) {
        val bean = arrayList[pos]!!

        if (bean.result == 1 && bean.data != null) {
            val names = bean.data!!.names
            if (names != null) mNames!!.addAll(names)

            val discounts = bean.data!!.discounts
            if (discounts != null) mCoupons!!.addAll(discounts)

            mLabelAdapter!!.notifyDataSetChanged()
            mCouponsAdapter!!.notifyDataSetChanged()
        } else {
            // This branch runs when the shop has no packets. mCoupons was just created empty, so
            // the empty text shows and the list is hidden.
            mEmptyTv!!.visibility = if (mCoupons!!.size == 0) View.VISIBLE else View.GONE
            mCouponsRv!!.visibility = if (mCoupons!!.size != 0) View.VISIBLE else View.GONE
        }
    }


    //点击选择红包
    override fun click(position: Int) {
        // position is the tapped row in mAl, and the same index is then used to read arrayList in
        // httpGetDiscountList.
        val o = mAl[position]

        storeId = o?.storeId!!//得到当前的storeId

        if (mDiscountDialog != null) {
            mDiscountDialog = null
        }
        showCouponsDialog(position)
    }

    /**
     * Clears the shared InvoiceBean so the next order page starts with an empty invoice. Leaving
     * through submit or the toolbar does not clear it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val invoiceBean = InvoiceBean.getInstance()
        invoiceBean.des = ""
        invoiceBean.isComB = false
        invoiceBean.name = ""
    }

    /**
     * Delivered on the main thread while the page is registered, between initView and onDestroy.
     * It stores the new address and recalculates, the same as the activity result path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateAddress(ottoAddressBean: OttoAddressBean) {
        addId = ottoAddressBean.addId!!
        reGetMoneyCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        // The extra is compared with the text "true", so a missing extra gives the cart flow.
        isBuyNow = "true" == intent.getStringExtra("isBuyNow")//是否立即购买

        if (isBuyNow) {
            shopId = intent.getStringExtra("shopId")
            productId = intent.getStringExtra("productId")
            productNum = intent.getStringExtra("productNum")
            activityId = intent.getStringExtra("activityId")
            activityType = intent.getStringExtra("activityType")
            goodsId = intent.getStringExtra("goodsId")
            isZy = intent.getStringExtra("isZy")
            // "-1" in either extra means no activity. For example activityId "12" with
            // activityType "-1" still gives false.
            isBuyNowSend = (activityId != "-1" && activityType != "-1")
            // A "-1" product id is turned into an empty string before it is sent.
            if (productId == "-1") {
                productId = ""
            }
        }
        //请求Json数据
        getSureOrderNetData()
    }
}
