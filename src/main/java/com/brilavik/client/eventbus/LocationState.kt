/*
 * Event holding a mutable string taken from its constructor argument.
 */
package com.brilavik.client.eventbus

//携带定位结果的EventBus事件实体类
class LocationState(s: String) {
    var locationResoult = s
}
