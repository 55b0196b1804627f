package com.brilavik.client.utils

object ClickUtils {

    private var lastClickTime: Long = 0
    private const val MIN_CLICK_DELAY_TIME = 1000

    /**
     * Rate limiting: returns true if this click comes within the specified time after the previous one
     */
    fun isFastClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        // The stamp updates even on a blocked click, so steady taps under 1000 ms apart stay
        // blocked. The first call always passes.
        if (currentClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            flag = true  //Cannot click
        }
        lastClickTime = currentClickTime
        return flag
    }

}
