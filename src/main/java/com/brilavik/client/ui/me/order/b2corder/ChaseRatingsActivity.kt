/*
 * Loads an item's picture and name from the intent and posts a follow-up review text for that
 * item. initData fills the fields and the views, initClick routes the submit and back taps to
 * onClick, and doSubmit validates the text before sending it.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.brilavik.client.R
import com.brilavik.client.mvp.model.OderInfoBaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Follow-up review form. The caller must supply the string extras goodsId and name; picStr may
 * be absent.
 */
class ChaseRatingsActivity : BaseActivity(),View.OnClickListener {

    /**
     * Sent as detailId in the request; set only from the intent in initData.
     */
    private var goodsId = ""
    private var picStr = ""
    private var name = ""


    override fun initView() {
        findViewById<TextView>(R.id.title_toolbar).text = "发表追评"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_toolbar).text = "提交"
    }

    override fun initData() {
        // A missing goodsId or name extra gives null, which throws when assigned to these non-null
        // properties.
        goodsId = intent.getStringExtra("goodsId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        updateUI()
    }

    private fun updateUI() {
        // The image load is skipped when picStr is empty, which is also its value when the extra
        // is absent, leaving the ImageView as the layout defines it.
        if (!StringUtil.isEmpty(picStr))
            GlideUtils.showImg(picStr, this, findViewById<ImageView>(R.id.iv_pic))
        findViewById<TextView>(R.id.tv_name).text = name
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }


    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_chase_ratings
    }

    /**
     * Handles the submit button and the toolbar back icon.
     */
    override fun onClick(v: View) {
        when(v){
            findViewById<TextView>(R.id.tv_right_toolbar) ->{
                doSubmit()
            }
            findViewById<ImageView>(R.id.back) ->{
                finish()
            }
        }
    }

    private fun doSubmit() {
        // The text is trimmed before both the emptiness check and the request, so whitespace-only
        // input is refused and surrounding spaces are never sent.
        val text = findViewById<EditText>(R.id.et_inputtext).text.toString().trim()
        if (TextUtils.isEmpty(text)){
            ToastUtils.showToast(this,"请填写追评信息！")
            return
        }
        // The request body has exactly two keys: detailId from the goodsId extra, and the trimmed
        // text.
        val map = HashMap<String,String>()
        map["detailId"] = goodsId
        map["text"] = text
        // Subscribes on the io scheduler and handles the reply on the main thread. The screen
        // closes only when message equals "success"; any other reply or a thrown error shows a
        // failure toast and keeps the typed text for another try.
        ApiServiceManager.getInstance().getApiServicesPro(this).addChaseEvaluate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t: OderInfoBaseBean ->
                    if (t.message.equals("success")){
                        ToastUtils.showToast(this,"发表追评成功！")
                        finish()
                    }else{
                        ToastUtils.showToast(this,"发表追评失败！")
                    }

                }, Consumer { t: Throwable ->
                    ToastUtils.showToast(this,"发表追评失败！")
                    Log.i("MyLog", "========================================")
                })
    }
}
