/*
 * Lets the user link or unlink QQ and WeChat sign-in for the current account. A click on a
 * platform row reads the stored user info. If that platform is not linked, it fetches the platform
 * profile through UMShareAPI, and authListener passes the unionid, name and a type code to the
 * presenter. If it is linked, the user confirms first and the presenter unlinks by type code. The
 * presenter reports back through the four callbacks, and on success these store the new token and
 * user data, post RefreshPersonal and re-run initView so the rows match the stored state.
 */
package com.brilavik.client.ui.me

import android.app.ProgressDialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.eventbus.RefreshPersonal
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.QuickAccountBoundPresenter
import com.brilavik.client.mvp.view.QuickAccountBoundView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.SocializeUtils

import org.greenrobot.eventbus.EventBus

class QuickAccountBoundActivity : BaseActivity(), View.OnClickListener, QuickAccountBoundView {

    /**
     * Created in getPresenter and attached with this activity as its view; its results arrive
     * through the bound/unbound success and fail callbacks below.
     */
    private lateinit var quickAccountBoundPresenter: QuickAccountBoundPresenter

    /**
     * Assigned only in onClick, just before getPlatformInfo, and shown or closed by authListener;
     * reading it before the first platform click would throw UninitializedPropertyAccessException.
     */
    private lateinit var dialog: ProgressDialog

    /**
     * saveUserInfo must run before initView, because initView reads the bindings back from
     * UserInfo.getUserInfo; in the other order the rows would still show the account as linked.
     */
    override fun unBindedAccountSuccessFul(userInfo: UserInfoModel) {
        UserInfo.saveToken(this, userInfo.data.token)
        EventBus.getDefault().post(RefreshPersonal())
        ToastUtils.showToast(this, "解绑成功")
        UserInfo.saveUserInfo(this, userInfo.data)
        initView()
    }

    override fun unBindedAccountFail() {
        ToastUtils.showToast(this, "解绑失败")
    }

    /**
     * Same steps as the unbind success path: the server returns a fresh token and user data, and
     * the rows are redrawn from the saved data.
     */
    override fun bindedAccountSuccessFul(userInfo: UserInfoModel) {
        UserInfo.saveToken(this, userInfo.data.token)
        EventBus.getDefault().post(RefreshPersonal())
        ToastUtils.showToast(this, "绑定成功")
        UserInfo.saveUserInfo(this, userInfo.data)
        initView()
    }

    override fun bindedAccountFail() {
        ToastUtils.showToast(this, "绑定失败")
    }

    /**
     * Stored user info is read on every click so the branch follows the latest binding; each case
     * of the when compares the clicked view with the view looked up by id.
     */
    override fun onClick(v: View?) {
        val userInfo = UserInfo.getUserInfo(this)
        when (v) {
            findViewById<ImageView>(R.id.back) -> finish()
            findViewById<LinearLayout>(R.id.bind_we_chat_account) -> {
                // A null wechat field means not linked, so authorization starts; otherwise the
                // user is asked to confirm unlinking.
                if (userInfo.wechat == null) {
                    dialog = ProgressDialog(mContext)
                    // The dialog is created before the request because authListener.onStart shows
                    // it.
                    UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener)
                } else {
                    DialogUtils.showDialog(this, "解除绑定后，不能使用微信登录了哦！", "取消", "解绑", object : DialogUtils.OnDialogClickListener {
                        override fun onConfirmClick() {
                            // Type code 2 is WeChat, the same code boundThreadAccount receives for
                            // WEIXIN in authListener.
                            quickAccountBoundPresenter.unBoundThreadAccount(2)
                        }

                        override fun onCancleClick() {

                        }

                    })
                }
            }
            findViewById<LinearLayout>(R.id.bind_qq_account) -> {
                if (userInfo.qq == null) {
                    // A fresh dialog is created for each request, replacing any earlier one.
                    dialog = ProgressDialog(mContext)
                    UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener)
                } else {
                    DialogUtils.showDialog(this, "解除绑定后，不能使用QQ登陆了哦！", "取消", "解绑", object : DialogUtils.OnDialogClickListener {
                        override fun onConfirmClick() {
                            // Type code 1 is QQ.
                            quickAccountBoundPresenter.unBoundThreadAccount(1)
                        }

                        override fun onCancleClick() {

                        }

                    })
                }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_quick_account_bound
    }

    /**
     * Must run before any click or auth callback, since both call quickAccountBoundPresenter.
     */
    override fun getPresenter() {
        quickAccountBoundPresenter = QuickAccountBoundPresenter()
        quickAccountBoundPresenter.attachView(this, this)
    }

    /**
     * Builds both rows only from stored user info. A linked row shows the platform nickname in
     * parentheses and the unbind label. An unlinked row shows just the platform name and the
     * not-bound label.
     */
    override fun initView() {
        val userInfo = UserInfo.getUserInfo(this)
        if (userInfo.qq != null) {
            findViewById<TextView>(R.id.tv_qq_nickname).text = "QQ（${userInfo.qqname}）"
            findViewById<TextView>(R.id.tv_qq_bind_status).text = "解绑"
            findViewById<TextView>(R.id.tv_qq_bind_status).setTextColor(Color.parseColor("#ff2828"))
        } else {
            findViewById<TextView>(R.id.tv_qq_nickname).text = "QQ"
            findViewById<TextView>(R.id.tv_qq_bind_status).text = "未绑定"
            findViewById<TextView>(R.id.tv_qq_bind_status).setTextColor(Color.parseColor("#a4a4a4"))
        }

        if (userInfo.wechat != null) {
            findViewById<TextView>(R.id.tv_we_chat).text = "微信（${userInfo.wxname}）"
            findViewById<TextView>(R.id.tv_we_chat_bind_status).text = "解绑"
            findViewById<TextView>(R.id.tv_we_chat_bind_status).setTextColor(Color.parseColor("#ff2828"))
        } else {
            findViewById<TextView>(R.id.tv_we_chat).text = "微信"
            findViewById<TextView>(R.id.tv_we_chat_bind_status).text = "未绑定"
            findViewById<TextView>(R.id.tv_we_chat_bind_status).setTextColor(Color.parseColor("#a4a4a4"))
        }
    }

    override fun initData() {

    }

    /**
     * The back button's listener is set in initToolBar.
     */
    override fun initClick() {
        findViewById<LinearLayout>(R.id.bind_we_chat_account).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bind_qq_account).setOnClickListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "快捷账号绑定"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }


    /**
     * One listener serves both platforms; the platform argument picks the type code that is sent.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog)
        }

        // The dialog is closed before the result is checked, so the failure toast path also closes
        // it.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            SocializeUtils.safeCloseDialog(dialog)
            val unionid = data["unionid"]
            val nickName = data["name"]
            // Without a unionid the presenter is never called, and only a toast is shown.
            if (unionid == null) {
                ToastUtils.showToast(mContext, "获取用户信息失败")
            } else {
                // account type: 1 = QQ, 2 = WeChat
                when (platform) {
                    // A missing name is sent as an empty string, so binding proceeds with only the
                    // unionid.
                    SHARE_MEDIA.WEIXIN ->
                        if (nickName != null) {
                            quickAccountBoundPresenter.boundThreadAccount(unionid, nickName, 2)
                        } else {
                            quickAccountBoundPresenter.boundThreadAccount(unionid, "", 2)
                        }
                    SHARE_MEDIA.QQ ->
                        if (nickName != null) {
                            quickAccountBoundPresenter.boundThreadAccount(unionid, nickName, 1)
                        } else {
                            quickAccountBoundPresenter.boundThreadAccount(unionid, "", 1)
                        }
                    else -> {}
                }
            }
        }

        // Error and cancel also close the dialog, so each ending of the auth flow closes it.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            SocializeUtils.safeCloseDialog(dialog)
            ToastUtils.showToast(mContext, "登录失败" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            SocializeUtils.safeCloseDialog(dialog)
            ToastUtils.showToast(mContext, "取消登录")
        }
    }
}
