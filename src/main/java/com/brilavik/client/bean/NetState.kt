/*
 * Carries one mutable Int message, set from the constructor argument.
 */
package com.brilavik.client.bean

/**
 * 网络变化
 */

class NetState(s: Int) {
    var message: Int = s
}
