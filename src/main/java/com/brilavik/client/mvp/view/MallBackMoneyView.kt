/*
 * View contract that receives the back-money list as BackMoneyListModel.DataBean items.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.BackMoneyListModel

interface MallBackMoneyView {
    fun getListSuccess(data: List<BackMoneyListModel.DataBean>)
}
