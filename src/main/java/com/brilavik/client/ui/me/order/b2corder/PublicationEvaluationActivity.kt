/*
 * Lets the user post a review of one purchased item with text, a star rating, an anonymity choice
 * and photos. initData fills the item image and name from intent extras, and initClick wires the
 * publish and back buttons, the photo picker view and the star bar. Tapping publish reads the
 * radio buttons into commentType, rejects blank text, and then hands off to getPicStr, which
 * builds the photo string and calls httpSendComment. That method shows a loading dialog, posts the
 * fields directly through ApiServiceManager, and closes the screen only on a successful reply.
 * Permission and picker results are forwarded to the photo view through inherited helpers.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.sdk.android.ams.common.util.StringUtil
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.mvp.presenter.SendCommentPresenter
import com.brilavik.client.mvp.view.SendCommentView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.classify.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.StarBar
import com.brilavik.client.widget.UploadPhotosView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PublicationEvaluationActivity : MiddleActivity(), SendCommentView,View.OnClickListener {
    /**
     * Each branch compares v with a freshly looked-up view, so only the publish text view and the
     * back image reach a branch, and other views fall through silently.
     */
    override fun onClick(v: View?) {
        when (v){
            findViewById(R.id.tv_right_toolbar) as TextView->{
                // The value is reset to 1 first, so a later checked button overrides an earlier
                // one and no selection means 1. For example, checking middle_comment gives 2.
                commentType = 1
                val good_comment = findViewById(R.id.good_comment) as RadioButton
                if(good_comment.isChecked){ commentType = 1}
                val middle_comment = findViewById(R.id.middle_comment) as RadioButton
                if(middle_comment.isChecked){ commentType = 2 }
                val bat_comment = findViewById(R.id.bat_comment) as RadioButton
                if(bat_comment.isChecked){ commentType = 3 }
                // The trimmed text is kept in a field because getPicStr sends this value, not the
                // raw EditText contents.
                trim = (findViewById(R.id.et_innertext) as EditText).text.toString().trim()
                if(StringUtil.isEmpty(trim)){
                    ToastUtils.showToast(this,"请填写感受！")
                    return
                }
                getPicStr()
            }
            findViewById(R.id.back) as ImageView->{
                finish()
            }
        }
    }

    /**
     * Set to 1, 2 or 3 from the radio buttons and sent as "hp".
     */
    private var commentType: Int = 1
    /**
     * Set by the star bar listener and sent as the string "lv". It starts at 1, the value used for
     * the preset five stars.
     */
    private var commentStar:Int = 1
    private var trim:String = ""
    /**
     * A new dialog is created on every send, and both the request callbacks and the presenter
     * callbacks dismiss it.
     */
    lateinit var myDialog:MyDialog
    override fun initLayout(): Int {
        return R.layout.activity_publication_evaluation
    }


    /**
     * Only hp is sent as an Int, while lv and isniming are converted to strings. For example, a
     * good rating, four stars and an anonymous post send hp=1, lv="1", isniming="1".
     */
    private fun httpSendComment(commentType: Int, detailid: String, innertext: String, starnum: Int, niming:Int,  picstr: String) {


        // Any earlier dialog is dismissed before it is replaced. The isInitialized check lets the
        // first send pass, because the property is still unset then.
        if (::myDialog.isInitialized) myDialog.dismiss()
        myDialog = DialogUtils.createLoadingDialog(this)
        val map = HashMap<String, Any>()
        map["detailId"] = detailid
        map["text"] = innertext
        map["hp"] = commentType
        map["lv"] = starnum.toString()
        map["isniming"] = niming.toString()
        map["imgs"] = picstr

        // Logs every request field as JSON, including the review text.
        Log.i("MyLog", "================商品评论参数==" + Gson().toJson(map))
        ApiServiceManager.getInstance().getApiServicesPro(this).sendComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                    myDialog.dismiss()
                    // The reply counts as a success only if result is 1 and the message is exactly
                    // "success". Any other reply shows the server's message and keeps the screen
                    // open.
                    if (result.result == 1 && result.message =="success") {
                        ToastUtils.showToast(mContext, "评价成功")
                        finish()
                    }else{
                        ToastUtils.showToast(mContext,result.message)
                    }
                },{
                    // On an error the dialog is closed and a toast is shown, and the screen stays
                    // open so the user can publish again.
                    myDialog.dismiss()
                    ToastUtils.showToast(mContext,"请求数据失败,请重试")
                })
    }
    private lateinit var  picStr:String
    /**
     * Filled from the "goodsId" extra and sent as "detailId".
     */
    private  lateinit var  oderId:String
    private lateinit var  name:String


    /**
     * Repeats the blank-text check on the current EditText contents, sends the anonymity checkbox
     * as 1 or 0, and passes the photo view's string through getPicStrToUp before sending.
     */
    private fun getPicStr() {
        val picStrs = (findViewById(R.id.upv_images_pro) as UploadPhotosView).getPicStr()
        val stringBuilder = getPicStrToUp(picStrs)
        val judgethecontent = (findViewById(R.id.et_innertext) as EditText).text.toString()
        if (!TextUtils.isEmpty(judgethecontent.trim())) {
            httpSendComment(commentType, oderId, trim, commentStar, if ((findViewById(R.id.checkbox) as CheckBox).isChecked) 1 else 0, stringBuilder)
        } else {
            ToastUtils.showToast(this,"请填写评价内容！")
        }

    }

    /**
     * These presenter callbacks call dismiss on myDialog, which is only set once httpSendComment
     * has run.
     */
    override fun sendCommentSuccess() {
        myDialog.dismiss()
        ToastUtils.showToast(mContext,"发表评价成功")
    }

    override fun sendCommentFail() {
        myDialog.dismiss()
    }


    private lateinit var sendCommentPresenter: SendCommentPresenter
    /**
     * The presenter is attached to this view, but the send path above calls ApiServiceManager
     * directly.
     */
    override fun getPresenter() {
        sendCommentPresenter = SendCommentPresenter()
        sendCommentPresenter.attachView(this,this)
    }

    override fun initData() {
        // The id and name assignments throw if their extra is absent. An empty value only skips
        // the image or name below.
        oderId = intent.getStringExtra("goodsId")
        picStr = intent.getStringExtra("picStr") ?: ""
        name = intent.getStringExtra("name")
        if(!TextUtils.isEmpty(picStr)) {
            GlideUtils.showImg(picStr, this, findViewById<ImageView>(R.id.iv))
        }
        if(!TextUtils.isEmpty(name)) {
            (findViewById(R.id.tv_name) as TextView).setText(name)
        }
    }

    /**
     * Makes the right toolbar text visible and labels it as the publish button that onClick
     * handles.
     */
    override fun initToolBar() {
        super.initToolBar()
        val title_toolbar = findViewById(R.id.title_toolbar) as TextView
        title_toolbar.text = "发表评价"
        val right_toolbar = findViewById(R.id.tv_right_toolbar) as TextView
        right_toolbar.text = "发布"
        (findViewById(R.id.tv_right_toolbar) as TextView).visibility = View.VISIBLE
    }

    override fun initView() {

    }

    /**
     * Registering this activity as the listener routes the publish and back taps to onClick. The
     * star bar is preset to five stars before its listener is attached.
     */
    override fun initClick() {
        (findViewById(R.id.tv_right_toolbar) as TextView).setOnClickListener(this)
        (findViewById(R.id.back) as ImageView).setOnClickListener(this)
        (findViewById(R.id.upv_images_pro) as UploadPhotosView).setActivity(this)
        (findViewById(R.id.upv_images_pro) as UploadPhotosView).setGone()
        (findViewById(R.id.commodity_satisfaction) as StarBar).setIntegerMark(true)
        (findViewById(R.id.commodity_satisfaction) as StarBar).setStarMark(5.0f)
        // More stars map to a lower commentStar value sent as "lv"
        (findViewById(R.id.commodity_satisfaction) as StarBar).setOnStarChangeListener { star ->
            when (star.toInt()) {
                // star.toInt() truncates, so 0 and 1 share a branch: 0 or 1 gives 3, 2 gives 3, 3
                // gives 2, 4 or 5 gives 1. If the listener never fires, the initial 1 matching the
                // preset five stars is sent as lv.
                0,1 -> {
                    (findViewById(R.id.tv_commodity_satisfaction) as TextView).text = "非常不满意"
                    commentStar = 3
                }
                2 -> {
                    (findViewById(R.id.tv_commodity_satisfaction) as TextView).text = "不满意"
                    commentStar = 3
                }
                3 -> {
                    (findViewById(R.id.tv_commodity_satisfaction) as TextView).text = "满意"
                    commentStar = 2
                }
                4 -> {
                    (findViewById(R.id.tv_commodity_satisfaction) as TextView).text = "很满意"
                    commentStar = 1
                }
                5 -> {
                    (findViewById(R.id.tv_commodity_satisfaction) as TextView).text = "非常满意"
                    commentStar = 1
                }
            }
        }
    }

    /**
     * Permission results are forwarded to the inherited handler together with the photo view, so
     * it can continue its photo request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        readPermissionsResult(requestCode,grantResults,findViewById(R.id.upv_images_pro) as UploadPhotosView)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with no data intent are ignored, so only results that carry data reach the photo
        // view.
        if(data!=null){
            onResultDone(requestCode,resultCode,data,null,null,findViewById(R.id.upv_images_pro) as UploadPhotosView)
        }
    }
}
