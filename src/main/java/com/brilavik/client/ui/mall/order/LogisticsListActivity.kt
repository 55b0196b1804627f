/*
 * Shows the shipment tracking for one order. initData reads the order id, carrier name and
 * tracking number from the intent, shows the last two, then asks checkLogistics for the records
 * using the order id. The reply replaces the contents of the list shared with the adapter, and the
 * adapter is then told to redraw. The request is composed with bindToLifecycle, so its result is
 * not delivered once the activity's lifecycle ends.
 */
package com.brilavik.client.ui.mall.order

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.adapter.LogisticsListAdapter
import com.brilavik.client.ui.me.model.TranslateBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LogisticsListActivity : BaseActivity() {

    private var orderId = ""
    private var shipName = ""
    private var shipNo = ""
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old one.
     */
    private var list = java.util.ArrayList<TranslateBean.DataBean>()
    /**
     * Set in initView; the network callback uses it, so initView has to run before any reply
     * arrives.
     */
    lateinit var adapter:LogisticsListAdapter



    override fun initLayout(): Int {
        // The activity_refund layout holds the logistics_list and toolbar_refund views used below.
        return R.layout.activity_refund
    }

    override fun getPresenter() {

    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.logistics_list).layoutManager = LinearLayoutManager(mContext)
        adapter= LogisticsListAdapter(mContext, R.layout.item_logistics_list, list)
        findViewById<RecyclerView>(R.id.logistics_list).adapter=adapter
        val toolbar = findViewById<RelativeLayout>(R.id.toolbar_refund)
        val bacck = toolbar.findViewById<ImageView>(R.id.back)
        val title = toolbar.findViewById<TextView>(R.id.title_toolbar)

        title.text = "物流详情"
        bacck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
    }

    override fun initData() {

        // All three extras must be present: the fields are non-null Strings, so a missing extra
        // fails at this assignment.
        orderId = intent.getStringExtra("orderId")
        shipName = intent.getStringExtra("shipName")
        shipNo = intent.getStringExtra("shipNo")
        findViewById<TextView>(R.id.tv_tansname).text = shipName
        findViewById<TextView>(R.id.tv_ordernum).text = "快递单号：" + shipNo
        getNetTransData()
    }

    /**
     * 获取网络物流信息
     */
    private fun getNetTransData() {
        //获取数据
        val hashMap= hashMapOf<String,String>()
        hashMap.put("orderId",orderId)
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .checkLogistics(hashMap)
                .compose<TranslateBean>(this@LogisticsListActivity.bindToLifecycle<TranslateBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<TranslateBean> {
                    override fun accept(translateBean: TranslateBean) {

                        // Clearing before adding means a repeated load replaces the rows instead
                        // of appending a second copy.
                        list.clear()
                        val data = translateBean.data
                        list.addAll(data)
                        adapter.notifyDataSetChanged()

                    }

                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // On failure the list keeps what it had, which is empty on the first load,
                        // and only a toast is shown.
                        ToastUtils.showToast(this@LogisticsListActivity, "获取物流信息失败")
                    }
                })
    }

    override fun initClick() {
    }

}
