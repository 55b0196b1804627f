/*
 * Event carrying a mutable integer message set at construction.
 */
package com.brilavik.client.eventbus

class NetState(s: Int) {
    var message = s
}
