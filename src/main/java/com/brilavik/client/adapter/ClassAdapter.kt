/*
 * Lists categories and highlights the selected one, using a Boolean list that runs parallel to the
 * adapter data and is supplied through setData. For each position, convert reads the flag and
 * picks orange text on white or grey text on a drawable background.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ClassAdapter(val mContext: Context, text: Int, classList: ArrayList<B2CGoodsClassVo>) : CommonAdapter<B2CGoodsClassVo>(mContext, text,classList){
    /**
     * Indexed by adapter position, so it must have at least as many entries as the category list
     * before any row is bound. It starts empty, so binding before setData throws
     * IndexOutOfBoundsException.
     */
    private  var state = ArrayList<Boolean>()

    @SuppressLint("ResourceAsColor")
    override fun convert(holder: ViewHolder, t: B2CGoodsClassVo?, position: Int) {
        holder.setText(R.id.tv,t!!.categoryName)
        val tv =  holder.getView<TextView>(R.id.tv)
        if (state[position]){
            tv.setTextColor(Color.parseColor("#f66e26"))
            holder.setBackgroundColor(R.id.ll_class,Color.WHITE)
        }else{
            tv.setTextColor(Color.parseColor("#333333"))
            holder.setBackgroundRes(R.id.ll_class,R.drawable.shape_shop_home_item_bg)
        }

    }
    fun setData(state:ArrayList<Boolean>){
        // Keeps the caller's list itself, so flags the caller changes later show up when rows are
        // rebound.
        this.state = state;
    }
}
