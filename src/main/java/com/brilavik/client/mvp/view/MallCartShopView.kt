/*
 * Cart view contract with callbacks for an empty cart, for a cart model wrapped in BaseBean, and
 * for toJiesuan.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.bean.BaseBean
import com.brilavik.client.mvp.model.MallShopCartModel

interface MallCartShopView {
    fun noGoodsList()
    fun getGoodsList(mallCartShopModel: BaseBean<MallShopCartModel>)
    fun toJiesuan()
}
