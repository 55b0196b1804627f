/*
 * Lets the user request a refund for one order item: the item's id, picture, name, spec and amount
 * arrive as intent extras and are shown read-only, and the toolbar's right-hand button submits. A
 * submit needs a non-blank description. It then takes the chosen photos from the upload view,
 * converts them with getPicStrToUp and posts the item id, reason and images to the server behind a
 * loading dialog. Permission and activity results are forwarded to the inherited helpers together
 * with the upload view.
 */
package com.brilavik.client.ui.me.order.o2oorder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.classify.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.UploadPhotosView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class O2OApplyRefundActivity : MiddleActivity(), View.OnClickListener {
    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_apply_refund1
    }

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

    /**
     * Filled from the intent in initIntentData; goodsId is sent as "detail_id", and money is
     * displayed as given, with no formatting.
     */
    private var goodsId = ""
    private var pic = ""
    private var name = ""
    private var spec = ""
    private var money = ""

    private fun initIntentData() {
        goodsId = intent.getStringExtra("goodsId")
        pic = intent.getStringExtra("pic")
        name = intent.getStringExtra("name")
        spec = intent.getStringExtra("spec")
        money = intent.getStringExtra("money")
        // Runs only after all five extras are read, since it just copies these fields into views.
        updateUI()
    }

    private fun updateUI() {
        GlideUtils.showImg(pic, this, findViewById(R.id.tv_refund_picstr))
        findViewById<TextView>(R.id.tv_refund_name).text = name
        findViewById<TextView>(R.id.tv_refund_spec).text = spec
        findViewById<TextView>(R.id.tv_refund_backmoney).text = money
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        // The upload view is given this activity; the permission and result callbacks at the end
        // of the class route back into this same view.
        findViewById<UploadPhotosView>(R.id.upv_images_refund).setActivity(this)
        findViewById<UploadPhotosView>(R.id.upv_images_refund).setGone()
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is matched against the toolbar button by equality, so clicks from
            // any other view do nothing.
            findViewById<TextView>(R.id.tv_right_toolbar) -> {
                submit()
            }
        }
    }

    private fun submit() {
        val discStr = findViewById<EditText>(R.id.tv_refund_des).text.toString()
        // Text made only of whitespace counts as empty, for example three spaces trim to nothing
        // and stop the submit with a toast.
        if (TextUtils.isEmpty(discStr.trim())) {
            ToastUtils.showToast(this, "请填写退款信息!")
            return
        }
        val picStr = findViewById<UploadPhotosView>(R.id.upv_images_refund).picStr
        val picStrToUp = getPicStrToUp(picStr)
        doSubmit(picStrToUp)
    }

    /**
     * Assigned at the start of each doSubmit, before the request starts, so both subscribe
     * callbacks can dismiss it.
     */
    lateinit var MyDialog: MyDialog
    private fun doSubmit(picStrToUp: String) {
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        val map = HashMap<String, String>()
        map["detail_id"] = goodsId
        // The reason is read from the field again without trimming, so spaces the user typed at
        // either end are sent unchanged.
        map["refundReason"] = findViewById<EditText>(R.id.tv_refund_des).text.toString()
        map["imgs"] = picStrToUp
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .addSellBackAdmin(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean ->
                            if (bean.message.equals("success")) {
                                // On success the activity finishes; on any other message the
                                // server's own text is shown and the screen stays open for another
                                // attempt.
                                ToastUtils.showToast(this, "申请退款成功")
                                finish()
                            } else {
                                ToastUtils.showToast(this, bean.message)
                            }
                            // The dialog is dismissed in the success, non-success and error paths
                            // alike, so it closes once any result or error arrives.
                            MyDialog.dismiss()
                        }, { e ->
                    ToastUtils.showToast(this, "申请退款失败")
                    MyDialog.dismiss()
                }
                )
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The framework callback runs first, then the inherited handler receives the request code,
        // the grant results and the upload view as its target.
        readPermissionsResult(requestCode, grantResults, findViewById(R.id.upv_images_refund))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no Intent are dropped before onResultDone; the two null arguments are
        // passed as they stand.
        if (data != null) {
            onResultDone(requestCode, resultCode, data, null, null, findViewById(R.id.upv_images_refund))
        }
    }
}
