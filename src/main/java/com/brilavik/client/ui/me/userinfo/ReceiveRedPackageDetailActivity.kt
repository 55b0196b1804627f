/*
 * Loads one red packet's details from the server and shows its total, remaining count, type and
 * the list of who claimed it. initView reads red_id from the launching intent. initData sends it
 * with the stored token through ApiServiceManager, making the request on an IO thread and handling
 * the reply on the main thread. A reply whose message is "success" goes to setData, which fills
 * the header and hands the list to a CommonAdapter. Any other message is shown as a toast, and a
 * failed request shows a generic retry toast.
 */
package com.brilavik.client.ui.me.userinfo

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
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

class ReceiveRedPackageDetailActivity : BaseActivity(), View.OnClickListener {


    /**
     * Read by initData, so initView must have set it first, or access to the lateinit throws.
     */
    private lateinit var red_id: String


    override fun initData() {

            // Request body: the packet id under "red_id" and the stored token under "token".
            val map = HashMap<String, Any>()
            map["red_id"] = red_id
            map["token"] = UserInfo.getToken(this)

            ApiServiceManager.getInstance().getApiServicesPro(this)
                    .getRedPackageDetail(map)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                    .subscribe(
                            {
                                // Only an exact "success" message counts; any other text is shown
                                // to the user as it stands.
                                if (it.message == "success") {
                                    setData(it.data)
                                } else {
                                    ToastUtils.showToast(mContext, it.message)
                                }
                            }, {
                        ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    })
    }

    /**
     * The price is shown as a double, so a price of 5 appears as "5.0".
     */
    private fun setData(data: RedPackageDetailModel.DataBean) {

        (findViewById(R.id.total_money) as TextView).text = data.price.toDouble().toString()
        (findViewById(R.id.red_package_num) as TextView).text = "${data.surplus_num}个"

        when {
            // A red_attribute of 0 means an ordinary packet; every other value is labelled a
            // luck-based one.
            data.red_attribute == 0 -> {
                (findViewById(R.id.red_package_type) as TextView).text = "普通红包"
            }
            else -> {
                (findViewById(R.id.red_package_type) as TextView).text = "手气红包"
            }
        }

        setReceiveList(data.list)

    }

    private fun setReceiveList(list: List<RedPackageDetailModel.DataBean.ListBean>) {

        (findViewById(R.id.receive_list) as RecyclerView).layoutManager = LinearLayoutManager(this@ReceiveRedPackageDetailActivity)

        // Binds each ListBean to an item_receive_detail row, in the order the server sent them.
        val adapter = object : CommonAdapter<RedPackageDetailModel.DataBean.ListBean>(this@ReceiveRedPackageDetailActivity, R.layout.item_receive_detail, list) {
            @SuppressLint("SimpleDateFormat")
            override fun convert(holder: ViewHolder, t: RedPackageDetailModel.DataBean.ListBean, position: Int) {
                holder.setText(R.id.name, t.username)
                // get_price is also turned into a double, so 3 shows as ¥3.0.
                holder.setText(R.id.money, "¥${t.get_price.toDouble()}")

                // A new SimpleDateFormat is built for every row; the pattern joins date and time
                // with a hyphen.
                holder.setText(R.id.time,SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(t.get_time))

            }

        }

        (findViewById(R.id.receive_list) as RecyclerView).adapter = adapter

    }

    override fun initView() {
        // The caller must put the id in the intent under the key "red_id".
        red_id = intent.getStringExtra("red_id")
    }

    override fun initLayout(): Int {
        return R.layout.activity_receive_red_package
    }

    override fun initToolBar() {
        super.initToolBar()
        (findViewById(R.id.title_toolbar) as TextView).text = "红包领取记录"
        (findViewById(R.id.back) as ImageView).setOnClickListener(this)
    }

    override fun getPresenter() {

    }

    override fun initClick() {

    }

    override fun onClick(view: View?) {

        // The only click handled is the back arrow registered in initToolBar, matched by identity.
        when (view) {

            (findViewById(R.id.back) as ImageView) -> {
                finish()
            }
        }

    }


}
