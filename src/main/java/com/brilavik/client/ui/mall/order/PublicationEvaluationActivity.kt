/*
 * Screen for posting a review of an order item. initData fills the header from intent extras, and
 * the rating bar keeps commentStar in step with the stars. The toolbar publish button reads the
 * radio buttons, the text and the anonymity checkbox, then sendComment posts them. The request
 * runs on the io scheduler and its result is handled on the main thread, where the loading dialog
 * is dismissed and the screen closes on success.
 */
package com.brilavik.client.ui.mall.order

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.brilavik.client.R
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.mvp.presenter.SendCommentPresenter
import com.brilavik.client.mvp.view.SendCommentView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.allhelpkind.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.oss.OssUtils
import com.brilavik.client.widget.UploadPhotosView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class PublicationEvaluationActivity : MiddleActivity(),
    RatingBar.OnRatingBarChangeListener, SendCommentView,
    View.OnClickListener, OssUtils.OnUploadPicFinished {

    // 订单详情 id
    private lateinit var oderId: String
    // 评价类型 默认为 1
    private var commentType: Int = 1
    // 评价内容
    private var trim: String = ""
    // 评价等级  默认为 1（5星）
    private var commentStar: Int = 1
    // 图片地址
    private lateinit var picStr: String

    private lateinit var name: String

    /**
     * Assigned only in sendComment; result, sendCommentSuccess and sendCommentFail dismiss it, and
     * reading this lateinit before that call throws UninitializedPropertyAccessException.
     */
    lateinit var MyDialog: MyDialog

    override fun onClick(v: View?) {
        // Publish button: the radio buttons are read in order, so the last checked one sets
        // commentType; with none checked it keeps its previous value, 1 by default.
        if (v == findViewById<TextView>(R.id.tv_right_toolbar)) {
            val good_comment = findViewById<RadioButton>(R.id.good_comment)
            if (good_comment.isChecked) {
                ToastUtils.showToast(this, "好评")
                commentType = 1
            }

            val middle_comment =findViewById<RadioButton>(R.id.middle_comment)
            if (middle_comment.isChecked) {
                ToastUtils.showToast(this, "中评")
                commentType = 2
            }
            val bat_comment = findViewById<RadioButton>(R.id.bat_comment)
            if (bat_comment.isChecked) {
                ToastUtils.showToast(this, "差评")
                commentType = 3
            }

            val innertext = findViewById<EditText>(R.id.et_innertext)
            // Stored in the field because getPicStr sends this.trim rather than the text it
            // re-reads.
            trim = innertext.text.toString().trim()
            if (StringUtil.isEmpty(trim)) {
                ToastUtils.showToast(this, "请填写感受！")
            } else {
                getPicStr()
            }
        } else if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        }
    }

    private fun getPicStr() {
        // Photos picked in the upload view become the imgs value; this local shadows the header
        // image field.
        val picStr = findViewById<UploadPhotosView>(R.id.upv_images_pro).picStr
        val picStrToUp = getPicStrToUp(picStr)

        val trim1 = findViewById<EditText>(R.id.et_innertext).text.toString().trim()
        if (TextUtils.isEmpty(trim1)) {
            ToastUtils.showToast(this,"请填写评价内容！")
        } else {
            // Anonymity is sent as 1 when the checkbox is ticked, otherwise 0; e.g. a good review
            // with four stars and the box ticked gives hp 1, lv "1", isniming "1".
            this.sendComment(commentType, this.oderId, this.trim, this.commentStar, if (findViewById<CheckBox>(R.id.checkbox).isChecked) { 1 } else { 0 },picStrToUp)
        }
    }

    override fun result(t: Boolean, x: Int, s: String) {
        Log.e("picupload", "第${x}张上传${t}存储路径为：$s")

        // A new list is made on each call, so it holds at most this upload's path, added only when
        // t is true.
        val alList = ArrayList<String>()
        if (t) {
            alList.add(s)
        }
        // x is the number of the picture just uploaded; when it equals picNum the uploads are
        // treated as finished.
        if (x == picNum ) {
            //上传完毕
            getPicStrToUp(alList)
        }
        // A failed upload closes the loading dialog.
        if (!t) {
            MyDialog.dismiss()
        }
    }

    /**
     * Starts at 0 and is compared with the upload number in result.
     */
    private var picNum: Int = 0

    override fun initLayout(): Int {
        return R.layout.activity_publication_evaluation
    }

    private lateinit var sendCommentPresenter: SendCommentPresenter

    override fun getPresenter() {
        sendCommentPresenter = SendCommentPresenter()
        sendCommentPresenter.attachView(this,this)
    }

    override fun initView() {

    }

    /**
     * oderId comes from the goodsId extra and is sent as detailId; a missing picStr becomes an
     * empty string, and the header image and name are set only when their extras are non-empty.
     */
    override fun initData() {
        oderId = intent.getStringExtra("goodsId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        if (!TextUtils.isEmpty(picStr)) {
            GlideUtils.showImg(picStr,this,findViewById(R.id.iv))
        }
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.tv_name).setText(name)
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "发表评价"

        findViewById<TextView>(R.id.tv_right_toolbar).text = "发布"
        findViewById<TextView>(R.id.tv_right_toolbar)!!.visibility = View.VISIBLE
    }

    override fun initClick() {
        findViewById<RatingBar>(R.id.commodity_satisfaction).setOnRatingBarChangeListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<UploadPhotosView>(R.id.upv_images_pro).setActivity(this)
        findViewById<UploadPhotosView>(R.id.upv_images_pro).setGone()

    }

    // 星级变化时更新满意度文字与评价等级
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        var ratingText = rating.toString()
        // Zero stars resets the bar to one; RatingBar reports that change back through this
        // listener, so the label and commentStar end as for one star. A rating matching no branch,
        // such as 2.5, leaves both unchanged.
        if (rating == 0F) {
            ratingText = ""
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            findViewById<RatingBar>(R.id.commodity_satisfaction).rating=1F
        } else if (rating==1F){
            ratingText = "非常不满意"
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            commentStar = 3
        } else if (rating==2F){
            ratingText = "不满意"
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            commentStar = 3
        } else if (rating==3F){
            ratingText = "满意"
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            commentStar = 2
        } else if (rating==4F){
            ratingText = "很满意"
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            commentStar = 1
        } else if (rating==5F){
            ratingText = "非常满意"
            findViewById<TextView>(R.id.tv_commodity_satisfaction).text = ratingText
            commentStar = 1
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers are passed on together with the upload view.
        readPermissionsResult(requestCode, permissions, grantResults,
            findViewById<UploadPhotosView>(R.id.upv_images_pro))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored; others go to onResultDone with the upload view so that
        // picked photos reach it.
        if (data != null) {
            onResultDone(requestCode, resultCode, data, null, null, findViewById<UploadPhotosView>(R.id.upv_images_pro))
        }
    }

    /**
     *
     * @param detailid 订单详情ID
     * @param innertext  评价内容
     * @param starnum 评价的星级
     * @param niming 是否匿名，1为匿名0为不匿名
     * @param picStr 评价的图片
     */
    fun sendComment(
        commentType: Int,
        detailid: String,
        innertext: String,
        starnum: Int,
        niming: Int,
        picStr: String
    ) {
        // Kept in the field so that the upload and presenter callbacks dismiss this same dialog.
        val dialog = DialogUtils.createLoadingDialog(this)
        MyDialog = dialog
        val params = HashMap<String, Any>()
        params["detailId"] = detailid
        params["text"] = innertext
        params["hp"] = commentType
        // hp goes as an Int while lv and isniming are sent as strings.
        params["lv"] = starnum.toString()
        params["isniming"] = niming.toString()
        params["imgs"] = picStr

        val manager = ApiServiceManager.getInstance()
        manager.getApiServicesPro(this)
            .sendComment(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseBean<Any>> { baseBean ->
                dialog.dismiss()
                // Success needs both result 1 and a message of exactly "success"; anything else
                // shows the server's message and keeps the screen open.
                if (baseBean.result == 1 && baseBean.message == "success") {
                    ToastUtils.showToast(mContext,"评价成功")
                    finish();
                } else {

                    ToastUtils.showToast(mContext,baseBean.message)
                }
            }, Consumer { throwable ->
                dialog.dismiss()
                // Both outcomes dismiss the dialog first, so after a network error the screen
                // stays open with the error text shown.
                ToastUtils.showToast(mContext, throwable.message)
            })
    }


    /**
     * Called through SendCommentView by the presenter attached in getPresenter; this path is
     * separate from the direct request made in sendComment.
     */
    override fun sendCommentSuccess() {
        MyDialog.dismiss()
        ToastUtils.showToast(mContext,"发表评价成功")
    }

    override fun sendCommentFail() {
        MyDialog.dismiss()
    }

}
