/*
 * View contract typed with EditAddBean that adds separate success callbacks for changing and for
 * saving.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.EditAddBean
import com.brilavik.client.ui.base.BaseView

interface EditAddView : BaseView<EditAddBean> {
    fun changeSuccess()
    fun saveSuccess()

}
