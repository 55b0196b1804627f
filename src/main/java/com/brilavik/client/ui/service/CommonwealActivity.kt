/*
 * Shows a paged list of welfare orders for the current area, filtered by a two-way state toggle,
 * and opens a detail screen for a tapped item. The radio group, the pull-to-refresh and the
 * load-more gestures all change the shared fields welfareState and pageNum, then call httpGetData.
 * The result arrives on the main thread and either replaces mData (page 1) or appends to it, and
 * the empty view is toggled from the list's size. The adapter holds the same mData list, so
 * notifying it is enough to redraw.
 */
package com.brilavik.client.ui.service

import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.CommonwealActivityAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.service.model.WelfareOrderVO
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 * 帮扶
 */
class CommonwealActivity : BaseActivity(),
    MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener {


    /**
     * Returning false leaves long presses unconsumed, so no long-click action happens.
     */
    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder?, position: Int) = false

    /**
     * Runs the tapped row's image and title as shared elements into EventDetailActivity and passes
     * that row's state and order id as extras.
     */
    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, position: Int) {

        val imgIV = view.findViewById<ImageView>(R.id.img_commonweal_list)
        val itemTitle = view.findViewById<TextView>(R.id.item_title)
        val i = Intent(mContext, EventDetailActivity::class.java)
        // The strings "img" and "title" are the transition names the detail screen's views must
        // carry for the shared-element animation to pair them up.
        val pair = Pair<View, String>(imgIV, "img")
        val pairText = Pair<View, String>(itemTitle, "title")
        val optionsCompat =
            ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair, pairText)
        // Position indexes mData directly, which works because the adapter was built on this same
        // list.
        val bean = mData[position]
        i.putExtra("welfareState", bean.welfareState)
        i.putExtra("orderId", bean.orderId)
        startActivity(i, optionsCompat.toBundle())
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the back button by reference; any other view does
        // nothing.
        if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        }
    }

    override fun initLayout() = R.layout.activity_commonweal

    override fun getPresenter() {

    }


    override fun initView() {
        // httpGetData dereferences apiService with !!, so this assignment has to happen before the
        // first request.
        apiService = ApiServiceManager.getInstance().getApiServicesPro(this)

        findViewById<RecyclerView>(R.id.commonweal_list).layoutManager =
            LinearLayoutManager(mContext)
        adapter =
            CommonwealActivityAdapter(
                mContext,
                R.layout.item_commonweal_activity,
                mData
            )
        findViewById<RecyclerView>(R.id.commonweal_list).adapter = adapter
        adapter?.setOnItemClickListener(this)
        //设置列表动画
        AnimUtils.setItemAnimation(findViewById(R.id.commonweal_list), mContext)

        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts at page 1, so the response handler clears mData before
                // adding.
                pageNum = 1
                httpGetData()
            }

        })

        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advances the page before the request; onError steps it back if the request
                // fails.
                pageNum++
                httpGetData()
            }

        })


    }

    override fun initData() {

        httpGetData()
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        val runningRadio = findViewById<RadioButton>(R.id.running)
        // This check is set before the listener is attached, so it does not fire an extra request.
        // It matches the default welfareState of "3".
        runningRadio.isChecked = true
        findViewById<RadioGroup>(R.id.rg_commonweal).setOnCheckedChangeListener { _, i ->
            welfareState = if (findViewById<RadioButton>(R.id.running).id == i) "3" else "4"
            // A new filter must start from the first page, or the list would mix results of both
            // states.
            pageNum = 1
            httpGetData()
        }
    }

    private var apiService: ApiService? = null
    private var welfareState = "3"
    private var adapter: CommonwealActivityAdapter? = null
    private var mData = ArrayList<WelfareOrderVO>()
    /**
     * Page numbers are 1-based. The value 1 is what marks a fresh list in onNext.
     */
    private var pageNum = 1

    private fun httpGetData() {
        val map = HashMap<String, String>()
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = "10"
        map["welfareState"] = welfareState
        map["adcode"] = Config.SER_ADCODE
        apiService!!.searchWelfareListByState(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ArrayList<WelfareOrderVO>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<ArrayList<WelfareOrderVO>>) {
                    if (t.result == 1) {
                        if (t.data != null) {
                            // Only page 1 clears the list. For example, a refresh after loading
                            // three pages replaces the 30 shown items with the first 10.
                            if (pageNum == 1) mData.clear()
                            mData.addAll(t.data)
                            adapter!!.notifyDataSetChanged()
                        }
                        // Runs even when data is null, so a first page with no data shows the
                        // empty text.
                        showEmpty(mData.size == 0)
                    } else {
                        // On a non-1 result the list and pageNum are left as they were, and only
                        // the server message is shown.
                        ToastUtils.showToast(mContext, t.message)
                    }
                    // Both indicators are ended because the same request serves either gesture;
                    // finishing the inactive one has no visible effect.
                    findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()

                }

                override fun onError(e: Throwable) {
                    // For example, if load-more moves from page 2 to 3 and fails, pageNum returns
                    // to 2, so the next load-more asks for page 3 again. Page 1 is never
                    // decremented.
                    if (pageNum > 1) pageNum--
                    showEmpty(mData.size == 0)
                    findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                }

            })

    }

    /**
     * True hides the list and shows the empty text; false does the reverse.
     */
    private fun showEmpty(b: Boolean) {
        if (b) {
            findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.commonweal_list).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.empty_tv).visibility = View.GONE
            findViewById<RecyclerView>(R.id.commonweal_list).visibility = View.VISIBLE
        }
    }
}
