/*
 * Lets the user add a follow-up review to an order item. initData reads the item id, picture and
 * name from the launching intent and shows them, and the toolbar's right text acts as the submit
 * button. doSubmit sends the trimmed text with the id through userO2OOrderChaseEvaluate on an IO
 * thread and handles the reply on the main thread. The screen closes only when the reply message
 * is "success".
 */
package com.brilavik.client.ui.me.order.o2oorder

import android.text.TextUtils
import android.view.View

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.brilavik.client.R
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_chase_ratings1.*

class O2OChaseRatingsActivity: BaseActivity(), View.OnClickListener {
    private var goodsId = ""
    private var picStr = ""
    private var name = ""
    override fun initView() {
        title_toolbar.text = "发表追评"
        tv_right_toolbar.visibility = View.VISIBLE
        tv_right_toolbar.text = "提交"
    }

    override fun initData() {
        // Sent back unchanged as the "detailId" request parameter by doSubmit.
        goodsId = intent.getStringExtra("detailId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        // Loads the picture only when the extra was present and non-blank, since picStr falls back
        // to an empty string when the extra is missing.
        if (!StringUtil.isEmpty(picStr) && picStr != null) {
            GlideUtils.showImg(picStr, this, iv_pic)
        }
        tv_name.text = name
    }

    override fun initClick() {

        tv_right_toolbar.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v) {
            tv_right_toolbar -> {
                doSubmit()
            }
            back -> {
                finish()
            }

        }
    }

    private fun doSubmit() {
        // Trimmed so that input made only of spaces counts as empty and stops the request with a
        // toast.
        var content = et_inputtext.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this,"请填写追评信息！")
            return
        }
        // Only the item id and the text are sent; no rating or photos go with a follow-up review.
        val paramsMap = HashMap<String, Any>()
        paramsMap["detailId"] = goodsId
        paramsMap["text"] = content


        ApiServiceManager.getInstance().getApiServicesPro(this@O2OChaseRatingsActivity)
            .userO2OOrderChaseEvaluate(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(result: BaseBean<String>) {
                    // Any other message shows the failure toast and keeps the screen open so the
                    // text can be sent again; onError has no body, so a failed request shows no
                    // message at all.
                    if (result.message.equals("success") ){
                        ToastUtils.showToast(mContext,"发表追评成功！")
                        finish()
                    }else{
                        ToastUtils.showToast(mContext,"发表追评失败！")
                    }

                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    private fun updateUI() {
    }

    override fun getPresenter() {
    }

    override fun initLayout()= R.layout.activity_chase_ratings1

}
