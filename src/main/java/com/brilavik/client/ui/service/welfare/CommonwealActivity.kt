/*
 * Shows a paged list of welfare orders for one state code, fetched ten at a time and reloaded when
 * the user switches between the two radio tabs. initView builds the list and adapter around mData
 * and sets apiService. httpGetData dereferences both apiService and the adapter with !!, so
 * initView has to run before any request. Every request reads the shared pageNum and welfareState
 * fields. On success, page 1 replaces mData and later pages are appended to it. Tapping a row
 * opens the detail screen with a shared-element transition when a login token exists, and
 * otherwise opens the login screen.
 */
package com.brilavik.client.ui.service.welfare

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.CommonwealActivityAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.ui.service.model.WelfareOrderVO
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CommonwealActivity : BaseActivity(), MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Created in initView around mData. httpGetData notifies it with !!, so it must exist before
     * any response arrives.
     */
    private var adapter: CommonwealActivityAdapter? = null
    /**
     * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
     * onItemClick indexes it by adapter position.
     */
    private var mData = ArrayList<WelfareOrderVO>()
    /**
     * A 1-based page index. Refresh and tab switches reset it to 1. Load-more increments it before
     * the request, and onError steps it back.
     */
    private var pageNum = 1
    /**
     * Set in initView; httpGetData uses it with !!.
     */
    private var apiService: ApiService? = null

    //默认为查询进行中的活动
    private var welfareState = "3"

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_commonweal
    }

    override fun initView() {
        apiService = ApiServiceManager.getInstance().getApiServicesPro(this)
        findViewById<RecyclerView>(R.id.commonweal_list).layoutManager = LinearLayoutManager(mContext)
        adapter = CommonwealActivityAdapter(mContext, R.layout.item_commonweal_activity, mData)
        findViewById<RecyclerView>(R.id.commonweal_list).adapter = adapter
        adapter!!.setOnItemClickListener(this)
        AnimUtils.setItemAnimation(findViewById<RecyclerView>(R.id.commonweal_list), mContext)

        // Pull-to-refresh restarts at page 1, so onNext clears mData before adding the new rows.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener {
            pageNum = 1
            httpGetData()
        }
        // The page is bumped before the request. If that request fails, onError undoes the bump:
        // for example, a failed page 3 leaves pageNum at 2, so the next load-more asks for page 3
        // again.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener {
            pageNum++
            httpGetData()
        }
    }

    override fun initData() {
        httpGetData()
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        // This button is checked before the listener is attached, so this line triggers no
        // request.
        findViewById<RadioButton>(R.id.running).isChecked = true
        // i is the id of the checked button. Any id other than running maps to state "4".
        findViewById<RadioGroup>(R.id.rg_commonweal).setOnCheckedChangeListener { _, i ->
            welfareState = if (findViewById<RadioButton>(R.id.running).id == i) {
                "3"
            } else {
                "4"
            }
            // A new filter restarts paging, so the page-1 branch in onNext drops the rows of the
            // previous state.
            pageNum = 1
            httpGetData()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // The views are matched by equality, so only the back view finishes the screen.
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
        }
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder?, position: Int) {
        // A non-empty token from UserInfo opens the details, and an empty one opens the login
        // screen.
        if (!TextUtils.isEmpty(UserInfo.getToken(mContext as Context?))) {
            val imageView = view.findViewById<ImageView>(R.id.img_commonweal_list)
            val textview = view.findViewById<TextView>(R.id.item_title)
            val intent = Intent(mContext, EventDetailActivity::class.java)
            // Android animates a shared element only when the started screen has a view with the
            // same transition name, here "img" and "title".
            val pair = Pair<View, String>(imageView, "img")
            val pair2 = Pair<View, String>(textview, "title")
            val optionsCompat = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, pair, pair2)
            // The position can index mData directly because the adapter was built on this list.
            val welfareOrderVO = mData[position]
            intent.putExtra("welfareState",welfareOrderVO.welfareState)
            intent.putExtra("orderId",welfareOrderVO.orderId)
            startActivity(intent, optionsCompat.toBundle())
        } else {
            startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    private fun httpGetData() {
        val map = HashMap<String, String>()
        map["pageNum"] = pageNum.toString()
        // Every value in the map is a string. The page size is fixed at 10, and Config.ADCODE is
        // sent with every request.
        map["pageSize"] = "10"
        map["welfareState"] = welfareState
        map["adcode"] = Config.ADCODE
        // The request runs on a new thread, and the results are delivered on the main thread so
        // the callbacks can touch views.
        apiService!!.searchWelfareListByState(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<WelfareOrderVO>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: BaseBean<ArrayList<WelfareOrderVO>>) {
                        // Any result other than 1 toasts the server message and leaves mData as it
                        // is.
                        if (result.result == 1) {
                            // When data is null the list is left unchanged, but showEmpty still
                            // runs on the current mData.
                            result.data?.let {
                                // Page 1 replaces the rows and later pages append to them. For
                                // example, a refresh returning 10 rows followed by a load-more
                                // returning 4 shows 14 rows.
                                if (pageNum == 1) {
                                    mData.clear()
                                }
                                mData.addAll(it)
                                adapter!!.notifyDataSetChanged()
                            }
                            showEmpty(mData.size == 0)
                        } else {
                            ToastUtils.showToast(mContext, result.message)
                        }
                        // Both finish calls run on every response, so the refresh or load
                        // animation stops whichever one was started.
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                    }

                    override fun onError(e: Throwable) {
                        // This rolls back the load-more increment, and it never lets the page drop
                        // below 1.
                        if (pageNum > 1) {
                            pageNum--
                        }
                        showEmpty(mData.size == 0)
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Shows the empty text and hides the list only when isEmpty is true, and does the reverse
     * otherwise.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<TextView>(R.id.empty_tv).visibility = TextView.VISIBLE
            findViewById<RecyclerView>(R.id.commonweal_list).visibility = RecyclerView.GONE
        } else {
            findViewById<TextView>(R.id.empty_tv).visibility = TextView.GONE
            findViewById<RecyclerView>(R.id.commonweal_list).visibility = RecyclerView.VISIBLE
        }
    }
}
