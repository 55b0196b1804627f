/*
 * Login view contract typed with UserInfoModel that separates an already bound account from an
 * unbound one, which is identified by unionid, type and nickname, and reports bind results as a
 * message on failure and a UserInfoModel on success.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.ui.base.BaseView

interface LoginView : BaseView<UserInfoModel> {
    fun bindedAccount(userInfo: UserInfoModel)
    fun noBindAccount(unionid: String, type: Int, nickName: String)
    fun bindedAccountFail(message: String)
    fun bindedAccountSuccessFul(userInfo: UserInfoModel)
}
