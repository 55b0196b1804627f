/*
 * Lets the user view and edit their profile. initView fills the fields from the stored DataBean,
 * and onClick routes taps on the back, address, gender, avatar and save views. The chosen address
 * code, sex code and uploaded image path are kept in fields until save passes them to
 * PersonInfoPresenter.commitUserInfo. An avatar comes from the Matisse picker or the camera after
 * a runtime permission check, and onActivityResult hands the result to UploadUtils. Its onSuccess
 * and onFail callbacks post a Message to TimeHandler, which shows the outcome only while the
 * activity is alive.
 */
package com.brilavik.client.ui.me.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.brilavik.client.utils.EmojiUtils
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

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

/**
 * Acts as its own click listener, presenter view and upload listener, so every callback lands on
 * this instance and works with the fields below.
 */
class PersonInfoActivity : BaseActivity(), View.OnClickListener, PersonalInfoView, UploadUtils.IUploadListener {

    private var changeUserImg: Boolean = false
    /**
     * Assigned only in the picker branch of onActivityResult.
     */
    private lateinit var uriUserImg: Uri
    /**
     * Closes the screen after the presenter reports a successful commit, so the user returns to
     * the previous screen.
     */
    override fun commitSuccess() {
        ToastUtils.showToast(mContext, "修改成功")
        this.finish()
    }

    private var dialog: BottomDialog? = null

    /**
     * Stays null until onActivityResult first runs. Save only reads uploadPath when this is
     * non-null, so if no activity result has come back, imgPath is sent as null.
     */
    var up: UploadUtils? = null
    /**
     * The code sent on save: 1 for "男" and 2 for "女", as set by initView from the stored profile
     * or by the gender dialog. It defaults to 1.
     */
    private var sexCode: Int = 1

    /**
     * Compares the clicked view by identity against views looked up by id, checked in order. A
     * click on any other view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back) -> finish()
            findViewById<RelativeLayout>(R.id.choose_address) -> {
                dialog = BottomDialog(mContext)
                showAddressDiaglog()
            }

            findViewById<RelativeLayout>(R.id.choose_sex) -> {
                DialogUtils.showChooseSexDialog(mContext, object : DialogUtils.OnSexDialogClickListener {
                    override fun onCancle() {

                    }

                    // Label and sexCode change together, so save sends whatever gender is on
                    // screen.
                    override fun onBoy() {
                        findViewById<TextView>(R.id.person_gender_tv).text = "男"
                        sexCode = 1

                    }

                    override fun onGirl() {
                        findViewById<TextView>(R.id.person_gender_tv).text = "女"
                        sexCode = 2
                    }

                })
            }

            // The camera choice goes through requestCameraPermission and the album choice through
            // requestStorgePermission. Cancelling leaves the current avatar as it is.
            findViewById<RelativeLayout>(R.id.choose_img) -> {
                DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        requestCameraPermission()

                    }

                    override fun onPhoto() {
                        requestStorgePermission()
                    }

                    override fun onCancleClick() {

                    }

                })
            }

            // The nickname is trimmed but the signature is not. If up exists but no upload has
            // succeeded, imgPath is "" rather than null.
            findViewById<TextView>(R.id.tv_right_toolbar) -> {
                val nickname = findViewById<EditText>(R.id.person_nickname_tv).text.toString().trim()
                val signatrue = findViewById<EditText>(R.id.person_signature_tv).text.toString()
                var imgPath: String? = null
                if (up != null) {
                    imgPath = uploadPath
                }

                EmojiUtils.containsEmoji(signatrue)
                // The check runs on the trimmed text, so "   " becomes "" and stops the save with
                // a toast before the presenter is called.
                if (nickname.isEmpty()) {
                    ToastUtils.showToast(this, "昵称不能为空哦")
                    return
                }
                // addCode stays "" unless the address dialog picked something. The address shown
                // by initView from the profile never sets it.
                personInfoPresenter.commitUserInfo(addCode, imgPath, nickname, sexCode, signatrue)
            }


        }
    }

    //开启相册的请求码
    private val mRequestCode = 1001
    /**
     * Created in getPresenter. Save and onDestroy both read it, so getPresenter must run first.
     */
    private lateinit var personInfoPresenter: PersonInfoPresenter
    /**
     * When READ_EXTERNAL_STORAGE is missing, this only asks for it, and onRequestPermissionsResult
     * opens the same picker once it is granted. The picker's result comes back under mRequestCode
     * (1001).
     */
    private fun requestStorgePermission() {
        val hasWriteStorgaePermisson = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasWriteStorgaePermisson != PackageManager.PERMISSION_GRANTED) {//没有权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE
            ), Config.STORAFE_CODE);
        } else {
            // One item at most. In-picker capture saves through the
            // "com.brilavik.client.fileprovider" authority, which must match the manifest provider.
            // The GIF filter takes 320, 320 and a size cap of 5 * K * K.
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
                    .forResult(mRequestCode)
        }
    }

    /**
     * Null until initView runs. onSuccess and onFail use safe calls, so a callback that arrives
     * earlier is dropped.
     */
    private var mHandler: TimeHandler? = null

    //拍照图片的保存路径
    private lateinit var mFilePath: String
    //调用相机的请求码
    private var REQUEST_CAMERA : Int = 0

    /**
     * Asks for CAMERA if needed. Otherwise it names the output file from the current millis, so t
     * gives "<external storage>/t.png", and stores that path in mFilePath for onActivityResult to
     * read back.
     */
    private fun requestCameraPermission() {
        val hasWriteCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasWriteCameraPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), Config.CAMERA_CODE);
        } else {
            val timeStamp = System.currentTimeMillis().toString()
            mFilePath = Environment.getExternalStorageDirectory().path + "/" + timeStamp + ".png"
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mFilePath)))

            startActivityForResult(intent, REQUEST_CAMERA)
        }
    }

    /**
     * Each granted branch repeats the launch its request method would have made. A denial, or an
     * empty grantResults, shows a toast instead.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            Config.CAMERA_CODE -> {
                // grantResults is empty when the request
                // was interrupted, which counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Duplicates the launch in requestCameraPermission, so the file naming and
                    // request code must stay in step with it.
                    val timeStamp = System.currentTimeMillis().toString()
                    mFilePath = Environment.getExternalStorageDirectory().path + "/" + timeStamp + ".png"
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mFilePath)))

                    startActivityForResult(intent, REQUEST_CAMERA)

                } else {
                    ToastUtils.showToast(mContext, "相机权限未打开,无法拍照哦!")
                }
            }

            Config.STORAFE_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Duplicates the builder in requestStorgePermission. Options changed there
                    // must be changed here as well.
                    Matisse.from(this)
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(
                                    CaptureStrategy(true, "com.brilavik.client.fileprovider"))
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(
                                    resources.getDimensionPixelSize(R.dimen.grid_expected_size_matisse))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .rememberChecked(false)
                            .forResult(mRequestCode)

                } else {
                    ToastUtils.showToast(this, "相册权限未打开,无法获取手机相册哦!")
                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Choosing an address shows its text and stores its code for save. Cancelling keeps the
     * previous text and code.
     */
    private fun showAddressDiaglog() {
        DialogUtils.showAddressDialog(mContext, object : DialogUtils.OnAddressSecletClickListener {


            override fun onCancel() {

            }

            override fun onAddressChoosed(address: String, code: String) {
                findViewById<TextView>(R.id.person_address_tv).text = address
                addCode = code
            }

        })
    }

    /**
     * Keeps the raw path for save and sends the full URL to the handler for display. The base is
     * Config.OSS_IMG_URL, or a fixed default when that is null. For example, path "x.jpg" gives
     * obj = base + "x.jpg" and uploadPath = "x.jpg". A null path throws at the !!.
     */
    override fun onSuccess(path: String?) {
        val uri = (Config.OSS_IMG_URL ?: "https://img.photo-cdn.example/") + path
        Log.i("MyLog", "#####4444图片出上传的的地址path=" + uri)
        uploadPath = path!!
        val message = mHandler?.obtainMessage()
        message?.what = SUCCESS
        message?.obj = uri
        mHandler?.sendMessage(message)
    }

    /**
     * The error text travels in obj, but TimeHandler ignores it and shows a fixed toast.
     */
    override fun onFail(error: String?) {
        val message = mHandler?.obtainMessage()
        message?.what = FAIL
        message?.obj = error
        mHandler?.sendMessage(message)

    }

    /**
     * Attaches this activity as the presenter's view. onDestroy releases it through unsubcrible.
     */
    override fun getPresenter() {
        personInfoPresenter = PersonInfoPresenter()
        personInfoPresenter.attachView(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        personInfoPresenter.unsubcrible()
    }

    /**
     * SUCCESS and FAIL are the message codes TimeHandler dispatches on. mActivity and photoIv are
     * static references to the current screen and its avatar view.
     */
    companion object {
        /**
         * Used as Message.what values. They only need to differ from each other.
         */
        const val FAIL = 10
        const val SUCCESS = 100
        @SuppressLint("StaticFieldLeak")
        var mActivity: PersonInfoActivity? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var photoIv: ImageView

    }

    /**
     * Stays "" until an address is picked in the dialog.
     */
    private var addCode: String = ""
    /**
     * Stays "" until an upload succeeds. It holds the path returned by the upload, not the full
     * URL.
     */
    private var uploadPath: String = ""
    var userInfo: DataBean? = null
    /**
     * Fills every field from UserInfo.getUserInfo and sets the static references. A null profile
     * leaves the text fields empty through the safe calls.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        photoIv = findViewById(R.id.photo_iv)
        mActivity = this
        findViewById<TextView>(R.id.title_toolbar).setText("个人资料")
        findViewById<TextView>(R.id.tv_right_toolbar).setText("保存")
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
        userInfo = UserInfo.getUserInfo(this)
        findViewById<EditText>(R.id.person_nickname_tv).setText(userInfo?.nickName)
        findViewById<TextView>(R.id.person_name_tv).text = userInfo?.realName
        findViewById<TextView>(R.id.person_phone_tv).text = userInfo?.phone

        GlideUtils.showRoundImg(userInfo?.portrait, this, findViewById(R.id.photo_iv))
        // Any value other than 1, including a null profile or sex 0, shows "女" and sets sexCode to
        // 2. Only 1 keeps the default of 1.
        if (userInfo?.sex != 1) {
            findViewById<TextView>(R.id.person_gender_tv).text = "女"
            sexCode = 2
        } else {
            findViewById<TextView>(R.id.person_gender_tv).text = "男"
        }
        // This text is always overwritten by the province, city and area check below.
        findViewById<TextView>(R.id.person_address_tv).text = userInfo?.address
        findViewById<EditText>(R.id.person_signature_tv).setText(userInfo?.autograph)
        // Only when all three parts are non-null is the address shown, as their concatenation. For
        // example, "A", "B" and "C" give "ABC". Any null part shows the "请选择" placeholder.
        if (userInfo?.province != null) {
            if (userInfo?.city != null) {
                if (userInfo?.area != null) {
                    val address = "${userInfo?.province}${userInfo?.city}${userInfo?.area}"
                    findViewById<TextView>(R.id.person_address_tv).text = address
                } else {
                    findViewById<TextView>(R.id.person_address_tv).text = "请选择"
                }
            } else {
                findViewById<TextView>(R.id.person_address_tv).text = "请选择"
            }
        } else {
            findViewById<TextView>(R.id.person_address_tv).text = "请选择"

        }
        // Created last, with the Looper of the thread that runs initView. Upload results posted
        // before this point are lost.
        mHandler = TimeHandler(this)
    }

    /**
     * Registers exactly the five views that onClick tests for.
     */
    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.choose_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.choose_img).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.choose_sex).setOnClickListener(this)

    }

    /**
     * Holds the activity weakly, so a pending message does not keep a closed screen reachable.
     * isDestroyed is only checked on API 17 and later.
     */
    class TimeHandler(activity: PersonInfoActivity) : Handler() {
        private val weakReference: WeakReference<PersonInfoActivity>

        init {
            weakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = weakReference.get()
            if (activity != null && !activity.isFinishing
                    && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed)) {
                when (msg?.what) {
                    SUCCESS -> {
                        ToastUtils.showToast(activity, "图片上传成功")
                        // The cast relies on onSuccess always putting the URL string in obj for
                        // SUCCESS.
                        val imgPath = msg.obj as String
                        LogUtils.e("图片路径", imgPath)
                        // Falls back to the default image while loading and on error. Disk caching
                        // is on only when Config.IS_CATCH is true.
                        Glide.with(activity)
                                .load(imgPath)
                                .apply(RequestOptions.circleCropTransform().error(R.drawable.img_default)
                                        .placeholder(R.drawable.img_default)
                                        .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                                        .centerCrop().circleCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(activity.findViewById<ImageView>(R.id.photo_iv))
                    }
                    FAIL -> {
                        ToastUtils.showToast(activity, "图片上传失败")
                    }
                }
            }

        }


    }

    /**
     * Nothing to load here, since initView already reads the stored profile.
     */
    override fun initData() {


    }

    override fun initLayout(): Int {
        return R.layout.activity_person_info
    }

    /**
     * Creates a fresh UploadUtils on every result, including a cancelled one, so up is non-null
     * afterwards. The picker uses 1001 and the camera uses REQUEST_CAMERA, 0, so their branches
     * differ by code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        up = UploadUtils(this)
        up?.setUploadListener(this)

        if (resultCode == Activity.RESULT_OK && requestCode == mRequestCode) {
            if (data != null) {
                // Only the first Uri is taken, which matches the picker's maxSelectable(1).
                uriUserImg = Matisse.obtainResult(data)[0]
                changeUserImg = true
                //上传相册的图片
                up?.uploadSingle(uriUserImg.toString(), "personal")
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // Shows the photo at once, then compresses it and uploads it tagged "mine". If the
            // camera wrote no file, the FileNotFoundException is logged and nothing is uploaded.
            try {
                LogUtils.e("图片路径", mFilePath)
                LogUtils.e("拍照", mFilePath)
                val myBitmap = BitmapFactory.decodeStream(FileInputStream(mFilePath))

                GlideUtils.showFile(myBitmap, this, findViewById(R.id.photo_iv))
                //压缩图片并保存为文件
                val bitmap = BitmapUtils.compressImage(myBitmap)
                LogUtils.e("图片路径", "压缩后" + bitmap.toString())
                //上传拍照的图片
                up?.uploadSingleOne(bitmap.toString(), "mine")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }


}
