/*
 * Shows one red package's details: its total amount, remaining count, kind, and who received how
 * much and when. initView takes the package id from the intent extra "red_id". initData then
 * requests the details with that id and the stored token on an IO thread and handles the reply on
 * the main thread. A reply with message "success" goes through setData, which fills the header and
 * passes the receiver list to setReceiveList. Any other reply, or an error, is shown as a toast.
 */
package com.brilavik.client.ui.me

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.RedPackageDetailModel
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat

@SuppressLint("SimpleDateFormat")
class ReceiveRedPackageDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Must be set by initView before initData runs, or the lateinit read throws.
     */
    private lateinit var red_id: String

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back) -> finish()
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_receive_red_package
    }

    /**
     * No presenter; the request goes straight through ApiServiceManager in initData.
     */
    override fun getPresenter() {

    }

    override fun initView() {
        red_id = intent.getStringExtra("red_id")
    }

    override fun initData() {
        val params = HashMap<String, Any>()
        params["red_id"] = red_id
        params["token"] = UserInfo.getToken(this)
        ApiServiceManager.getInstance().getApiServicesPro(this).getRedPackageDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only the exact message "success" counts as success; any other message text
                    // is shown to the user.
                    if (it.message == "success") {
                        setData(it.data)
                    } else {
                        ToastUtils.showToast(this@ReceiveRedPackageDetailActivity.mContext, it.message)
                    }
                }, Consumer { e ->
                    ToastUtils.showToast(this@ReceiveRedPackageDetailActivity.mContext, e.message)
                })
    }

    private fun setData(data: RedPackageDetailModel.DataBean) {
        // The amount is converted to Double before display, so a whole amount such as 12 shows as
        // 12.0.
        findViewById<TextView>(R.id.total_money).text = data.price.toDouble().toString()
        findViewById<TextView>(R.id.red_package_num).text = "${data.surplus_num}个"
        // 0 means a normal red package; any other value is shown as a luck-based one.
        if (data.red_attribute == 0) {
            findViewById<TextView>(R.id.red_package_type).text = "普通红包"
        } else {
            findViewById<TextView>(R.id.red_package_type).text = "手气红包"
        }
        val list = data.list
        setReceiveList(list)

    }

    /**
     * Installs a new layout manager and adapter on each call; the list is handed to the adapter as
     * is, so an empty list shows no rows.
     */
    private fun setReceiveList(list: MutableList<RedPackageDetailModel.DataBean.ListBean>) {
        findViewById<RecyclerView>(R.id.receive_list).layoutManager = LinearLayoutManager(this)
        val adapter = object : CommonAdapter<RedPackageDetailModel.DataBean.ListBean>(this, R.layout.item_receive_detail, list) {

            override fun convert(holder: ViewHolder, t: RedPackageDetailModel.DataBean.ListBean, position: Int) {
                holder.setText(R.id.username, t.username)
                holder.setText(R.id.money, "¥${t.get_price.toDouble()}")
                // A formatter is created for each bound row; its pattern joins date and time with
                // a hyphen, as year-month-day-hour:minute:second.
                val formatter = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
                val dateString = formatter.format(t.get_time)
                holder.setText(R.id.time, dateString)
            }

        }
        findViewById<RecyclerView>(R.id.receive_list).adapter = adapter
    }

    /**
     * The back button's listener is registered in initToolBar.
     */
    override fun initClick() {

    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "红包领取记录"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }
}
