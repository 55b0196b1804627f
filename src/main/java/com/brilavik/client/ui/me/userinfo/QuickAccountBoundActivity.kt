/*
 * Shows and changes whether the signed-in user's QQ and WeChat accounts are linked. initView reads
 * the stored user record and labels each row as linked, with its nickname, or unlinked. onClick
 * either starts a third-party authorization through UMShareAPI when that platform's field is null,
 * or asks for confirmation and has the presenter unlink it. authListener passes the returned
 * unionid and name to the presenter, which answers through the bind and unbind success and failure
 * callbacks. On success the new token and user data are saved, a RefreshPersonal event is posted
 * and initView runs again. QQ is sent as platform code 1 and WeChat as 2, both when linking and
 * when unlinking.
 */
package com.brilavik.client.ui.me.userinfo

import android.app.ProgressDialog
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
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
     * Created in getPresenter, which must run before any click or auth callback uses it, since
     * reading an unset lateinit throws.
     */
    private lateinit var quickAccountBoundPresenter: QuickAccountBoundPresenter
    /**
     * A new ProgressDialog is created each time an authorization starts; authListener shows and
     * closes it, so those callbacks rely on a click having already assigned it.
     */
    private lateinit var dialog: ProgressDialog


    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_quick_account_bound
    }


    /**
     * Also called after each successful bind or unbind, so it re-reads the stored user info each
     * time. Whether a row counts as linked depends only on whether qq or wechat is null; the name
     * in brackets comes from qqname or wxname.
     */
    override fun initView() {

        val userDataBean = UserInfo.getUserInfo(this)

        when {
            userDataBean.qq != null -> {
                findViewById<TextView>(R.id.tv_qq_nickname).text = "QQ（${userDataBean.qqname}）"
                (findViewById(R.id.tv_qq_bind_status) as TextView).text = "解绑"
                (findViewById(R.id.tv_qq_bind_status) as TextView).setTextColor(Color.parseColor("#ff2828"))
            }
            else -> {
                findViewById<TextView>(R.id.tv_qq_nickname).text = "QQ"
                (findViewById(R.id.tv_qq_bind_status) as TextView).text = "未绑定"
                (findViewById(R.id.tv_qq_bind_status) as TextView).setTextColor(Color.parseColor("#a4a4a4"))
            }
        }

        when {
            userDataBean.wechat != null -> {
                findViewById<TextView>(R.id.tv_we_chat).text = "微信（${userDataBean.wxname}）"
                (findViewById(R.id.tv_we_chat_bind_status) as TextView).text = "解绑"
                (findViewById(R.id.tv_we_chat_bind_status) as TextView).setTextColor(Color.parseColor("#ff2828"))
            }
            else -> {
                findViewById<TextView>(R.id.tv_we_chat).text = "微信"
                (findViewById(R.id.tv_we_chat_bind_status) as TextView).text = "未绑定"
                (findViewById(R.id.tv_we_chat_bind_status) as TextView).setTextColor(Color.parseColor("#a4a4a4"))
            }
        }


    }

    override fun initToolBar() {
        super.initToolBar()
        (findViewById(R.id.title_toolbar) as TextView).text = "快捷账号绑定"
        (findViewById(R.id.back) as ImageView).setOnClickListener(this)
    }

    override fun initClick() {
        (findViewById(R.id.bind_we_chat_account) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.bind_qq_account) as LinearLayout).setOnClickListener(this)
    }

    /**
     * initView runs last so that it reads the user data saveUserInfo has just stored.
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
     * Same sequence as the unbind success path; only the toast text differs.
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
     * Passes this activity as both the context and the view, so presenter results come back
     * through the callbacks above.
     */
    override fun getPresenter() {
        quickAccountBoundPresenter = QuickAccountBoundPresenter()
        quickAccountBoundPresenter.attachView(this, this)
    }

    override fun onClick(view: View?) {

        // Read again on every click, so the choice between linking and unlinking follows the
        // latest saved state.
        val userDataBean = UserInfo.getUserInfo(this)

        // Each branch compares by identity with the view findViewById returns, which is the
        // instance that got this listener in initToolBar or initClick.
        when (view) {
            (findViewById(R.id.back) as ImageView) -> {
                finish()
            }
            (findViewById(R.id.bind_we_chat_account) as LinearLayout) -> {

                when {
                    // A null wechat field means the account is not linked, so authorization starts
                    // and its result arrives in authListener.
                    userDataBean.wechat == null -> {
                        dialog = ProgressDialog(mContext)
                        UMShareAPI.get(mContext).getPlatformInfo(this@QuickAccountBoundActivity, SHARE_MEDIA.WEIXIN, authListener)
                    }
                    else -> {
                        // Already linked: unlinking happens only after the user confirms, and
                        // cancelling does nothing.
                        DialogUtils.showDialog(this, "解除绑定后，不能使用微信登录了哦！", "取消", "解绑", object : DialogUtils.OnDialogClickListener {
                            override fun onConfirmClick() {
                                // 2 is the WeChat code, the same one boundThreadAccount receives.
                                quickAccountBoundPresenter.unBoundThreadAccount(2)
                            }

                            override fun onCancleClick() {

                            }
                        })
                    }
                }
            }
            (findViewById(R.id.bind_qq_account) as LinearLayout) -> {

                when {
                    userDataBean.qq == null -> {
                        dialog = ProgressDialog(mContext)
                        UMShareAPI.get(mContext).getPlatformInfo(this@QuickAccountBoundActivity, SHARE_MEDIA.QQ, authListener)
                    }
                    else -> {
                        DialogUtils.showDialog(this, "解除绑定后，不能使用QQ登陆了哦！", "取消", "解绑", object : DialogUtils.OnDialogClickListener {
                            override fun onConfirmClick() {
                                // 1 is the QQ code, matching the bind call for QQ.
                                quickAccountBoundPresenter.unBoundThreadAccount(1)
                            }

                            override fun onCancleClick() {
                            }
                        })
                    }
                }
            }
        }
    }


    /**
     * Receives the authorization result. onComplete, onError and onCancel each close the dialog
     * that onStart showed.
     */
    internal var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
            SocializeUtils.safeShowDialog(dialog)
        }

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            SocializeUtils.safeCloseDialog(dialog)
            // unionid is required. A missing name is replaced with an empty string before the
            // presenter call.
            val uid = data["unionid"]
            val name = data["name"]



            // Without a unionid only a toast is shown and the presenter is never called. For
            // example, data holding a name but no unionid ends here.
            when (uid) {
                null -> ToastUtils.showToast(mContext, "获取用户信息失败")
                else -> {
                    when (platform) {

                        SHARE_MEDIA.QQ -> {

                            when (name) {
                                null -> {
                                    quickAccountBoundPresenter.boundThreadAccount(uid, "", 1)
                                }
                                else -> {
                                    quickAccountBoundPresenter.boundThreadAccount(uid, name, 1)
                                }
                            }

                        }
                        SHARE_MEDIA.WEIXIN -> {

                            when (name) {
                                null -> {
                                    quickAccountBoundPresenter.boundThreadAccount(uid, "", 2)
                                }
                                else -> {
                                    quickAccountBoundPresenter.boundThreadAccount(uid, name, 2)
                                }
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }

        // The throwable's message is appended to the failure text.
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
