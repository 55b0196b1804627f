/*
 * Service that keeps a WebSocket to the Config.SEND_PACKAGE_LONG endpoint and reports an operation
 * code, position and order id every five seconds. Each start stores the intent's orderId. A
 * connection is opened only while the shared Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN flag is
 * false; a success reply sets the flag and a socket close clears it. The timer and socket live
 * only inside the connect callback, so the timer stops when the socket closes, not when the
 * service is destroyed.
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
import com.brilavik.client.bean.TaskDataBean;
import com.brilavik.client.utils.LogUtils;
import com.smarttop.library.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SendRedPackageService extends Service {
    /**
     * Written by each start on the main thread and read by the timer thread, hence volatile; a
     * later start changes which order id an open connection sends.
     */
    private volatile String redOrderId;

    @Override
    public void onCreate() {
        LogUtil.e("发红包的服务","服务创建了");

        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.e("发红包的服务","onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // a sticky restart delivers a null intent
        final  String  orderId = intent != null ? intent.getStringExtra("orderId") : null;
        redOrderId = orderId;

        // The flag turns true only after the first success reply, so starts made before then still
        // pass this check and open their own connection. Once it is true, starts only update
        // redOrderId.
        if (!Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN) {

            // Connects asynchronously with protocol 8082. A failed attempt is only logged and
            // leaves the flag false, so the next start tries again.
            AsyncHttpClient.getDefaultInstance().websocket(Config.SEND_PACKAGE_LONG, "8082", new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, final WebSocket webSocket) {
                    if (ex != null) {
                        ex.printStackTrace();
                        LogUtils.INSTANCE.e("长连接","错误信息=========="+ex.getMessage()+ex);
                        return;
                    }

                    // The bean is reused across ticks. Config.operationId, RED_LATITUDE and
                    // RED_LONGITUDE are reread on each tick, so the latest values are sent.
                    // The order id is also reread, so the one from the latest start is sent;
                    // it is null after a sticky restart.
                    final AdCodeBean adCodeBean = new AdCodeBean();
                    final Gson gson = new Gson();
                    final Timer timer = new Timer();
                    // The first send is about 1 s after connecting, then every 5 s.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            adCodeBean.setCode(Config.operationId);
                            adCodeBean.setLat(Config.RED_LATITUDE);
                            adCodeBean.setLon(Config.RED_LONGITUDE);
                            adCodeBean.setRed_id(redOrderId);
                            String s =  gson.toJson(adCodeBean);
                            LogUtil.e("测试Adcode", "发红包"+ Config.operationId+"==============================" + s);
                            webSocket.send(s);
                        }
                    }, 1000, 5000);
                    // Only a reply whose message is success marks the connection as open; other
                    // replies are logged and ignored. startId appears only in the log.
                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String s) {
                            LogUtil.e("长连接", "发红包"+s);
                            TaskDataBean task = gson.fromJson(s, TaskDataBean.class);
                            if (task.getMessage().equals("success")){
                                Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN = true;
                                LogUtil.e("发红包的长连接","长连接进行中"+startId);
                            }
                        }
                    });
                    webSocket.setDataCallback(new DataCallback() {
                        public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                            System.out.println("I got some bytes!");
                            // note that this data has been read
                            byteBufferList.recycle();
                        }
                    });
                    // Clearing the flag on close lets the next start reconnect, and cancelling the
                    // timer stops sends on the closed socket.
                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            LogUtil.e("长连接", "发红包长连接关闭了");
                            timer.cancel();
                            Config.LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN = false;
                        }
                    });
                }
            });


        }

        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        LogUtil.e("发红包的服务","服务被杀死了");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
