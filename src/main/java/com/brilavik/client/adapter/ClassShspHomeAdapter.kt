/*
 * Lists String labels and marks the selected one with a white background, using a Boolean list
 * that runs parallel to the labels and is supplied through setData. Unselected rows get the shape
 * drawable instead. Text colour is not changed here.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ClassShspHomeAdapter(var mContext: Context, text: Int, classList: List<String>) : CommonAdapter<String>(mContext, text,classList){
    /**
     * Read as state[position], so before binding it must hold at least as many flags as there are
     * labels. The empty default throws on the first bind.
     */
    private  var state = ArrayList<Boolean>()

    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        if (holder != null) {
            holder.setText(R.id.tv,t)
            if (state[position]){
                holder.getView<LinearLayout>(R.id.ll_class).setBackgroundColor(Color.WHITE)
            }else{
                // The drawable is loaded from the application-wide context held by
                // LiveHelpApplication, not from mContext.
                holder.getView<LinearLayout>(R.id.ll_class).background =LiveHelpApplication.appContext.resources.getDrawable(R.drawable.shape_shop_home_item_bg)
            }
        }
    }
    fun setData(state:ArrayList<Boolean>){
        this.state = state;
    }
}
