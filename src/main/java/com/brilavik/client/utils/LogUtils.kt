/*
 * Forwards nullable tag and message to Log.e.
 */
package com.brilavik.client.utils

import android.util.Log
import com.brilavik.client.application.Config

/**
 * Error-level logging that is written only while Config.IS_DEBUG is on.
 */
object LogUtils {

    fun e(tag: String?, msg: String?) {
        if (Config.IS_DEBUG) {
            // A null message is logged as the text "null" rather than passed on.
            Log.e(tag, msg ?: "null")
        }
    }
}
