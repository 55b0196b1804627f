/*
 * Shows and edits the shopping cart of one shop, identified by the "shopId" intent extra. Each
 * request sends that shopId and usually the device's UTDID. Checking rows, select-all, quantity
 * changes, deletion and collecting all go to the server first, then reload the cart with
 * getCartGoodsList and often getCartDataNum. The list is never patched locally. goodsList is the
 * one list instance the adapter renders, so it is refilled in place and followed by
 * notifyDataSetChanged. Settlement asks the server whether checkout may proceed before it opens
 * O2OSureOrderActivity.
 */
package com.brilavik.client.ui.nearby

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.brilavik.client.R
import com.brilavik.client.adapter.ShopCartAdapter
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.BaseSimpleBean
import com.brilavik.client.bean.ShopCartBean
import com.brilavik.client.bean.ShopCartCheckOrNotBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.order.o2oorder.O2OSureOrderActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.umeng.socialize.utils.DeviceConfig
import com.ut.device.UTDevice

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ShopCartActivity : BaseActivity(), View.OnClickListener, ShopCartAdapter.OnCheckboxClickListener {

    /**
     * Flipped by each tap on the right toolbar text. While false, the next tap hides show_money
     * and reveals share_info; while true, the next tap does the reverse.
     */
    private var isSettlement: Boolean = false
    /**
     * Built in initData around goodsList, so it must exist before any cart response reaches
     * updateRcvData.
     */
    lateinit var adapter: ShopCartAdapter
    /**
     * The same instance is handed to the adapter, so code must clear and refill it rather than
     * assign a new list.
     */
    private val goodsList: ArrayList<ShopCartBean.ListBean> = ArrayList()
    private var isAllChecked = true
    private var cartidAl = StringBuilder()
    private var goodidsdAl = StringBuilder()
    /**
     * Filled from the intent in initData; sent with every cart request and passed on to the order
     * screen.
     */
    private var shopId = ""
    /**
     * Recomputed from scratch on every cart response by updateNumToOk.
     */
    private var allCheckNum = 0

    override fun getPresenter() {}

    override fun initLayout(): Int {
        return R.layout.activity_shop_cart
    }

    override fun initView() {
        // A CheckBox has already toggled itself when onClick runs, so negating isChecked gives the
        // state before the tap. If the box was checked and the user taps it, true is passed and
        // onClicked sends check=0.
        findViewById<CheckBox>(R.id.check_all).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClicked(false, -1, !findViewById<CheckBox>(R.id.check_all).isChecked)
            }
        })
        findViewById<TextView>(R.id.del_goods).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                delCar()
            }

        })

        // isAllChoosed always returns "cartIds&goodsIds" with exactly one '&'. Even with nothing
        // checked it returns "&", which splits into two empty strings, so split[1] exists and
        // collectionGoods rejects the empty cart part.
        findViewById<TextView>(R.id.collect_goods).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val allChoosed = isAllChoosed()
                val split = allChoosed.split("&")
                //收藏商品
                collectionGoods(split[1], split[0])
            }
        })

    }

    /**
     * Runs on every return to this screen, for example back from the order screen, so the count
     * and list always reflect the server.
     */
    override fun onResume() {
        super.onResume()
        getCartDataNum()
        goodsList.clear()
        getCartGoodsList(false)
    }

    //删除购物车
    private fun delCar() {
        val map = hashMapOf<String, Any>()

        // The result holds the checked cart ids before '&' and the goods ids after it; only the
        // cart ids are sent for deletion.
        val isAllChecked = isAllChoosed()

        val split = isAllChecked.split("&")
        val choosedCartID = split[0]


        val cartidAll = choosedCartID.toString()
        if (cartidAll.isEmpty()) {
            ToastUtils.showToast(this, "您还没有选择要删除的商品")
            return
        }


        map["ischeck"] = 0
        map["cartIds"] = cartidAll


        if (StringUtil.isEmpty(cartidAll)) {
            ToastUtils.showToast(this, "请选择你要删除的商品！")
            return
        }

        // On success the whole cart and the title count are reloaded, not just the deleted rows
        // removed.
        ApiServiceManager.getInstance().getApiServicesPro(this@ShopCartActivity)
                .delCar(map)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ShopCartCheckOrNotBean> { bean ->
                    if (bean.message == "success") {

                        goodsList.clear()
                        getCartDataNum()
                        getCartGoodsList(false)
                        ToastUtils.showToast(this@ShopCartActivity, "删除成功")


                    } else {
                        ToastUtils.showToast(this@ShopCartActivity, bean.message)
                    }
                }, Consumer<Throwable> { e ->
                    ToastUtils.showToast(this@ShopCartActivity, e.message)
                })

    }


    //获取选中商品的cartID和商品id以逗号分割,以&分割两种，cartID&goodID
    private fun isAllChoosed(): String {
        // Walks goodsList in order; any nonzero isCheck counts as checked. Checked rows with
        // cartId 7/goodsId 30 and cartId 9/goodsId 31 give "7,9&30,31"; no checked rows give "&".
        val isAllChecked: ArrayList<String> = ArrayList()
        val goodidsAll: ArrayList<String> = ArrayList()
        for (bean in goodsList) {
            if (bean.isCheck == 0) {
                // Assigns the field of that name, not the local list declared above.
                this.isAllChecked = false
            } else {
                isAllChecked.add(bean.cartId)
                goodidsAll.add(bean.goodsId)

            }
        }

        var cartidAll: String = ""
        var goodAll: String = ""
        for (cartID in isAllChecked) {
            if (cartidAll.isEmpty()) {
                cartidAll = cartID
            } else {
                cartidAll = "$cartidAll,$cartID"
            }
        }
        for (goodsId in goodidsAll) {
            if (goodAll.isEmpty()) {
                goodAll = goodsId
            } else {
                goodAll = "$goodAll,$goodsId"
            }
        }

        return "$cartidAll&$goodAll"
    }

    override fun initData() {
        // The shopId must be set here before onResume's requests read it.
        shopId = intent.getStringExtra("shopId")
        adapter = ShopCartAdapter(this, R.layout.item_shop_cart, goodsList)
        // The activity itself receives row checkbox and quantity events through onClicked and
        // onNumChange.
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.shop_cart_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.shop_cart_list).adapter = adapter
        // The quantity callback passes (buyNumber, position); onNumChange takes them in the
        // opposite order.
        adapter.setOnSureBtnClickListener(object : ShopCartAdapter.OnSureBtnClickListener {
            override fun onClicked(buyNumber: Int, position: Int) {
                onNumChange(position, buyNumber)
            }
        })

    }


    //更新本地数据
    private fun getCartGoodsList(isTotalOnly: Boolean) {

        // With isTotalOnly true only the total money and the settlement button change, and the
        // rows are left as they are. With false, select-all state and rows are replaced too.
        val map = HashMap<String, String>()
        map["shopId"] = shopId
        map["equipment"] = UTDevice.getUtdid(this@ShopCartActivity)


        ApiServiceManager.getInstance().getApiServicesPro(this@ShopCartActivity)
                .allList(map)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<ShopCartBean>> { bean ->
                    if (isTotalOnly) {
                        updateTotalMoney(bean.data.totalMoney)
                    } else {
                        //更新总计价格
                        updateTotalMoney(bean.data.totalMoney)
                        //更新全选状态
                        updateAllStatus(bean.data.checkStatus)
                        //更新列表数据
                        updateRcvData(bean.data.list)
                    }

                    //更新结算后的数量
                    updateNumToOk(bean.data)
                }, Consumer<Throwable> { e ->
                    ToastUtils.showToast(this@ShopCartActivity.mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 结算
     */
    @SuppressLint("SetTextI18n")
    private fun updateNumToOk(data: ShopCartBean) {
        // The count sums buyNum over the checked items in the response. For example, 60 +
        // 50 = 110 shows "结算(99+)". With 0 the button is greyed and not clickable.
        allCheckNum = 0
        val list = data.list
        for (bean in list) {
            if (bean.isCheck != 0) {
                allCheckNum += bean.buyNum
            }
        }
        if (allCheckNum > 0) {
            if (allCheckNum > 99) {
                findViewById<TextView>(R.id.settlement).text = "结算(99+)"
            } else {
                findViewById<TextView>(R.id.settlement).text = "结算($allCheckNum)"
            }

            findViewById<TextView>(R.id.settlement).isClickable = true
            findViewById<TextView>(R.id.settlement).setBackgroundColor(Color.parseColor("#f66e26"))
        } else {
            findViewById<TextView>(R.id.settlement).text = "结算($allCheckNum)"
            findViewById<TextView>(R.id.settlement).isClickable = false
            findViewById<TextView>(R.id.settlement).setBackgroundColor(Color.parseColor("#504d4b"))
        }

    }

    //更新全选状态
    private fun updateAllStatus(checkStatus: Int) {

        // Only a status of 1 checks the box; any other value leaves it unchecked.
        findViewById<CheckBox>(R.id.check_all).isChecked = checkStatus == 1

    }

    private fun updateRcvData(list: List<ShopCartBean.ListBean>) {
        // Contents are replaced in place because the adapter holds this exact list.
        goodsList.clear()
        goodsList.addAll(list)
        if (goodsList.size == 0) {
            changeStatus(true, findViewById<RecyclerView>(R.id.shop_cart_list), findViewById(R.id.layout_empty_shopcart))
        } else {
            changeStatus(false, findViewById<RecyclerView>(R.id.shop_cart_list), findViewById(R.id.layout_empty_shopcart))
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Exactly one of the two views ends up visible: the list when there are rows, the empty-cart
     * layout otherwise.
     */
    fun changeStatus(isShowEmpty: Boolean, view: View, linearLayout: LinearLayout) {
        if (isShowEmpty) {
            view.visibility = View.GONE
            linearLayout.visibility = View.VISIBLE
        } else {
            linearLayout.visibility = View.GONE
            view.visibility = View.VISIBLE
        }
    }

    private fun updateTotalMoney(totalMoney: Double) {
        // Uses Double.toString without formatting, so 10 shows as "10.0" and 12.5 as "12.5".
        findViewById<TextView>(R.id.tv_money_total).text = totalMoney.toString();
    }

    //更新购物车数量
    private fun getCartDataNum() {

        // The title becomes "购物车(n)" from the count the server returns; on a non-success message
        // it keeps its previous text.
        val map = HashMap<String, String>()
        map["shopId"] = shopId
        map["equipment"] = UTDevice.getUtdid(this@ShopCartActivity)


        ApiServiceManager.getInstance().getApiServicesPro(this@ShopCartActivity).cartNum(map)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseSimpleBean> { bean ->
                    if (bean.message == "success") {

                        findViewById<TextView>(R.id.title_toolbar).text = "购物车(" + bean.data + ")"

                    } else {
                        ToastUtils.showToast(this@ShopCartActivity.mContext, bean.message)
                    }
                }, Consumer<Throwable> { e -> ToastUtils.showToast(this@ShopCartActivity.mContext, "请求数据失败,请重试") })
    }

    override fun initClick() {
        // setOnClickListener makes the view clickable, but updateNumToOk may switch that off again
        // when nothing is checked.
        findViewById<TextView>(R.id.settlement).setOnClickListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()

        findViewById<TextView>(R.id.title_toolbar).text = "购物车"
        // The label stays "编辑" whichever panel the tap reveals; only visibility changes in
        // onClick.
        findViewById<TextView>(R.id.tv_right_toolbar).text = "编辑"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Each branch compares v with the view that findViewById returns, so a match means the
        // same view object.
        when (v) {

            findViewById<ImageView>(R.id.back) -> {
                finish()
            }

            findViewById<TextView>(R.id.tv_right_toolbar) -> {
                if (isSettlement) {
                    findViewById<LinearLayout>(R.id.show_money).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.share_info).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.show_money).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.share_info).visibility = View.VISIBLE

                }
                isSettlement = !isSettlement
            }

            findViewById<TextView>(R.id.settlement) -> {//结算

                // Only an empty cart is caught here. A cart with rows but none checked relies on
                // updateNumToOk having made this view unclickable.
                if (goodsList.size == 0) {
                    ToastUtils.showToast(mContext, "请选择商品")
                    return
                } else {
                    checkO2OJiesuan()

                }


            }
        }
    }

    private fun checkO2OJiesuan() {

        // The loading dialog is dismissed in both the result and the error path.
        val dialog = DialogUtils.createLoadingDialog(this@ShopCartActivity)
        dialog.show()
        val hashMap = HashMap<String, String>()
        hashMap["shopId"] = shopId
        ApiServiceManager.getInstance().getApiServices(mContext)
                .checkJiesuanO2OMall(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<Any>> {
                    bean->
                    if (bean.message=="success"){
                        // Opens the order confirmation screen only when the server answers
                        // "success"; otherwise its message is shown.
                        val intent = Intent()
                        intent.setClass(mContext,O2OSureOrderActivity::class.java)
                        intent.putExtra("shopId",shopId)
                        mContext.startActivity(intent)

                    }else{
                        ToastUtils.showToast(DeviceConfig.context,bean.message)
                    }
                    dialog.dismiss()
                },Consumer<Throwable> { e->
                    dialog.dismiss()
                    ToastUtils.showToast(DeviceConfig.context, "请求数据失败,请重试")

                })

    }



    //选中或取消选中商品
    override fun onClicked(isFromAdapter: Boolean, position: Int, isChecked: Boolean) {
        // Three request shapes come out of this method. Position -1 comes from the select-all box
        // and sends "check" as the box's new state: passing isChecked=true sends 0, false sends 1.
        // A row event sends "status" 1/0 with that row's cartIds. Any other call sends "check"
        // from the box's current state.
        val map = HashMap<String, Any>()

        if (position == -1) {
            if (isChecked) {
                map.put("check", 0)
            } else {
                map.put("check", 1)
            }

        } else if (isFromAdapter) {
            //点击商品的选择
            val bean: ShopCartBean.ListBean = goodsList[position]
            map["status"] = if (isChecked) 1 else 0
            map["cartIds"] = bean.cartId

        } else {
            map.put("check", if (findViewById<CheckBox>(R.id.check_all).isChecked()) 1 else 0)
        }
        map["shopId"] = shopId
        map["equipment"] = UTDevice.getUtdid(this@ShopCartActivity)


        ApiServiceManager.getInstance().getApiServicesPro(this@ShopCartActivity).checkOrNo(map)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ShopCartCheckOrNotBean> { bean ->
                    if (bean.result == 1) {
                        // For select-all, every local row is first set to the box's state and
                        // redrawn, then the server copy is fetched. For a single row, the list is
                        // cleared and refetched.
                        if (!isFromAdapter) {
                            for (bean in goodsList) {
                                if (!findViewById<CheckBox>(R.id.check_all).isChecked) {
                                    bean.isCheck = 0
                                } else {
                                    bean.isCheck = 1
                                }
                            }
                            getCartGoodsList(false)
                            adapter.notifyDataSetChanged()
                        } else {
                            goodsList.clear()
                            getCartGoodsList(false)
                        }

                    } else {
                        ToastUtils.showToast(this@ShopCartActivity, bean.message)
                    }
                }, Consumer<Throwable> { e -> ToastUtils.showToast(this@ShopCartActivity, e.message) })
    }

    //更改商品数量
    override fun onNumChange(position: Int, num: Int) {

        val map = HashMap<String, Any>()

        LogUtils.e("终端店购物车", position.toString())
        LogUtils.e("终端店购物车", goodsList.size.toString() + "商品数量")
        // Position must be a valid index into goodsList, or this throws.
        val bean: ShopCartBean.ListBean = goodsList[position]
        map["cartId"] = bean.getCartId()
        map["num"] = num


        ApiServiceManager.getInstance().getApiServicesPro(this@ShopCartActivity).numOperate(map).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<ShopCartCheckOrNotBean> { bean ->
            if (bean.message == "success") {
                // Success reloads only the totals, and through updateNumToOk the settlement count;
                // rows are not replaced. A failed request shows no message.
                getCartGoodsList(true)
            }
        }, Consumer<Throwable> { e -> })

    }


    /**
     * 收藏商品
     */
    fun collectionGoods(choosedGoodsID: String, choosedCartID: String) {

        LogUtils.e("终端店购物车", choosedCartID)


        // The cart part is empty only when no row is checked, since each checked row adds a cart
        // id.
        if (choosedCartID.isEmpty()){
            ToastUtils.showToast(this,"您还没有选择要收藏的商品")
            return
        }


        // Checked goods ids and cart ids go together, comma-joined, with shopType 1 and the user's
        // token.
        val hashMap = hashMapOf<String, Any>()
        hashMap.put("goodsIds", choosedGoodsID)
        hashMap.put("cartIds", choosedCartID)
        hashMap.put("shopType", 1)
        val token: String = UserInfo.getToken(mContext)
        hashMap.put("token", token)

        ApiServiceManager.getInstance().getApiServicesCLB(this@ShopCartActivity).collectionGoods(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ShopCartCheckOrNotBean> { bean ->
                    if (bean.message == "success") {
                        ToastUtils.showToast(mContext, "收藏成功")
                        // After success the list is cleared and both the count and the rows are
                        // reloaded from the server.
                        goodsList.clear()
                        getCartDataNum()
                        getCartGoodsList(false)
                    } else {
                        ToastUtils.showToast(this@ShopCartActivity.mContext, bean.message)
                    }
                }, Consumer<Throwable> { e -> ToastUtils.showToast(this@ShopCartActivity.mContext, "请求数据失败,请重试") })

    }

}
