/*
 * An Android login screen that signs a user in with account and password, or starts a QQ, WeChat
 * or Sina authorization through UMShareAPI. Network work goes to LoginPresenter, and the results
 * come back through the LoginView callbacks. In the social path, authListener reads the platform's
 * unionid and asks the presenter to check for a binding. If there is none, noBindAccount stores
 * the bind context, so the next password login becomes a bind request. The presenter must be
 * created in getPresenter before initView attaches it.
 */
package com.brilavik.client.ui.me

import android.app.ProgressDialog
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton
import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.eventbus.RefreshPersonal
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.LoginPresenter
import com.brilavik.client.mvp.view.LoginView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.bean.SHARE_MEDIA.QQ
import com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN
import com.umeng.socialize.utils.SocializeUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, LoginView {
    /**
     * Assigned only in the three social-login click branches, and authListener shows and closes
     * it, so those callbacks rely on one of those clicks having run first.
     */
    private lateinit var dialog: ProgressDialog
    private lateinit var loginPresenter:LoginPresenter
    // 0: plain login, 1: bind QQ account, 2: bind WeChat account
    private var TAG = 0
    /**
     * Like unionid, this is filled only by noBindAccount, and it is read only in the TAG 1 and 2
     * branches, which that method enables.
     */
    private lateinit var nickName:String
    private lateinit var unionid:String


    override fun onResume() {
        super.onResume()
        checkToken()
    }
    private fun checkToken() {
    }
    override fun initLayout(): Int {
        // The configuration is applied to the UMShareAPI instance before the layout id is
        // returned, so it is in place before any social-login click.
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        return R.layout.activity_login
    }

    override fun getPresenter() {
        loginPresenter = LoginPresenter(this)
    }

    override fun initView() {
        loginPresenter.attachView(this,this)
    }

    override fun initData() {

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
    }
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        if (isChecked) {
            login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            login_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun onClick(v: View?) {
         if (v == login_to_register){
            startActivity(Intent(mContext,RegisterActivity::class.java))
        }else if (v == login_forget_password){
            val intent = Intent(mContext, SetPasswordActivity::class.java)
            val text = login_account.text
            // The trimmed account text goes to the password screen under the extra key TEL.
            intent.putExtra("TEL",text.trim().toString())
            startActivity(intent)
        }else if (v == qq_login) {
             // A fresh dialog is created on each attempt, so the listener shows and closes the one
             // for the latest click.
             dialog = ProgressDialog(mContext)
             UMShareAPI.get(mContext).getPlatformInfo(this, QQ, authListener)
        }else if (v == we_chat_login){
             dialog = ProgressDialog(mContext)
             UMShareAPI.get(mContext).getPlatformInfo(this, WEIXIN, authListener)
         }else if (v == sina_login){
             dialog = ProgressDialog(mContext)
             UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener)
         }else if(v==tv_login){
             val userName = login_account.text.toString().trim()
             val password = login_password.text.toString().trim()
             // Both fields are trimmed first, and the account is checked before the password. For
             // example, an account of "  " with an empty password shows only the account toast.
             when {
                 userName.isEmpty() -> ToastUtils.showToast(this,"账号不能为空")
                 password.isEmpty() -> ToastUtils.showToast(this,"密码不能为空")
                 else -> when(TAG){
                     0-> {
                         loginPresenter.login(userName,password)
                     }
                     1->{
                         loginPresenter.bindAccountNoLogin(userName,password,unionid,nickName,TAG)
                     }
                     2->{
                         loginPresenter.bindAccountNoLogin(userName,password,unionid,nickName,TAG)
                     }
                 }
             }
         }else if(v==back){
             finish()
         }
    }
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog)
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            SocializeUtils.safeCloseDialog(dialog)
            // Without a "unionid" entry the attempt ends with a failure toast. A missing "name" is
            // sent as an empty string instead.
            val unionid = data["unionid"]
            val nickName = data["name"]
            if (unionid == null){
                ToastUtils.showToast(mContext,"获取用户信息失败")
            }else
                when(platform){
                    QQ -> {
                        if (nickName!=null){
                            loginPresenter.checkBindAccount(unionid, 1, nickName)
                        }else{
                            loginPresenter.checkBindAccount(unionid, 1,"")
                        }
                    }
                    WEIXIN -> {
                        if (nickName!=null){
                            loginPresenter.checkBindAccount(unionid, 2, nickName)
                        }else
                        loginPresenter.checkBindAccount(unionid, 2,"")
                    }
                    else -> {

                    }
                }

        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            SocializeUtils.safeCloseDialog(dialog)
            // The throwable's message is appended to the failure text.
            ToastUtils.showToast(mContext,"登录失败"+t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            SocializeUtils.safeCloseDialog(dialog)
            ToastUtils.showToast(mContext,"取消登录")
        }
    }

    override fun showProgress() {

    }

    override fun showDataSuccess(datas: UserInfoModel) {
            ToastUtils.showToast(mContext,"登录成功")
            // The token is saved before the presenter navigates, so the next screen can read it.
            UserInfo.saveToken(this,datas.data.token)
            loginPresenter.jumpToMainActivity(datas)
    }

    override fun showDataError(datas: UserInfoModel) {
      ToastUtils.showToast(mContext,datas.message)
    }

    override fun hideProgress() {

    }

    /**
     * This does not log the user in. It only records the platform type and identity, so the user
     * must still enter credentials and tap login to complete the binding.
     */
    override fun noBindAccount(unionid: String,type:Int,nickName:String) {
        this.TAG = type
        this.unionid = unionid
        this.nickName = nickName
        ToastUtils.showToast(this,"登录账号后自动完成绑定哦！")
}

    /**
     * The social account is already bound, so this saves its token, posts RefreshPersonal for any
     * EventBus subscribers, and then navigates.
     */
    override fun bindedAccount(userInfo: UserInfoModel) {
      UserInfo.saveToken(this,userInfo.data.token)
      EventBus.getDefault().post(RefreshPersonal())
      loginPresenter.jumpToMainActivity(userInfo)
    }

    override fun bindedAccountFail(message: String) {
        ToastUtils.showToast(this,"绑定账号失败")
    }

    /**
     * This follows the same steps as bindedAccount, then shows the success toast after the jump
     * has been requested.
     */
    override fun bindedAccountSuccessFul(userInfo: UserInfoModel) {
        UserInfo.saveToken(this,userInfo.data.token)
        EventBus.getDefault().post(RefreshPersonal())
        loginPresenter.jumpToMainActivity(userInfo)
        ToastUtils.showToast(this,"绑定成功")
    }
}
