package com.brilavik.client.bean

/**
 * 刷新个人信息页面
 */
class RefreshPersonal
