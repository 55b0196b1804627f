package com.brilavik.client.eventbus

/*刷新个人信息的EventBus事件*/
class RefreshPersonal
