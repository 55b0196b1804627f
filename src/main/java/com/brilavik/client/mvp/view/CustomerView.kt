/*
 * View contract that receives the customer list as CustomListModel.DataBean items.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.CustomListModel

interface CustomerView {
    fun getCustomListSuccess(data: List<CustomListModel.DataBean>)
}
