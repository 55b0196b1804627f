/*
 * Shows a four-tab pager of order lists, where each page is its own O2OOrderListFragment and the
 * tab titles come from the adapter. Selecting a page writes its position minus one into the shared
 * STATE, then has that page's fragment reload from page 1. Resuming the screen reloads the page
 * that STATE points at. The fragments read STATE while building each request, so STATE has to be
 * set before httpGetOrderList runs.
 */
package com.brilavik.client.ui.me.order.o2oorder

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

import kotlinx.android.synthetic.main.activity_terminal_shop_oder.*

/**
 * @describe O2O订单
 */
class O2OOrderListActivity : BaseActivity(), View.OnClickListener {
    override fun initView() {

    }
    // Pages in tab order, matching list_Title by index. MyAdapter.instantiateItem overwrites
    // entries with the fragment the manager actually attaches, so later reload calls reach the
    // live instance.
    private val list_fragment = ArrayList<Fragment>()
    private val list_Title = ArrayList<String>()

    // Only the toolbar back arrow is registered with this listener, and it closes the screen.
    override fun onClick(p0: View?) {
        if(p0 ==  findViewById<ImageView>(R.id.back)){
            finish()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        val titleView:TextView = findViewById(R.id.title_toolbar)
        titleView.text="终端店订单"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun initData() {
        // STATE lives in the companion object and would otherwise keep the page from an earlier
        // visit. -1 matches page 0, which the pager shows first.
        STATE = -1
        list_Title.add("全部")
        list_Title.add("待付款")
        list_Title.add("待消费")
        list_Title.add("待评价")
        val allOrderFragment = O2OOrderListFragment()
        val undeliveredFragment = O2OOrderListFragment()
        val receivingFragment = O2OOrderListFragment()
        val evaluatedFragment = O2OOrderListFragment()
        list_fragment.add(allOrderFragment) //添加多个fragment到数据源
        list_fragment.add(undeliveredFragment)
        list_fragment.add(receivingFragment)
        list_fragment.add(evaluatedFragment)
        val adapter = MyAdapter()
        vp_terminal_shop.adapter = adapter
        // The tab labels come from MyAdapter.getPageTitle, so list_Title order decides the tab
        // names.
        tab_terminal_shop.setupWithViewPager(vp_terminal_shop)
        vp_terminal_shop.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                Log.i("MyLog", "==================STATE===" + STATE)
                // This is assigned before the reload because httpGetOrderList reads STATE into the
                // request. For example, position 2 ("待消费") sets STATE to 1.
                STATE = position - 1
                (list_fragment[position] as O2OOrderListFragment).pageNum = 1
                (list_fragment[position] as O2OOrderListFragment).httpGetOrderList()
            }
        })

    }

    inner class MyAdapter: FragmentPagerAdapter(supportFragmentManager){

        override fun getCount(): Int = list_fragment.size

        override fun getItem(position: Int): Fragment = list_fragment[position]

        /**
         * The fragment manager may return an already attached fragment instead of calling getItem.
         * Storing it keeps list_fragment pointing at the fragment that is on screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            list_fragment[position] = fragment
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence = list_Title[position]
    }


    override fun initLayout(): Int  = R.layout.activity_terminal_shop_oder

    override fun getPresenter() {

    }

    override fun initClick() {

    }

    // STATE + 1 is the page last selected, so this refreshes that page whenever the activity
    // resumes, such as on return from the detail or payment screens the fragments open.
    override fun onResume() {
        super.onResume()
        (list_fragment[STATE +1] as O2OOrderListFragment).pageNum = 1
        (list_fragment[STATE +1] as O2OOrderListFragment).httpGetOrderList()
    }

    companion object {
        /**
         * Class-level, so one value is shared by every fragment page; initData resets it for each
         * new screen. It holds the selected page position minus one: page 0 ("全部") gives -1 and
         * page 3 gives 2. The fragments send it as the order status filter.
         */
        var STATE = -1
    }
}
