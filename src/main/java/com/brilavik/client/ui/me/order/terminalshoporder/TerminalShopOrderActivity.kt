/*
 * Hosts four tabs, each a TerminalOrderFragment, in one ViewPager linked to a TabLayout. Whenever
 * a page is selected or the activity resumes, the companion STATE is set to that page index minus
 * one. That page's fragment then reloads from page 1. The fragments read their status filter from
 * this shared value rather than keeping their own.
 */
package com.brilavik.client.ui.me.order.terminalshoporder

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class TerminalShopOrderActivity : BaseActivity(),View.OnClickListener {
    /**
     * Index i holds the fragment for tab i; instantiateItem overwrites entries with the instance
     * the pager actually attached, so the casts below reach the live fragment.
     */
    private val list_fragment = arrayListOf<Fragment>()
    private val list_Title = arrayListOf<String>()
    // 当前选中页下标减一，作为订单列表请求的status参数
    companion object{
        // Shared by every instance through the companion; tabs 0 to 3 give -1 to 2.
        var STATE : Int = -1
    }
    override fun onClick(v: View?) {
        if(v==findViewById<ImageView>(R.id.back)){
            finish()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_terminal_shop_oder
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "终端店订单"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun initClick() {

    }

    override fun getPresenter() {
    }

    override fun initView() {
    }

    /**
     * Titles and fragments are added in the same order, so title i labels fragment i.
     */
    override fun initData() {
        list_Title.add("全部")
        list_Title.add("待付款")
        list_Title.add("待消费")
        list_Title.add("待评价")

        val elementAll = TerminalOrderFragment()
        val elementPay = TerminalOrderFragment()
        val elementConsume = TerminalOrderFragment()
        val elementComment = TerminalOrderFragment()
        list_fragment.add(elementAll)
        list_fragment.add(elementPay)
        list_fragment.add(elementConsume)
        list_fragment.add(elementComment)

        val myAdapter = MyAdapter()
        findViewById<ViewPager>(R.id.vp_terminal_shop).adapter = myAdapter
        findViewById<TabLayout>(R.id.tab_terminal_shop).setupWithViewPager(findViewById<ViewPager>(R.id.vp_terminal_shop))
        findViewById<ViewPager>(R.id.vp_terminal_shop).addOnPageChangeListener(object  : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // For example selecting tab 2 sets STATE to 1 and reloads fragment 2 from page 1; the
            // log runs before the assignment and prints the previous value.
            override fun onPageSelected(position: Int) {
                Log.i("MyLog","==================STATE==="+ STATE)
                STATE = position -1
                (list_fragment[position] as TerminalOrderFragment).pageNum = 1
                (list_fragment[position] as TerminalOrderFragment).httpGetOrderList()
            }

        })

    }

    inner class MyAdapter : FragmentPagerAdapter(getSupportFragmentManager()) {
        override fun getCount(): Int {
            return list_fragment.size
        }

        override fun getItem(position: Int): Fragment {
            return list_fragment[position]
        }

        /**
         * Storing the returned fragment matters when the FragmentManager restores an existing one
         * instead of calling getItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            list_fragment[position] = fragment
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return list_Title[position]
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, such as after the payment or detail screens, so
        // the current tab reloads; currentItem 0 gives STATE -1 and index 0.
        STATE = findViewById<ViewPager>(R.id.vp_terminal_shop).currentItem - 1
        (list_fragment[STATE + 1] as TerminalOrderFragment).pageNum = 1
        (list_fragment[STATE + 1] as TerminalOrderFragment).httpGetOrderList()
    }
}
