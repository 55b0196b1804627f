/*
 * Lets the user write a follow-up review for one order item and send it. initData reads the item
 * id, picture and name from the launching intent and fills the header. initView turns the
 * toolbar's right-hand text into a submit button. A submit click trims the input, rejects blank
 * text and posts the text with the item id through addChaseEvaluate on an IO thread. The reply is
 * handled on the main thread: a "success" message closes the screen, and any other message shows a
 * failure toast and keeps the input.
 */
package com.brilavik.client.ui.mall.order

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

class ChaseRatingsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the intent in initData before updateUI reads them; the empty defaults only last
     * until then.
     */
    private var name = ""
    private var picStr = ""
    private var goodsId = ""

    override fun initLayout(): Int = R.layout.activity_chase_ratings

    override fun getPresenter() {

    }
    override fun initView() {
        findViewById<TextView>(R.id.title_toolbar).text= "发表追评"
        val tv_toolbar = findViewById<TextView>(R.id.tv_right_toolbar)
        tv_toolbar.visibility= View.VISIBLE;
        findViewById<TextView>(R.id.tv_right_toolbar).text= "提交"

    }


    override fun initData() {
        // The caller must put the "goodsId" and "name" extras; "picStr" may be absent. They fill the
        // item header and the request.
        goodsId = intent.getStringExtra("goodsId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        updateUI()
    }


    private fun updateUI() {

        // The picture is loaded only when picStr has text; otherwise iv_pic keeps whatever the
        // layout gives it.
        if (!StringUtil.isEmpty(picStr)&&picStr!=null) {
            GlideUtils.showImg(picStr, this@ChaseRatingsActivity,findViewById<ImageView>(R.id.iv_pic))
        }

        findViewById<TextView>(R.id.tv_name).text=name
    }


    override fun initClick() {

        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch looks the view up again by id and compares it with the clicked one, so the
        // match depends on these being the same views registered in initClick.
        when (v) {
            findViewById<TextView>(R.id.tv_right_toolbar) -> {
                doSubmit()
            }
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
        }
    }


    private fun doSubmit() {
        //提交数据
        val content = findViewById<EditText>(R.id.et_inputtext).text.toString()
        // Trimming first means input made only of spaces or line breaks counts as empty and is
        // refused below.
        val contents = content.trim()

        if (TextUtils.isEmpty(contents)) {
            ToastUtils.showToast(this@ChaseRatingsActivity, "请填写追评信息！")
            return
        }
        val hashMap = hashMapOf<String, String>()

        // The item id from the "goodsId" extra is sent under the "detailId" key.
        hashMap.put("detailId", goodsId)
        hashMap.put("text", contents)

        //发表评论
        ApiServiceManager.getInstance().getApiServicesPro(this@ChaseRatingsActivity).addChaseEvaluate(hashMap)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(object : Consumer<OderInfoBaseBean> {
                   override fun accept(a: OderInfoBaseBean) {
                       // Only a message exactly equal to "success" counts as done; any other
                       // value, including a different case, takes the failure branch.
                       if (a.message.equals("success")) {
                           ToastUtils.showToast(this@ChaseRatingsActivity, "发表追评成功！")
                           finish()
                       } else {
                           ToastUtils.showToast(this@ChaseRatingsActivity, "发表追评失败！")
                       }
                   }
               }, Consumer<Throwable> {
                    // A network or parsing error is only logged, so the screen stays open with no
                    // toast and the text can be submitted again.
                    Log.i("MyLog", "========================================")
                   })
           }
       }
