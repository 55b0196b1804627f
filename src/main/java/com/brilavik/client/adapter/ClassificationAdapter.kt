/*
 * Backs a fragment pager with a list of fragments. setData swaps in a new list, and page lookup
 * and page count both read whichever list is current.
 */
package com.brilavik.client.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ClassificationAdapter : FragmentPagerAdapter {

    internal var  list: List<Fragment> = ArrayList<Fragment>()

    constructor(fm:FragmentManager):super(fm)

    fun setData(list1: List<Fragment>){
        list = list1
    }

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

}
