/*
 * Runs a form for real-name verification: two ID card photos, front and back, plus name, sex, ID
 * number and address, sent through CertificationPresenter. Tapping a photo slot sets IS_FACE and
 * opens a dialog that offers either camera capture or the Matisse picker. onActivityResult uses
 * IS_FACE to route the returned image to the front or back slot, shows a preview, uploads it with
 * UploadUtils, stores the first returned entry and sets Face_ADD or BACK_ADD. The submit button
 * checks those flags, the text fields and the stored keys in turn before calling commitInfo.
 * Camera paths and IS_FACE are saved with the instance state so they outlive a recreated activity.
 */
package com.brilavik.client.ui.me.userinfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brilavik.client.R
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.presenter.CertificationPresenter
import com.brilavik.client.mvp.view.CertificationView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GifSizeFilter
import com.brilavik.client.utils.GlideEngine
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.UploadUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

import org.greenrobot.eventbus.EventBus

//实名认证
class CertificationActivity : BaseActivity(), View.OnClickListener, CertificationView {

    /**
     * CertificationView callback. It posts RefreshPersonal on the default EventBus so subscribers
     * can reload, then closes this screen.
     */
    override fun commitSuccess() {
        ToastUtils.showToast(this, "实名认证信息提交成功")
        EventBus.getDefault().post(RefreshPersonal())
        finish()
    }

    override fun initLayout(): Int {
        return R.layout.activity_certification
    }

    /**
     * Each branch compares v with a fresh findViewById lookup, so only views registered in
     * initClick or initToolBar reach this method.
     */
    override fun onClick(v: View?) {
        // Only the camera choice needs CAMERA; until it is granted, that choice only asks for the
        // permission again (code 4).
        run {
            if (v == findViewById<ImageView>(R.id.upload_faced_id)) {
                // IS_FACE must be set before the dialog opens, because onActivityResult reads it
                // to decide which slot the returned image belongs to.
                IS_FACE = true
                DialogUtils.showBottomDialog(mContext!!, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        if (!cameraGranted()) return
                        val mTime = System.currentTimeMillis().toString()
                        // Builds a path named after the current millis under external storage, for
                        // example millis 12345 gives "<storage>/12345.png". The camera app writes
                        // the photo there through EXTRA_OUTPUT.
                        mFilePathFace = Environment.getExternalStorageDirectory().path
                        mFilePathFace = "$mFilePathFace/$mTime.png"
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(File(mFilePathFace))
                        )
                        // REQUEST_CAMERA (1000) is handled by the camera branch of
                        // onActivityResult, separate from the picker's 1001.
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    override fun onPhoto() {
                        // The front-side picker allows one item and disables in-picker capture;
                        // its result comes back with request code 1001.
                        Matisse.from(this@CertificationActivity)
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(false)
                            .captureStrategy(
                                CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider")
                            )
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(
                                resources.getDimensionPixelSize(R.dimen.grid_expected_size_matisse)
                            )
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .rememberChecked(false)
                            .forResult(1001)
                    }

                    override fun onCancleClick() {
                    }
                })
            } else if (v == findViewById<ImageView>(R.id.upload_back_id)) {
                // Same flow as the front slot, but with IS_FACE false so the result lands in the
                // back slot and in mFilePathBack.
                IS_FACE = false
                DialogUtils.showBottomDialog(mContext!!, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        if (!cameraGranted()) return
                        val mTime = System.currentTimeMillis().toString()
                        mFilePathBack = Environment.getExternalStorageDirectory().path
                        mFilePathBack = "$mFilePathBack/$mTime.png"

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(File(mFilePathBack))
                        )
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    override fun onPhoto() {
                        // Unlike the front picker, this one calls capture(true), so the picker
                        // itself offers a camera entry.
                        Matisse.from(this@CertificationActivity)
                            .choose(MimeType.ofAll(), false)
                            .countable(true)
                            .capture(true)
                            .captureStrategy(
                                CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider")
                            )
                            .maxSelectable(1)
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(
                                resources.getDimensionPixelSize(R.dimen.grid_expected_size_matisse)
                            )
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .rememberChecked(false)
                            .forResult(1001)
                    }

                    override fun onCancleClick() {
                    }
                })
            } else if (v == findViewById<TextView>(R.id.tv_right_toolbar)) {
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // is shown per tap.
                if (!Face_ADD) {
                    ToastUtils.showToast(this,"您还没有上传身份证正面照")
                    return
                }
                if (!BACK_ADD) {
                    ToastUtils.showToast(this,"您还没有上传身份证反面照")
                    return
                }
                // Input is trimmed, so a name of only spaces becomes empty and is rejected.
                val realName = findViewById<EditText>(R.id.real_name).text.toString().trim()
                if (realName.isEmpty()) {
                    ToastUtils.showToast(this,"请输入姓名")
                    return
                }
                // The sex check reads back the label that the sex dialog writes, so it passes once
                // either choice has been made.
                val sex = findViewById<TextView>(R.id.tv_choose_sex).text.toString().trim()
                if (sex.isEmpty()) {
                    ToastUtils.showToast(this,"请选择性别")
                    return
                }
                val number = findViewById<EditText>(R.id.number).text.toString().trim()
                if (number.isEmpty()) {
                    ToastUtils.showToast(this,"请输入身份证号")
                    return
                }
                val address = findViewById<EditText>(R.id.address).text.toString().trim()
                // Requires at least 6 characters after trimming: "12345" (length 5) is rejected
                // and "123456" passes.
                if (address.isEmpty() || address.length < 6) {
                    ToastUtils.showToast(this,"请输入正确的身份证地址")
                    return
                }

                // This holds the first UploadUtils entry, the uploaded object key, after a camera
                // shot or a picker choice.
                if (face_img.isEmpty()) {
                    ToastUtils.showToast(this,"请上传身份证正面照")
                    return
                }
                if (back_img.isEmpty()) {
                    ToastUtils.showToast(this,"请上传身份证反面照")
                    return
                }
                // Sends the uploaded keys rather than local paths or URIs; commitSuccess is the
                // success callback of this request.
                certificationPresenter.commitInfo(realName,sex, number, address, face_img, back_img)

            } else if (v == findViewById<TextView>(R.id.tv_choose_sex)) {
                // The dialog only writes its label into tv_choose_sex; cancel leaves the current
                // text as it is.
                DialogUtils.showChooseSexDialog(mContext!!, object : DialogUtils.OnSexDialogClickListener {
                    override fun onBoy() {
                        findViewById<TextView>(R.id.tv_choose_sex).text = "男"

                    }

                    override fun onGirl() {
                        findViewById<TextView>(R.id.tv_choose_sex).text = "女"
                    }

                    override fun onCancle() {

                    }
                })
            } else if (v == findViewById<ImageView>(R.id.back)) {
                finish()
            }
        }
    }

    private lateinit var certificationPresenter: CertificationPresenter
    /**
     * Creates and attaches the presenter. This must run before submit, since
     * certificationPresenter is lateinit and commitInfo needs it.
     */
    override fun getPresenter() {
        certificationPresenter = CertificationPresenter()
        certificationPresenter.attachView(this, this)
    }

    override fun initView() {

    }

    override fun initData() {

    }

    /**
     * Registers the two photo slots and the sex field; the submit and back buttons are registered
     * in initToolBar.
     */
    override fun initClick() {
        findViewById<ImageView>(R.id.upload_faced_id).setOnClickListener(this)
        findViewById<ImageView>(R.id.upload_back_id).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_choose_sex).setOnClickListener(this)
    }

    private val REQUEST_CODE_CAMERA = 1
    /**
     * Turns the right toolbar text into the visible submit button and routes it, along with back,
     * to onClick.
     */
    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "实名认证"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_toolbar).text = "提交"
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    /**
     * Hold the first entry UploadUtils returns for each side; these values, not the previews, are
     * what submit sends.
     */
    private lateinit var face_img: String
    private lateinit var back_img: String

    /**
     * Set true once a result for that side arrives, and checked first on submit.
     */
    private var Face_ADD = false
    private var BACK_ADD = false

    /**
     * Returns true when CAMERA is already held. Otherwise it starts a request with code 4 and
     * returns false, so the caller stops and the user has to choose the camera again after
     * granting.
     */
    private fun cameraGranted(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 4)
        return false
    }

    /**
     * Asks for CAMERA ahead of time, using the same code 4 as cameraGranted, so both requests end
     * up in one handler.
     */
    override fun requestPermissions() {
        super.requestPermissions()
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                4
            )
        }
    }

    /**
     * Defaults to the front side; onRestoreInstanceState falls back to the same true default.
     */
    private var IS_FACE = true
    /**
     * A grant here does not start the capture again; the only reaction is a toast on denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 4 is shared by requestPermissions() and cameraGranted. Only the first result is
        // checked, and an empty result array, as from a cancelled request, shows nothing.
        if (requestCode == 4) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(mContext,"稍后会用到相机拍照哦!!!")
            }
        }
    }

    //拍照保存的路径
    private lateinit var mFilePathFace: String
    private lateinit var mFilePathBack: String

    /**
     * Hold the picker URI string that is passed to uploadSingle.
     */
    private lateinit var Face_img: String
    private lateinit var Bask_img: String
    /**
     * Request code for the camera intent, distinct from the picker's 1001.
     */
    private val REQUEST_CAMERA: Int = 1000

    /**
     * The camera app can cause this activity to be recreated. Saving the side and paths lets
     * onActivityResult find the captured file. The isInitialized guards avoid reading an unset
     * lateinit path.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_face", IS_FACE)
        if (::mFilePathFace.isInitialized) outState.putString("path_face", mFilePathFace)
        if (::mFilePathBack.isInitialized) outState.putString("path_back", mFilePathBack)
    }

    /**
     * Paths are restored only if they were saved, so an unset path stays unset.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        IS_FACE = savedInstanceState.getBoolean("is_face", true)
        savedInstanceState.getString("path_face")?.let { mFilePathFace = it }
        savedInstanceState.getString("path_back")?.let { mFilePathBack = it }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or camera leaves the flags, keys and
     * previews unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new UploadUtils is made for each result, so getmData() reads only the entries from
        // this upload.
        val uploadUtils = UploadUtils(this)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data != null) {
                // Only resultUris[0] is used, which matches maxSelectable(1) in both pickers.
                val resultUris = Matisse.obtainResult(data)
                if (IS_FACE) {
                    Face_ADD = true
                    Glide.with(mContext!!).load(resultUris[0]).into(findViewById(R.id.upload_faced_id))
                    this.Face_img = resultUris[0].toString()
                    LogUtils.e("图片路径", this.Face_img)
                    // Picker images go through uploadSingle with "certification", while camera
                    // shots use uploadSingleOne with "mine".
                    uploadUtils.uploadSingle(this.Face_img, "certification")
                    face_img = uploadUtils.getmData()[0]
                } else {
                    BACK_ADD = true
                    Glide.with(mContext!!).load(resultUris[0]).into(findViewById(R.id.upload_back_id))
                    this.Bask_img = resultUris[0].toString()
                    uploadUtils.uploadSingle(this.Bask_img, "certification")
                    back_img = uploadUtils.getmData()[0]
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The side comes from IS_FACE, set in onClick or restored from the saved state, and
            // picks which path field holds the photo.
            if (IS_FACE) {
                try {
                    Face_ADD = true
                    LogUtils.e("图片路径", mFilePathFace)
                    uploadUtils.uploadSingleOne(mFilePathFace, "mine")
                    face_img = uploadUtils.getmData()[0]
                    LogUtils.e("拍照", "${mFilePathFace}face")
                    // The preview is decoded from the file the camera wrote. If that file is
                    // absent, FileInputStream throws FileNotFoundException, and its trace is only
                    // printed.
                    val fis = FileInputStream(mFilePathFace)
                    val bitmap = BitmapFactory.decodeStream(fis)
                    GlideUtils.showImgFile(bitmap, this, findViewById<ImageView>(R.id.upload_faced_id))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    BACK_ADD = true
                    LogUtils.e("图片路径", mFilePathBack)
                    // Uploads the back photo from its saved path and keeps the first returned
                    // entry as back_img for submit.
                    uploadUtils.uploadSingleOne(mFilePathBack, "mine")
                    back_img = uploadUtils.getmData()[0]
                    LogUtils.e("拍照", "${mFilePathBack}back")
                    val fis = FileInputStream(mFilePathBack)
                    val bitmap = BitmapFactory.decodeStream(fis)
                    GlideUtils.showImgFile(bitmap, this, findViewById<ImageView>(R.id.upload_back_id))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
