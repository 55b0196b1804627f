/*
 * Holds a single public success flag, which is false until set.
 */
package com.brilavik.client.eventbus;

public class WeChatPayResult {
    public boolean success;
}
