/*
 * Shows a paged list of goods for the category id passed in the intent and opens a goods detail
 * screen when an item is tapped. `initView` stores the category id and the API service, then
 * `initAdapter` binds the shared list to the RecyclerView and starts the first request.
 * Pull-to-refresh asks for page 1 again and load-more asks for the next page. `getData` either
 * replaces the list or appends to it, and then calls `showEmpty`. `showEmpty` switches between the
 * empty text and the list and stops whichever refresh indicator is running.
 */
package com.brilavik.client.ui.mall.goods

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.ui.mall.model.PriorityBannerVo
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *  * @Description: 优选商品
 */
class PreferredCommodityActivity : BaseActivity(), View.OnClickListener {
    val TAG = "PreferredCommodity"
    private var apiService: ApiService? = null
    /**
     * The adapter holds this same list object, so it is changed in place and the adapter is then
     * notified, instead of being reassigned.
     */
    private var list = ArrayList<B2CGoodsClassVo>()
    private var mAdapter: CommonAdapter<B2CGoodsClassVo>? = null
    private var dialog: Dialog? = null
    private var pageSize = 10//每页显示几条
    /**
     * Page numbers start at 1, and a response for page 1 replaces the list instead of adding to
     * it.
     */
    private var pageNum = 1//第几页
    /**
     * True only while the last request came from load-more; it decides whether a failed page is
     * rolled back and which indicator `showEmpty` stops.
     */
    private var isRefreshLoad = false
    private var categoryId: String? = null

    override fun onClick(v: View?) {
        // Compares the tapped view with the back button by object identity.
        if (v == findViewById<View>(R.id.back) as ImageView) {
            finish()
        }
    }

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_preferredcommodity1
    }

    override fun initData() {
        var title_toolbar=findViewById<TextView>(R.id.title_toolbar)
        title_toolbar.setText(intent.getStringExtra("title"))


    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    override fun initView() {
        // Both this value and `apiService` must be set before `initAdapter`, because that method
        // calls `getData`, which dereferences `apiService` with `!!`.
        categoryId = intent.getStringExtra("goodsCatId")
        apiService = ApiServiceManager.getInstance().getApiServices(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_precommodity).layoutManager = layoutManager
        dialog = DialogUtils.createLoadingDialog(mContext)
        initAdapter()

        // Refresh resets paging, so the next successful response clears the list.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener {
            isRefreshLoad = false
            pageNum = 1
            getData()
        }
        // The page is advanced before the request is sent. If the request fails it is stepped
        // back: page 1 goes to 2, a failure returns it to 1, and the next load-more asks for page
        // 2 again.
        findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener {
            isRefreshLoad = true
            pageNum++
            getData()
        }


    }

    private fun initAdapter() {
        mAdapter = object : CommonAdapter<B2CGoodsClassVo>(mContext, R.layout.item_goodslist, list) {
            override fun convert(holder: ViewHolder?, t: B2CGoodsClassVo?, position: Int) {
                val itemIv = holder!!.getView<ImageView>(R.id.item_goodslist_iv)
                // Assumes the adapter never binds a null item.
                GlideUtils.showImg(t!!.goodsImgMaster, mContext, itemIv)
                holder.getView<TextView>(R.id.goods_name_tv).text = t.goodsName
                SkuBo.setFormatPrice(t.goodsPrice,holder.getView(R.id.goods_price_tv))
                // A null sale count is shown as "0".
                var goodsNum =if (t.goodsNum==null)"0" else t.goodsNum
                // Fills the sale string resource with the count and then appends the unit text.
                holder.getView<TextView>(R.id.sale_num_tv).text = String.format(mContext.resources.getString(R.string.sale), goodsNum) +  t.goodsUnit
                var item_rl=holder.getView<RelativeLayout>(R.id.item_rl)
                item_rl.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(mContext, GoodsDetailActivity::class.java)
                        intent.putExtra("goodsId",t.goodsId)
                        intent.type="1"
                        startActivity(intent)
                    }
                })
            }
        }

        findViewById<RecyclerView>(R.id.rcv_precommodity).adapter = mAdapter


        // The loading dialog is shown only for the first load; `getData` dismisses it on success
        // or error.
        dialog!!.show()
        getData()
    }

    /**
     * 获取优选商品列表
     */
    private fun getData() {

        // Paging values are sent as strings; the call runs on a new thread and results arrive on
        // the main thread.
        apiService!!.getPriorityGoodsNew(pageNum.toString(), pageSize.toString(),
                Config.ADCODE, categoryId.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CGoodsClassVo>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<ArrayList<B2CGoodsClassVo>>) {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        // A response counts as successful only when `result` is 1 and `message`
                        // equals "success". Any other response leaves the list unchanged.
                        if (t.result == 1 && "success" == t.message) {
                            if (pageNum == 1) {
                                list.clear()
                            }
                            list.addAll(t.data)
                            mAdapter!!.notifyDataSetChanged()


                        } else if (isRefreshLoad) {
                            // Only a load-more is rolled back; a refresh keeps `pageNum` at 1.
                            pageNum--
                        }
                        // Runs after every response, so the refresh or load-more indicator is
                        // always stopped.
                        showEmpty(list.size == 0)
                    }

                    override fun onError(e: Throwable)  {
                        // Logs the error and then undoes the page advance in the same way as an
                        // unsuccessful response.
                        Log.i("MyLog", "====================Throwable=========" + e.toString())
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        if (isRefreshLoad) {
                            pageNum--
                        }
                        showEmpty(list.size == 0)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 获取Banner轮播图
     */
    private fun getBanner(){
        // The query carries the same region code and category id that `getData` sends.
        var map = hashMapOf<String,String>()
        map.put("adcode",Config.ADCODE)
        map.put("categoryId",categoryId.toString())
        apiService!!.getPriorityBanner(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<PriorityBannerVo>> {
                    override fun onSubscribe(d: Disposable) {}
                    // On error or on a response, this observer only dismisses the loading dialog
                    // if it is showing.
                    override fun onError(e: Throwable) {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: BaseBean<PriorityBannerVo>) {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        var map2 = t.data
                        when(t.result){
                            1 ->{
                            }
                            2 ->{

                            }

                        }
                    }


                })
    }

    /**
     * 是否显示空布局
     */
    fun showEmpty(isEmpty: Boolean) {
        // An empty list hides the RecyclerView so that only the empty text is visible.
        if (isEmpty) {
            findViewById<TextView>(R.id.empty_tv).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_precommodity).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.empty_tv).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rcv_precommodity).visibility = View.VISIBLE
        }

        // The first load and pull-to-refresh both leave `isRefreshLoad` false, so they end with
        // `finishRefresh`; only load-more ends with `finishLoadMore`.
        if (isRefreshLoad) {
            findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
        }
    }

}
