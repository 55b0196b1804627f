/*
 * Runs the login screen. A typed account and password go to LoginPresenter. The QQ, WeChat and
 * Sina buttons fetch the user's platform info through the social SDK, and authListener passes the
 * unionid and name to the presenter's bind check. The presenter answers through the LoginView
 * callbacks: a plain login, or an already bound account, saves the token and binds the user id to
 * the push service before leaving. When the third-party account is unbound, noBindAccount stores
 * its identity and a dialog sets TAG, so the next tap on the login button binds instead of logging
 * in. loginPresenter is lateinit, so getPresenter has to run before initView or any click uses it.
 */
package com.brilavik.client.ui.me.userinfo

import android.app.ProgressDialog
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import android.view.View
import com.alibaba.sdk.android.man.MANService
import com.alibaba.sdk.android.man.MANServiceProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.model.DataBean
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.LoginPresenter
import com.brilavik.client.mvp.view.LoginView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.SocializeUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own checked-change and click listener, so onClick tells the buttons apart by
 * comparing the clicked view with the synthetic layout views.
 */
class LoginActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, LoginView {

    // 0: plain login, 1: bind QQ on login, 2: bind WeChat on login
    private var TAG = 0
    private lateinit var loginPresenter: LoginPresenter
    private lateinit var dialog: ProgressDialog
    /**
     * These two are set only by noBindAccount. onClick reads them only when TAG is 1 or 2, and
     * only that method's confirm branch sets those values, so both are filled before they are
     * used.
     */
    private lateinit var unionid: String
    private lateinit var nickName: String


    /**
     * Receives the result of each getPlatformInfo call. Every outcome closes the progress dialog
     * that onStart showed.
     */
    private var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog)

        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            SocializeUtils.safeCloseDialog(dialog)
            val unionId = data["unionid"]
            val name = data["name"]
            // With no unionid, no bind check is made. A missing name is sent as an empty string.
            // The platform chooses the type code: QQ gives 1 and WeChat gives 2, the same codes
            // TAG uses. Any other platform, SINA included, makes no presenter call.
            if (unionId == null) {
                ToastUtils.showToast(mContext, "获取用户信息失败")
            } else {

                when (platform) {
                    SHARE_MEDIA.QQ -> {
                        if (name != null) {
                            loginPresenter.checkBindAccount(unionId, 1, name)
                        } else {
                            loginPresenter.checkBindAccount(unionId, 1, "")
                        }

                    }
                    SHARE_MEDIA.WEIXIN -> {

                        if (name != null) {
                            loginPresenter.checkBindAccount(unionId, 2, name)
                        } else {
                            loginPresenter.checkBindAccount(unionId, 2, "")
                        }

                    }
                    else -> {
                    }
                }
            }

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            SocializeUtils.safeCloseDialog(dialog)
            ToastUtils.showToast(mContext, "登录失败${t.message}")
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            SocializeUtils.safeCloseDialog(dialog)
            ToastUtils.showToast(mContext, "取消登录")
        }
    }

    override fun onResume() {
        super.onResume()
        checkToken()
    }

    private fun checkToken() {
    }

    /**
     * The social SDK is set to require authorization when fetching user info. This happens before
     * the layout id is returned, so it is in place before any platform button can be tapped.
     */
    override fun initLayout(): Int {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        return R.layout.activity_login
    }

    override fun getPresenter() {
        loginPresenter = LoginPresenter(this)

    }

    override fun initView() {
        loginPresenter.attachView(this, this)
    }

    override fun initClick() {
        show_password.setOnCheckedChangeListener(this)
        login_to_register.setOnClickListener(this)
        login_forget_password.setOnClickListener(this)
        qq_login.setOnClickListener(this)
        we_chat_login.setOnClickListener(this)
        sina_login.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        back.setOnClickListener(this)
        Tools.forbbidInputSpace(login_password, 15)
    }

    override fun initData() {
    }

    override fun hideProgress() {
    }

    override fun showProgress() {
    }

    override fun onClick(v: View?) {
        when (v) {
            login_to_register -> {
                startActivity(Intent(mContext, RegisterActivity::class.java))
            }
            login_forget_password -> {
                val intent = Intent(mContext, SetPasswordActivity::class.java)
                // Passes the trimmed account text, which may be empty, to the password screen
                // under the key TEL.
                intent.putExtra("TEL",login_account.text.toString().trim())
                startActivity(intent)
            }
            qq_login -> {
                // A new ProgressDialog is created on each tap, because authListener shows and
                // closes whatever dialog holds when its callbacks run.
                dialog = ProgressDialog(mContext)
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
            }
            we_chat_login -> {
                dialog = ProgressDialog(mContext)
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
            }
            sina_login -> {
                dialog = ProgressDialog(mContext)
                UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener)

            }
            tv_login -> {
                // Both fields are trimmed, so input of only spaces counts as empty. With TAG at 1
                // or 2, the same button binds the stored third-party account to these credentials
                // and passes TAG as the type. Any other TAG value does nothing.
                val account = login_account.text.toString().trim()
                val password = login_password.text.toString().trim()
                when {
                    account.isEmpty() -> {
                        ToastUtils.showToast(this, "账号不能为空")
                        return
                    }
                    password.isEmpty() -> {
                        ToastUtils.showToast(this, "密码不能为空")
                        return
                    }
                    else -> {
                        when (TAG) {
                            0 -> {
                                loginPresenter.login(account, password)

                            }
                            1 -> {
                                loginPresenter.bindAccountNoLogin(account, password, unionid, nickName, TAG)
                            }
                            2 -> {
                                loginPresenter.bindAccountNoLogin(account, password, unionid, nickName, TAG)

                            }
                        }
                    }

                }
            }
            back -> {
                finish()
            }
        }
    }

    /**
     * Checked shows the password as plain text; unchecked masks it again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            login_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun showDataError(datas: UserInfoModel) {
        ToastUtils.showToast(mContext, datas.message)
    }

    /**
     * Reports the account to analytics with its nickName and userId. It then binds the userId to
     * the push service without acting on the result, saves the token and finishes the activity.
     */
    override fun showDataSuccess(datas: UserInfoModel) {
        val manService: MANService = MANServiceProvider.getService()
        val data: DataBean = datas.data
        manService.manAnalytics.updateUserAccount(data.nickName, data.userId)
        LiveHelpApplication.pushService.bindAccount(data.userId, object : CommonCallback {
            override fun onSuccess(s: String?) {
            }

            override fun onFailed(s: String?, s1: String?) {

            }
        })
        ToastUtils.showToast(mContext, "登录成功")
        UserInfo.saveToken(this, data.token)
        finish()
    }


    /**
     * Keeps the third-party identity for a later bind. A type of 1 picks the QQ wording, and any
     * other value picks the WeChat wording. Declining resets TAG to 0, so the login button logs in
     * normally. Confirming sets TAG to type, so the next login binds the account.
     */
    override fun noBindAccount(unionid: String, type: Int, nickName: String) {
        this.unionid = unionid
        this.nickName = nickName
        val messsage = if (type == 1) {
            "您的QQ暂未绑定悦享账号，是否绑定？"
        } else {
            "您的微信暂未绑定悦享账号，是否绑定？"
        }
        DialogUtils.showDialog(this, messsage, "暂不绑定", "去绑定", object : DialogUtils.OnDialogClickListener {
            override fun onCancleClick() {
                TAG = 0
            }

            override fun onConfirmClick() {
                TAG = type
            }

        })
    }

    /**
     * Reached when the third-party account is already bound. It binds the user id to the push
     * service and logs the result, saves the token, and posts RefreshPersonal on the EventBus so
     * subscribers can refresh. It then lets the presenter open the main screen.
     */
    override fun bindedAccount(userInfo: UserInfoModel) {
        LogUtils.e("MyMessageReceiver","三方登录")
        val userId = userInfo.data.userId
        LogUtils.e("MyMessageReceiver",userId)

        LiveHelpApplication.pushService.bindAccount(userId, object : CommonCallback {
            override fun onSuccess(s: String?) {
                LogUtils.e("MyMessageReceiver","注册推送成功")
            }

            override fun onFailed(s: String?, s1: String?) {
                LogUtils.e("MyMessageReceiver",s+s1)
            }
        })
        UserInfo.saveToken(this, userInfo.data.token)
        EventBus.getDefault().post(RefreshPersonal())
        loginPresenter.jumpToMainActivity(userInfo)
    }

    /**
     * Shows the presenter's message. TAG keeps its value, so the next login tap tries the bind
     * again.
     */
    override fun bindedAccountFail(message: String) {
        ToastUtils.showToast(this, message)
    }

    /**
     * Runs after a new bind succeeds and does the same work as bindedAccount, in a different
     * order. The token is saved and the event posted before the push bind, and a success toast
     * follows the jump to the main screen.
     */
    override fun bindedAccountSuccessFul(userInfo: UserInfoModel) {
        UserInfo.saveToken(this, userInfo.data.token)
        EventBus.getDefault().post(RefreshPersonal())
        LogUtils.e("MyMessageReceiver", "绑定三方账号")
        LiveHelpApplication.pushService.bindAccount(userInfo.data.userId, object : CommonCallback {
            override fun onSuccess(s: String?) {
            }

            override fun onFailed(s: String?, s1: String?) {
            }
        })
        loginPresenter.jumpToMainActivity(userInfo)
        ToastUtils.showToast(this, "绑定成功")
    }
}
