package com.brilavik.client.listener;

/**
 * 描述：actionBar点击事件
 */

public interface ActionBarClickListener
{
    /**
     * 左按钮点击事件
     */
    void onLeftClick();


    /**
     * 右按钮点击事件
     */
    void onRightClick();



}
