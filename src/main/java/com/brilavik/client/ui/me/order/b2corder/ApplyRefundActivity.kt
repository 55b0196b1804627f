/*
 * Shows one order item's picture, name, spec and refund amount from intent extras, then submits a
 * refund request with a typed reason and uploaded photos. The base activity's hooks drive the
 * flow: initData reads the extras and fills the views, and initClick wires the toolbar and hands
 * the activity to the photo view. onClick validates the reason before doSubmit posts the request.
 * Permission and activity results are forwarded to the same photo view so its picking flow can
 * finish.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.bean.ShopCartCheckOrNotBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.classify.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.UploadPhotosView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.HashMap

class ApplyRefundActivity : MiddleActivity(), View.OnClickListener {

    /**
     * Created anew on each submit and dismissed in both the success and the error callback; it
     * stays uninitialized until the first submit.
     */
    lateinit var MyDialog: MyDialog
    private var goodsId = ""
    private var pic = ""
    private var name = ""
    private var spec = ""
    private var money = ""
    override fun initView() {
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "申请退款"
        findViewById<TextView>(R.id.tv_right_toolbar).text = "提交"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
    }

    override fun initData() {
        initIntentData()
    }

    private fun initIntentData() {
        // Each extra must be present; a missing one yields null, which fails when assigned to
        // these non-null properties.
        goodsId = intent.getStringExtra("goodsId")
        pic = intent.getStringExtra("pic")
        name = intent.getStringExtra("name")
        spec = intent.getStringExtra("spec")
        money = intent.getStringExtra("money")
        updateUI()
    }

    private fun updateUI() {
        val format = DecimalFormat("0.00")
        GlideUtils.showImg(pic, this, findViewById<ImageView>(R.id.tv_refund_picstr))
        findViewById<TextView>(R.id.tv_refund_name).text = name
        findViewById<TextView>(R.id.tv_refund_spec).text = spec
        findViewById<TextView>(R.id.tv_refund_backmoney).text = "¥" + format.format(money.toDouble())
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        // The photo view gets this activity before setGone is called; the permission and
        // activity-result overrides below route back to this same view.
        findViewById<UploadPhotosView>(R.id.upv_images_refund).setActivity(this)
        findViewById<UploadPhotosView>(R.id.upv_images_refund).setGone()
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_apply_refund
    }

    override fun onClick(v: View?) {
        // Views are matched by comparing v with the instances findViewById returns, so clicks from
        // any other view fall through with no action.
        when (v) {
            findViewById<TextView>(R.id.tv_right_toolbar) -> {
                val desc = findViewById<EditText>(R.id.tv_refund_des).text.toString()
                // Only the trimmed text is checked for emptiness; doSubmit reads the field again
                // and sends it untrimmed.
                if (TextUtils.isEmpty(desc.trim())) {
                    ToastUtils.showToast(this, "请填写退款信息!")
                } else {
                    val picStr = findViewById<UploadPhotosView>(R.id.upv_images_refund).picStr
                    val picStrToUp = getPicStrToUp(picStr)
                    doSubmit(picStrToUp)
                }

            }
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
        }
    }

    private fun doSubmit(picStrToUp: String) {
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        val map = HashMap<String, String>()
        map["detail_id"] = goodsId
        map["refundReason"] = findViewById<EditText>(R.id.tv_refund_des).text.toString()
        map["imgs"] = picStrToUp
        Log.i("MyLog", "======================")
        // Runs on a new thread and delivers on the main thread. Only a message exactly equal to
        // "success" closes the screen; any other reply or an error leaves the form filled so the
        // user can retry.
        ApiServiceManager.getInstance().getApiServicesPro(this).addSellBackAdmin(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: ShopCartCheckOrNotBean ->
                    if (t.message == "success") {
                        ToastUtils.showToast(this, "申请退款成功")
                        finish()
                    } else
                        ToastUtils.showToast(this, "申请退款失败")
                    MyDialog.dismiss()
                }, Consumer { t: Throwable ->

                    ToastUtils.showToast(this, "申请退款失败")
                    MyDialog.dismiss()
                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        readPermissionsResult(requestCode, grantResults, findViewById<UploadPhotosView>(R.id.upv_images_refund))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are dropped, so the photo view sees only results that carry an
        // Intent.
        if (data != null)
            onResultDone(requestCode, resultCode, data, null, null, findViewById<UploadPhotosView>(R.id.upv_images_refund))

    }

}
