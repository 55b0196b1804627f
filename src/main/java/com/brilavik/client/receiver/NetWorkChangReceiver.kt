/*
 * Broadcast receiver that turns connectivity broadcasts into NetState events on the default
 * EventBus, so subscribers learn the network state without querying the system. Wi-Fi state
 * changes are only logged. A connectivity change that carries network info posts a mobile or Wi-Fi
 * OK/NO code while connected, and NO_CONNECT in every other state. getConnectionType supplies the
 * label for the disconnect log.
 */
package com.brilavik.client.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.brilavik.client.application.Config
import com.brilavik.client.bean.NetState
import com.brilavik.client.utils.LogUtils
import org.greenrobot.eventbus.EventBus

class NetWorkChangReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        //wifi发生变化
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
            // If the extra is missing the value defaults to 0; it is logged and never posted.
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            LogUtils.e("TAG", "wifiState:$wifiState")
        }

        //网络连接
        // 当网络发生变化，判断当前网络状态，并通过NetState事件发送当前网络状态
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
            // A broadcast without network info is ignored, so no event is posted.
            if (networkInfo != null) {

                if (NetworkInfo.State.CONNECTED == networkInfo.state) {
                    // Connected network types other than mobile and Wi-Fi post nothing.
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> {
                            if (networkInfo.isAvailable) {
                                EventBus.getDefault().post(NetState(Config.MOBILE_OK))
                            } else {
                                EventBus.getDefault().post(NetState(Config.MOBILE_NO))
                            }
                        }
                        ConnectivityManager.TYPE_WIFI -> {
                            if (networkInfo.isAvailable) {
                                EventBus.getDefault().post(NetState(Config.WIFI_OK))
                            } else {
                                EventBus.getDefault().post(NetState(Config.WIFI_NO))

                            }
                        }
                        else -> {

                        }
                    }
                } else {
                    // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, is
                    // reported as a disconnect.
                    LogUtils.e("TAG", getConnectionType(networkInfo.type) + "断开")
                    EventBus.getDefault().post(NetState(Config.NO_CONNECT))

                }
            }
        }

    }

    /**
     * Maps a network type to a log label. For example, TYPE_WIFI yields the Wi-Fi label, while any
     * other unmatched type returns an empty string, so the log shows only the disconnect suffix.
     */
    private fun getConnectionType(type: Int): String {
        var connType = ""
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据"
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络"
        }
        return connType
    }
}
