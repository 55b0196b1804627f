/*
 * Shows service orders in seven scrollable tabs, each backed by its own ServiceOrdersFragment in a
 * ViewPager. Selecting a page, or resuming the activity, writes that tab's status code into the
 * companion STATE as page index minus one, resets the fragment's pageNum to 1 and calls
 * httpGetData. initView must fill tabs and fragments before the adapter is attached.
 */
package com.brilavik.client.ui.me.order.serviceorder

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.ViewGroup

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import java.util.ArrayList

class ServiceOrdersActivity : BaseActivity(){
    companion object {
        // 点击tab进入页面的状态： -1：全部，0：待付款，1：待接单，2：已接单 ，3：服务中 ，
        // 4：待评价，5：已完成
        var STATE = -1
    }
    private val fragments = ArrayList<Fragment>()
    private val tabs = ArrayList<String>()
    override fun getPresenter() {
    }

    override fun initView() {
        tabs.add("全部")
        tabs.add("待付款")
        tabs.add("待接单")
        tabs.add("已接单")
        tabs.add("服务中")
        tabs.add("待评价")
        tabs.add("已完成")
        // 0..6 is inclusive, giving seven fragments to match the seven titles; getCount uses
        // fragments.size while getPageTitle indexes tabs, so both lists must stay the same length.
        for (i in 0..6)
            fragments.add(ServiceOrdersFragment())
        val viewpager = findViewById<ViewPager>(R.id.mVp)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout_serviceorders)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        viewpager.adapter = TabAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tab_layout_serviceorders).setupWithViewPager(viewpager)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position 0 (全部) gives -1, and position 2 (待接单) gives 1.
                STATE = position - 1
                (fragments[position] as ServiceOrdersFragment).pageNum = 1
                (fragments[position] as ServiceOrdersFragment).httpGetData()
            }

        })
    }

    override fun initData() {
    }

    override fun initLayout(): Int = R.layout.acticity_orders

    override fun initClick() {
        findViewById<Toolbar>(R.id.t_orders).setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the visible tab from page 1; currentItem 0 sets STATE to -1, and STATE + 1
        // indexes fragments[0].
        STATE = findViewById<ViewPager>(R.id.mVp).currentItem - 1
        (fragments[STATE + 1] as ServiceOrdersFragment).pageNum = 1
        (fragments[STATE + 1] as ServiceOrdersFragment).httpGetData()
    }

    inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Stores the instance the FragmentManager returned, so later calls through
            // fragments[position] reach that instance rather than the one created in initView.
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position]
        }
    }
}
