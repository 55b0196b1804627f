/*
 * Shows a paged list of goods that match a search key, which first comes from the intent extra
 * "SEARCH_KEY" and later from the search box. Every change of input goes through getGoodsList:
 * sort-header taps, pull-to-refresh, load-more, clearing the box and each text edit. Each caller
 * first sets mPager, and some also set mType, before the call. getGoodsList sends those values
 * with the stored key, then replaces or appends to List, which the adapter renders directly.
 * goodsListAdapter must be created in initView before any response arrives, because the success
 * handler calls it.
 */
package com.brilavik.client.ui.mall.goods

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.adapter.GoodsListAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.GoodsBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_goodlistofsearched.*

class GoodListOfSerachedActivity : BaseActivity(), View.OnClickListener {
    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_goodlistofsearched
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    /**
     * 商品列表适配器
     */
    lateinit var goodsListAdapter: GoodsListAdapter

    override fun initView() {
        rcv_goodslist_search_s.layoutManager = LinearLayoutManager(this)

        // The adapter holds this same List instance. Rows change only through List.clear/addAll
        // followed by notifyDataSetChanged, so assigning a new list to List would leave the
        // adapter showing the old one.
        goodsListAdapter = GoodsListAdapter(this, R.layout.item_goodslist, List)

        rcv_goodslist_search_s.adapter = goodsListAdapter
        AnimUtils.setItemAnimation(rcv_goodslist_search_s, mContext)

        goodsListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                // The type from goodsType is only a default. The gtVal branches below overwrite
                // it: "1" gives "1", "2"/"3" give "3" and add activityId, "4" gives "3" with no
                // activityId. Any other gtVal, say "5", keeps the goodsType value.
                intent.type = List[position].goodsType.toString()
                val bean = List[position]
                intent.putExtra("goodsId", bean.goodsId)
                when (bean.gtVal) {
                    "1" -> {
                        intent.type = "1"
                    }
                    "2", "3" -> {
                        intent.type = "3"
                        intent.putExtra("activityId", bean.activityId)
                    }
                    "4" -> {
                        intent.type = "3"
                    }
                }
                intent.putExtra("gtVal", bean.gtVal)
                startActivity(intent)
            }
        })
        // Load-more asks for the next page, which gets appended. Refresh goes back to page 1, so
        // the success handler clears List before adding.
        srl_mallgoodslist.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPager += 1
                getGoodsList(mSearchKey)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPager = 1
                getGoodsList(mSearchKey)

            }
        })
    }

    override fun initData() {
        // Shows the incoming key in the box and loads page 1 with it, using the default sort mType
        // = 1.
        val searchKey = intent.getStringExtra("SEARCH_KEY")
        editText_goodlistofsearched.setText(searchKey)
        getGoodsList(searchKey)
    }

    override fun initClick() {
        ll_price_all_s.setOnClickListener(this)
        rl_price_all_s.setOnClickListener(this)
        rl_amount_all_s.setOnClickListener(this)
        iv_scrolltotop_s.setOnClickListener(this)
        editText_goodlistofsearched.addTextChangedListener(textWatcher)
        iv_back_goodlist.setOnClickListener(this)
        cancel_goodlistofsearch.setOnClickListener(this)

    }

    // Tracks the active sort header and its arrow state: -1 means "all", 0 means price with the up
    // arrow, 1 means amount with the up arrow, and -2 means either header after a second tap.
    // Example: tapping price goes -1→0 (mType 2), again 0→-2 (mType 3), again -2→0 (mType 2).
    // Because -2 is shared, tapping amount after price-down starts amount at the up arrow.
    private var index = -1
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.rl_price_all_s -> {
                clearColor()
                setColor(tv_price_goodslist_s)
                if (index != 0) {
                    setUp(iv_goodslist_price_s)
                    index = 0
                    mType = 2
                    mPager = 1
                    getGoodsList(mSearchKey)
                } else {
                    setDown(iv_goodslist_price_s)
                    index = -2
                    mType = 3
                    mPager = 1
                    getGoodsList(mSearchKey)
                }

            }
            R.id.rl_amount_all_s -> {
                clearColor()
                setColor(tv_amount_goodslist_s)
                if (index != 1) {
                    setUp(iv_amount_googslist_s)
                    index = 1
                    mType = 4
                    mPager = 1
                    getGoodsList(mSearchKey)
                } else {
                    setDown(iv_amount_googslist_s)
                    index = -2
                    mType = 5
                    mPager = 1
                    getGoodsList(mSearchKey)
                }
            }
            R.id.iv_scrolltotop_s -> {
                rcv_goodslist_search_s.scrollToPosition(0)
            }
            R.id.iv_back_goodlist -> {
                finish()
            }
            // setText("") also fires the text watcher, which resets the page and sends its own
            // request with an empty key.
            R.id.cancel_goodlistofsearch -> {
                mPager = 1
                editText_goodlistofsearched.setText("")
                mSearchKey = ""
                getGoodsList(mSearchKey)
            }
            else -> {
                clearColor()
                setColor(tv_all_s)
                if (index != -1) {
                    clearBackG()
                }
                index = -1
                mType = 1
                mPager = 1
                getGoodsList(mSearchKey)
            }
        }
    }


    // mPager is 1-based. mType is sent as sortType: 1 is the default, 2/3 the price arrow up/down,
    // 4/5 the amount arrow up/down.
    private var mPager = 1
    private var mPagerSize = 10
    private var mType = 1
    private var mSearchKey = ""

    private var List = ArrayList<GoodsBean>()

    // setUp, setDown and clearBackG swap arrow icons. clearColor resets all three header labels to
    // c_3a, and setColor then highlights one with c_f66e26.
    private fun setDown(iv_goodslist_price: ImageView?) {
        iv_goodslist_price?.setImageDrawable(resources.getDrawable(R.mipmap.arrow_down))
    }

    private fun setUp(iv_goodslist_price: ImageView?) {
        iv_goodslist_price?.setImageDrawable(resources.getDrawable(R.mipmap.arrow_up))
    }

    private fun setColor(tv_all: TextView?) {
        tv_all?.setTextColor(resources.getColor(R.color.c_f66e26))
    }


    private fun clearColor() {
        tv_all_s.setTextColor(resources.getColor(R.color.c_3a))
        tv_price_goodslist_s.setTextColor(resources.getColor(R.color.c_3a))
        tv_amount_goodslist_s.setTextColor(resources.getColor(R.color.c_3a))
        clearBackG()
    }


    private fun clearBackG() {
        iv_goodslist_price_s.setImageDrawable(resources.getDrawable(R.mipmap.arrow_black))
        iv_amount_googslist_s.setImageDrawable(resources.getDrawable(R.mipmap.arrow_black))
    }

    // Stores the key so later refresh, load-more and sort calls reuse it. page keeps the page
    // number this request asked for, so the error handler can tell whether mPager has moved since.
    private fun getGoodsList(toString: String) {
        mSearchKey = toString
        val map = HashMap<String, String>()
        val page = mPager
        map["pageNum"] = mPager.toString()
        map["pageSize"] = mPagerSize.toString()
        map["adcode"] = Config.ADCODE
        map["goodsName"] = toString
        map["sortType"] = mType.toString()
        Log.i("MyLog", "搜索商品列表===" + Gson().toJson(map))
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .getMallGoodsList(map)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseBean<List<GoodsBean>>> {
                    override fun accept(bean: BaseBean<List<GoodsBean>>) {
                        // Checks mPager when the response arrives, not when the request was sent.
                        // Page 1 replaces the contents and later pages append. A later page with
                        // no data leaves List and the adapter untouched.
                        if (mPager == 1) {
                            List.clear()
                        }
                        if (bean.data.size > 0) {
                            List.addAll(bean.data)
                            goodsListAdapter.notifyDataSetChanged()
                        }
                        // Visibility follows the whole accumulated list. An empty page 1 clears
                        // List and shows empty_tv, while an empty later page keeps the earlier
                        // rows visible.
                        if (List.size > 0) {
                            rcv_goodslist_search_s.visibility = View.VISIBLE
                            empty_tv.visibility = View.GONE
                        } else {
                            rcv_goodslist_search_s.visibility = View.GONE
                            empty_tv.visibility = View.VISIBLE
                        }
                        // Both refresh and load-more use this handler, so both indicators are
                        // finished whichever one started the request.
                        srl_mallgoodslist.finishLoadMore(true)
                        srl_mallgoodslist.finishRefresh(true)
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ToastUtils.showToast(this@GoodListOfSerachedActivity, e.message)
                        // Undoes a failed load-more so the next attempt asks for the same page
                        // again. Example: going from page 2 to 3 fails, page = 3 and mPager = 3,
                        // so mPager becomes 2. If a refresh set mPager to 1 in the meantime, the
                        // values differ and nothing is undone. Page 1 is never decremented.
                        if (page > 1 && mPager == page) {
                            mPager = page - 1
                        }
                        srl_mallgoodslist.finishLoadMore(false)
                        srl_mallgoodslist.finishRefresh(false)
                    }

                })
    }

    private var textWatcher: TextWatcher = SimpleTextWatch()

    inner class SimpleTextWatch : TextWatcher {
        // The cancel button's visibility uses the untrimmed length, so a box holding only spaces
        // still shows it. The request uses the trimmed text and restarts at page 1, and one is
        // sent after every edit.
        override fun afterTextChanged(s: Editable) {
            if (editText_goodlistofsearched.text.length == 0) {
                cancel_goodlistofsearch.visibility = View.GONE
            } else {
                cancel_goodlistofsearch.visibility = View.VISIBLE
            }
            mPager = 1
            getGoodsList(editText_goodlistofsearched.text.trim().toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

}
