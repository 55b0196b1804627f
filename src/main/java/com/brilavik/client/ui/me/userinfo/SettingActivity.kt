/*
 * Shows the account settings screen and sends each settings row to its own screen or action.
 * initView reads the stored token and user record to decide whether the logout row appears and
 * what the real-name row shows, and onResume reruns it so stored changes show on return. A single
 * onClick dispatches on the clicked view. Logout clears the analytics and push account bindings,
 * revokes QQ and WeChat authorization, saves an empty token, closes the screen and posts a
 * RefreshPersonal event. The version check sends the installed version name to the server and,
 * when an update exists, offers a dialog that checks storage and install permissions before
 * handing the APK URL to Tools.upDataApp.
 */
package com.brilavik.client.ui.me.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.view.View

import com.alibaba.sdk.android.man.MANServiceProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.NoticeActivity
import com.brilavik.client.ui.service.AddressManageActivity
import com.brilavik.client.utils.DataClean
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity(), View.OnClickListener{
    /**
     * Request code for the system page where the user lets this app install packages, opened from
     * both update dialogs.
     */
    val INSTALL_PERMISS_CODE = 10010
    /**
     * No presenter is set up; every action here calls helpers or starts activities directly.
     */
    override fun getPresenter() {
    }

    override fun initLayout(): Int {
       return R.layout.activity_setting
    }

    override fun initToolBar() {
        super.initToolBar()

        title_toolbar.setText("设置")
        back.setOnClickListener(this)
    }
    /**
     * Called again from onResume, so it must stay repeatable: it only sets visibility, text and
     * clickability from stored values.
     */
    override fun initView() {
        val token = UserInfo.getToken(this)
        // An empty stored token means nobody is logged in, so the logout row is hidden; logout
        // saves exactly this empty token.
        if (token.isEmpty()){
            exit_login.visibility = View.GONE
        }else{
            exit_login.visibility = View.VISIBLE
        }
        val userInfo = UserInfo.getUserInfo(this)
        // Statuses 1 and 2 make the certification row unclickable, so only status 0 lets it open
        // CertificationActivity; any other value matches no branch and leaves the text and
        // clickability from the layout or the previous pass.
        when {
            userInfo.autonymStatus == 1 -> {
                is_shiming.text = "已实名"
                certification.isClickable = false
            }
            userInfo.autonymStatus == 0 -> {
                is_shiming.text = "未实名"
                certification.isClickable = true

            }
            userInfo.autonymStatus == 2 -> {
                is_shiming.text = "审核中"
                certification.isClickable = false
            }
        }
        //显示版本信息
        val versionName = packageManager.getPackageInfo(this.packageName, 0).versionName
        // The name comes from the package manager for this package, so it is the installed build's
        // version.
        current_version_name.text = "当前版本:${versionName}"

    }

    /**
     * The cache size comes back ready for display and is assigned directly as text; it is computed
     * here and again after clearing.
     */
    override fun initData() {
        //缓存总大小
        show_memory.text = DataClean.getTotalCacheSize(mContext)
    }

    /**
     * Every row shares this activity as its listener, so onClick needs a branch per row; back gets
     * its listener in initToolBar.
     */
    override fun initClick() {
        login_password_setting.setOnClickListener(this)
        pay_password.setOnClickListener(this)
        receive_goods_address.setOnClickListener(this)
        clear_memory.setOnClickListener(this)
        certification.setOnClickListener(this)
        quick_account_bound.setOnClickListener(this)
        user_info_manger.setOnClickListener(this)
        about_us_tv.setOnClickListener(this)
        exit_login.setOnClickListener(this)
        check_version.setOnClickListener(this)
    }

    /**
     * Matches the clicked view by identity against the synthetic view properties; a view matching
     * no branch does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            login_password_setting -> {
                val intent = Intent(mContext, ChangeLoginPasswordActivity::class.java)
                startActivity(intent)
            }
            pay_password -> {
                //判断支付密码是否设置过
                val userInfo = UserInfo.getUserInfo(this)
                // A null status or any value other than 0 counts as a password already set and
                // opens the change screen with TYPE 1; only an explicit 0 goes to SendCodeActivity
                // first.
                if (userInfo.payPasswordStatus == null ||userInfo.payPasswordStatus!=0){
                    val intent = Intent(mContext, ChangePayPasswordActivity::class.java)
                    intent.putExtra("TYPE",1)
                    startActivity(intent)
                }else{
                    val intent = Intent(mContext, SendCodeActivity::class.java)
                    startActivity(intent)
                }
            }
            receive_goods_address -> {
                val intent = Intent(mContext, AddressManageActivity::class.java)
                // TYPE is a string "1" here, unlike the integer TYPE for the pay password screen,
                // so the receiver must read it as a string extra.
                intent.putExtra("TYPE","1")
                startActivity(intent)
            }
            // Nothing is deleted until the user confirms; cancel does nothing.
            clear_memory -> {
                //清除缓存
                DialogUtils.showDialog(mContext,"是否要清理缓存?","取消","清理",object :DialogUtils.OnDialogClickListener{
                    override fun onCancleClick() {

                    }

                    override fun onConfirmClick() {
                        DataClean.clearAllCache(mContext)
                        // Recomputed after clearing so the label shows what remains instead of
                        // assuming zero.
                        show_memory.text = DataClean.getTotalCacheSize(mContext)
                    }

                })
            }
            certification -> {
                val intent = Intent(mContext, CertificationActivity::class.java)
                startActivity(intent)
            }
            quick_account_bound -> {
                val intent = Intent(mContext, QuickAccountBoundActivity::class.java)
                startActivity(intent)
            }
            about_us_tv -> {
                val intent = Intent(mContext, NoticeActivity::class.java)
                // The page is chosen through the intent's MIME type field rather than an extra.
                intent.type = "about_us"
                intent.putExtra("hfivetitle", "关于我们")
                startActivity(intent)
            }
            user_info_manger -> {
                val intent = Intent(mContext, PersonInfoActivity::class.java)
                startActivity(intent)
            }
            back -> {
                finish()
            }
            about_us_tv -> {
                //跳转关于我们的页面
                val intent = Intent(this, NoticeActivity::class.java)
                intent.putExtra("serviceurl", Config.H5_ABOUT_US)
                intent.putExtra("hfivetitle", "关于我们")
                startActivity(intent)
            }
            exit_login -> {
                // Blank account values detach the analytics session from the user before the token
                // is cleared.
                val debugService= MANServiceProvider.getService()
                debugService.getMANAnalytics().updateUserAccount("", "")
                // Unbinding is asynchronous: logout goes on without waiting, and a failure is
                // ignored.
                LiveHelpApplication.pushService.unbindAccount(object : CommonCallback {

                    override fun onFailed(s: String?, s1: String?) {
                    }
                    override fun onSuccess(s: String?) {
                        LogUtils.e("MyMessageReceiver", "解除绑定推送成功")
                    }

                })
                val umShareAPI = UMShareAPI.get(mContext)
                // Both revocations report through authListener, so up to two toasts can arrive
                // after the activity has finished.
                umShareAPI.deleteOauth(this@SettingActivity, SHARE_MEDIA.QQ, authListener)
                UMShareAPI.get(mContext).deleteOauth(this@SettingActivity, SHARE_MEDIA.WEIXIN, authListener)
                // The empty token is what marks the user as logged out for initView and every
                // other reader of UserInfo.
                UserInfo.saveToken(this, "")
                finish()
                // finish only schedules destruction, so this post still runs and subscribers to
                // RefreshPersonal can reload their state.
                EventBus.getDefault().post(RefreshPersonal())
            }
            check_version -> {
                // Only versionName is sent to the server; the version comparison depends on that
                // string.
                val packageInfo = packageManager.getPackageInfo("com.brilavik.client", 0)
                val versionCode = packageInfo.versionCode
                val versionName = packageInfo.versionName
                checkVersion(versionName)
            }
        }
    }

    /**
     * Shows a loading dialog, sends clientVersion and appsFlag "1" to the checkVersion endpoint on
     * an IO thread, and handles the reply on the main thread. A message other than "success" is
     * shown as a toast. isUpdate 1 opens an upgrade dialog, and forceUpdate 1 picks the stronger
     * wording. Any other isUpdate shows nothing.
     */
    private fun checkVersion(versionName:String) {
        val loadingDialog = DialogUtils.createLoadingDialog(this)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        map["clientVersion"] = versionName
        map["appsFlag"] = "1"
        ApiServiceManager.getInstance()
                .getApiServices(this)
                .checkVersion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer{
                    // Only the exact message "success" counts as success; any other message text
                    // from the server is shown to the user.
                    when(it.message){
                        "success" ->{
                            when{
                                it.data.isUpdate==1 -> {
                                    when {
                                        // Both dialog branches run the same confirm steps and only
                                        // the wording differs; the forced one still lets the user
                                        // cancel.
                                        it.data.forceUpdate==1 -> {
                                            DialogUtils.showDialog(this@SettingActivity, "当前版本已不再进行维护,可能会出现闪退等现象,是否更新为最新版本?", "稍后再说", "立即升级",object :DialogUtils.OnDialogClickListener{
                                                override fun onConfirmClick() {
                                                    // Without storage permission, confirming only
                                                    // requests it with request code 0 and stops; nothing
                                                    // here resumes the download when that request is
                                                    // answered, so the update starts only from a later
                                                    // confirm.
                                                    if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        ActivityCompat.requestPermissions(this@SettingActivity,
                                                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0) }else{
                                                        // From API 26 the app needs its own
                                                        // install-unknown-apps grant; without it the user is
                                                        // sent to that settings page and no download starts.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this@SettingActivity.packageManager.canRequestPackageInstalls()) {
                                                            val packageUri = Uri.parse("package:${LiveHelpApplication.appContext.packageName}")
                                                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                                                            startActivityForResult(intent, INSTALL_PERMISS_CODE)
                                                            // Leaves onConfirmClick only, which skips the
                                                            // download call below.
                                                            return
                                                        }
                                                        // Reached only when both storage and install
                                                        // permission are in place; the APK URL comes from
                                                        // the response.
                                                        Tools.upDataApp(this@SettingActivity, it.data.apkUrl)
                                                    }
                                                }

                                                override fun onCancleClick() {

                                                }

                                            })
                                            // the loading dialog stays up behind a forced update
                                            return@Consumer
                                        }
                                        else -> {
                                            // Optional update, with the same permission sequence
                                            // as the forced branch.
                                            DialogUtils.showDialog(this@SettingActivity, "发现新版本,是否升级?", "稍后再说", "立即升级",object :DialogUtils.OnDialogClickListener{
                                                override fun onConfirmClick() {
                                                    if (ActivityCompat.checkSelfPermission(this@SettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                        ActivityCompat.requestPermissions(this@SettingActivity,
                                                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0) }else{
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this@SettingActivity.packageManager.canRequestPackageInstalls()) {
                                                            val packageUri = Uri.parse("package:${LiveHelpApplication.appContext.packageName}")
                                                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                                                            startActivityForResult(intent, INSTALL_PERMISS_CODE)
                                                            return
                                                        }
                                                        Tools.upDataApp(this@SettingActivity, it.data.apkUrl)
                                                    }
                                                }

                                                override fun onCancleClick() {

                                                }

                                            })
                                        }
                                    }
                                }

                            }
                        }
                        else  ->{
                            ToastUtils.showToast(this,it.message)
                        }
                    }
                    // Runs after non-success messages, optional updates and isUpdate values other
                    // than 1.
                    loadingDialog.dismiss()
                },Consumer {
                    // Network and parsing errors end here; the dialog is dismissed and a generic
                    // retry message is shown.
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })

    }

    /*
  * 当用户取消授权之后的回调接口
  *
  * */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}

        /*
         *  当用户取消授权的时候执行的方法
         * */
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
            // Called once per revoked platform, so one logout can show this toast twice.
            ToastUtils.showToast(this@SettingActivity, "退出登录")
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
            // Failures are reported per platform, even after the token has already been cleared.
            ToastUtils.showToast(this@SettingActivity, "退出登录失败")
        }

        override fun onStart(platform: SHARE_MEDIA?) {}
    }

    /**
     * Rerunning initView here makes stored changes to real-name status or the token appear when
     * the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Requests storage permission with code 1001, the only code onRequestPermissionsResult reacts
     * to; when permission is already granted it does nothing.
     */
    @SuppressLint("NewApi")
    private fun checkSavePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only 1001 is handled; results for other codes, including the 0 used by the update
        // dialogs, give no feedback.
        when(requestCode){
            1001 ->{
                // The empty check covers a cancelled request, which delivers empty arrays; only a
                // denial of the first permission shows the hint.
                if (grantResults.isNotEmpty() && grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                    ToastUtils.showToast(this,"请前往设置中心打开存储权限，否则无法正常下载更新app哦")
                }
            }
        }
    }
}
