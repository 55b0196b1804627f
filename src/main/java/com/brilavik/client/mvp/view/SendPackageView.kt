/*
 * View contract that receives a RedPackageOderID after a successful send.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.RedPackageOderID

interface SendPackageView {
    fun sendSuccessFul(baseBean: RedPackageOderID)
}
