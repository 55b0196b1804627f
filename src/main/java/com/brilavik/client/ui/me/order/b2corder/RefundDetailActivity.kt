/*
 * Shows the details of one refund: it reads a record id from the launching intent, asks the server
 * for that record on an IO thread and fills the screen with the result on the main thread. The
 * request is tied to the activity through bindToLifecycle. A non-success message and a stream
 * error end the same way, with a failure toast and the screen left unfilled. updateUI writes the
 * amount, goods, time, numbers and photos, and hands the status code to updateStatusUI, which
 * picks the headline and explanation texts.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.model.BackMoneyDetailBean
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.photoview.SlidePictureViewer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.SimpleDateFormat

class RefundDetailActivity : BaseActivity() {

    /**
     * Formats money with exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    val df = DecimalFormat("0.00")
    /**
     * Record id taken from the "recid" extra; it is the only parameter sent with the detail
     * request.
     */
    private var recid = ""
    /**
     * Status headline and explanation chosen in updateStatusUI; as fields, they keep their
     * previous values (empty on first use) when a status code matches none of the handled cases.
     */
    private var msg = ""
    private var desmsg = ""

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView() {
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "退款详情"
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        recid = intent.getStringExtra("recid")
        val map = HashMap<String, String>()
        map["recid"] = recid
        // Delivery happens on the main thread because updateUI writes to views; bindToLifecycle
        // ends the subscription together with this activity.
        ApiServiceManager.getInstance()
                .getApiServicesPro(this)
                .selectRefundDetailById(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    if (bean.message == "success") {
                        // Only the exact message "success" fills the screen; any other message
                        // leaves the layout's default contents in place.
                        updateUI(bean.data)
                    } else {
                        ToastUtils.showToast(this, "获取信息失败！")
                    }
                }, { e ->
                    ToastUtils.showToast(this, "获取信息失败！")
                })
    }

    private fun updateUI(data: BackMoneyDetailBean.DataBean?) {
        findViewById<TextView>(R.id.tv_refund_detail_money).text = "¥：" + df.format(data?.refundMoney)

        updateStatusUI(data?.refundStatus, data)
        GlideUtils.showImg(data?.goodsImgMaster, this, findViewById(R.id.tv_refund_detail_piciv))
        findViewById<TextView>(R.id.tv_refund_detail_name).text = data?.goodsName
        findViewById<TextView>(R.id.tv_refund_detail_spec).text = data?.goodsSpecs
        findViewById<TextView>(R.id.tv_refund_detail_shuoming).text = data?.intro


        // A new formatter is built on each call; SimpleDateFormat.format accepts a Date or a
        // millisecond Number, so refundTime must be one of these.
        val refundTime = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(data?.refundTime)

        findViewById<TextView>(R.id.tv_refund_detail_dataandnum).text = "申请时间：$refundTime" + "\n" + "退款编号：${data?.tranOrderNo}"
        findViewById<TextView>(R.id.tv_refund_detail_num).text = "${data?.refundNum}"

        // The photo viewer is shown only for a non-null list with at least one entry; the null and
        // empty cases both use INVISIBLE, so the viewer still takes its layout space.
        if (data?.imgList != null) {
            if (data.imgList!!.size > 0) {
                findViewById<SlidePictureViewer>(R.id.img_srv).visibility = View.VISIBLE
                findViewById<SlidePictureViewer>(R.id.img_srv).showPhoto(data.imgList!! as ArrayList<String>, true)
            } else {
                findViewById<SlidePictureViewer>(R.id.img_srv).visibility = View.INVISIBLE
            }
        } else {
            findViewById<SlidePictureViewer>(R.id.img_srv).visibility = View.INVISIBLE
        }

    }

    /**
     * Codes 0, 5 and 14 share the in-progress texts, 12 appends the admin's refusal reason after
     * the reason prefix, and 13 gives the success texts; for example, status 12 with reason "x"
     * shows the refused headline and the prefix followed by "x".
     */
    fun updateStatusUI(refundStatus: Int?, data: BackMoneyDetailBean.DataBean?) {
        when (refundStatus) {
            0, 5, 14 -> {
                msg = "退款中"
                desmsg = "客服会在1-5个工作日内受理"
            }
            12 -> {
                msg = "退款被拒绝"
                desmsg = "理由:" + data?.adminRefuseReason
            }
            13 -> {
                msg = "退款成功"
                desmsg = "退款已成功，请核实！"
            }
        }
        findViewById<TextView>(R.id.tv_refund_detail_status).text = msg
        findViewById<TextView>(R.id.tv_refund_detail_rease).text = desmsg
    }

    override fun initClick() {
    }


}
