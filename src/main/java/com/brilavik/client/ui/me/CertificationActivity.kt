/*
 * Runs the real-name ID verification screen. The user supplies front and back ID photos, name,
 * sex, ID number and address, then submits them through CertificationPresenter.commitInfo. Tapping
 * a photo slot sets IS_FACE and opens a bottom dialog to choose the camera (request code
 * REQUEST_CAMERA, writing to a timestamped external-storage file) or the Matisse gallery (request
 * code 1001). onActivityResult uses IS_FACE to route the result to the front or back slot, shows a
 * preview, uploads the image with UploadUtils and keeps uploadPath[0]. IS_FACE and the camera
 * paths are saved and restored across activity recreation, and commitSuccess posts RefreshPersonal
 * before closing.
 */
package com.brilavik.client.ui.me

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
import com.bumptech.glide.Glide
import com.brilavik.client.R
import com.brilavik.client.eventbus.RefreshPersonal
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
import kotlinx.android.synthetic.main.activity_certification.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class CertificationActivity : BaseActivity(), View.OnClickListener, CertificationView {


    /**
     * Created in getPresenter, which attaches this activity as its view; the presenter calls
     * commitSuccess back after commitInfo.
     */
    private lateinit var certificationPresenter: CertificationPresenter
    //图片
    private lateinit var mFilePathFace: String
    /**
     * Camera output paths are assigned only in the camera choice, just before the capture intent
     * starts, and are read back when REQUEST_CAMERA returns.
     */
    private lateinit var mFilePathBack: String
    private val REQUEST_CODE_CAMERA = 0x01
    /**
     * These flags are set true when a result arrives for that side, and they are the first checks
     * made on submit.
     */
    private var BACK_ADD = false
    private var Face_ADD = false
    /**
     * Holds the Matisse content Uri as a string, which is the value handed to uploadSingle.
     */
    private lateinit var Face_img: String
    private lateinit var Bask_img: String
    /**
     * Both sides share request codes 1001 and REQUEST_CAMERA, so this flag, set before the dialog
     * opens, is the only way onActivityResult knows which side a result belongs to.
     */
    private var IS_FACE = true
    /**
     * These hold the upload result uploadPath[0] for each side, and these values, not local paths,
     * are what commitInfo receives.
     */
    private lateinit var face_img: String
    private lateinit var back_img: String
    /**
     * Kept distinct from the gallery code 1001 so onActivityResult can tell a camera result from a
     * Matisse result.
     */
    private val REQUEST_CAMERA = 1000
    /**
     * The layout supplies the synthetic views used below, such as upload_faced_id, real_name and
     * tv_right_toolbar.
     */
    override fun initLayout(): Int {
        return R.layout.activity_certification
    }

    override fun initView() {
    }

    override fun getPresenter() {
        certificationPresenter = CertificationPresenter()
        certificationPresenter.attachView(this, this)
    }

    override fun commitSuccess() {
        ToastUtils.showToast(this, "实名认证信息提交成功")
        EventBus.getDefault().post(RefreshPersonal())
        this.finish()
    }

    /**
     * The toolbar's submit and back views are wired in initToolBar; every listener is this
     * activity, so all taps go through onClick.
     */
    override fun initClick() {
        upload_faced_id.setOnClickListener(this)
        upload_back_id.setOnClickListener(this)
        tv_choose_sex.setOnClickListener(this)
    }

    override fun initData() {
    }

    /**
     * The right toolbar text becomes the submit button, and its click reaches the tv_right_toolbar
     * branch of onClick.
     */
    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "实名认证"
        tv_right_toolbar.visibility = View.VISIBLE
        tv_right_toolbar.text = "提交"

        tv_right_toolbar.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    /**
     * Dispatches by comparing the clicked view's identity with each synthetic view in turn.
     */
    override fun onClick(v: View?) {
        run {
            // Only the camera choice needs CAMERA; until it is granted, that choice only
            // re-requests the permission.
            if(v == upload_faced_id){
                IS_FACE = true
                DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        if (!cameraGranted()) return
                        // The capture file is named from the current millis, e.g. 1700000000123
                        // gives "<external storage path>/1700000000123.png".
                        val time = System.currentTimeMillis()
                        mFilePathFace = Environment.getExternalStorageDirectory().path
                        mFilePathFace = "$mFilePathFace/$time.png"

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Passing EXTRA_OUTPUT makes the camera write to this file, so the camera
                        // branch of onActivityResult reads mFilePathFace rather than the returned
                        // intent.
                        val uri = Uri.fromFile(File(mFilePathFace))
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    override fun onPhoto() {
                        // Allows a single selection returned under code 1001; capture(false) means
                        // this front-side picker offers no in-grid camera item.
                        Matisse.from(this@CertificationActivity)
                                .choose(MimeType.ofAll(), false)
                                .countable(true)
                                .capture(false)
                                .captureStrategy(
                                        CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider")
                                )//拍照的图片路径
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

            }else if(v == upload_back_id){
                IS_FACE = false
                DialogUtils.showBottomDialog(mContext, object : DialogUtils.OnBottomDialogClickListener {
                    override fun onCamera() {
                        if (!cameraGranted()) return
                        val time = System.currentTimeMillis()
                        mFilePathBack = Environment.getExternalStorageDirectory().path
                        mFilePathBack = "$mFilePathBack/$time.png"

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val uri = Uri.fromFile(File(mFilePathBack))
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    override fun onPhoto() {
                        Matisse.from(this@CertificationActivity)
                                .choose(MimeType.ofAll(), false)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(
                                        CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider")
                                )//拍照的图片路径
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

            }else if(v == tv_right_toolbar){
                // Checks run in a fixed order (photo flags, name, sex, ID number, address, then
                // upload values), and the first failure shows a toast and returns without
                // submitting.
                if(!Face_ADD){
                    ToastUtils.showToast(this, "您还没有上传身份证正面照")
                    return
                }
                if(!BACK_ADD){
                    ToastUtils.showToast(this, "您还没有上传身份证反面照")
                    return
                }

                val realName = real_name.text.toString().trim()
                if (realName.isEmpty()) {
                    ToastUtils.showToast(this, "请输入姓名")
                    return
                }
                val sex = tv_choose_sex.text.toString().trim()
                if (sex.isEmpty()) {
                    ToastUtils.showToast(this, "请选择性别")
                    return
                }

                // The local val is not yet in scope inside its own initializer, so number.text
                // here still refers to the synthetic view with that id.
                val number = number.text.toString().trim()
                if (number.isEmpty()) {
                    ToastUtils.showToast(this, "请输入身份证号")
                    return
                }

                val address = address.text.toString().trim()
                // Any address shorter than six characters is rejected, so a 5-character entry
                // fails and a 6-character one passes.
                if (address.isEmpty() || address.length < 6) {
                    ToastUtils.showToast(this, "请输入正确的身份证地址")
                    return
                }

                if (face_img.isEmpty()) {
                    ToastUtils.showToast(this, "请上传身份证正面照")
                    return
                }

                if (back_img.isEmpty()) {
                    ToastUtils.showToast(this, "请上传身份证反面照")
                    return
                }

                // Both the camera and the gallery path store uploadUtils.uploadPath[0], the
                // uploaded object key, in face_img/back_img.
                certificationPresenter.commitInfo(realName, sex, number, address, face_img, back_img)
            }else if(v == tv_choose_sex){
                // The chosen label is written into tv_choose_sex, and submit reads that text back
                // as the sex value.
                DialogUtils.showChooseSexDialog(mContext, object : DialogUtils.OnSexDialogClickListener {
                    override fun onBoy() {
                        tv_choose_sex.text = "男"
                    }

                    override fun onGirl() {
                        tv_choose_sex.text = "女"
                    }

                    override fun onCancle() {

                    }
                })
            }else if(v == back){
                this.finish()
            }
        }
    }

    /**
     * Returns true when CAMERA is already granted; otherwise it fires a request with code 0x04 and
     * returns false, so the caller abandons this tap and the user must choose the camera again.
     */
    private fun cameraGranted(): Boolean {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0x04)
        return false
    }

    /**
     * Asks for CAMERA up front if it is not already held, so a later camera tap can usually
     * proceed straight away.
     */
    override fun requestPermissions() {
        super.requestPermissions()
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Uses the same code 0x04 as cameraGranted so onRequestPermissionsResult handles both
            // requests.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0x04)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 4 is the same value as the 0x04 used by both permission requests.
        if (requestCode == 4) {
            // an interrupted request delivers empty results
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(mContext, "稍后会用到相机拍照哦!!!")
            }
        }

    }

    /**
     * The camera app can run long enough for this activity to be recreated, so the side flag and
     * any assigned capture paths are saved. The isInitialized guards are needed because reading an
     * unassigned lateinit throws.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_face", IS_FACE)
        if (::mFilePathFace.isInitialized) outState.putString("path_face", mFilePathFace)
        if (::mFilePathBack.isInitialized) outState.putString("path_back", mFilePathBack)
    }

    /**
     * Restores the saved values so that a result arriving after recreation is routed to the right
     * side and path; IS_FACE defaults to the front side.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        IS_FACE = savedInstanceState.getBoolean("is_face", true)
        savedInstanceState.getString("path_face")?.let { mFilePathFace = it }
        savedInstanceState.getString("path_back")?.let { mFilePathBack = it }
    }

    /**
     * A fresh UploadUtils is built for each result, and the code reads uploadPath[0] immediately
     * after the upload call returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val uploadUtils = UploadUtils(this)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    // Only the first Uri is used, which matches maxSelectable(1).
                    val mSelected = Matisse.obtainResult(data)

                    if (IS_FACE) {
                        Face_ADD = true
                        Glide.with(mContext)
                                .load(mSelected[0])
                                .into(upload_faced_id)
                        Face_img = mSelected[0].toString()
                        LogUtils.e("图片路径", Face_img)
                        uploadUtils.uploadSingle(Face_img, "certification")
                        face_img = uploadUtils.uploadPath[0]
                    } else {
                        BACK_ADD = true
                        Glide.with(mContext)
                                .load(mSelected[0])
                                .into(upload_back_id)
                        Bask_img = mSelected[0].toString()
                        uploadUtils.uploadSingle(Bask_img, "certification")
                        back_img = uploadUtils.uploadPath[0]
                    }

                }
            }else if(requestCode == REQUEST_CAMERA){
                // The camera result intent is ignored; the image is read from the path saved
                // before capture.
                if (IS_FACE) {
                    try {
                        Face_ADD = true
                        LogUtils.e("图片路径", mFilePathFace)
                        // The camera path goes through uploadSingleOne with a plain file path,
                        // whereas the gallery path uses uploadSingle with a folder name.
                        uploadUtils.uploadSingleOne(mFilePathFace)
                        // Like the gallery branch, the object key is stored, not the local path.
                        face_img = uploadUtils.uploadPath[0]
                        LogUtils.e("拍照", "$mFilePathFace" + "face")

                        // The file is decoded into a bitmap for the preview. The flag and upload
                        // above already ran, so a missing file only prints the
                        // FileNotFoundException.
                        val fis = FileInputStream(mFilePathFace)
                        val bitmap = BitmapFactory.decodeStream(fis)
                        GlideUtils.showImgFile(bitmap,this,upload_faced_id)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                } else {
                    try {
                        BACK_ADD = true
                        LogUtils.e("图片路径", mFilePathBack)
                        uploadUtils.uploadSingleOne(mFilePathBack)
                        back_img = uploadUtils.uploadPath[0]
                        LogUtils.e("拍照","$mFilePathBack" + "back")

                        val fis = FileInputStream(mFilePathBack)
                        val bitmap = BitmapFactory.decodeStream(fis)
                        GlideUtils.showImgFile(bitmap,this,upload_back_id)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

}
