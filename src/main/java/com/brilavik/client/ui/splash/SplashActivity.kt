/*
 * Splash screen that makes sure location and storage permissions are held, then starts the
 * presenter's location lookup and countdown. The presenter reports back through startMainActivity
 * and locationFaile. If permission is refused, only the countdown runs and a toast asks the user
 * to choose a region by hand. The presenter is created in getPresenter and attached in initView,
 * just before permissions are checked.
 */
package com.brilavik.client.ui.splash

import android.Manifest
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.presenter.SplashPresenter
import com.brilavik.client.mvp.view.SplashView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.main.MainActivity
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum

class SplashActivity: BaseActivity(),SplashView {
    override fun initLayout(): Int =R.layout.activity_splash

    /**
     * Makes the location-failure toast appear only once per activity instance, however often the
     * presenter reports failure.
     */
    private var first=true

    private lateinit var splashPresenter:SplashPresenter
    override fun getPresenter() {
        splashPresenter= SplashPresenter()
    }

    override fun initToolBar() {
    }

    override fun initRefresh() {
    }

    override fun initView() {
        splashPresenter.attachView(this,applicationContext)
        requestPermission()
    }

    override fun initClick() {
    }

    override fun initData() {
    }

    override fun startMainActivity() {
        val intent:Intent= Intent(this,MainActivity::class.java)
        // finish removes the splash from the back stack, so Back from the main screen does not
        // return here.
        startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
        finish()
    }

    override fun locationFaile() {
        if(first){
            ToastUtils.showToast(mContext,"定位失败!请手动选择")
            first=false
        }
    }

    /**
     * 获取页面过度类型
     */
    override fun setTransferTag(): TransferEnum = TransferEnum.NORMAL

    fun requestPermission(){
        // Both permissions must already be granted to skip the system request; if either is
        // missing, both are requested together.
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ){

            splashPresenter.startLocation(mContext)
            splashPresenter.startCountDown()
        }else{
            ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_EXTERNAL_STORAGE),Config.LOCATION_PERMISSION_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only grantResults[0], the coarse-location result and first in the request array,
            // decides the branch; the storage result is not checked. An empty array, as from an
            // interrupted request, counts as refusal.
            Config.LOCATION_PERMISSION_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                splashPresenter.startLocation(mContext)
                splashPresenter.startCountDown()
            } else {
                // The countdown still starts, so the splash moves on without a location.
                splashPresenter.startCountDown()
                ToastUtils.showToast(mContext, "定位权限未打开，商城首页需要手动选择地区哦!")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showDataSuccess(datas: Any) {
    }

    override fun showDataError(datas: Any?) {
    }

    override fun locationSuccess(province: String, city: String, district: String, latitude: Double, longitude: Double) {
    }



}
