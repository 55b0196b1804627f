/*
 * Lets the user post a first review for an order item with a star rating, a good, middle or bad
 * choice, text, an anonymous flag and photos. initData shows the item picture and name from the
 * intent, and onRatingChanged turns the star bar into a level kept in commentStar. Pressing the
 * toolbar submit reads the radio buttons into commentType and the trimmed text into trim;
 * getPicStr then collects the photos and sendComment posts everything through
 * userO2OOrderAddEvaluate. A loading dialog created in sendComment stays up during the request and
 * is dismissed in both the success and the error callback. Permission and activity results are
 * passed on together with the photo upload view.
 */
package com.brilavik.client.ui.me.order.o2oorder

import android.content.Intent
import android.text.TextUtils
import android.view.View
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
import com.brilavik.client.ui.service.classify.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.UploadPhotosView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_terminal_evaluation.*

class O2OEvaluationActivity: MiddleActivity(), RatingBar.OnRatingBarChangeListener,
    SendCommentView,View.OnClickListener {


    // Sent as "hp": 1, 2 or 3 for the good, middle and bad radio buttons; if none is checked it
    // keeps its earlier value, starting at 1.
    private var commentType = 1//评论类型
    // Sent as "lv". It stays 1 (five stars) until the rating bar changes, and then it is set to
    // 1, 2 or 3 by onRatingChanged.
    private var commentStar = 1//默认5星
    private lateinit var oderId: String//订单id
    private lateinit var picStr: String
    // Trimmed review text saved by onClick; sendComment sends this saved value, not a fresh read
    // of the field.
    private var trim: String = ""
    private lateinit var name: String
    private lateinit var sendCommentPresenter: SendCommentPresenter
    override fun onClick(v: View?) {
        when(v){

            findViewById<TextView>(R.id.tv_right_toolbar)->{

                //先判断评论类型单选
                if (findViewById<RadioButton>(R.id.good_comment).isChecked) {
                    commentType = 1
                }
                if (findViewById<RadioButton>(R.id.middle_comment).isChecked) {
                    commentType = 2
                }
                if (findViewById<RadioButton>(R.id.bat_comment).isChecked) {
                    commentType = 3
                }
                //判断评论内容是否为空
                trim = findViewById<EditText>(R.id.et_innertext).text.toString().trim()
                // A blank text stops here, before any photo handling or request.
                if (StringUtil.isEmpty(trim)) {
                    ToastUtils.showToast(this, "请填写感受！")
                    return
                }
                getPicStr()
            }
            findViewById<ImageView>(R.id.back)->{
                finish()
            }
        }
    }

    override fun initData() {
        oderId = intent.getStringExtra("detailId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        if (!TextUtils.isEmpty(picStr)) {
            GlideUtils.showImg(picStr, this, iv)
        }
        if (!TextUtils.isEmpty(name)) {
            tv_name.text = name
        }


    }

    private fun getPicStr() {
        // Photo string from the upload view, passed through getPicStrToUp before it is sent as
        // "imgs".
        val picStr = findViewById<UploadPhotosView>(R.id.upv_images_pro1).getPicStr()

        val picStrToUp = getPicStrToUp(picStr)

        if (TextUtils.isEmpty(
                findViewById<EditText>(R.id.et_innertext).text.toString().trim()
            )
        ) {
            ToastUtils.showToast(this, "请填写评价内容！")
            return
        }
        // Example: the middle radio button, four stars and the anonymous box checked give hp "2",
        // lv "1" and isniming "1".
        this@O2OEvaluationActivity
            .sendComment(
                commentType,
                oderId,
                trim,
                commentStar,
                if (checkbox.isChecked) 1 else 0,
                picStrToUp
            )

    }
    // Created anew by each sendComment call; sendCommentSuccess and sendCommentFail dismiss it, so
    // they rely on sendComment having run first, because this lateinit field is unset until then.
    lateinit var MyDialog  :MyDialog
    private fun sendComment(
        commentType: Int,
        detailid: String,
        innertext: String,
        starnum: Int,
        niming: Int,
        picstr: String
    ) {
        // The dialog stays up until one of the two subscriber callbacks below dismisses it.
        MyDialog = DialogUtils.createLoadingDialog(this@O2OEvaluationActivity)
        MyDialog.show()
        val paramsMap = HashMap<String, Any>()
        paramsMap["detailId"] = detailid
        paramsMap["text"] = innertext
        // Every value is converted to a string before it goes into the request map.
        paramsMap["hp"] = commentType.toString()
        paramsMap["lv"] = starnum.toString()
        paramsMap["isniming"] = niming.toString()
        paramsMap["imgs"] = picstr
        ApiServiceManager.getInstance().getApiServicesCLB(this@O2OEvaluationActivity)
            .userO2OOrderAddEvaluate(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<BaseBean<String>>{
                override fun accept(result: BaseBean<String>?) {
                    // result is asserted non-null. The screen closes only on "success"; any other
                    // message shows the failure toast, and in both cases the dialog is dismissed.
                    if(result!!.message.equals("success")){
                        ToastUtils.showToast(mContext, "发表评论成功")
                        finish()
                    } else {
                        ToastUtils.showToast(mContext, "发表评论失败!")
                    }
                    MyDialog.dismiss()
                }
            },object:Consumer<Throwable>{
                // Request errors end here, and the screen stays open so the user can send again.
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    MyDialog.dismiss()
                }
            })
    }

    override fun initView() {


    }

    override fun sendCommentSuccess() {
        MyDialog.dismiss()
        ToastUtils.showToast(mContext, "发表评价成功");
    }

    override fun sendCommentFail() {
        MyDialog.dismiss()
    }

    // Attaches a SendCommentPresenter with this activity as its SendCommentView, while the review
    // itself is posted by sendComment rather than through the presenter.
    override fun getPresenter() {
        sendCommentPresenter = SendCommentPresenter()
        sendCommentPresenter.attachView(this, this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_terminal_evaluation;
    }

    override fun initToolBar() {
        super.initToolBar()
        (findViewById<TextView>(R.id.title_toolbar)).text = "发表评价"
        (findViewById<TextView>(R.id.tv_right_toolbar)).text = "发布"
        (findViewById<TextView>(R.id.tv_right_toolbar)).visibility = View.VISIBLE
    }

    // Registers this activity for rating changes and for the submit and back clicks, then hands
    // the activity to the photo view before calling its setGone.
    override fun initClick() {
        (findViewById<RatingBar>(R.id.commodity_satisfaction)).onRatingBarChangeListener = this
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<UploadPhotosView>(R.id.upv_images_pro1).setActivity(this)
        findViewById<UploadPhotosView>(R.id.upv_images_pro1).setGone()

    }
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {

            val s = rating.toString()
            // A rating of 0 is not kept: the label is cleared and the bar is set back to one star,
            // which reports through this listener again with 1 and so sets commentStar to 3.
            if (rating == 0f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = ""

                (findViewById<RatingBar>(R.id.commodity_satisfaction)).rating = 1f
            } else if (rating == 1f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = "非常不满意"; //1星
                // Stars map to levels as 1 or 2 to 3, 3 to 2, and 4 or 5 to 1; for example, three
                // stars sends lv "2".
                commentStar = 3//差评
            } else if (rating == 2f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = "不满意";//2星
                commentStar = 3//差评
            } else if (rating == 3f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = "满意";//3星
                commentStar = 2//中评
            } else if (rating == 4f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = "很满意";//4星
                commentStar = 1//好评
            } else if (rating == 5f) {
                (findViewById<TextView>(R.id.tv_commodity_satisfaction)).text = "非常满意";//5星
                commentStar = 1//好评
            }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results to readPermissionsResult, with the photo
        // upload view as its target.
        readPermissionsResult(requestCode, grantResults, findViewById(R.id.upv_images_pro1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no data Intent are not passed on to onResultDone.
        if (data != null) {
            onResultDone(requestCode, resultCode, data, null, null, findViewById(R.id.upv_images_pro1))
        }
    }


}
