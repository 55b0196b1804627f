/*
 * Runs once per process before any activity: onCreate records the instance and application context
 * in statics, loads the saved token, then registers the push channel. Other code reaches these
 * through getInstance, getContext and the public statics, which stay null until onCreate has run.
 */
package com.brilavik.client.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application: keeps the app context, the push service, the user's points and the created
 * activities for the rest of the app.
 */
public class LiveHelpApplication extends Application {

    private static LiveHelpApplication instance;

    public static Context appContext;

    /**
     * Set up in onCreate. Login binds the account to it, logout unbinds it.
     */
    public static CloudPushService pushService;

    /**
     * True until SplashPresenter has taken the first location fix.
     */
    public static boolean isLocation = true;

    private final List<Activity> activityList = new ArrayList<>();

    /**
     * The user's points, refreshed whenever the user info is saved or reloaded.
     */
    private int integral;

    public static LiveHelpApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Loads the saved token into Config before any request is built.
        UserInfo.getToken(this);
        initCloudChannel(this);
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context context) {
        // The factory is initialised before the service is fetched from it. Registration reports
        // back only through the callback, which just logs, so a failed registration does not stop
        // start-up.
        PushServiceFactory.init(context);
        pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("LiveHelpApplication", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.i("LiveHelpApplication", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Drops entries that are already finishing or destroyed before adding, so the list does not
     * keep growing with dead screens; the same activity passed twice is still stored twice.
     */
    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity registered = it.next();
            if (registered.isFinishing() || registered.isDestroyed()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    public int getIntegral() {
        return integral;
    }

    /**
     * A plain field with no synchronisation; it lives only in memory and reads 0 in a new process
     * until set.
     */
    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
