/*
 * Refreshes the stored user profile each time this receiver gets a broadcast, whatever the intent
 * holds. It sends the saved token to the user-info endpoint on an IO thread and handles the reply
 * on the main thread. There it saves the returned data through UserInfo and copies its integral
 * value into the application object. Replies without result 1 and message "success" are ignored,
 * and so are network errors, which leaves the old values in place.
 */
package com.brilavik.client.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.retrofit.ApiServiceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class IntegralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfo.getToken(context));

        ApiServiceManager.getInstance().getApiServicesPro(context).getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<DataBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<DataBean> value) {
                        // Both checks must pass before getData is used, so a reply with an error
                        // result never overwrites the saved profile.
                        if (value.getResult() == 1) {
                            if ("success".equals(value.getMessage())) {
                                UserInfo.saveUserInfo(context, value.getData());
                                int integral = value.getData().getIntegral();
                                LiveHelpApplication.getInstance().setIntegral(integral);
                                Log.i("MyLog", "获取积分=" + integral);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
