/*
 * Shows and edits the signed-in user's profile. initView fills the fields from
 * UserInfo.getUserInfo, and onClick opens dialogs that record sexCode, addCode and a new portrait.
 * A picked or captured image goes through onActivityResult to UploadUtils, whose onSuccess and
 * onFail callbacks post messages to TimeHandler, which updates photo_iv only while this screen is
 * still alive. Saving sends the text fields, codes and portrait path to
 * PersonInfoPresenter.commitUserInfo, and commitSuccess then toasts and closes. getPresenter must
 * run before a save click or onDestroy, because both use the lateinit presenter.
 */
package com.brilavik.client.ui.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.DataBean
import com.brilavik.client.mvp.presenter.PersonInfoPresenter
import com.brilavik.client.mvp.view.PersonalInfoView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.BitmapUtils
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GifSizeFilter
import com.brilavik.client.utils.GlideEngine
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.UploadUtils
import com.smarttop.library.widget.BottomDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_person_info.*

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

class PersonInfoActivity : BaseActivity(), View.OnClickListener, PersonalInfoView, UploadUtils.IUploadListener {

    private lateinit var personInfoPresenter: PersonInfoPresenter
    private var changeUserImg:Boolean = false
    private lateinit var uriUserImg: Uri
    /**
     * Set once in initView; if no profile is stored, the fields are filled from nulls and the save
     * falls back to an empty portrait.
     */
    var userInfo: DataBean? = null
    /**
     * Replaced on every onActivityResult, even a cancelled one, so once any result returns, saving
     * takes getUploadPath()[0] instead of the stored portrait.
     */
    var up: UploadUtils? = null
    override fun commitSuccess() {
        ToastUtils.showToast(mContext, "修改成功")
        finish()
    }

    private var dialog : BottomDialog?= null
    /**
     * Dispatches by comparing the clicked view with each layout view; clicks on any other view do
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v==back){
            finish()
        }else if (v==choose_address){
            dialog = BottomDialog(mContext)
            showAddressDiaglog()
        }else if (v==choose_sex){
            DialogUtils.showChooseSexDialog(mContext,object : DialogUtils.OnSexDialogClickListener{
                override fun onBoy() {
                    person_gender_tv.text = "男"
                    // 1 means 男 and 2 means 女, the same mapping initView applies to getSex().
                    sexCode = 1
                }

                override fun onGirl() {
                    person_gender_tv.text = "女"
                    sexCode = 2
                }

                override fun onCancle() {
                }

            })
        }else if (v== choose_img){

            DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener{
                override fun onCancleClick() {
                }

                override fun onCamera() {
                    // The name is the current time in milliseconds, so the file becomes <external
                    // storage>/<millis>.png.
                    val str_path = System.currentTimeMillis()
                    mFilePath = Environment.getExternalStorageDirectory().path
                    mFilePath += "/" + str_path + ".png"
                    val imageFile = File(mFilePath)

                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The camera writes the full-size photo to mFilePath, and the REQUEST_CAMERA
                    // branch of onActivityResult reads it back from the same path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile))
                    startActivityForResult(intent, REQUEST_CAMERA);
                }

                override fun onPhoto() {
                    // A single-item picker whose result arrives in onActivityResult under request
                    // code 1001.
                    Matisse.from(this@PersonInfoActivity)
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(
                                    CaptureStrategy(true, "com.brilavik.client.fileprovider"))
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size_matisse))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .rememberChecked(false)
                            .forResult(1001)
                }

            })

        }else if (v == tv_right_toolbar){
            //保存
            var nickname  = person_nickname_tv.text.toString()
            var signature  = person_signature_tv.text.toString()
            // Starts as the stored portrait and is replaced only when an UploadUtils instance
            // exists.
            var portrait : String? = userInfo?.getPortrait()
            if (up != null){
                portrait = up!!.getUploadPath()[0]
            }


            // addCode stays "" until an address is picked. portrait is "" when neither the stored
            // profile nor an upload gives one.
            personInfoPresenter.commitUserInfo(addCode!!,portrait ?: "",nickname,sexCode,signature)

        }
    }

    /**
     * Holds the code from the address dialog. The visible address text is separate and is not sent
     * on save.
     */
    private var addCode : String? = ""
    private fun showAddressDiaglog() {
        DialogUtils.showAddressDialog(mContext, object : DialogUtils.OnAddressSecletClickListener{
            override fun onAddressChoosed(address: String, code: String) {
                person_address_tv.text = address
                addCode = code
            }

            override fun onCancel() {

            }

        })
    }

    /**
     * Stays 0, which keeps the camera result apart from the picker's 1001.
     */
    private var REQUEST_CAMERA : Int = 0
    private var uploadPath:String = ""
    /**
     * Builds the full image URL from Config.OSS_IMG_URL, or the fallback host, plus path, so the
     * path "personal/a.png" becomes base + "personal/a.png". It then posts the URL to mHandler, so
     * the view is updated on the thread that built the handler.
     */
    override fun onSuccess(path: String?) {
        val url = (Config.OSS_IMG_URL ?: "https://img.cdn-host.example/") + path
        uploadPath = path!!
        // Before initView runs, mHandler is null and the result is dropped.
        val message = mHandler?.obtainMessage()
        message?.what = SUCCESS
        message?.obj = url
        mHandler?.sendMessage(message)
    }


    /**
     * Takes the same route as onSuccess but carries the error text. TimeHandler only shows a toast
     * for it.
     */
    override fun onFail(error: String?) {
        val message = mHandler?.obtainMessage()
        message?.what = FAIL
        message?.obj = error
        mHandler?.sendMessage(message)
    }

    override fun getPresenter() {
        personInfoPresenter = PersonInfoPresenter()
        personInfoPresenter.attachView(this,this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions, which is why getPresenter must have run first.
        personInfoPresenter.unsubcrible()
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Each new instance overwrites these static companion references.
        photoIv = photo_iv
        mActivity = this@PersonInfoActivity

        title_toolbar.text = "个人资料"
        tv_right_toolbar.text = "保存"
        tv_right_toolbar.visibility = View.VISIBLE

        userInfo = UserInfo.getUserInfo(this)
        person_nickname_tv.setText(userInfo?.getNickName())
        person_name_tv.text = userInfo?.getRealName()
        person_phone_tv.text = userInfo?.getPhone()
        var key = userInfo?.getPortrait()
        GlideUtils.showRoundImg(key, this, photo_iv)

        val sex = userInfo?.getSex()
        // Only a stored sex of 1 shows 男 and keeps the default sexCode 1. A value of 2, any other
        // value, or null shows 女 and sets sexCode to 2.
        if (sex !=null &&sex == 1){
            person_gender_tv.text = "男"
        }else{
            person_gender_tv.text = "女"
            sexCode = 2
        }

        // This text is always replaced by the block below.
        person_address_tv.text = userInfo?.getAddress()
        person_signature_tv.setText(userInfo?.getAutograph())

        if (userInfo?.getProvince() != null && userInfo?.getCity()!= null&&userInfo?.getArea()!= null){
            // For example, province "A", city "B" and area "C" give "ABC". If any of them is null,
            // the prompt 请选择 is shown instead.
            person_address_tv.text = userInfo?.getProvince() + userInfo?.getCity() + userInfo?.getArea()
        }else{
            person_address_tv.text = "请选择"
        }

        // Built here on the main thread, so messages from the upload callbacks are handled there.
        mHandler = TimeHandler(this)

    }




    override fun initData() {
    }

    override fun initClick() {
        back.setOnClickListener(this)
        tv_right_toolbar.setOnClickListener(this)
        choose_address.setOnClickListener(this)
        choose_img.setOnClickListener(this)
        choose_sex.setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_person_info
    }

    private var mHandler:PersonInfoActivity.TimeHandler? = null
    /**
     * Defaults to 1, which matches the 男 label initView keeps when the stored sex is 1.
     */
    private var sexCode:Int = 1
    private lateinit var mFilePath: String
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fresh uploader is made and registered for every result, before the request and result
        // codes are checked.
        up = UploadUtils(this)
        up?.setUploadListener(this)

        when{

            // Cancelled results match neither branch, so they leave the portrait unchanged.
            resultCode == Activity.RESULT_OK && requestCode == 1001 -> {

                if (data !=null){
                    val selectedUris:MutableList<Uri> =  Matisse.obtainResult(data)
                    // Only the first URI is used, which matches maxSelectable(1) in the picker.
                    uriUserImg = selectedUris[0]
                    changeUserImg = true
                    // The upload starts and the local preview is shown at once, whatever the
                    // outcome. onSuccess later replaces the preview with the uploaded URL.
                    up?.uploadSingle(uriUserImg.toString(),"personal")
                    //头像
                    GlideUtils.showRoundImg(selectedUris[0], this, photo_iv)
                }
            }
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA -> {
                try {

                    LogUtils.e("图片路径", mFilePath)
                    LogUtils.e("拍照", mFilePath)
                    // Decodes the full photo the camera wrote, shows it, and then uploads a
                    // compressed copy instead of the original file.
                    val fis = FileInputStream(mFilePath)   // 将每一个图片转换成流
                    val bitmap = BitmapFactory.decodeStream(fis)
                    GlideUtils.showFile(bitmap,this, photo_iv)

                    val path = BitmapUtils.compressImage(bitmap)
                    LogUtils.e("图片路径", "压缩后"+path.toString())
                    up?.uploadSingleOne(path.toString())



                } catch (e: FileNotFoundException) {
                    // A missing file is only logged, so there is no preview and no upload.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Turns upload results into UI updates while the screen is still alive. SUCCESS loads the URL
     * in msg.obj into its photo_iv as a circle. FAIL only shows a toast.
     */
    class TimeHandler(activity: PersonInfoActivity) : Handler() {
        /**
         * Held weakly so that a pending message does not keep a closed screen in memory.
         */
        private val weakReference: WeakReference<PersonInfoActivity>
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = weakReference.get()
            // The isDestroyed check is used only from API 17, and older devices rely on
            // isFinishing alone.
            if (activity != null && !activity.isFinishing
                    && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed)) {
                if (msg?.what == SUCCESS) {
                    ToastUtils.showToast(activity,"图片上传成功")
                    val path = msg.obj as String
                    // The caching of the loaded portrait follows Config.IS_CATCH: when it is
                    // false, nothing is written to disk.
                    Glide.with(activity).load(path).apply(RequestOptions.circleCropTransform()
                            .error(R.drawable.img_default)
                            .placeholder(R.drawable.img_default)
                            .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                            .centerCrop()
                            .circleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(activity.findViewById<ImageView>(R.id.photo_iv))
                }else if (msg?.what == FAIL){
                    ToastUtils.showToast(activity,"图片上传失败")
                }
            }
        }

        init {
            weakReference = WeakReference(activity)
        }
    }

    /**
     * initView sets these static references to the current screen and its portrait view.
     */
    companion object {
        /**
         * Message codes shared by the upload callbacks and TimeHandler. Outside code can read them
         * but cannot change them.
         */
        var SUCCESS:Int = 100
            private set
        var FAIL:Int = 10
            private set
        @SuppressLint("StaticFieldLeak")
        var mActivity: PersonInfoActivity? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var photoIv: ImageView
    }

}
