/*
 * View contract typed with FindLoginPassword that reports whether requesting a phone code
 * succeeded or failed.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.FindLoginPassword
import com.brilavik.client.ui.base.BaseView

interface FindLoginPasswordView : BaseView<FindLoginPassword> {
    fun getPhoneCodeSuccess()
    fun getPhoneCodeFail()
}
