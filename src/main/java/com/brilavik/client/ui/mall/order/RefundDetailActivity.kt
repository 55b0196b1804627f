/*
 * Shows the details of one refund. initData reads the "recid" extra and requests that refund's
 * details on an IO thread, then handles the reply on the main thread. A reply whose message is
 * "success" fills the views through updateUI. Any other reply, or an error, shows a failure toast
 * instead. updateUI passes the numeric status to updateStatusUI, which turns it into a headline
 * and a description.
 */
package com.brilavik.client.ui.mall.order

import android.view.View
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.ui.me.model.BackMoneyDetailBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_refund_detail.*
import java.text.SimpleDateFormat

/**
 * 退款详情
 */
class RefundDetailActivity : BaseActivity(){
    override fun initLayout(): Int {
        return R.layout.activity_refund_detail
    }

    override fun getPresenter() {
    }

    override fun initView() {
    }

    override fun initToolBar() {
        super.initToolBar()
        val tv_title=findViewById<TextView>(R.id.title_toolbar)
        tv_title.text="退款详情"
    }

    override fun initClick() {
    }

    private var recid:String=""
    override fun initData() {
        recid=intent.getStringExtra("recid")
        val map = HashMap<String,String>()
        map["recid"] = recid
        // The request is tied to this screen's lifecycle through bindToLifecycle.
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .selectRefundDetailById(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The message must equal "success" exactly. Any other value counts as a
                    // failure even when data is present.
                    backMoneyDetailBean ->
                    if (backMoneyDetailBean.message=="success"){
                        updateUI(backMoneyDetailBean.data)
                    }else{
                        ToastUtils.showToast(this,"获取信息失败！")
                    }
                },{
                    // Network and parsing errors from the request end up here.
                    ToastUtils.showToast(this,"获取信息失败！")
                })
    }

    private fun updateUI(data: BackMoneyDetailBean.DataBean?) {
        // If data is null, toString gives "null", so the amount reads "￥：null".
        tv_refund_detail_money.text="￥："+data?.refundMoney.toString()
        updateStatusUI(data?.refundStatus,data)
        GlideUtils.showImg(data?.goodsImgMaster,this,tv_refund_detail_piciv)
        tv_refund_detail_name.text=data?.goodsName
        tv_refund_detail_spec.text=data?.goodsSpecs
        tv_refund_detail_shuoming.text=data?.intro
        //退款时间
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
        // The pattern joins date and time with a hyphen rather than a space.
        val time = simpleDateFormat.format(data?.refundTime)
        tv_refund_detail_dataandnum.text="申请时间："+time+"\n"+"退款编号："+data?.tranOrderNo
        tv_refund_detail_num.text=data?.refundNum.toString()

        //图片列表
        if (data?.imgList!=null&&data?.imgList?.size!!>0){
            // The image list is shown only when it exists and has at least one entry.
            img_srv.visibility=View.VISIBLE
            img_srv.showPhoto(data?.imgList as ArrayList<String>,true)
        }else{
            // INVISIBLE hides the list but keeps its space in the layout, unlike GONE.
            img_srv.visibility=View.INVISIBLE
        }
    }
    /**
     * msg and desmsg persist between calls. A status outside 0, 5, 12, 13 and 14 keeps the
     * previous text, which is empty on the first call.
     */
    private var msg:String=""
    private var desmsg:String=""
    fun updateStatusUI(refundStatus: Int?,data: BackMoneyDetailBean.DataBean?) {

        when(refundStatus){
            // Codes 0, 5 and 14 all show the same in-progress text.
            0,5,14->{//退款中
                msg="退款中"
                desmsg="客服会在1-5个工作日内受理"
            }
            12->{//拒绝
                msg="退款被拒绝"
                // The refusal reason is appended as is, so a null reason reads "null".
                desmsg="理由:"+data?.adminRefuseReason
            }
            13->{//退款成功
                msg="退款成功"
                desmsg="退款已成功，请核实！"
            }
        }
        tv_refund_detail_status.text=msg
        tv_refund_detail_rease.text=desmsg
    }
}
