/*
 * Screen for requesting a refund on one order item. It reads the item's details from the launching
 * Intent, shows them, and submits the refund when the toolbar's right text is tapped. Submission
 * sends detail_id, refundReason and imgs through addSellBackAdmin, then handles the reply on the
 * main thread. A second path uploads images to OSS first and submits from the result callback once
 * the final key arrives. Permission and activity results go to the image picker view through
 * inherited helpers.
 */
package com.brilavik.client.ui.mall.order

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.bean.ShopCartCheckOrNotBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.allhelpkind.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.oss.OssUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_apply_refund.*

class ApplyRefundActivity : MiddleActivity(), View.OnClickListener, OssUtils.OnUploadPicFinished {
    override fun initLayout(): Int {
        return R.layout.activity_apply_refund
    }

    override fun getPresenter() {

    }

    override fun initView() {
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "申请退款"
        tv_right_toolbar.text = "提交"
        tv_right_toolbar.visibility = View.VISIBLE

    }

    override fun initData() {
        initIntentData()

    }

    // The launching Intent must supply all five extras. A missing extra comes back as null, which
    // cannot be stored in these non-null String properties.
    private fun initIntentData() {
        goodsId = intent.getStringExtra("goodsId")
        pic = intent.getStringExtra("pic")
        name = intent.getStringExtra("name")
        spec = intent.getStringExtra("spec")
        money = intent.getStringExtra("money")

        // Runs only after every field is assigned, so the views show the Intent's values rather
        // than the empty defaults.
        updateUI()

    }

    private fun updateUI() {
        GlideUtils.showImg(pic, this, tv_refund_picstr)
        tv_refund_name.text = name
        tv_refund_spec.text = spec
        tv_refund_backmoney.text = money
    }

    // These start empty and are filled once by initIntentData.
    private var goodsId = ""
    private var pic = ""
    private var name = ""
    private var spec = ""
    private var money = ""
    override fun initClick() {
        tv_right_toolbar.setOnClickListener(this)
        upv_images_refund.setActivity(this)
        upv_images_refund.setGone()

    }

    override fun onClick(v: View?) {
        when (v) {
            tv_right_toolbar -> {
                submit()
            }
        }
    }

    // A blank or whitespace-only reason shows a toast and stops. Otherwise the picker's current
    // list goes through getPicStrToUp and straight to doSubmit, with no OSS upload.
    private fun submit() {
        val trim = tv_refund_des.text.toString().trim()
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showToast(this, "请填写退款信息!")
            return

        }
        val picStr = upv_images_refund.picStr
        val fileList_al = getPicStrToUp(picStr)
        doSubmit(fileList_al)


    }

    // Holds the image count of the current OSS batch. result compares each callback's key to it to
    // spot the last image.
    private var picNum = 0
    private fun getPicStr() {
        var picStr = upv_images_refund.getPicStr()
        // Drops the first entry equal to "1" before the images are counted and uploaded.
        picStr.remove("1")
        if (picStr != null) {
            //显示进度条
            MyDialog = DialogUtils.createLoadingDialog(this)
            MyDialog.show()


            //准备参数
            val picStrAl = ArrayList<String>()
            for (picstr_file in picStr) {
                picStrAl.add(picstr_file)
            }

            //获取此次图片总数
            picNum = picStrAl.size

            val ossUtils = OssUtils.getInstance(this)
            //定义该次请求为userGoodOrder类型
            ossUtils.setOnPicUploadFinished(this, "userGoodOrder")
            //执行请求，传递数据集合进来
            ossUtils.doUpload(picStrAl)


        }
    }

    //上传得到结果之后的回调
    //key是用于判断数据是加载了多少，是多少个，位于第多少
    //isSuccess代表是否上传成功
    //picStrResoult代表上传之后得到的地址字符串
    override fun result(isSuccess: Boolean, key: Int, picStrResoult: String) {
        // alList is created anew on each callback. It holds at most this call's address, and only
        // if that upload succeeded.
        Log.e("picupload", "第" + key + "张上传" + isSuccess + "存储路径为：" + picStrResoult)
        val alList = ArrayList<String>()
        //上传成功后将picStrResoult加入集合
        if (isSuccess) {
            alList.add(picStrResoult)
        }
        //如果key等于第多少张数和获得的图片总数相同，则结束
        if (key == picNum) {
            //得到的图片地址集合转为字符串
            val fileList_al = getPicStrToUp(alList)
            doSubmit(fileList_al)

        }



        //如果有图片上传失败，关闭进度条
        if (!isSuccess) {
            MyDialog.dismiss()
        }
    }

    // The request runs on a new thread and the reply is handled on the main thread.
    // bindToLifecycle ties the subscription to this activity's lifecycle. Only a message exactly
    // equal to "success" closes the screen; any other message is just shown as a toast. The dialog
    // is dismissed on every reply and on error.
    private fun doSubmit(picStrStr: String) {
        //显示进度条
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()


        val map = HashMap<String, String>()
        map["detail_id"] = goodsId
        map["refundReason"] = tv_refund_des.text.toString()
        map["imgs"] = picStrStr

        val _apiService = ApiServiceManager.getInstance().getApiServicesPro(this)
        _apiService.addSellBackAdmin(map)
                .compose(this@ApplyRefundActivity.bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ShopCartCheckOrNotBean> { t: ShopCartCheckOrNotBean?->
                    if (t!!.getMessage().equals("success")) {
                        ToastUtils.showToast(this@ApplyRefundActivity, t!!.getMessage())
                        this@ApplyRefundActivity.finish()
                    } else
                        ToastUtils.showToast(this@ApplyRefundActivity, t!!.getMessage())
                    MyDialog.dismiss()
                }, Consumer<Throwable> { t: Throwable? ->
                    ToastUtils.showToast(this@ApplyRefundActivity, "申请退款失败")
                    MyDialog.dismiss()
                })
    }


    // Accessing this before getPicStr or doSubmit has assigned it throws, so result's dismiss
    // depends on a prior getPicStr.
    lateinit var MyDialog: MyDialog

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker view is handed over so the inherited handler can act on the permission
        // outcome.
        readPermissionsResult(requestCode, permissions, grantResults, upv_images_refund)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent is skipped. Otherwise it is forwarded with two null arguments and
        // the picker view.
        data?.let { onResultDone(requestCode, resultCode, it, null, null, upv_images_refund) }
    }
}
