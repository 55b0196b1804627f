/*
 * Shows the shipment tracking entries for one order. initView attaches a RecyclerView whose
 * adapter wraps the activity's own list, and makes the toolbar back button close the screen.
 * initData reads the order id, carrier name and tracking number from the intent, shows the last
 * two, then requests the tracking entries keyed by the order id. The result callback uses the
 * adapter created in initView.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.model.TranslateBean
import com.brilavik.client.ui.me.order.b2corder.adapter.LogisticsListAdapter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LogisticsListActivity : BaseActivity() {
    /**
     * Holds the same list instance as the field below, so the screen updates by changing that list
     * in place and then notifying the adapter.
     */
    lateinit var adapter: LogisticsListAdapter
    /**
     * The shown code never reassigns this list, only clears and refills it, so the adapter always
     * sees its contents.
     */
    private var list = ArrayList<TranslateBean.DataBean>()
    private var orderId: String = ""
    private var shipName: String = ""
    private var shipNo: String = ""
    override fun getPresenter() {
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.logistics_list).layoutManager = LinearLayoutManager(mContext)
        adapter = LogisticsListAdapter(mContext,R.layout.item_logistics_list,list)
        findViewById<RecyclerView>(R.id.logistics_list).adapter = adapter
        findViewById<RelativeLayout>(R.id.toolbar_refund).apply {
            val mbtn_back = findViewById<ImageView>(R.id.tv_left_toolbar)
            val titleView = findViewById<TextView>(R.id.title_toolbar)
            titleView.text = "物流详情"
            mbtn_back.setOnClickListener {finish()  }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // All three extras are required: assigning a missing extra to these non-null String fields
        // throws.
        orderId = intent.getStringExtra("orderId")
        shipName = intent.getStringExtra("shipName")
        shipNo = intent.getStringExtra("shipNo")
        findViewById<TextView>(R.id.tv_tansname).text = shipName
        findViewById<TextView>(R.id.tv_ordernum).text = "快递单号："+shipNo
        getNetTransData()
    }

    private fun getNetTransData() {
        val parms = HashMap<String, String>()
        parms["orderId"] = orderId
        // The request runs on the IO scheduler and is delivered on the main thread, and
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        ApiServiceManager.getInstance().getApiServicesPro(this).checkLogistics(parms)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Clearing before adding replaces the entries rather than appending a second
                    // copy on a repeated load.
                    list.clear()
                    list.addAll(it.data)
                    adapter.notifyDataSetChanged()
                }, {
                    // On failure the list keeps its previous contents and only a toast is shown.
                    ToastUtils.showToast(this,"获取物流信息失败")
                })
    }

    override fun initClick() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_refund
    }
}
