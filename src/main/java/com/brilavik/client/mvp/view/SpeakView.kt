/*
 * View contract that receives match data as MatchModel.DataBean items.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.mvp.model.MatchModel

interface SpeakView {
    fun matchDataSuccess(data: List<MatchModel.DataBean>)
}
