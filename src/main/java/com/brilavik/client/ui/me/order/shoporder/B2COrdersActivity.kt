/*
 * Shows a toolbar and a five-tab pager of order list fragments, opening on the tab named by the
 * "index" intent extra. initData fills two parallel lists: `list` holds the tab titles and
 * `fragments` holds the pages. It then hands them to TabAdapter, which reads both by position, so
 * the two lists must keep the same length and order.
 */
package com.brilavik.client.ui.me.order.shoporder

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.order.OrderAllFragment
import com.brilavik.client.ui.mall.order.OrderFourFragment
import com.brilavik.client.ui.mall.order.OrderOneFragment
import com.brilavik.client.ui.mall.order.OrderThreeFragment
import com.brilavik.client.ui.mall.order.OrderTwoFragment
import kotlinx.android.synthetic.main.activity_orders.*

class B2COrdersActivity : BaseActivity() {

    private var index: Int = 0
    // Tab titles, indexed like `fragments`; getPageTitle reads them by the same position.
    private var list = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()

    override fun initLayout(): Int {
        return R.layout.activity_orders
    }

    override fun getPresenter() {

    }

    override fun initView() {
        t_myorder.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        val stringExtra = intent.getStringExtra("index")
        // A missing or non-numeric extra makes this throw NumberFormatException; a value such as
        // "2" selects the third tab.
        index = Integer.valueOf(stringExtra)
        list.add("全部")
        list.add("待付款")
        list.add("待发货")
        list.add("待收货")
        list.add("待评价")
        fragments.add(OrderAllFragment())
        fragments.add(OrderOneFragment())
        fragments.add(OrderTwoFragment())
        fragments.add(OrderThreeFragment())
        fragments.add(OrderFourFragment())
        tab_layout_order.tabMode = TabLayout.MODE_FIXED
        // The adapter is set before setupWithViewPager so the tabs are built from getPageTitle,
        // and currentItem is set last so the selected tab follows the pager.
        view_pager_order.adapter = TabAdapter(supportFragmentManager)
        tab_layout_order.setupWithViewPager(view_pager_order)
        view_pager_order.currentItem = index
    }

    override fun initClick() {
    }

    inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the instance built in initData; FragmentPagerAdapter calls getItem only when
            // no fragment for that position exists yet.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list[position]
        }
    }
}
