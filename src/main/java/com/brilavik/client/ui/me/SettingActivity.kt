/*
 * Drives the account settings screen: each row is a click target that opens another screen, clears
 * the cache, logs out, or asks the server whether a newer app build exists. The base activity's
 * hooks supply the layout, toolbar, views, data and click wiring, and onResume reruns initView so
 * the logout row and verification label follow the current token and user record. The version
 * check runs its network call on the io scheduler and handles the result on the main thread. That
 * result may lead to a storage permission request before the update download starts.
 */
package com.brilavik.client.ui.me

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.eventbus.RefreshPersonal
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.ui.service.allhelpkind.NoticeActivity
import com.brilavik.client.utils.DataClean
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Tools
import com.brilavik.client.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Dispatches by comparing the clicked view with each row, looked up again by id, from top to
     * bottom; the first equal branch wins, and a view that matches none is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.login_password_setting) -> {
                startActivity(Intent(mContext, ChangeLoginPasswordActivity::class.java))
            }
            findViewById<TextView>(R.id.pay_password) -> {
                startActivity(Intent(mContext, SendCodeActivity::class.java))
            }
            findViewById<TextView>(R.id.receive_goods_address) -> {
                startActivity(Intent(mContext, AddressManageActivity::class.java))
            }
            findViewById<TextView>(R.id.clear_memory) -> {
                // The cache is wiped only on confirm; cancel leaves it untouched.
                DialogUtils.showDialog(mContext, "是否要清理缓存?", "取消", "清理", object : DialogUtils.OnDialogClickListener {
                    override fun onCancleClick() {
                    }

                    override fun onConfirmClick() {
                        DataClean.clearAllCache(mContext)
                        // The size is read again after clearing, so the label shows what is left
                        // instead of the figure initData showed before the clear.
                        val show_memory = findViewById<TextView>(R.id.show_memory)
                        show_memory.setText(DataClean.getTotalCacheSize(mContext))
                    }

                })
            }
            findViewById<LinearLayout>(R.id.certification) -> {
                startActivity(Intent(mContext, CertificationActivity::class.java))
            }
            findViewById<TextView>(R.id.quick_account_bound) -> {
                startActivity(Intent(mContext, QuickAccountBoundActivity::class.java))
            }
            findViewById<TextView>(R.id.about_us_tv) -> {
                var intent = Intent(mContext,
                        NoticeActivity::class.java)
                // The about screen is selected by the intent type, and its title is passed as an
                // extra.
                intent.setType("about_us")
                intent?.putExtra("hfivetitle", "关于我们")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.user_info_manger) -> {
                startActivity(Intent(mContext, PersonInfoActivity::class.java))
            }
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
            findViewById<TextView>(R.id.about_us_tv) -> {
                val intent = Intent(this@SettingActivity, NoticeActivity::class.java)
                intent.putExtra("serviceurl", Config.H5_ABOUT_US)
                intent.putExtra("hfivetitle", "关于我们")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.exit_login) -> {
                // Revokes the QQ and WeChat authorisations; authListener reports each outcome with
                // a toast, so up to two toasts can appear.
                UMShareAPI.get(mContext).deleteOauth(this, SHARE_MEDIA.QQ, authListener)
                UMShareAPI.get(mContext).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener)
                // initView treats an empty token as logged out and hides this row.
                UserInfo.saveToken(this@SettingActivity, "")
                finish()
                // Posted after finish so subscribers to RefreshPersonal can reload for the
                // logged-out state.
                EventBus.getDefault().post(RefreshPersonal())
            }
            findViewById<LinearLayout>(R.id.check_version) -> {
                // Reads the installed version by explicit package name; only the version name goes
                // to the server check.
                val packageInfo = packageManager.getPackageInfo("com.brilavik.client", 0)
                var versionNo = packageInfo.versionCode
                var versionName = packageInfo.versionName
                checkVersion(versionName)
            }

        }
    }

    /**
     * Shared callback for both revocations in the logout branch; start and cancel stay silent,
     * while completion and error each show a toast.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
            ToastUtils.showToast(this@SettingActivity, "退出登录")

        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
            ToastUtils.showToast(this@SettingActivity, "退出登录失败")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
        }


    }

    /**
     * Shows a loading dialog and posts the client version with appsFlag "1". On the main thread, a
     * non-success message is toasted, an update flag of 1 opens a forced or optional upgrade
     * dialog depending on forceUpdate, and any other flag ends silently. Every path dismisses the
     * loading dialog, including network errors, which toast the throwable's message.
     */
    private fun checkVersion(versionName: String) {
        var loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()
        val params = HashMap<String, Any>()
        params["clientVersion"] = versionName
        params["appsFlag"] = "1"
        ApiServiceManager.getInstance().getApiServices(this).checkVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data.message == "success") {
                        // Example: isUpdate 1 with forceUpdate 1 shows the unmaintained-version
                        // prompt; isUpdate 1 with forceUpdate 0 shows the plain new-version
                        // prompt.
                        if (data.data.isUpdate == 1) {
                            if (data.data.forceUpdate == 1) {
                                DialogUtils.showDialog(this@SettingActivity, "当前版本已不再进行维护,可能会出现闪退等现象,是否更新为最新版本?", "稍后再说", "立即升级", object : DialogUtils.OnDialogClickListener {
                                    // Declining the forced prompt only closes the dialog.
                                    override fun onCancleClick() {

                                    }

                                    override fun onConfirmClick() {
                                        // The download needs write access to external storage. If
                                        // it is not granted, this asks with request code 0 and
                                        // returns without downloading, so the user must tap
                                        // upgrade again after granting.
                                        if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@SettingActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                                        } else {
                                            Tools.upDataApp(this@SettingActivity, data.data.apkUrl)
                                        }

                                    }
                                })
                                // Dismissed here because the early return skips the shared dismiss
                                // further down.
                                loadingDialog.dismiss()
                                return@subscribe
                            } else {
                                // Same permission-then-download flow as the forced case; only the
                                // wording differs.
                                DialogUtils.showDialog(this@SettingActivity, "发现新版本,是否升级?", "稍后再说", "立即升级", object : DialogUtils.OnDialogClickListener {
                                    override fun onCancleClick() {
                                    }

                                    override fun onConfirmClick() {
                                        if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(this@SettingActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                                        } else {
                                            Tools.upDataApp(this@SettingActivity, data.data.apkUrl)
                                        }
                                    }
                                })
                            }
                        }

                    } else {
                        ToastUtils.showToast(this@SettingActivity, data.message)
                    }
                    loadingDialog.dismiss()
                }, { t ->
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, t.message)
                })
    }

    /**
     * Asks for storage write access with request code 1001, whose denial
     * onRequestPermissionsResult answers with a toast; if access is already granted, no prompt
     * appears.
     */
    private fun checkSavePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }

    override fun getPresenter() {

    }

    /**
     * Also runs on every resume, so logout, verification and version changes made elsewhere show
     * when the user returns.
     */
    override fun initView() {
        val listSet = UserInfo.getToken(this)
        if (listSet.isEmpty()) {
            val exit_login = findViewById<TextView>(R.id.exit_login)
            exit_login.visibility = View.GONE
        } else {
            val exit_login = findViewById<TextView>(R.id.exit_login)
            exit_login.visibility = View.VISIBLE
        }
        val user = UserInfo.getUserInfo(this)
        // Status codes 1, 0 and 2 set the label and whether the verification row accepts clicks;
        // only 0 leaves it clickable, and any other value leaves both as they were.
        when (user.autonymStatus) {
            1 -> { //已实名认证
                val is_shiming = findViewById<TextView>(R.id.is_shiming)
                is_shiming.setText("已实名")
                val certification = findViewById<LinearLayout>(R.id.certification)
                certification.isClickable = false
            }
            0 -> {  //未实名认证
                val is_shiming = findViewById<TextView>(R.id.is_shiming)
                is_shiming.setText("未实名")
                val certification = findViewById<LinearLayout>(R.id.certification)
                certification.isClickable = true
            }
            2 -> {  //审核中
                val is_shiming = findViewById<TextView>(R.id.is_shiming)
                is_shiming.setText("审核中")
                val certification = findViewById<LinearLayout>(R.id.certification)
                certification.isClickable = false
            }
        }
        // Shows the version name read from this app's own package.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        var versionName = packageInfo.versionName
        val current_version_name = findViewById<TextView>(R.id.current_version_name)
        current_version_name.setText("当前版本:" + versionName)
    }

    override fun initToolBar() {
        super.initToolBar()
        val title_toolbar = findViewById<TextView>(R.id.title_toolbar)
        title_toolbar.text = "设置"
        // The back arrow is wired here rather than in initClick, next to the rest of the toolbar
        // setup.
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }


    override fun initData() {
        // Initial cache size label; the clear-cache confirm handler refreshes it.
        val show_memory = findViewById<TextView>(R.id.show_memory)
        show_memory.setText(DataClean.getTotalCacheSize(mContext))
    }

    /**
     * Wires every row that onClick handles except back, with this activity as the single listener.
     */
    override fun initClick() {
        findViewById<TextView>(R.id.login_password_setting).setOnClickListener(this)
        findViewById<TextView>(R.id.pay_password).setOnClickListener(this)
        findViewById<TextView>(R.id.receive_goods_address).setOnClickListener(this)
        findViewById<TextView>(R.id.clear_memory).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.certification).setOnClickListener(this)
        findViewById<TextView>(R.id.quick_account_bound).setOnClickListener(this)
        findViewById<TextView>(R.id.user_info_manger).setOnClickListener(this)
        findViewById<TextView>(R.id.about_us_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.exit_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.check_version).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates login and verification state each time the screen returns to the
        // foreground.
        initView()
    }

    /**
     * Only request code 1001 is handled. If the first result is a denial, a toast asks the user to
     * enable storage in the system settings, and an empty result array shows nothing. Requests
     * made with code 0 from the update dialogs get no response here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(this, "请前往设置中心打开存储权限，否则无法正常下载更新app哦")
                }
            }
        }
    }
}
