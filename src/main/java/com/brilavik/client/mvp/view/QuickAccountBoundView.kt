/*
 * View contract that reports bind and unbind results for a quick account. The success callbacks
 * carry a UserInfoModel, and the failure callbacks carry nothing.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.UserInfoModel

interface QuickAccountBoundView {
    fun bindedAccountFail()
    fun bindedAccountSuccessFul(userInfo: UserInfoModel)
    fun unBindedAccountFail()
    fun unBindedAccountSuccessFul( userInfo: UserInfoModel)
}
