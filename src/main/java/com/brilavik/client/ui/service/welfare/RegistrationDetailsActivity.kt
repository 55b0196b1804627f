/*
 * Lists the enrollments for one welfare order, ten per page, using the "orderId" extra as
 * welfareId. initData passes the type field to the adapter. It shows the author name and phone
 * header only when the isRelease extra equals 1, then loads page 1. initRefresh wires refresh and
 * load-more, and both set pageNum and isRefreshLoad before calling httpGetData. After each
 * response, showEmpty reads isRefreshLoad to decide which SmartRefreshLayout animation to stop.
 */
package com.brilavik.client.ui.service.welfare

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
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.service.model.WelfareJoinBean
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *   报名详情
 */
class RegistrationDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the launching intent in initView. initData hands whatever value it holds at that
     * point to the adapter through setType.
     */
    var type = ""
    var adapter: RegisterListAdapter? = null
    private val list = ArrayList<WelfareJoinBean>()
    /**
     * 1-based. Refresh resets it to 1, and load-more increments it before the request.
     */
    private var pageNum = 1
    /**
     * Stays -1 when the extra is missing. Only the value 1 shows the header.
     */
    var isRelease = -1
    /**
     * The first load from initData leaves this false, so it ends with finishRefresh.
     */
    var isRefreshLoad = false       //是否为加载更多

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_registration_detail
    }

    override fun initView() {
        val intent = intent
        // This is the intent's own type field, not an extra.
        type = intent.type
    }

    override fun initData() {
        isRelease = intent.getIntExtra("isRelease", -1) //判断是否为发起方,若是,则显示姓名和手机号

        findViewById<RecyclerView>(R.id.register_list).layoutManager = LinearLayoutManager(mContext)
        adapter = RegisterListAdapter(mContext, R.layout.item_register_detail, list)
        findViewById<RecyclerView>(R.id.register_list).adapter = adapter
        // The type reaches the adapter before any rows are loaded.
        adapter?.setType(type)

        val intent = intent

        // The name and phone come from intent extras, not from the API response.
        if (isRelease == 1) {
            findViewById<LinearLayout>(R.id.top_rl).visibility = LinearLayout.VISIBLE
            findViewById<TextView>(R.id.name_tv).text = intent.getStringExtra("author")
            findViewById<TextView>(R.id.phone_tv).text = intent.getStringExtra("authorPhone")
        } else {
            findViewById<LinearLayout>(R.id.top_rl).visibility = LinearLayout.GONE
        }
        httpGetData()
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back_register_detail).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches on the view id rather than the view instance.
        when (v?.id) {

            R.id.back_register_detail -> {
                finish()
            }
        }
    }

    override fun initRefresh() {
        super.initRefresh()


        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // its parents.
        findViewById<RecyclerView>(R.id.register_list).isNestedScrollingEnabled= false


        // The flag is set before the request so that showEmpty ends the load-more animation.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            isRefreshLoad = true
            pageNum++
            httpGetData()
        }

        // Clears the flag and restarts at page 1, so onNext clears the list first.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener{
            isRefreshLoad = false
            pageNum = 1
            httpGetData()
        }
    }

    /**
     * 获取报名列表
     */
    private fun httpGetData() {
        // The orderId extra is sent as welfareId. pageNum and pageSize go into the map as Int
        // values.
        val welfareOrder = intent.getStringExtra("orderId")
        var map = HashMap<String, Any>()
        map.put("welfareId", welfareOrder)
        map.put("pageNum", pageNum)
        map.put("pageSize", 10)
        // The request runs on a new thread, and the results come back on the main thread to update
        // views.
        ApiServiceManager.getInstance().getApiServices(this).queryEnrollByWelfareId(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<WelfareJoinBean>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<ArrayList<WelfareJoinBean>>) {
                        // Success needs both result 1 and a message exactly equal to "success".
                        // Anything else toasts the message and leaves the list untouched.
                        if (t.result == 1 && "success".equals(t.message)) {
                            // Page 1 replaces the rows and later pages append to them. For
                            // example, after two pages of 10, a refresh returning 3 shows 3 rows.
                            if (pageNum == 1) {
                                list.clear()
                            }
                            list.addAll(t.data)
                            adapter!!.notifyDataSetChanged()
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                        // This runs after both success and failure responses, because showEmpty
                        // also stops the active refresh or load animation.
                        showEmpty(if (list.size == 0) true else false)
                    }

                    // The error is only logged, then the empty view and the animation are updated.
                    override fun onError(e: Throwable) {
                        Log.i("LiveHelpApplication", "==========Throwable====" + e.toString())
                        showEmpty(list.size == 0)
                    }


                })
    }


    /**
     * Swaps the list and the empty text, then ends the load or refresh action that isRefreshLoad
     * marks as running.
     */
    private fun showEmpty(boolean: Boolean) {
        if (boolean) {
            findViewById<RecyclerView>(R.id.register_list).visibility = RecyclerView.GONE
            findViewById<TextView>(R.id.empty_tv).visibility = LinearLayout.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.register_list).visibility = RecyclerView.VISIBLE
            findViewById<TextView>(R.id.empty_tv).visibility = LinearLayout.GONE
        }
        if (isRefreshLoad) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        }
    }
}
