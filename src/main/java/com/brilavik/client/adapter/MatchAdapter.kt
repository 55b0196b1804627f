/*
 * Shows each service category's name in a tappable text view and stores the category type as that
 * view's tag. Taps go to the ReturnCheckBox set through setCheckBoxListener, along with the view,
 * its position and the category's id and name.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.mvp.model.MatchModel
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class MatchAdapter(var context: Context, item: Int, var data: List<MatchModel.DataBean>) : CommonAdapter<MatchModel.DataBean>(context, item, data) {
    /**
     * Because this is lateinit, setCheckBoxListener must be called before any item is tapped, or
     * the click throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: ReturnCheckBox//返回值
    override fun convert(holder: ViewHolder, t: MatchModel.DataBean, position: Int) {
        val matchTv = holder.getView<TextView>(R.id.match_tv)
        holder.setText(R.id.match_tv, t.serveCatyName)
        holder.setTag(R.id.match_tv, t.type)
        matchTv.setOnClickListener {
            listener.returnCheckBox(matchTv, position, t.serveCatyId, t.serveCatyName)
        }
    }

    fun setCheckBoxListener(listener: ReturnCheckBox) {
        this.listener = listener
    }

    /**
     * Gets the tapped TextView itself, so the receiver can read the tag that convert set on it.
     */
    interface ReturnCheckBox {
        fun returnCheckBox(checkBox: TextView, position: Int, serveCatyId: String, serveCatyName: String)
    }
}
