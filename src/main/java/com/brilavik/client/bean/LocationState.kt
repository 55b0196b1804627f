/*
 * Holds one mutable location result string, set from the constructor argument.
 */
package com.brilavik.client.bean

class LocationState(s: String) {
    // 定位结果
    var locationResoult: String = s
}
