/*
 * Shows a paged list of discount red packets from the API and lets a logged-in user claim one by
 * tapping it. Pull-to-refresh resets pageNum to 1 and load-more increments it, and both then call
 * getAllDiscount. That call replaces the shared list on page 1 and appends to it otherwise, then
 * redraws through the adapter. showEmpty switches between the empty text and the list, and closes
 * whichever gesture isRfreshLoad records. A tap on an unclaimed item opens login when there is no
 * token, and otherwise calls getDiscount, which marks the item claimed on success.
 */
package com.brilavik.client.ui.mall.goods

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.CouponsListAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_receive_coupons.*

class ReceiveCouponsActivity() : BaseActivity(), MultiItemTypeAdapter.OnItemClickListener {

    // Restores paging state from the parcel, reading pageNum first and pageSize second.
    constructor(parcel: Parcel) : this() {
        pageNum = parcel.readInt()
        pageSize = parcel.readInt()
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_receive_coupons
    }


    override fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener() {
            finish()
        }

        // apiService is set here and dereferenced with !! in both requests, so initView has to run
        // before initData calls getAllDiscount.
        apiService = ApiServiceManager.getInstance().getApiServices(this)
        initCouponsList()


        // Setting the flag to false makes showEmpty finish the refresh gesture, and pageNum 1
        // makes the response replace the list rather than extend it.
        refresh_srl.setOnRefreshListener {
            isRfreshLoad = false
            pageNum = 1
            getAllDiscount()
        }

        // Load-more sets the flag so showEmpty finishes the load-more gesture, then requests the
        // next page: after page 1 with pageSize 10 it asks for pageNum 2, whose items are
        // appended.
        refresh_srl.setOnLoadMoreListener {
            isRfreshLoad = true
            pageNum++
            getAllDiscount()
        }
    }

    override fun initData() {

        getAllDiscount()
    }

    private fun initCouponsList() {
        coupons_list.layoutManager = LinearLayoutManager(mContext)
        // The adapter is given this same list instance, so the list only reaches the screen by
        // changing list and then notifying the adapter.
        adapter = CouponsListAdapter(mContext, R.layout.item_couponspoint_blue1, list)
        coupons_list.adapter = adapter
        AnimUtils.setItemAnimation(coupons_list, mContext)
        adapter!!.setOnItemClickListener(this)

    }

    override fun initClick() {
        back.setOnClickListener {
            finish()
        }
    }

    override fun initToolBar() {
        super.initToolBar()

        title_toolbar.text = "领取折扣红包"

    }


    private var apiService: ApiService? = null
    private val list: ArrayList<DiscountRedPacketVo.DiscountRedPacket> = ArrayList()
    private var adapter: CouponsListAdapter? = null
    private var pageNum = 1
    private var pageSize = 10

    private var isRfreshLoad = false
    // Sends the current pageNum, pageSize and Config.ADCODE, runs the request on a new thread and
    // handles the result on the main thread, where list and the views are touched.
    private fun getAllDiscount() {

        val hm = HashMap<String, String>()
        hm["pageNum"] = pageNum.toString()
        hm["pageSize"] = pageSize.toString()
        hm["adcode"] = Config.ADCODE



        apiService!!.getAllDiscount(hm).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ArrayList<DiscountRedPacketVo.DiscountRedPacket>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<ArrayList<DiscountRedPacketVo.DiscountRedPacket>>) {
                    // Only result 1 is handled as success; any other value shows a toast and
                    // leaves list unchanged.
                    if (t.result == 1) {
                        //成功
                        if (pageNum == 1) {
                            list.clear()
                        }
                        if (t.data != null) {
                            list.addAll(t.data)
                        }
                        adapter!!.notifyDataSetChanged()

                    } else {
                        ToastUtils.showToast(mContext, "获取数据失败！")
                    }
                    // Runs for success and failure alike, so the spinner always stops and the
                    // empty view matches the list.
                    showEmpty(list.size == 0)
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    // Errors show no toast; they only update the empty state and stop the spinner.
                    showEmpty(list.size == 0)

                }
            })
    }


    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

        // Only items whose isGet is "0" react to a tap; taps on any other item do nothing.
        if ("0" == list[position].isGet) {
            //领取红包
            //先判断是否登录
            if (TextUtils.isEmpty(UserInfo.getToken(mContext))) {
                startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                getDiscount(position)
            }
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }


    private fun getDiscount(p: Int) {

        // Keeps a reference to the item so the asynchronous callback can update that item even if
        // the list changes meanwhile.
        val get = list[p]
        val hm = HashMap<String, String>()
        hm["red_id"] = get.red_id
        hm["get_type"] = "1"


        apiService!!.getDiscount(hm).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.result == 1) {
                        //成功
                        get.isGet = "1"
                    } else {
                        ToastUtils.showToast(mContext, t.message)
                    }

                    // Notifies in both branches so the tapped row is redrawn whatever the outcome.
                    adapter!!.notifyDataSetChanged()
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {


                }
            })
    }

    private fun showEmpty(b: Boolean) {
        if (b) {
            empty_tv.visibility = View.VISIBLE
            coupons_list.visibility = View.GONE
        } else {
            empty_tv.visibility = View.GONE
            coupons_list.visibility = View.VISIBLE
        }

        // The flag set by the last gesture decides which one to close.
        if (isRfreshLoad) {
            refresh_srl.finishLoadMore()
        } else {
            refresh_srl.finishRefresh()
        }

    }
}
