/*
 * Drives the splash screen. A two-second countdown hands control to the view's startMainActivity,
 * while a continuous high-accuracy location client reports fixes to onLocationChanged. Each
 * successful fix updates the shared coordinates in Config, and the first fix after
 * LiveHelpApplication.isLocation is set also fills the region fields and the RED_* baseline. When
 * a fix's adcode differs from that baseline, or no operation-center id is known yet,
 * getOperationId asks the server for the id of that adcode. The reply is stored in
 * Config.operationId, and it also fills chooseoperationId if that is still empty. The callbacks
 * use mView and mContext, which attachView hands to the base presenter.
 */
package com.brilavik.client.mvp.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.mvp.model.OperIDModel;
import com.brilavik.client.mvp.view.SplashView;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BasePresenter;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.smarttop.library.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SplashPresenter extends BasePresenter<SplashView> implements AMapLocationListener {
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;

    /**
     * startLocation sets this to the client that delivers fixes to onLocationChanged.
     */
    private AMapLocationClient mLocationClient = null;

    @Override
    public void attachView(SplashView mView, Context mContext) {
        super.attachView(mView, mContext);
    }

    /**
     * 开启倒计时
     */
    public void startCountDown() {
        // Runs for 2000 ms with a tick every 1000 ms. Ticks only log the remaining milliseconds,
        // and onFinish does the navigation.
        CountDownTimer mCountDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.INSTANCE.e("SplashPresenter", String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                mView.startMainActivity();
            }
        };

        mCountDownTimer.start();
    }


    /**
     * Starts continuous updates. With setOnceLocation(false) and a 10000 ms interval,
     * onLocationChanged keeps firing about every 10 s. Each call to this method replaces the
     * client held in mLocationClient.
     */
    public void startLocation(Context mcontext) {
        //初始化定位
        mLocationClient = new AMapLocationClient(mcontext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setOnceLocation(false);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10000);

        // Needed so that fixes carry the province, city, district, address and adcode that
        // onLocationChanged copies into Config.
        mLocationOption.setNeedAddress(true); //获取附近地址
        //不允许模拟定位
        mLocationOption.setMockEnable(false);
        //设置请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //开启缓存机制
        mLocationOption.setLocationCacheEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        Log.i("Location_error", "=================================地图定位mapLocation.error=" + mapLocation.getErrorCode());
        // An error code of 0 means success. Any other code goes to locationFaile and leaves Config
        // untouched.
        if (mapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            double latitude = mapLocation.getLatitude();
            double longitude = mapLocation.getLongitude();
            String provicec = mapLocation.getProvince();
            String city = mapLocation.getCity();
            String district = mapLocation.getDistrict();
            String address = mapLocation.getAddress();

            String adCode = mapLocation.getAdCode();
            // Coordinates are refreshed on every successful fix, unlike the region fields below.
            Config.LONGITUDE = longitude;
            Config.LATITUDE = latitude;
            // isLocation allows the copy only once: the first fix sets the region, the address and
            // the RED_* baseline, then clears the flag so later fixes leave them alone.
            if (LiveHelpApplication.isLocation) {
                //LiveHelpApplication.isLocation为true,代表第一次定位
                Config.PROVICE = provicec;
                Config.CITY = city;
                Config.DISTRICT = district;
                Config.ADCODE = adCode;
                Config.ADDRESS = address;
                Config.RED_ADCODE = adCode;
                Config.RED_LONGITUDE = longitude;
                Config.RED_LATITUDE = latitude;
                LiveHelpApplication.isLocation = false;
            }
            // Compares the fix against the baseline from the first fix. For example, with baseline
            // 411622, a fix in 411623 sets CHANGE_ADCODE to true and requests the id for 411623.
            // The first fix itself always gives false, because the baseline was just copied from
            // it.
            Config.CHANGE_ADCODE = !Config.RED_ADCODE.equals(adCode);
            if (Config.CHANGE_ADCODE) {
                getOperationId(adCode);
            }
            // A request is also sent while no id has arrived yet. So one fix can send two requests
            // when the adcode changed and operationId is still empty, and each fix about 10 s
            // later asks again until a reply fills operationId.
            if (Config.operationId.isEmpty()) {
                LogUtils.INSTANCE.e("定位并获取运营中心ID", "如果运营中心为空,去请求");
                getOperationId(adCode);
            }
            LogUtils.INSTANCE.e("定位并获取运营中心ID", "如果运营中心为空" + Config.operationId);
            LogUtil.e("定位地址", address);

            // The view is told on every successful fix, not only the first.
            mView.locationSuccess(provicec, city, district, latitude, longitude);
        } else {
            mView.locationFaile();
        }

    }

    //获取运营中心ID
    private void getOperationId(String adcode) {
        // The request runs on a new thread and its result comes back on the main thread, so onNext
        // can write Config and show a toast.
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("adcode", adcode);
        ApiServiceManager.getInstance().getApiServices(mContext)
                .getOperId(mParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperIDModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OperIDModel opermol) {
                        LogUtils.INSTANCE.e("获取运营中心ID", opermol.getMessage());
                        // Only the message string is compared with Config.API_OK; any other
                        // message is shown to the user as a toast.
                        if (opermol.getMessage().equals(Config.API_OK)) {
                            Config.operationId = opermol.getData().getOperationId();
                            LogUtils.INSTANCE.e("获取运营中心ID", Config.operationId);
                            // chooseoperationId is filled only while it is empty, so the first id
                            // received stays there while operationId follows each later reply.
                            if (Config.chooseoperationId.isEmpty()) {
                                Config.chooseoperationId = Config.operationId;
                            }
                        } else {
                            ToastUtils.showToast(mContext, opermol.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and operationId keeps its value. If it is
                        // still empty, the next fix asks again.
                        LogUtils.INSTANCE.e("获取运营中心ID", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
