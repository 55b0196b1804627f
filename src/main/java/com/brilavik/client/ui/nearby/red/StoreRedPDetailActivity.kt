/*
 * Shows red packets on two tabbed pages backed by a ViewPager: a cash page from CashRedFragment
 * and a discount page from MineDiscountFragmentMao.getInstance(0). The layout comes from
 * initLayout, initView builds the pager and makes the toolbar's back arrow call finish, and the
 * remaining overrides are empty.
 */
package com.brilavik.client.ui.nearby.red

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.brilavik.client.R
import com.brilavik.client.adapter.TabVpAdapter
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.userinfo.MineDiscountFragmentMao
import com.brilavik.client.utils.TabUtils
import java.util.Arrays

class StoreRedPDetailActivity : BaseActivity() {
    private var mTab: TabLayout? = null
    private var mVp: ViewPager? = null
    private var List: ArrayList<String> = ArrayList()
    private var mCurTab: Int = 0

    override fun initView() {
        mTab=findViewById<TabLayout>(R.id.tab_tl_searchred)
        mVp=findViewById<ViewPager>(R.id.container_vp_searchred)
        var l: MutableList<Fragment> = ArrayList()
        l.add(CashRedFragment())
        l.add(MineDiscountFragmentMao.getInstance(0))
        // The two tab titles, cash red packet then discount red packet, are listed in the same
        // order as the fragments in l.
        val adpter = TabVpAdapter(supportFragmentManager,l,Arrays.asList("现金红包", "折扣红包"))
        mVp?.setAdapter(adpter)
        // Linking the tabs after the adapter is set lets the TabLayout build one tab for each page
        // of the adapter.
        mTab?.setupWithViewPager(mVp)
        TabUtils.setIndicatorW(mContext,mTab,40,40)
        // mCurTab starts at 0 and nothing here changes it, so the cash page opens first.
        mVp?.setCurrentItem(mCurTab)
        findViewById<Toolbar>(R.id.t_searchredpdetail).setNavigationOnClickListener {
            finish()
        }
    }
    override fun initData() {
    }

    override fun initClick() {
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_searchredpdetail
    }
}
