/*
 * View contract that is BaseView typed with UserInfoModel and declares no members of its own.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.ui.base.BaseView

interface MeFragmentView : BaseView<UserInfoModel> {

}
