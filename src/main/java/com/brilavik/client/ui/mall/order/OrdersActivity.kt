/*
 * Shows the user's orders as five tabs, one fragment per order state. Titles go into list and
 * fragments into fragments in the same order, so TabAdapter pairs title i with fragment i. The
 * opening tab comes from the "index" extra.
 */
package com.brilavik.client.ui.mall.order

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class OrdersActivity : BaseActivity() {
    private var fragments = java.util.ArrayList<Fragment>()
    private var index=0
    private var list = ArrayList<String>()


    override fun initLayout(): Int {
        return R.layout.activity_orders
    }

    override fun getPresenter() {

    }
    override fun initView() {
        // 设置导航栏的返回按钮的监听

        findViewById<Toolbar>(R.id.t_myorder).setNavigationOnClickListener(object :View.OnClickListener{

            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    override fun initData() {
        // The "index" extra is a string that must parse as a decimal integer, otherwise toInt
        // throws; 0 to 4 match the five tabs added below.
        index = intent.getStringExtra("index").toInt()
        list.add("全部")
        list.add("待付款")
        list.add("待发货")
        list.add("待收货")
        list.add("待评价")
        fragments.add(OrderAllFragment())//全部
        fragments.add(OrderOneFragment())//待付款
        fragments.add(OrderTwoFragment())//待发货
        fragments.add(OrderThreeFragment())//待收货
        fragments.add(OrderFourFragment())//待评价

        findViewById<TabLayout>(R.id.tab_layout_order).tabMode = TabLayout.MODE_FIXED
        findViewById<ViewPager>(R.id.view_pager_order).adapter = TabAdapter(supportFragmentManager)
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so titles must
        // already be in list when this runs.
        findViewById<TabLayout>(R.id.tab_layout_order).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager_order))//将TabLayout和ViewPager关联起来。
        // Set after the adapter is attached, so the pager has pages to move to; "2", for example,
        // opens the third tab.
        findViewById<ViewPager>(R.id.view_pager_order).currentItem =index//设置当前显示标签页
    }
    /**
     * Hands the pager the fragments created in initData instead of making new ones, and uses list
     * for tab titles.
     */
    inner class TabAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list[position]
        }
    }

    override fun initClick() {
    }

}
