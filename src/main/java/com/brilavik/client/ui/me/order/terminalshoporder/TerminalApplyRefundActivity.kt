/*
 * Refund request screen: it reads goods details from intent extras, shows them, and on the toolbar
 * submit posts the detail id, reason text and an image string to addSellBackAdmin. The screen
 * finishes when the reply message is "success". An upload path is also present: getPicStr sends
 * picked images through OssUtils, and the result callback submits once the callback index reaches
 * picNum. Permission and activity results are forwarded, together with the image picker view, to
 * the MiddleActivity helpers.
 */
package com.brilavik.client.ui.me.order.terminalshoporder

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
import kotlinx.android.synthetic.main.activity_apply_refund1.*

class TerminalApplyRefundActivity : MiddleActivity(),View.OnClickListener, OssUtils.OnUploadPicFinished{

    // Holds the loading dialog most recently created by getPicStr or doSubmit; the callbacks
    // dismiss whichever is current, and reading it before either has run throws
    // UninitializedPropertyAccessException.
    lateinit var MyDialog: MyDialog
    // Number of pictures handed to the upload; result compares the callback index x against it to
    // detect the last one.
    private var picNum:Int = 0
    private var goodsId:String=""
    private var pic:String=""
    private var name:String=""
    private var spec:String=""//商品选择规格
    private var money:String=""


    override fun initLayout(): Int {
        return R.layout.activity_apply_refund1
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

    private fun initIntentData() {
        // Each extra must be present, since a null from getStringExtra cannot be stored in these
        // non-null String fields and fails at runtime.
        goodsId = intent.getStringExtra("goodsId")
        pic = intent.getStringExtra("pic")
        name = intent.getStringExtra("name")
        spec = intent.getStringExtra("spec")
        money = intent.getStringExtra("money")
        updateUI()
    }

    private fun updateUI() {
        GlideUtils.showImg(pic,this@TerminalApplyRefundActivity,tv_refund_picstr)
        tv_refund_name.text=name
        tv_refund_spec.text=spec
        tv_refund_backmoney.text=money
    }

    override fun initClick() {
        tv_right_toolbar.setOnClickListener(this)
        upv_images_refund.setActivity(this@TerminalApplyRefundActivity)
        upv_images_refund.setGone()
    }

    override fun onClick(v: View?) {
        when(v){
            tv_right_toolbar ->{
                submit()
            }
        }
    }

    // The reason text must be non-empty after trimming, so input of only spaces shows a toast and
    // nothing is sent.
    private fun submit() {
        val refundReason = tv_refund_des.text.toString()
        val refundDesc = refundReason.trim()
        if(TextUtils.isEmpty(refundDesc)){
            ToastUtils.showToast(this@TerminalApplyRefundActivity,"请填写退款信息!")
        }else{
            val picStr = upv_images_refund.picStr
            val picStrToUp = getPicStrToUp(picStr)
            doSubmit(picStrToUp)
        }
    }

    private fun getPicStr() {
        val al = upv_images_refund.picStr
        // Drops the first entry equal to "1" from the picker's list before its paths are copied
        // for upload.
        al.remove("1")
        if(al != null){
            MyDialog = DialogUtils.createLoadingDialog(this@TerminalApplyRefundActivity)
            MyDialog.show()
            val picStrAl = ArrayList<String>()//上传图片的集合
            for (str in al){
                picStrAl.add(str)
            }
            picNum = picStrAl.size
            // The !! makes a null instance throw here instead of skipping the upload.
            val ossUtils = OssUtils.getInstance(this@TerminalApplyRefundActivity)!!
            ossUtils.setOnPicUploadFinished(this@TerminalApplyRefundActivity,"userGoodOrder")
            ossUtils.doUpload(picStrAl)
        }
    }

    // Called per upload with the success flag t, index x and stored path s. Each call builds a
    // fresh list, so with picNum 3 the calls for x=1 and x=2 only log. The x=3 call submits its
    // own path when t is true, or an empty list otherwise.
    override fun result(t: Boolean, x: Int, s: String) {
        Log.e("picupload", "第" + x + "张上传" + t + "存储路径为：" + s)
        val picStrAl = ArrayList<String>()
        if (t){
            picStrAl.add(s)
        }
        if (x == picNum){
            val picStrIf1 = getPicStrToUp(picStrAl)
            doSubmit(picStrIf1)
        }
        // A failed upload dismisses the current dialog; when that failure is also the last one,
        // this dismisses the dialog doSubmit just opened.
        if(!t){
            MyDialog.dismiss()
        }
    }

    // Sends "detail_id" from goodsId, the untrimmed reason text and `imgs`, which may be null. The
    // request runs on a new thread and its result is handled on the main thread. bindToLifecycle
    // ties the subscription to this activity's lifecycle.
    private fun doSubmit(picStrToUp: String?) {
        MyDialog = DialogUtils.createLoadingDialog(this@TerminalApplyRefundActivity)
        MyDialog.show()
        val hashnap =  HashMap<String,String?>()
        hashnap["detail_id"] = goodsId
        hashnap["refundReason"] = tv_refund_des.text.toString()
        hashnap["imgs"] =  picStrToUp
        ApiServiceManager.getInstance().getApiServicesPro(this@TerminalApplyRefundActivity).addSellBackAdmin(hashnap)
                .compose(bindToLifecycle<ShopCartCheckOrNotBean>())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ShopCartCheckOrNotBean> {
                    override fun accept(c: ShopCartCheckOrNotBean) {
                        // Only the exact message "success" finishes the screen; in both branches
                        // the server's message is shown and the dialog is closed.
                        if(c!!.message == "success"){
                            ToastUtils.showToast(this@TerminalApplyRefundActivity,c!!.message)
                            finish()
                        } else {
                            ToastUtils.showToast(this@TerminalApplyRefundActivity,c!!.message)
                        }
                        MyDialog.dismiss()
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        // A request error shows a fixed failure toast and leaves the screen open
                        // for another try.
                        ToastUtils.showToast(this@TerminalApplyRefundActivity,"申请退款失败")
                        MyDialog.dismiss()
                    }
                })
    }

    /**
     *     获取权限
     * 对图片上传的一些回调。包含图片读、拍摄权限
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission result, with the picker view, to the inherited handler.
        readPermissionsResult(requestCode,permissions,grantResults,upv_images_refund)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results without data, such as a cancelled picker, are ignored.
        if (data != null){
            onResultDone(requestCode,resultCode,data,null,null,upv_images_refund)
        }
    }
}
