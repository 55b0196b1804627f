/*
 * Follow-up review screen: initData shows the item name and an optional picture from intent
 * extras. The toolbar submit posts the trimmed text with the detail id to
 * userO2OOrderChaseEvaluate, and back simply finishes. A reply message of "success" toasts and
 * closes the screen; any other message toasts a failure and leaves the text for editing.
 */
package com.brilavik.client.ui.me.order.terminalshoporder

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

class TerminalChaseRatingsActivity : BaseActivity(),View.OnClickListener{

    // Filled from the "detailId" extra and sent back under the same key.
    private var goodsId:String=""
    private var picStr:String=""
    private var name:String=""

    override fun initLayout(): Int {
        return R.layout.activity_chase_ratings1
    }

    override fun getPresenter() {

    }

    override fun initView() {
        title_toolbar.text = "发表追评"
        tv_right_toolbar.visibility = View.VISIBLE
        tv_right_toolbar.text = "提交"
    }

    override fun initData() {
        // "detailId" and "name" must be present, since assigning null to these non-null fields
        // fails. "picStr" may be absent or empty.
        goodsId = intent.getStringExtra("detailId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        // The picture loads only for a non-empty path, so an absent "picStr" extra, turned into ""
        // above, leaves iv_pic untouched.
        if(!StringUtil.isEmpty(picStr)){
            if(picStr != null){
                GlideUtils.showImg(picStr,this@TerminalChaseRatingsActivity,iv_pic)
            }
        }
        tv_name.text = name
    }

    private fun updateUI() {
    }

    override fun initClick() {
        tv_right_toolbar.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v){
            tv_right_toolbar -> {
                doSubmit()
            }
            back -> {
                finish()
            }
        }
    }

    private fun doSubmit() {
        val text = et_inputtext.text.toString()
        // The trimmed text is both checked and sent, so input "  good " posts "good", and input of
        // only spaces shows a toast instead.
        val etInputtext = text.trim()
        if (TextUtils.isEmpty(etInputtext)){
            ToastUtils.showToast(this@TerminalChaseRatingsActivity,"请填写追评信息！")
        } else {
            val hashMap = HashMap<String,Any>()
            hashMap["detailId"] = goodsId
            hashMap["text"] = etInputtext
            // The request runs on the io scheduler and its reply is handled on the main thread.
            ApiServiceManager.getInstance().getApiServicesPro(this@TerminalChaseRatingsActivity).userO2OOrderChaseEvaluate(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<String>>{
                        override fun onNext(t: BaseBean<String>) {
                            if(t.message == "success"){
                                ToastUtils.showToast(mContext,"发表追评成功！")
                                finish()
                            } else {
                                ToastUtils.showToast(mContext,"发表追评失败！")
                            }
                        }

                        // A request error shows nothing and the screen stays open.
                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }
                    })
        }
    }
}
