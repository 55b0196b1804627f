/*
 * Red package view contract that reports whether a red package exists and the result of adding
 * one, with a message on failure. It also receives the sent red package list as a single DataBean.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.HaveRedPackageModel
import com.brilavik.client.mvp.model.SendRedPackageListModel

interface RedPackageView {
    fun haveRedPackage(model: HaveRedPackageModel)
    fun noHaveRedPackage()
    fun addSuccess()
    fun addFail(message: String)

    fun getSendRedPackageList(list: SendRedPackageListModel.DataBean)


}
