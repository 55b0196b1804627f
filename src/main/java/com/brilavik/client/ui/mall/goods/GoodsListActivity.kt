/*
 * Shows a paged list of goods fetched from the server, with sort buttons for price and sales,
 * pull-to-refresh and load-more. The shared `list` is both the adapter's data and what item clicks
 * index into, so every response changes what taps resolve to. Refresh, load-more and sort taps
 * first set `pageNum`, `sortType` and `isRefreshLoad`, then call `httpDataList`. That call sends
 * those values, replaces the list on page 1 or appends to it on later pages, and rolls `pageNum`
 * back on failure. `showEmpty` then toggles the empty view and ends the matching refresh
 * animation.
 */
package com.brilavik.client.ui.mall.goods

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.adapter.B2CGoodsListAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_goodslist.*

import java.util.ArrayList
import java.util.HashMap

class GoodsListActivity : BaseActivity(), View.OnClickListener {
    private var isNew: Int = 0
    private var goodsListAdapter: B2CGoodsListAdapter? = null
    private var list: ArrayList<B2CGoodsClassVo> = ArrayList()
    private var pageNum = 1
    private var pageSize = 10
    /**
     * Set by the sort buttons: 1 for the default branch, 2 or 3 for price, 4 or 5 for sales, sent
     * unchanged as the "sortType" request value.
     */
    private var sortType=1


    /**
     * Each flag picks the arrow and sort value for the next tap on its button, then flips, so
     * repeated taps alternate.
     */
    private var priceFlag = true
    private var saleFlag = true
    /**
     * True after load-more and false after refresh; `showEmpty` uses it to choose `finishLoadMore`
     * or `finishRefresh`. Sort taps leave it unchanged.
     */
    private var isRefreshLoad = false
    private var apiServices: ApiService? = null


    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    private var title: String? = null

    override fun initView() {
        title = intent.getStringExtra("title")

        title_tv.text=title
        setSupportActionBar(t_goodslist)
        supportActionBar!!.title = ""
        t_goodslist.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rcv_goodslist.layoutManager = LinearLayoutManager(this)
        goodsListAdapter = B2CGoodsListAdapter(this, R.layout.item_goodslist, list)
        rcv_goodslist.adapter = goodsListAdapter
        AnimUtils.setItemAnimation(rcv_goodslist, mContext)
        goodsListAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The adapter was built over this same `list`, so the adapter position indexes it
                // directly.
                val it = list.get(position)
                val intent = Intent(this@GoodsListActivity, GoodsDetailActivity::class.java)
                // gtVal "1" sets type "1"; "2" and "3" set type "3" and pass activityId; "4" sets
                // type "3" without activityId; any other value sets no type. gtVal and goodsId are
                // passed in every case.
                when (it.gtVal) {
                    "1" -> {
                        intent.setType("1")
                    }
                    "2", "3" -> {
                        intent.setType("3")
                        intent.putExtra("activityId", it.activityId)
                    }
                    "4" -> {
                        intent.setType("3")

                    }

                }
                intent.putExtra("gtVal", it.gtVal)
                intent.putExtra("goodsId", it.goodsId)

                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }


        })
        refresh_srf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefreshLoad = true
                // Incremented before the request; `httpDataList` decrements it again if the page
                // fails to load.
                pageNum++
                httpDataList()
            }

        })
        refresh_srf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefreshLoad = false
                // Page 1 makes the response handler clear `list` before adding, so a refresh
                // replaces the contents.
                pageNum = 1

                httpDataList()
            }

        })
    }


    override fun initData() {
        httpDataList()
    }


    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_goodslist
    }


    override fun initClick() {
        ll_price_all.setOnClickListener(this)
        rl_price_all.setOnClickListener(this)
        rl_amount_all.setOnClickListener(this)
        iv_scrolltotop.setOnClickListener(this)
        // A Toolbar holds one navigation listener, so this replaces the one set in `initView`.
        t_goodslist.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        // Every click restarts at page 1, including scroll-to-top, which therefore also reloads
        // the first page. `ll_price_all` matches no branch and lands in `else`.
        pageNum = 1
        when (v?.id) {
            R.id.rl_price_all -> {
                clearColor()
                setColor(tv_price_goodslist)
                // Example: first tap, priceFlag true, gives an up arrow and sortType 2; second tap
                // gives a down arrow and sortType 3. `clearColor` has already reset both arrows to
                // black.
                if (priceFlag) {
                    setUp(iv_goodslist_price)
                    sortType = 2
                } else setDown(iv_goodslist_price)
                if (priceFlag) {
                    sortType = 2
                } else sortType = 3
                priceFlag = !priceFlag
            }
            R.id.rl_amount_all -> {
                clearColor()
                setColor(tv_amount_goodslist)
                if (saleFlag) {
                    setUp(iv_amount_googslist)
                    sortType = 4
                } else {
                    setDown(iv_amount_googslist)
                    sortType = 5
                }
                saleFlag = !saleFlag
            }
            R.id.iv_scrolltotop -> {
                rcv_goodslist.scrollToPosition(0)

            }
            else -> {
                // Restores the default look and sort order and resets both arrows.
                clearColor()
                setColor(tv_all)
                clearBackG()
                sortType = 1
            }
        }


        // Runs after every branch, so each handled click triggers a fresh page-1 request.
        httpDataList()
    }


    private fun setDown(iv: ImageView?) {
        if (iv != null) {
            iv.setImageDrawable(resources.getDrawable(R.mipmap.arrow_down))

        }
    }

    private fun setUp(iv: ImageView?) {
        if (iv != null) {
            iv.setImageDrawable(resources.getDrawable(R.mipmap.arrow_up))
        }
    }

    private fun setColor(tv_all: TextView?) {
        if (tv_all != null) {
            tv_all.setTextColor(resources.getColor(R.color.c_f66e26))
        }
    }

    private fun clearBackG() {
        iv_goodslist_price.setImageDrawable(resources.getDrawable(R.mipmap.arrow_black))

        iv_amount_googslist.setImageDrawable(resources.getDrawable(R.mipmap.arrow_black))
    }

    private fun clearColor() {
        tv_all.setTextColor(resources.getColor(R.color.c_3a))
        tv_price_goodslist.setTextColor(resources.getColor(R.color.c_3a))

        tv_amount_goodslist.setTextColor(resources.getColor(R.color.c_3a))
        clearBackG()

    }

    private fun httpDataList() {

        // A new loading dialog is created for each request and dismissed in `onNext` or `onError`.
        var dialog = DialogUtils.createLoadingDialog(this)
        dialog.show()
        apiServices = ApiServiceManager.getInstance()!!.getApiServices(this)
        // Read from the intent on each call; it is left out of the request when null or empty.
        var goodsCatId = intent.getStringExtra("goodsCatId")
        var map = HashMap<String, Any>()
        // pageNum and pageSize go as strings, while sortType goes as an Int.
        map.put("pageNum", pageNum.toString())
        map.put("pageSize", pageSize.toString())
        map.put("sortType", sortType)
        map.put("adcode", Config.ADCODE)
        if (!TextUtils.isEmpty(goodsCatId)) {
            map.put("goodsCatId", goodsCatId)
        }
        Log.i("MyLog", "商品列表===" + Gson().toJson(map))
        // The request runs on a new thread and the result is observed on the main thread, so the
        // callbacks below can touch views.
        apiServices!!.getGoodsList(map)!!.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CGoodsClassVo>>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<ArrayList<B2CGoodsClassVo>>) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog!!.dismiss();
                        }
                        // Success needs both result == 1 and a message of exactly "success";
                        // anything else takes the failure branch.
                        if (t.result == 1 && "success" == (t.message)) {

                            // Example: refresh sets pageNum 1, so the list is cleared and
                            // refilled; load-more sets pageNum 2, so ten more items are appended.
                            if (pageNum == 1) {
                                list.clear()
                            }
                            list.addAll(t.data)
                            goodsListAdapter!!.notifyDataSetChanged()


                        } else {
                            ToastUtils.showToast(mContext, "获取商品列表失败！")
                            // Undoes the load-more increment so the next load-more asks for the
                            // same page again; page 1 is never decremented.
                            if (pageNum > 1) pageNum--
                        }
                        showEmpty(list.size == 0)

                    }

                    override fun onError(e: Throwable) {
                        // On a network error the list is left as it was and `pageNum` is rolled
                        // back the same way.
                        if (pageNum > 1) pageNum--
                        if (dialog != null && dialog!!.isShowing()) {
                            dialog!!.dismiss();
                        }
                        showEmpty(list.size == 0)
                    }

                    override fun onComplete() {

                    }

                })

    }

    /**
     * Called from both success and error paths, so the refresh or load-more animation always ends
     * after a response.
     */
    fun showEmpty(show: Boolean) {
        if (show) {
            empty_rl.visibility = View.VISIBLE
            rcv_goodslist.visibility = View.GONE
        } else {
            empty_rl.visibility = View.GONE
            rcv_goodslist.visibility = View.VISIBLE
        }
        // Ends whichever gesture started the request, as recorded in `isRefreshLoad`.
        if (isRefreshLoad) {
            refresh_srf.finishLoadMore()
        } else {
            refresh_srf.finishRefresh()

        }

    }

}
