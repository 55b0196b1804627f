/*
 * Runs the app's main screen: a bottom bar whose four tabs swap lazily created fragments inside
 * one container, plus a speech entry that opens a separate activity once microphone permission is
 * granted. On startup it sends the installed version name to the server through ApiServiceManager
 * and, if an update is reported, shows an optional or forced upgrade dialog. The dialog checks
 * storage and install-source permissions before handing the download URL to Tools.upDataApp. Each
 * tab switch is one fragment transaction that hides every created fragment and shows the chosen
 * one, while setTabState repaints all four tab icons and labels so exactly one looks pressed.
 */
package com.brilavik.client.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.bean.RefreshRedPackage
import com.brilavik.client.mvp.presenter.MainPresenter
import com.brilavik.client.mvp.view.MainView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.MallFragment
import com.brilavik.client.ui.me.MeFragment
import com.brilavik.client.ui.nearby.NearbyFragment
import com.brilavik.client.ui.service.ServiceFragment
import com.brilavik.client.ui.speak.SpeechRecognitionActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Tools
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity(), MainView {

    /**
     * The four tab fragments stay null until their tab is first opened or setDefaultFragment finds
     * a restored instance; changeLayout and hideFragment treat null as "not yet added to fl_main",
     * so a non-null field must always refer to a fragment already added to the manager.
     */
    private var mallFragment: MallFragment? = null
    private var redPackageFragment: NearbyFragment? = null
    private var serviceFragment: ServiceFragment? = null
    private var meFragment: MeFragment? = null
    /**
     * Assigned only in getPresenter; initView reads it, so getPresenter must have run before
     * initView or the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var mainPresenter: MainPresenter

    private var is_speak = false

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.EXPLODE
    }

    override fun getPresenter() {
        mainPresenter = MainPresenter()
    }

    override fun initRefresh() {

    }

    override fun initToolBar() {

    }

    /***
     * 初始化
     */
    override fun initView() {
        // getPackageInfo with this hard-coded package name throws NameNotFoundException if it does
        // not match the installed package; the resulting versionName is what the server compares
        // in checkVersion.
        val version = packageManager
                .getPackageInfo("com.brilavik.client", 0).versionName
        checkVersion(version)
        mainPresenter.attachView(this, applicationContext)
    }

    override fun onResume() {
        super.onResume()
        val version = packageManager
                .getPackageInfo("com.brilavik.client", 0).versionName
    }

    //获取服务端更新信息
    private fun checkVersion(versionName: String) {
        // The loading dialog is shown before the request and dismissed in both the success and the
        // error consumer, so it covers the whole network round trip and cannot be left open by
        // either outcome.
        val loadingDialog = DialogUtils.createLoadingDialog(this@MainActivity)
        loadingDialog.show()
        val params = HashMap<String, Any>()
        params["clientVersion"] = versionName
        params["appsFlag"] = "1"
        // The request runs on the IO scheduler and its result is observed on the main thread,
        // which is required because both consumers show dialogs and toasts.
        ApiServiceManager.getInstance()
                .getApiServices(this)
                .checkVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    if (bean.message == "success") {
                        val updateBean = bean.data
                        // Only isUpdate equal to 1 leads to a dialog; forceUpdate then selects
                        // between the forced and the optional variant below.
                        if (updateBean.isUpdate == 1) {
                            // 强制更新
                            if (updateBean.forceUpdate == 1) {
                                // Forced variant: the cancel button finishes this activity, so the
                                // user cannot stay on the main screen without choosing to upgrade.
                                DialogUtils.showDialog(this@MainActivity, "当前版本已不再进行维护,是否更新为最新版本?",
                                        "稍后再说", "立即升级",
                                        object : DialogUtils.OnDialogClickListener {

                                            // Storage permission is checked first; when it is
                                            // missing this click only issues the request with code
                                            // 0 and ends without downloading, so the user has to
                                            // confirm again after granting.
                                            override fun onConfirmClick() {
                                                //检查是否获取SD卡写文件或者需要安装软件权限
                                                if (ActivityCompat.checkSelfPermission(this@MainActivity,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(this@MainActivity,
                                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                                                } else {
                                                    //检查是否允许安装软件
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        // From Android O onward, installing a downloaded APK
                                                        // also needs the unknown-sources permission; if it
                                                        // is missing, the settings screen is opened and the
                                                        // return stops this click before any download
                                                        // starts.
                                                        if (!packageManager.canRequestPackageInstalls()) {
                                                            // A URI of the form "package:" plus the package name
                                                            // makes the settings screen open on this app's own
                                                            // entry rather than the full list.
                                                            val packageURI = Uri.parse("package:" + LiveHelpApplication.appContext.packageName)
                                                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                                                            startActivityForResult(intent, INSTALL_PERMISS_CODE)
                                                            return
                                                        }
                                                    }
                                                    // Reached only when storage is granted and, on
                                                    // Android O and later, installs from this app are
                                                    // allowed; the APK URL comes straight from the
                                                    // server response.
                                                    Tools.upDataApp(this@MainActivity, bean.data.apkUrl)
                                                }
                                            }

                                            override fun onCancleClick() {
                                                this@MainActivity.finish()
                                            }
                                        })

                            } else {
                                // Optional variant: cancel does nothing and leaves the main screen
                                // usable, while confirm follows the same permission sequence as
                                // the forced dialog.
                                DialogUtils.showDialog(this@MainActivity, "发现新版本,是否升级?",
                                        "稍后再说", "立即升级",
                                        object : DialogUtils.OnDialogClickListener {
                                            override fun onCancleClick() {}
                                            override fun onConfirmClick() {
                                                //检查是否获取SD卡写文件或者需要安装软件权限
                                                if (ActivityCompat.checkSelfPermission(this@MainActivity,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        != PackageManager.PERMISSION_GRANTED) {
                                                    ActivityCompat.requestPermissions(this@MainActivity,
                                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                                                } else {
                                                    //检查是否允许安装软件
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        if (!packageManager.canRequestPackageInstalls()){
                                                            val packageURI = Uri.parse("package:" +  LiveHelpApplication.appContext.packageName)
                                                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                                                            startActivityForResult(intent, INSTALL_PERMISS_CODE)
                                                            return
                                                        }
                                                    }
                                                    Tools.upDataApp(this@MainActivity, bean.data.apkUrl)
                                                }
                                            }
                                        }
                                )
                            }
                        }
                    }
                    // Runs for every successful response, whether or not a dialog was shown; a
                    // message other than "success" or an isUpdate other than 1 ends here with no
                    // message to the user.
                    loadingDialog.dismiss()
                }, Consumer { e ->
                    loadingDialog.dismiss()
                    // Any failure of the request only dismisses the loader and shows a toast; no
                    // forced-update check happens, so the app keeps running on the current
                    // version.
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


    /**
     * Request code for the unknown-sources settings screen opened from either update dialog; as an
     * instance property it is set during construction, before any network callback can use it.
     */
    val INSTALL_PERMISS_CODE = 10086 //授权权限码

    override fun initData() {
        // Data initialisation here is only choosing the starting tab, which is always the mall
        // tab.
        setDefaultFragment()
    }

    override fun initClick() {
        // All five bottom entries go through changeLayout; the speech entry shares it but opens an
        // activity instead of swapping fragments.
        findViewById<View>(R.id.ll_mall).setOnClickListener { changeLayout(R.id.ll_mall) }
        findViewById<View>(R.id.ll_red_package).setOnClickListener { changeLayout(R.id.ll_red_package) }
        findViewById<View>(R.id.lv_speak).setOnClickListener { changeLayout(R.id.lv_speak) }
        findViewById<View>(R.id.ll_service).setOnClickListener { changeLayout(R.id.ll_service) }
        findViewById<View>(R.id.ll_me).setOnClickListener {
            changeLayout(R.id.ll_me)
            // RefreshPersonal is posted on every tap, including taps while the Me tab is already
            // showing, so its subscribers can reload personal data each time.
            EventBus.getDefault().post(RefreshPersonal())
        }
    }

    /**
     * Each call builds one transaction in which a new fragment is added before hideFragment runs,
     * so it is hidden too, and the final show wins. Example: first tap on service with only mall
     * created adds service, hides mall and service, then shows service, leaving only service
     * visible.
     */
    private fun changeLayout(id: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        when (id) {
            R.id.ll_mall -> {
                if (null == mallFragment) {
                    mallFragment = MallFragment()
                    transaction.add(R.id.fl_main, mallFragment!!)
                }
                hideFragment(transaction)
                setTabState(id)
                transaction.show(mallFragment!!)
                transaction.commit()
            }
            R.id.ll_red_package -> {
                // Posted on every tap, before the fragment is created or shown in this
                // transaction.
                EventBus.getDefault().post(RefreshRedPackage())
                if (null == redPackageFragment) {
                    redPackageFragment = NearbyFragment()
                    transaction.add(R.id.fl_main, redPackageFragment!!)
                }
                hideFragment(transaction)
                setTabState(id)
                transaction.show(redPackageFragment!!)
                transaction.commit()
            }
            R.id.lv_speak -> {
                // The speech entry changes neither the visible fragment nor the tab highlight;
                // when permission is missing, the answer arrives in onRequestPermissionsResult
                // under Config.RECORD_AUDIO_PERMISSION_CODE.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), Config.RECORD_AUDIO_PERMISSION_CODE)
                } else {
                    jumpSpeak()
                }
            }
            R.id.ll_service -> {
                if (null == serviceFragment) {
                    serviceFragment = ServiceFragment()
                    transaction.add(R.id.fl_main, serviceFragment!!)
                }
                hideFragment(transaction)
                setTabState(id)
                transaction.show(serviceFragment!!)
                transaction.commit()
            }
            R.id.ll_me -> {
                if (null == meFragment) {
                    meFragment = MeFragment()
                    transaction.add(R.id.fl_main, meFragment!!)
                }
                hideFragment(transaction)
                setTabState(id)
                transaction.show(meFragment!!)
                transaction.commit()
            }
        }
    }

    /**
     * Uses mContext from the base activity as the launch context.
     */
    private fun jumpSpeak() {
        startActivity(Intent(mContext, SpeechRecognitionActivity::class.java))
    }

    /**
     * 隐藏所有Fragment
     * @param transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments already created get a hide queued, so tabs never opened are not touched
        // and nothing is added by this method.
        if (null != mallFragment)
            transaction.hide(mallFragment!!)
        if (null != redPackageFragment)
            transaction.hide(redPackageFragment!!)
        if (null != serviceFragment)
            transaction.hide(serviceFragment!!)
        if (null != meFragment)
            transaction.hide(meFragment!!)
    }

    /**
     * 设置默认的Fragment
     */
    private fun setDefaultFragment() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Tab fragments restored by the fragment manager after recreation are reused and hidden.
        // The null check stops a second add if this runs again.
        for (f in fragmentManager.fragments.orEmpty()) {
            when (f) {
                is MallFragment -> mallFragment = f
                is NearbyFragment -> redPackageFragment = f
                is ServiceFragment -> serviceFragment = f
                is MeFragment -> meFragment = f
            }
        }
        // The mall fragment is created only when none was restored, so recreating the activity
        // never adds a second copy to fl_main.
        if (null == mallFragment) {
            mallFragment = MallFragment()
            transaction.add(R.id.fl_main, mallFragment!!)
        }
        // Restored fragments of other tabs are hidden as well, so after recreation the screen
        // always returns to the mall tab, whichever tab was showing before.
        hideFragment(transaction)
        transaction.show(mallFragment!!)
        setTabState(R.id.ll_mall)
        transaction.commit()
    }

    /**
     * 设置下面选项卡的状态
     */
    private fun setTabState(id: Int) {
        // Each branch lights exactly one tab and clears the other three; any other id, such as the
        // speech entry, leaves the bar unchanged.
        when (id) {
            R.id.ll_mall -> {
                setMallState(true)
                setRedPackageState(false)
                setServiceState(false)
                setMeState(false)
            }
            R.id.ll_red_package -> {
                setMallState(false)
                setRedPackageState(true)
                setServiceState(false)
                setMeState(false)
            }
            R.id.ll_service -> {
                setMallState(false)
                setRedPackageState(false)
                setServiceState(true)
                setMeState(false)
            }
            R.id.ll_me -> {
                setMallState(false)
                setRedPackageState(false)
                setServiceState(false)
                setMeState(true)
            }
        }
    }

    /**
     * 设置我的状态
     * @param isPress
     */
    private fun setMeState(isPress: Boolean) {
        // Pressed state uses the _press icon with app_color, otherwise the _normal icon with
        // btn_normal; the casts throw ClassCastException if the layout ids are not an ImageView
        // and a TextView, and the same holds for the three setters below.
        if (isPress) {
            (findViewById<View>(R.id.icon_me) as ImageView).setImageResource(R.mipmap.me_press)
            (findViewById<View>(R.id.text_me) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.app_color))
        } else {
            (findViewById<View>(R.id.icon_me) as ImageView).setImageResource(R.mipmap.me_normal)
            (findViewById<View>(R.id.text_me) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.btn_normal))
        }
    }

    /**
     * 设置客服中心的状态
     * @param isPress
     */
    private fun setServiceState(isPress: Boolean) {
        // Same pressed and normal pattern as the Me tab, applied to the service icon and label.
        if (isPress) {
            (findViewById<View>(R.id.icon_service) as ImageView).setImageResource(R.mipmap.service_press)
            (findViewById<View>(R.id.text_service) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.app_color))
        } else {
            (findViewById<View>(R.id.icon_service) as ImageView).setImageResource(R.mipmap.service_normal)
            (findViewById<View>(R.id.text_service) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.btn_normal))
        }
    }

    /**
     * 设置红包状态
     * @param isPress
     */
    private fun setRedPackageState(isPress: Boolean) {
        // Same pattern for the red package tab, which shows NearbyFragment.
        if (isPress) {
            (findViewById<View>(R.id.icon_red_package) as ImageView).setImageResource(R.mipmap.red_package_press)
            (findViewById<View>(R.id.text_red_package) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.app_color))
        } else {
            (findViewById<View>(R.id.icon_red_package) as ImageView).setImageResource(R.mipmap.red_package_normal)
            (findViewById<View>(R.id.text_red_package) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.btn_normal))
        }
    }

    /**
     * 设置商城的状态
     * @param isPress
     */
    private fun setMallState(isPress: Boolean) {
        // Same pattern for the mall tab, which is also the default tab set by setDefaultFragment.
        if (isPress) {
            (findViewById<View>(R.id.icon_mall) as ImageView).setImageResource(R.mipmap.mall_press)
            (findViewById<View>(R.id.text_mall) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.app_color))
        } else {
            (findViewById<View>(R.id.icon_mall) as ImageView).setImageResource(R.mipmap.mall_normal)
            (findViewById<View>(R.id.text_mall) as TextView).setTextColor(ContextCompat.getColor(mContext, R.color.btn_normal))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode){
            Config.RECORD_AUDIO_PERMISSION_CODE -> {
                // grantResults can be empty when the permission dialog is interrupted, so
                // emptiness is checked before the first entry; only that entry matters because
                // only RECORD_AUDIO was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    jumpSpeak()
                } else {
                    //用户拒绝授权
                    ToastUtils.showToast(mContext, "暂时无法使用语音服务呢!!!")
                }
            }
        }
        // The base implementation is called after the local handling, for every request code,
        // including the codes not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * The layout must contain fl_main and every tab, icon and label id looked up in this class, or
     * findViewById returns null and the casts fail.
     */
    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * The MainView callbacks all have empty bodies, so presenter calls to them have no visible
     * effect on this screen.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showDataSuccess(datas: Any?) {

    }

    override fun showDataError(datas: Any?) {

    }

    /**
     * Back launches the home screen and consumes the key, so this activity is not finished and
     * stays in its task; every other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val i = Intent(Intent.ACTION_MAIN)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            i.addCategory(Intent.CATEGORY_HOME)
            startActivity(i)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
