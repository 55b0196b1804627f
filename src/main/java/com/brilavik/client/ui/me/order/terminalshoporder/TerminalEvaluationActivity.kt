/*
 * Collects a review of a physical-store order and posts it to the server: a sentiment choice, a
 * star rating, feedback text, an anonymity flag and uploaded images. initData reads the order id,
 * picture and name from the launching intent. initClick wires the rating bar, the publish button,
 * back and the image picker. Rating changes keep commentStar up to date. Tapping publish reads the
 * radio buttons into commentType, checks the text and calls sendComment. sendComment shows the
 * MyDialog loading dialog, and the response handlers and the SendCommentView callbacks dismiss it.
 */
package com.brilavik.client.ui.me.order.terminalshoporder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
import com.brilavik.client.widget.UploadPhotosView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_terminal_evaluation.*

//实体店评价
class TerminalEvaluationActivity : MiddleActivity(), RatingBar.OnRatingBarChangeListener, SendCommentView, View.OnClickListener {

    private lateinit var sendCommentPresenter: SendCommentPresenter
    // Sent as "hp". Keeps its last value, starting at 1, when no radio button is checked.
    private var commentType= 1//好评1 中评2 差评 3

    // Sent as "lv". It uses the same 1 to 3 scale as commentType, not the raw star count, so 4
    // stars gives 1.
    private var commentStar = 1//星级

    // Filled in onClick before getPicStr runs, and that field, not getPicStr's local copy, is what
    // gets sent.
    private var trim: String= ""//评论的评论文本
    private lateinit var picStr: String
    private lateinit var oderId: String
    private lateinit var name: String

    override fun initData() {
        // detailId identifies the order being reviewed and becomes the "detailId" request
        // parameter.
        oderId = intent.getStringExtra("detailId")
        // A missing extra becomes "", so the isEmpty check below skips loading the image.
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")

        if (!TextUtils.isEmpty(picStr)) {
            GlideUtils.showImg(picStr,this,iv)
        }

        if (!TextUtils.isEmpty(name)) {
            tv_name.text=name
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            // The three checks run in order, so if several buttons are checked, the last one
            // checked wins.
            tv_right_toolbar -> {
                //好评
                if (good_comment.isChecked) {
                    commentType = 1
                }
                //中评
                if (middle_comment.isChecked) {
                    commentType = 2
                }
                //差评
                if (bat_comment.isChecked) {
                    commentType = 3
                }

                trim = et_innertext.getText().toString().trim()
                if (StringUtil.isEmpty(trim)) {
                    ToastUtils.showToast(this, "请填写感受！")
                } else {
                    getPicStr()
                }
            }

            back -> finish()
        }
    }

    private fun getPicStr() {
        // Turns the upload view's picture data into the form sent as "imgs".
        var picStr1 = upv_images_pro1.picStr
        var picStr2 = getPicStrToUp(picStr1)
        val trim = et_innertext.text.toString().trim()

        // This repeats onClick's empty-text check on a fresh read of the field.
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.showToast(this, "请填写评价内容！")
        } else {
            sendComment(commentType, oderId, this.trim, commentStar, if (checkbox.isChecked) 1 else 0, picStr2)
        }
    }

    lateinit var MyDialog: MyDialog

    private fun sendComment(commentType: Int, detailid: String, innertext: String, starnum: Int, niming: Int, picStr: String) {
        // Assigned on each send. sendCommentSuccess and sendCommentFail dismiss this instance too.
        MyDialog = DialogUtils.createLoadingDialog(this)
        MyDialog.show()
        val paramsmap = HashMap<String, Any>()
        paramsmap["detailId"] = detailid
        paramsmap["text"] = innertext
        paramsmap["hp"] =commentType.toString()
        paramsmap["lv"]=starnum.toString()
        paramsmap["isniming"]=niming.toString()
        paramsmap["imgs"]=picStr

        // The network call runs on an io thread, and results come back on the main thread, so the
        // toasts and finish() can touch the UI.
        ApiServiceManager.getInstance().getApiServicesCLB(this)
                .userO2OOrderAddEvaluate(paramsmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    // Only the exact message "success" counts as accepted. Any other message is
                    // shown as a toast and the screen stays open.
                    if (it.message == "success") {
                        ToastUtils.showToast(mContext, "发表评论成功")
                        finish()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    // The dialog is dismissed on both the success path and the error path, so a
                    // failed send never leaves it showing.
                    MyDialog.dismiss()
                },{
                    ToastUtils.showToast(mContext, it.message)
                    MyDialog.dismiss()
                })
    }

    override fun sendCommentSuccess() {
        MyDialog.dismiss()
        ToastUtils.showToast(mContext, "发表评价成功")
    }

    override fun sendCommentFail() {
        MyDialog.dismiss()
    }

    override fun initLayout(): Int {
        return R.layout.activity_terminal_evaluation
    }

    override fun getPresenter() {
        sendCommentPresenter = SendCommentPresenter()
        // The presenter is attached with this activity as both context and SendCommentView.
        sendCommentPresenter.attachView(this, this)
    }

    override fun initView() {
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "发表评价"
        tv_right_toolbar.text = "发布"
        tv_right_toolbar.visibility = View.VISIBLE
    }


    override fun initClick() {
        commodity_satisfaction.onRatingBarChangeListener = this
        tv_right_toolbar.setOnClickListener(this)

        back.setOnClickListener(this)

        upv_images_pro1.setActivity(this)
        // Called after setActivity, so the upload view already has its activity when it changes
        // its visibility.
        upv_images_pro1.setGone()
    }


    //添加图片
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the permission result to the upload view so it can go on picking images.
        readPermissionsResult(requestCode, permissions, grantResults, upv_images_pro1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker usually returns null data, and onResultDone is skipped in that case.
        if(data == null) {
            return
        }
        onResultDone(requestCode, resultCode, data, null, null, upv_images_pro1)
    }

    // Only whole-number ratings change commentStar, so a fractional rating keeps the previous
    // value. If the bar is never moved, the initial 1 (five stars) is sent.
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        val s = rating.toString()
        // A zero rating is not kept: the bar is pushed back to one star and the label is cleared.
        if (rating == 0F) {
            tv_commodity_satisfaction.text = ""
            commodity_satisfaction.rating = 1F
        } else if (rating == 1F) {
            // One or two stars map to commentStar 3, three stars to 2, and four or five stars to
            // 1.
            tv_commodity_satisfaction.text = "非常不满意"
            commentStar = 3
        } else if (rating == 2F) {
            tv_commodity_satisfaction.text = "不满意"
            commentStar = 3
        } else if (rating == 3F) {
            tv_commodity_satisfaction.text = "满意"
            commentStar = 2
        } else if (rating == 4F) {
            tv_commodity_satisfaction.text = "很满意"
            commentStar = 1
        } else if (rating == 5F) {
            tv_commodity_satisfaction.text = "非常满意"
            commentStar = 1
        }
    }
}
