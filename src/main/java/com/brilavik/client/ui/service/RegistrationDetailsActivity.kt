/*
 * Lists the people enrolled in one welfare order, paged ten at a time and identified by the
 * "orderId" extra. initData reads the intent, builds the adapter and fires the first request.
 * initRefresh wires the load-more and refresh gestures to the same httpGetData, which share
 * pageNum with the response handler. When the "isRelease" extra is 1, a header with the author's
 * name and phone from the intent is shown above the list.
 */
package com.brilavik.client.ui.service

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.RegisterListAdapter
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.service.model.WelfareJoinBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 * 报名详情
 */
class RegistrationDetailsActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.back_register_detail -> {
                    finish()
                }
            }
        }
    }

    /**
     * Filled from the intent's type in initView and handed to the adapter in initData, so
     * initView's assignment must come first.
     */
    var type = ""


    override fun initLayout() = R.layout.activity_registration_detail

    override fun getPresenter() {

    }

    override fun initView() {
        type = intent.type
    }

    /**
     * Stays -1 when the extra is absent; only the value 1 shows the author header.
     */
    var isRelease = -1
    override fun initData() {
        isRelease = intent.getIntExtra("isRelease", -1)
        findViewById<RecyclerView>(R.id.register_list).layoutManager = LinearLayoutManager(mContext)
        // The adapter shares the list field, so adding to list and notifying is how new rows
        // appear.
        adapter = RegisterListAdapter(mContext, R.layout.item_register_detail, list)
        findViewById<RecyclerView>(R.id.register_list).adapter = adapter
        adapter?.setType(type)

        val i = intent
        // Any value other than 1, including the -1 default, hides the header.
        if (isRelease == 1) {
            findViewById<LinearLayout>(R.id.top_rl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.name_tv).text = i.getStringExtra("author")
            findViewById<TextView>(R.id.phone_tv).text = i.getStringExtra("authorPhone")
        } else {
            findViewById<LinearLayout>(R.id.top_rl).visibility = View.GONE
        }
        httpGetData()
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back_register_detail).setOnClickListener(this)
    }

    override fun initRefresh() {
        super.initRefresh()
        // Turning off nested scrolling lets the RecyclerView scroll with its parent instead of on
        // its own.
        findViewById<RecyclerView>(R.id.register_list).isNestedScrollingEnabled = false
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves to the next page before requesting it; the response handler appends rather
                // than clears, because pageNum is no longer 1.
                pageNum++
                httpGetData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Back to page 1, which makes onNext clear the list before adding the fresh rows.
                pageNum = 1
                httpGetData()
            }
        })
    }

    private val list = ArrayList<WelfareJoinBean>()
    var adapter: RegisterListAdapter? = null
    private var pageNum = 1

    private fun httpGetData() {
        // The order id is read from the intent on every call, so every page targets the same
        // order.
        val orderId = intent.getStringExtra("orderId")
        val map = HashMap<String, Any>()
        map["welfareId"] = orderId
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        // pageNum and the page size go in as Int values, which is why the map's value type is Any.
        ApiServiceManager.getInstance().getApiServices(this).queryEnrollByWelfareId(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<BaseBean<ArrayList<WelfareJoinBean>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<ArrayList<WelfareJoinBean>>) {
                    // A response counts as success only when result is 1 and the message equals
                    // "success". Anything else shows the message as a toast and keeps the current
                    // rows.
                    if (t.result == 1 && "success" == t.message) {
                        if (t.data != null) {
                            // For example, a refresh after two pages replaces the 20 shown rows
                            // with the first 10.
                            if (pageNum == 1) list.clear()
                            list.addAll(t.data)
                            adapter!!.notifyDataSetChanged()
                        }

                    } else {
                        ToastUtils.showToast(mContext, t.message)
                    }
                    // Evaluated after every response, so a failed first load with no rows shows
                    // the empty text.
                    showEmpty(list.size == 0)
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }

                // Logs the error and ends both loading indicators, then shows the empty text if
                // there are still no rows.
                override fun onError(e: Throwable) {
                    Log.i("LiveHelpApplication", "==========Throwable====" + e.toString())
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    showEmpty(list.size == 0)
                }
            })
    }

    /**
     * True hides the list and shows the empty text; false does the opposite.
     */
    private fun showEmpty(b: Boolean) {
        if (b) {
            findViewById<RecyclerView>(R.id.register_list).visibility = View.GONE
            findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.register_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_tv).visibility = View.GONE
        }
    }
}
