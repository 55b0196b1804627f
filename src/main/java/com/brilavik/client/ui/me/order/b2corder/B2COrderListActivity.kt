/*
 * Hosts five order-list tabs, all B2COrderListFragment instances, under a TabLayout bound to a
 * ViewPager, and opens on the tab index passed in the intent. initData builds the parallel title
 * and fragment lists, which TabAdapter serves by position. It then installs a page listener that
 * resets and reloads whichever tab becomes selected. The adapter writes back the fragment it
 * actually instantiates, so the listener reaches the instance in use.
 */
package com.brilavik.client.ui.me.order.b2corder

import android.annotation.SuppressLint
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import java.util.ArrayList

@SuppressLint("Registered")
class B2COrderListActivity : BaseActivity() {

    /**
     * Tab titles, indexed in step with fragments.
     */
    private var list: ArrayList<String> = ArrayList()
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var index = 0

    @SuppressLint("WrongViewCast")
    override fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_toolbar).text = "订单列表"
    }

    override fun initClick() {
    }

    override fun initData() {
        // index arrives as a string and must parse as an integer, or Integer.valueOf throws; 0 to
        // 4 select the tabs in the order added below.
        index = Integer.valueOf(intent.getStringExtra("index"))
        list.add("全部")
        list.add("待付款")
        list.add("待发货")
        list.add("待收货")
        list.add("待评价")

        // Fragment arguments run 1 to 5 while tab positions run 0 to 4, so the tab at position 2
        // (待发货) uses getInstance(3).
        val b2COrderListFragment = B2COrderListFragment.getInstance(1)
        val b2COrderListFragment1 = B2COrderListFragment.getInstance(2)
        val b2COrderListFragment2 = B2COrderListFragment.getInstance(3)
        val b2COrderListFragment3 = B2COrderListFragment.getInstance(4)
        val b2COrderListFragment4 = B2COrderListFragment.getInstance(5)


        fragments.add(b2COrderListFragment)
        fragments.add(b2COrderListFragment1)
        fragments.add(b2COrderListFragment2)
        fragments.add(b2COrderListFragment3)
        fragments.add(b2COrderListFragment4)

        val viewPager = findViewById<ViewPager>(R.id.view_pager_order)
        // 得到viewpager中的变量信息
        try {
            val mFields = viewPager.javaClass.getDeclaredField("DEFAULT_OFFSCREEN_PAGES")// 通过反射取得该字段
            mFields.isAccessible = true// 允许访问私有字段
            mFields.set(viewPager, 0)// 赋值为0
        } catch (e: Exception) {
        }

        findViewById<TabLayout>(R.id.tab_layout_order).tabMode = TabLayout.MODE_FIXED
        viewPager.adapter = TabAdapter(supportFragmentManager)
        // 将TabLayout和ViewPager关联起来。
        findViewById<TabLayout>(R.id.tab_layout_order).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager_order))
        // Set after the adapter and the tab binding so the page exists. It is also set before the
        // listener is added, so the opening tab is not reset or reloaded by onPageSelected.
        viewPager.currentItem = index
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each selection reloads that tab's orders from page 1, so switching back to a tab
            // always fetches again.
            override fun onPageSelected(position: Int) {
                (fragments[position] as B2COrderListFragment).pageNum = 1
                when (position){
                    0 -> (fragments[0] as B2COrderListFragment).httpGetOrderData()
                    1 -> (fragments[1] as B2COrderListFragment).httpGetOrderData()
                    2 -> (fragments[2] as B2COrderListFragment).httpGetOrderData()
                    3 -> (fragments[3] as B2COrderListFragment).httpGetOrderData()
                    4 -> (fragments[4] as B2COrderListFragment).httpGetOrderData()
                    else ->{

                    }

                }
            }
        })

    }

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_b2c_orders
    }

    /**
     * Pages come straight from the shared fragments and list fields, which must stay the same
     * length, since getCount uses one and getPageTitle the other.
     */
    inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The FragmentManager may hand back a fragment it already holds, such as one restored
            // after recreation, instead of the one getItem would give; storing it keeps fragments
            // pointing at the live page.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list[position]
        }
    }

}
