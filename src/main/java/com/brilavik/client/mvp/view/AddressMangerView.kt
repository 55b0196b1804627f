/*
 * View contract typed with AddressMangerModel that adds success callbacks for deleting an address
 * and for setting the default one.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.AddressMangerModel
import com.brilavik.client.ui.base.BaseView

interface AddressMangerView : BaseView<AddressMangerModel> {
    fun delAddressSuccess()
    fun setDefaultAddressSuccess()
}
