/*
 * Registration view contract that reports code sending and registration results, with a
 * UserInfoModel passed to both registration outcomes.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.UserInfoModel

interface RegisterView {
    fun sendSuccess()

    fun sendFail()

    fun registerSuccess(registerBean: UserInfoModel)

    fun registerFaile(registerBean: UserInfoModel)
}
