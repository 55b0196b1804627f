/*
 * Row holder with two nullable text views for cancel and pay. Both start null, and nothing here
 * assigns them.
 */
package com.brilavik.client.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

open class MiddleHolder(private val itemView: View) : RecyclerView.ViewHolder(itemView){


    var service_order_cancel: TextView? = null

    var service_order_pay: TextView? = null

}
