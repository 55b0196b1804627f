/*
 * Payment view contract whose two getOderInfoSuccessful overloads differ only by order model type,
 * Alipay or WeChat. payFailMoney has an empty default body, so implementers may leave payment
 * failures unhandled.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.OderInfoModel
import com.brilavik.client.mvp.model.OrderInfoWechatModel

interface PayView {

    fun paySuccessfulMoney()
    fun payFailMoney() {

    }

    fun getOderInfoSuccessful(msg: OderInfoModel.DataBean.AliPayBean, payType: String)
    fun getOderInfoSuccessful(msg: OrderInfoWechatModel.DataBean.WeiXinBean, payType: String)
}
