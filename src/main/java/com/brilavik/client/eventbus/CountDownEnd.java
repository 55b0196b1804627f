package com.brilavik.client.eventbus;

/**
 * describe:倒计时结束
 */
public class CountDownEnd {
}
