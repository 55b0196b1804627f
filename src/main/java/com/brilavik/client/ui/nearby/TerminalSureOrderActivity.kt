/*
 * Runs the order confirmation screen for one shop. initData loads the order through
 * httpGetOrderData, and updateUi then fills in the address, goods rows, discount packets, invoice
 * title and payable total. Picking a delivery way, a coupon, points or an address changes a shared
 * field (isDsd, redId, integral, addId), and each change calls httpOrderCalculation, which posts
 * those fields and overwrites mTotalMoney. submitOrder sends the same fields, and when the total
 * is 0.0 it asks for a password first. The invoice dialog writes into the InvoiceBean singleton,
 * and httpSelective saves it, leaving invoiceTemplateId for submitOrder to include.
 */
package com.brilavik.client.ui.nearby

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.brilavik.client.R
import com.brilavik.client.adapter.ReceiveCouponsAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.me.model.CartOrderPayBean1
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo
import com.brilavik.client.bean.InvoceBean
import com.brilavik.client.bean.InvoiceBean
import com.brilavik.client.bean.OrderSubmitBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.TabUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_terminal_sureorder.*

import org.greenrobot.eventbus.EventBus

class TerminalSureOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Loading dialog created in httpGetOrderData and shown again by httpSubmitOrder, so submitting
     * before httpGetOrderData has run throws UninitializedPropertyAccessException.
     */
    lateinit var MyDialog: MyDialog
    /**
     * Always the InvoiceBean singleton, assigned on first use by httpSelective, updateUi or
     * showFapiaoDialog.
     */
    lateinit var invoiceBean: InvoiceBean
    /**
     * True only when the "isBuyNow" extra is the exact string "true". It decides whether goodsId,
     * productId and productNum go into each request.
     */
    private var isBuyNow: Boolean = false
    /**
     * Set to 1 for self pickup and 0 for shop delivery by the delivery popup, and sent with both
     * recalculation and submission.
     */
    private var isDsd: Int = 0
    private var shopId = "" // 店铺ID
    private var goodsId = ""
    private var productId = ""
    private var productNum = ""
    /**
     * Empty until updateUi reads the default address or the address picker returns one.
     */
    private var addId = ""
    /**
     * Raw text from the points input dialog, parsed to an Int only when a request is built.
     */
    private var integral = "0"
    /**
     * Stays empty until httpSelective succeeds, and submitOrder sends it only when it is
     * non-empty.
     */
    private var invoiceTemplateId = ""
    private var storeId = ""
    /**
     * Empty means no coupon is chosen. A tap in the coupon dialog replaces it.
     */
    private var redId: String = ""//优惠券id
    private var redids: String = ""
    private var remark = ""


    /**
     * Anchor view for the delivery popup, which is shown at its bottom.
     */
    private var mParent: RelativeLayout? = null
    /**
     * Built on first use and then reused, so its list and listeners are created once.
     */
    private var mDiscountDialog: Dialog? = null
    private var mFapiaoDialog: Dialog? = null

    private var mCouponsRv: RecyclerView? = null
    private var mEmptyTv: TextView? = null
    private var mCouponsAdapter: ReceiveCouponsAdapter? = null


    private var mGoodsAdapter: CommonAdapter<CartOrderPayBean1.ShopListBean.CartItemsBean>? = null
    /**
     * Backing list handed to mGoodsAdapter. updateUi appends to it, so the adapter sees the same
     * instance.
     */
    private var mAl = ArrayList<CartOrderPayBean1.ShopListBean.CartItemsBean>()
    /**
     * Shared by reference with mCouponsAdapter, so an adapter position indexes this list directly.
     */
    private var mDiscountList = ArrayList<DiscountRedPacketVo.DiscountRedPacket>()
    /**
     * Payable total from the most recent server reply. A value of exactly 0.0 chooses the password
     * path in submitOrder and the result screen in toNextPager.
     */
    private var mTotalMoney: Double = 0.0


    override fun getPresenter() {

    }

    override fun initLayout() = R.layout.activity_terminal_sureorder

    /**
     * Registers this activity with EventBus. onDestroy unregisters it, so the two calls must stay
     * paired.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        rcv_makesure_order.layoutManager = LinearLayoutManager(this)
        rl_order_transport_way.setOnClickListener(this)
        ac_ll_makesure_makesure_order.setOnClickListener(this)
        et_integral.setOnClickListener(this)
        ac_sureorder_submitorder.setOnClickListener(this)
        choose_invoice.setOnClickListener(this)

        mParent = findViewById<View>(R.id.parent_rl) as RelativeLayout
    }

    /**
     * Dispatches by view identity. Every view listed here needs setOnClickListener(this) in
     * initView or initClick, or its branch never runs.
     */
    override fun onClick(v: View?) {
        when (v) {
            //分配方式
            rl_order_transport_way -> {
                showDistributionWay()
            }
            //提交订单
            ac_sureorder_submitorder -> {
                submitOrder()
            }
            //发票
            choose_invoice -> {
                showFapiaoDialog()
            }
            //优惠券
            tv_youhuiquan -> {
                couponsDialog()
            }
            //收货地址
            ac_ll_makesure_makesure_order -> {
                // Request code 1001 is matched in onActivityResult. initClick also sets a listener
                // on this view that starts the picker without a result, and whichever listener is
                // set last is the one used.
                val intent = Intent(this, AddressManageActivity::class.java)
                startActivityForResult(intent, 1001)
            }
            //使用积分
            et_integral -> {
                DialogUtils.showInputDialog(this, "积分抵扣", "取消", "确定", "请输入抵扣积分数", object : DialogUtils.OnInputDialogClickListener {
                    override fun onCancleClick() {

                    }

                    // The text is stored without validation and sent at once. Non-numeric input is
                    // sent as 0 by the requests.
                    override fun onConfirmClick(inputText: String) {
                        et_integral.text = inputText
                        integral=inputText
                        httpOrderCalculation()
                    }
                })
            }
        }
    }

    override fun initClick() {
        tv_youhuiquan.setOnClickListener(this)
        // This replaces any listener set on the same view in initView if it runs later, and it
        // opens the address list without expecting a result.
        ac_ll_makesure_makesure_order.setOnClickListener {
            startActivity(Intent(this, AddressManageActivity::class.java))
        }
        t_makesure_order.setNavigationOnClickListener {
            this.finish()
        }
    }


    /**
     * Accepts only request 1001 answered with result code 1002 and a non-null "addId" extra. It
     * then recalculates the total for the new address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1002 && requestCode == 1001) {
            if (data?.extras?.getString("addId") != null) {
                addId = data?.extras?.getString("addId")!!
                httpOrderCalculation()
            }
        }
    }


    /**
     * Clears the shared invoice singleton so the next order starts empty. Only the back key clears
     * it; finish() from the toolbar or after submitting leaves the values in place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        InvoiceBean.getInstance().des = ""
        InvoiceBean.getInstance().isComB = false
        InvoiceBean.getInstance().name = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * The adapter must exist before httpGetOrderData, because updateUi appends to mAl and notifies
     * mGoodsAdapter.
     */
    override fun initData() {

        rcv_makesure_order.layoutManager = LinearLayoutManager(this)
        // Binds each cart item to an item_o2o_sureorder row showing image, name, specs, quantity
        // as "x" plus count, and price as "¥" plus price.
        mGoodsAdapter = object : CommonAdapter<CartOrderPayBean1.ShopListBean.CartItemsBean>(mContext, R.layout.item_o2o_sureorder, mAl) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: ViewHolder?, t: CartOrderPayBean1.ShopListBean.CartItemsBean?, position: Int) {
                val goodsIv = holder?.getView<ImageView>(R.id.iv_goodmsg_iv)
                // The !! requires the row layout to contain iv_goodmsg_iv.
                GlideUtils.showImg(t?.goodsImgMaster, mContext, goodsIv!!)

                val nameTv = holder?.getView<TextView>(R.id.tv_goods_name)
                nameTv?.text = t?.goodsName

                val goodsSpcTv = holder?.getView<TextView>(R.id.tv_goods_spc)
                goodsSpcTv?.text = "规格：" + t?.goodsSpecs

                val goodsNum = holder?.getView<TextView>(R.id.tv_goods_num)
                goodsNum?.text = "x" + t?.buyNum

                val goodsMoneyTv = holder?.getView<TextView>(R.id.tv_goods_money)
                goodsMoneyTv?.text = "¥" + t?.goodsPrice

            }

        }
        rcv_makesure_order.adapter = mGoodsAdapter

        httpGetOrderData()
    }

    /**
     * Reads the launch extras into fields, builds the request and shows the loading dialog until a
     * reply or error arrives.
     */
    private fun httpGetOrderData() {
        val map = HashMap<String, Any>()

        isBuyNow = "true" == intent.getStringExtra("isBuyNow")
        // The shopId extra must be present, because storing a null platform string in this
        // non-null field throws.
        shopId = intent.getStringExtra("shopId")

        if (isBuyNow) {
            goodsId = intent.getStringExtra("goodsId")
            productNum = intent.getStringExtra("productNum")
            productId = intent.getStringExtra("productId")
            // A productId of "-1" means the item has no product variant, so it is sent as an empty
            // string.
            if ("-1" == productId) {
                productId = ""
            }

            map.put("shopId", shopId)
            // productNum must be numeric, or toLong throws. It goes out as a Long here, as the raw
            // string in httpOrderCalculation and as an Int in submitOrder.
            map.put("productNum", productNum.toLong())
            map.put("goodsId", goodsId)
            map.put("productId", productId)
        }
        // In the cart path this is the only parameter; in the buy-now path it rewrites the same
        // key.
        map.put("shopId", shopId)

        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .getO2OOrderData(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CartOrderPayBean1>> {
                    override fun onComplete() {

                    }

                    // A failed request only closes the loading dialog, and no message is shown.
                    override fun onError(e: Throwable) {
                        MyDialog.dismiss()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<CartOrderPayBean1>) {
                        MyDialog.dismiss()
                        // Success needs both result == 1 and the message "success". Any other
                        // reply shows the server message, and updateUi is skipped.
                        if (t.result == 1 && "success" == t.message) {
                            updateUi(t.data!!)
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                })

    }

    /**
     * Re-sends the current selection and updates only the total. It shows no loading dialog, so
     * several calls can overlap, and the reply processed last sets mTotalMoney.
     */
    private fun httpOrderCalculation() {
        val map = HashMap<String, Any>()
        // integral starts as "0" and takes whatever text the input dialog returns. Text that is
        // not an integer is sent as 0, and submitOrder parses it the same way.
        map.put("integral", integral.toIntOrNull() ?: 0)
        map.put("shopId", shopId)
        map.put("addId", addId)
        map.put("redId", redId)
        map.put("isDsd", isDsd)
        // Buy-now orders also send the single item; cart orders rely on the server knowing the
        // cart for this shop.
        if (isBuyNow) {
            map.put("goodsId", goodsId)
            map.put("productId", productId)
            map.put("productNum", productNum)

        }
        ApiServiceManager.getInstance().getApiServices(this)
                .getO2ONowBuyRecalculation(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CartOrderPayBean1>> {
                    override fun onComplete() {

                    }

                    @SuppressLint("SetTextI18n")
                    override fun onNext(t: BaseBean<CartOrderPayBean1>) {
                        if (t.result == 1 && "success" == t.message) {
                            // The label and mTotalMoney change together. For example, a reply of
                            // 0.0 shows "￥：0.0" and makes submitOrder ask for a password.
                            tv_total_money.text = "￥：" + t.data!!.shouldPayTotalMoney
                            mTotalMoney = t.data!!.shouldPayTotalMoney
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    // Errors are ignored, so the earlier total stays on screen and in mTotalMoney.
                    override fun onError(e: Throwable) {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }


                })

    }


    /**
     * Builds the order from the same fields httpOrderCalculation uses, so the order is submitted
     * with the last recalculated state. remark is always sent as it stands.
     */
    private fun submitOrder() {
        val map = HashMap<String, Any>()
        map.put("shopId", shopId)
        map.put("isDsd", isDsd)
        map.put("addId", addId)
        map.put("integral", integral.toIntOrNull() ?: 0)
        map.put("remark", remark)
        map.put("redId", redId)
        // The invoice is attached only after httpSelective has stored a template id.
        if (invoiceTemplateId.isNotEmpty()) {
            map.put("invoiceTemplateId", invoiceTemplateId)
        }
        if (isBuyNow) {
            map.put("productId", productId)
            map.put("productNum", productNum.toInt())
            map.put("goodsId", goodsId)
        }
        // An exact 0.0 total requires a password before anything is sent. Cancelling the password
        // dialog sends nothing.
        if (mTotalMoney == 0.0) {

            DialogUtils.showPayDialog(this, object : DialogUtils.OnPayDialogClickListener {
                override fun onCancleClick() {

                }

                override fun onSureClick(trim: String) {
                    // The entered password is hashed with Md5Utils.decodeTo32 and sent under
                    // "password".
                    var decode = Md5Utils.decodeTo32(trim)
                    map.put("password", decode)
                    httpSubmitOrder(map)
                }
            })
        } else {
            httpSubmitOrder(map)
        }
    }

    /**
     * Reuses MyDialog, so httpGetOrderData must have created it. A failed request only hides the
     * dialog.
     */
    private fun httpSubmitOrder(map: HashMap<String, Any>) {
        MyDialog.show()
        ApiServiceManager.getInstance().getApiServices(this).
                submitO2OOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<OrderSubmitBean>> {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        MyDialog.dismiss()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<OrderSubmitBean>) {
                        MyDialog.dismiss()
                        // On success the returned orderId is passed on. On failure the server
                        // message is shown and the screen stays open.
                        if (t.result == 1 && t.message == "success") {
                            var data = t.data
                            var orderId = data!!.orderId
                            toNextPager(orderId)
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }

                    }

                })
    }

    /**
     * A 0.0 total opens PayResultActivity with PAY_RESULT 1. Any other total opens NewPayActivity
     * with the order id and Config.O2O_ODER.
     */
    private fun toNextPager(orderId: String) {
        if (mTotalMoney == 0.0) {
            var intent = Intent(this, PayResultActivity::class.java)
            intent.putExtra("PAY_RESULT", 1)
            startActivity(intent)
        } else {
            var intent = Intent(this, NewPayActivity::class.java)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("TYPE", Config.O2O_ODER)
            startActivity(intent)
        }

        // Finishes in both cases, so back from the next screen does not return to this order.
        finish()

    }

    /**
     * Posts the invoice held in the singleton: invoiceType 1 when isComB is true and 2 otherwise,
     * the tax number, the title and isdefault 0. bindToLifecycle drops the reply if the activity
     * ends first.
     */
    private fun httpSelective() {
        invoiceBean = InvoiceBean.getInstance()
        val map = HashMap<String, Any>()
        map.put("invoiceType", if (invoiceBean.isComB) 1 else 2)
        map.put("identifyNumber", invoiceBean.des)
        map.put("invoiceTitle", invoiceBean.name)
        map.put("isdefault", 0)
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .insertSelective(map)
                .compose<BaseBean<InvoceBean>>(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<BaseBean<InvoceBean>> { invoceBean ->
                            val invoceBean1 = invoceBean.data
                            // The saved template id is kept as text, and submitOrder sends it as
                            // invoiceTemplateId.
                            invoiceTemplateId = invoceBean1!!.id.toString()
                        },//请求成功
                        Consumer<Throwable> { ToastUtils.showToast(this@TerminalSureOrderActivity, "提交发票信息失败！") }//请求失败
                )
    }


    /**
     * Fills the screen from a successful order reply.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUi(cartOrderPayBean1: CartOrderPayBean1) {
        if (cartOrderPayBean1.defaultAddress != null) {
            ll_address.visibility = View.VISIBLE
            tv_address_mention.visibility = View.GONE
            tv_sureorder_name.text = cartOrderPayBean1.defaultAddress!!.userName
            tv_sureorder_phone.text = cartOrderPayBean1.defaultAddress!!.phone
            tv_sureorder_address.text = "收货地址：" + cartOrderPayBean1.defaultAddress!!.province + " " + cartOrderPayBean1.defaultAddress!!.city + " " + cartOrderPayBean1.defaultAddress!!.area
            // addId comes from the reply's own addId field, not from defaultAddress.
            addId = cartOrderPayBean1.addId.toString()
        } else {
            ll_address.visibility = View.GONE
            tv_address_mention.visibility = View.VISIBLE
        }


        // The reply must hold at least one shop, or shopList[0] throws. Only the first shop's
        // items and packets are shown.
        var list = cartOrderPayBean1.shopList[0].cartItems
        if (list != null && list.isNotEmpty()) {
            // Appends rather than replaces, which works because this runs once per screen load.
            mAl.addAll(list)
            mGoodsAdapter?.notifyDataSetChanged()
        }

        var discountList = cartOrderPayBean1.shopList[0].discountRedPackets


        // The coupon row is clickable only when there are packets. Otherwise it shows a "none
        // available" label and is disabled.
        if (discountList != null && discountList.isNotEmpty()) {
            tv_youhuiquan.isEnabled = true
            mDiscountList.addAll(discountList)
        } else {
            tv_youhuiquan.text = "无可用折扣红包"
            tv_youhuiquan.isEnabled = false
        }

        // A saved template prefills the singleton's title and content, and isComB is left
        // unchanged.
        var InvoiceTemplate = cartOrderPayBean1.invoiceTemplate

        if (InvoiceTemplate != null) {
            invoiceBean = InvoiceBean.getInstance()
            invoiceBean.name = InvoiceTemplate.invoiceTitle
            invoiceBean.des = InvoiceTemplate.invoiceContent
            if (!StringUtil.isEmpty(InvoiceTemplate.invoiceTitle)) {
                tv_fapiao.text = InvoiceTemplate.invoiceTitle
            }
        }

        tv_total_money.text = "￥：" + cartOrderPayBean1.shouldPayTotalMoney
        mTotalMoney = cartOrderPayBean1.shouldPayTotalMoney
    }

    /**
     * 配送方式对话框
     **/
    private fun showDistributionWay() {

        // Bottom popup offering self pickup or shop delivery, with the background dimmed while it
        // is open.
        var view = LayoutInflater.from(this).inflate(R.layout.delivery_layout_pop, null)
        var selfGetTv = view.findViewById<TextView>(R.id.shop_self_get_tv)
        var shopDeliveryTv = view.findViewById<TextView>(R.id.shop_delivery_tv)
        var cancelTv = view.findViewById<TextView>(R.id.sure_tv)

        var popupWindow = PopupWindow(view)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside-touchable and focusable, so a tap outside or the back key dismisses it and runs
        // the dismiss listener.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.update()


        // Dims the window to alpha 0.5. The dismiss listener restores 1 however the popup closes.
        TabUtils.setBackgroundAlpha(mContext, 0.5f)
        popupWindow!!.showAtLocation(mParent, Gravity.BOTTOM, 0, 0)

        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                TabUtils.setBackgroundAlpha(mContext, 1f)
            }
        })
        cancelTv.setOnClickListener(CancelClickListener(popupWindow))

        // Self pickup hides the address row, since no delivery address is needed, then
        // recalculates with isDsd 1.
        selfGetTv.setOnClickListener {
            popupWindow.dismiss()
            isDsd = 1
            findViewById<TextView>(R.id.tv_expressMoney).text = "到店自取"
            findViewById<RelativeLayout>(R.id.ac_ll_makesure_makesure_order).visibility = View.GONE
            httpOrderCalculation()
        }
        // Shop delivery shows the address row again and recalculates with isDsd 0.
        shopDeliveryTv.setOnClickListener {
            isDsd = 0
            popupWindow.dismiss()
            findViewById<TextView>(R.id.tv_expressMoney).text = "店铺配送"
            findViewById<RelativeLayout>(R.id.ac_ll_makesure_makesure_order).visibility = View.VISIBLE
            httpOrderCalculation()
        }
        // This runs as soon as the popup opens, so it uses isDsd from the previous choice (0 at
        // first). The choice handlers above recalculate with the new choice.
        httpOrderCalculation()
    }


    /**
     * 优惠券对话框
     */
    private fun couponsDialog() {
        // Built only on the first call. Later calls show the same dialog over mDiscountList, which
        // updateUi has already filled.
        if (mDiscountDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.goods_attributes, null)

            //优惠券对话框
            mCouponsRv = view.findViewById(R.id.list_receive_coupons)
            mEmptyTv = view.findViewById(R.id.empty_tv)

            mCouponsAdapter = ReceiveCouponsAdapter(mContext, R.layout.item_couponspoint_blue, mDiscountList)
            mCouponsAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                @SuppressLint("SetTextI18n")
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    // The position indexes mDiscountList directly because the adapter was built
                    // over this same list.
                    val bean = mDiscountList[position]
                    var redIdValue = bean.red_id
                    // Replaces any earlier coupon, shows its price in the coupon row and
                    // recalculates the total.
                    redId = redIdValue
                    findViewById<TextView>(R.id.tv_youhuiquan).text = "￥" + bean.price
                    mDiscountDialog?.dismiss()
                    httpOrderCalculation()
                }

                override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                    return false
                }
            })

            mCouponsRv?.adapter = mCouponsAdapter




            mDiscountDialog = SkuBo.getDialog(mContext, view, 350)

        }

        mDiscountDialog?.show()
    }


    /**
     * 发票对话框
     **/
    private fun showFapiaoDialog() {

        // Always the singleton, so the values entered here survive across dialog openings and
        // screens until onBackPressed clears them.
        invoiceBean = InvoiceBean.getInstance()

        // The dialog is built once, so the fields are prefilled from the singleton only on this
        // first build.
        if (mFapiaoDialog == null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.choose_invoice, null)
            val rg_invoice = view.findViewById<RadioGroup>(R.id.rg_invoice)
            val et_com = view.findViewById<EditText>(R.id.et_com)
            val duty_paragraph = view.findViewById<EditText>(R.id.duty_paragraph)

            if (!StringUtil.isEmpty(invoiceBean.name)) {
                et_com.setText(invoiceBean.name)
            }
            if (!StringUtil.isEmpty(invoiceBean.des)) {
                // A saved tax number is prefilled only when the company type is already selected.
                if (invoiceBean.isComB) {
                    duty_paragraph.setText(invoiceBean.des)
                }
            }
            view.findViewById<Button>(R.id.bt_sure).setOnClickListener(object : View.OnClickListener {

                // The title is required, and the company type also requires a tax number. After
                // both checks it saves the invoice and closes the dialog without waiting for the
                // save.
                override fun onClick(v: View) {
                    invoiceBean.name = et_com.getText().toString().trim()
                    if (invoiceBean.name == null || StringUtil.isEmpty(invoiceBean.name)) {
                        ToastUtils.showToast(this@TerminalSureOrderActivity, "请填写名称！")
                    } else {
                        // The tax number is read even for a personal invoice, where its field is
                        // hidden, and httpSelective sends it either way.
                        invoiceBean.des = duty_paragraph.getText().toString().trim()
                        if (invoiceBean.isComB && StringUtil.isEmpty(invoiceBean.des)) {
                            ToastUtils.showToast(this@TerminalSureOrderActivity, "请输入纳税人识别号")
                        } else {
                            httpSelective()
                            mFapiaoDialog?.dismiss()
                        }
                    }
                }
            })

            val lines = view.findViewById<View>(R.id.lines)
            // Switching the type shows or hides the tax number field and its divider, and sets
            // isComB, which drives both validation and invoiceType.
            rg_invoice.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.personal -> {
                        duty_paragraph.visibility = View.GONE
                        lines.visibility=View.GONE
                        invoiceBean.isComB = false
                    }
                    R.id.company -> {
                        duty_paragraph.visibility = View.VISIBLE
                        lines.visibility=View.VISIBLE
                        invoiceBean.isComB = true
                    }
                }
            }

            mFapiaoDialog = SkuBo.getDialog(mContext, view, 250)

            mFapiaoDialog?.show()
        } else {
            mFapiaoDialog?.show()
        }
    }


}
