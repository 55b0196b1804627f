/*
 * Service that keeps a WebSocket to the Config.LOOK_PACKAGE_LONG endpoint open and relays its
 * success messages through EventBus. Only the first start connects. Once connected, a timer sends
 * the current Config.chooseoperationId as JSON every five seconds, and each text reply parsed as
 * TaskDataBean with message success is posted as a RedpackageMarket event. The timer and socket
 * are kept in volatile fields, written on the connect callback's thread and read in onDestroy,
 * which cancels and closes them; a socket close from either side also cancels the timer.
 */
package com.brilavik.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.AdCodeBean;
import com.brilavik.client.bean.RedpackageMarket;
import com.brilavik.client.bean.TaskDataBean;
import com.brilavik.client.utils.LogUtils;
import com.smarttop.library.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LookRedPackageService extends Service {

    private volatile Timer mTimer;
    private volatile WebSocket mWebSocket;


    @Override
    public void onCreate() {
        LogUtil.e("看红包的服务","服务创建了");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.e("看红包的服务","onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // startId counts starts since this service instance was created, so only the first
        // connects. Later startService calls reuse the existing connection, and after the service
        // is destroyed and recreated the count begins at 1 again.
        if (startId==1) {
            LogUtil.e("看红包的服务",String.valueOf(startId));

            // The connect result arrives asynchronously; the second argument is the WebSocket
            // protocol. On failure the error is only logged and nothing retries, so the fields
            // stay null.
            AsyncHttpClient.getDefaultInstance().websocket(Config.LOOK_PACKAGE_LONG, "8081", new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, final WebSocket webSocket) {
                    if (ex != null) {
                        ex.printStackTrace();
                        LogUtils.INSTANCE.e("长连接","错误信息=========="+ex.getMessage()+ex);
                        return;
                    }
                    final AdCodeBean adCodeBean = new AdCodeBean();
                    final Gson gson = new Gson();
                    final Timer timer = new Timer();
                    mTimer = timer;
                    mWebSocket = webSocket;
                    // The first send is about 1 s after connecting, then every 5 s (1 s, 6 s, 11
                    // s, ...). The code is reread on each tick, so a change to
                    // Config.chooseoperationId reaches the server on the next send.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            adCodeBean.setCode(Config.chooseoperationId);
                            String s =  gson.toJson(adCodeBean);
                            LogUtil.e("测试Adcode", "看红包"+ Config.operationId);
                            LogUtil.e("测试Adcode", "看红包"+ s);
                            webSocket.send(s);
                        }
                    }, 1000, 5000);
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String s) {
                            LogUtil.e("长连接", "看红包"+s);
                            TaskDataBean task = gson.fromJson(s, TaskDataBean.class);
                            if (task.getMessage().equals("success")){
                                EventBus.getDefault().post(new RedpackageMarket(task));
                            }
                        }
                    });
                    // Binary frames are logged and then released unread.
                    webSocket.setDataCallback(new DataCallback() {
                        public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                            System.out.println("I got some bytes!");
                            // note that this data has been read
                            byteBufferList.recycle();
                        }
                    });
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            LogUtil.e("长连接", "看红包长连接关闭了");
                            timer.cancel();

                        }
                    });
                }
            });
        }


        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        LogUtil.e("看红包的服务","服务被杀死了");
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
        }
        WebSocket socket = mWebSocket;
        if (socket != null) {
            socket.close();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
