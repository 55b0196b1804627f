/*
 * View contract that receives search results as BlueShop.DataBean items, or a failure.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.BlueShop

interface SearchRedPaView {
    fun searchSuccessful(data: List<BlueShop.DataBean>)

    fun searchFail()
}
