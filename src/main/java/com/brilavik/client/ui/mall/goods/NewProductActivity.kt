/*
 * Shows a paged list of new products under a banner image, with pull-to-refresh and load-more.
 * initView creates the loading dialog and the API service, and initData needs both, since it calls
 * them with !!. initData binds an adapter to the shared list, shows the dialog, sends the goods
 * and banner requests, and wires the refresh gestures. Each goods response either replaces or
 * extends that list, depending on pageNum. showEmpty then picks between the empty text and the
 * list and closes whichever gesture isRefreshLoad says is running.
 */
package com.brilavik.client.ui.mall.goods

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.ui.mall.model.BannerVo
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_preferredcommodity.*

class NewProductActivity : BaseActivity(), View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    private val TAG = "NewProductActivity"
    private var apiService: ApiService? = null
    // Backing store for the adapter and the only source for item clicks, so every change must be
    // followed by notifyDataSetChanged.
    private val list = ArrayList<B2CGoodsClassVo>()
    private var adapter: CommonAdapter<B2CGoodsClassVo>? = null
    //商品分类id
    private var goodsCatId = ""

    // 当前第几页
    private var pageNum = 1
    // 当前每页多少条
    private var pageSize = 10
    // 标识是否是上拉加载
    private var isRefreshLoad = false
    private var dialog: Dialog? = null
    override fun initLayout(): Int {
        return R.layout.activity_preferredcommodity
    }

    override fun initView() {
        title_toolbar.text = "新品"
        top_iv.visibility = View.VISIBLE
        dialog = DialogUtils.createLoadingDialog(mContext)
        apiService = ApiServiceManager.getInstance().getApiServices(this@NewProductActivity)
    }

    override fun getPresenter() {
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    override fun initData() {
        // Turned off so the list scrolls with its parent instead of on its own.
        rcv_precommodity.isNestedScrollingEnabled = false
        rcv_precommodity.layoutManager = LinearLayoutManager(this)
        // The adapter keeps a reference to list, so the response handler can mutate list in place
        // and then notify.
        adapter = object : CommonAdapter<B2CGoodsClassVo>(this, R.layout.item_goodslist, list) {
            override fun convert(holder: ViewHolder?, vo: B2CGoodsClassVo?, position: Int) {
                val iv = holder!!.getView<ImageView>(R.id.item_goodslist_iv)
                GlideUtils.showImg(vo!!.goodsImgMaster, mContext, iv)
                val goodsNameTv = holder.getView<TextView>(R.id.goods_name_tv)
                goodsNameTv.text = vo.goodsName
                val priceTV = holder.getView<TextView>(R.id.goods_price_tv)
                SkuBo.setFormatPrice(vo.goodsPrice, priceTV)
                // Missing sales counts display as "0", and the goods unit is appended after the
                // formatted text.
                var saleNum = vo.saleNum
                if (saleNum == null) {
                    saleNum = "0"
                }
                val saleNum_tv = holder.getView<TextView>(R.id.sale_num_tv)
                saleNum_tv.text = String.format(mContext.resources.getString(R.string.sale), saleNum)+vo.goodsUnit
                val ji_fen_tv = holder.getView<TextView>(R.id.ji_fen_tv)
                ji_fen_tv.visibility = View.VISIBLE
                ji_fen_tv.text = "积分:"+vo.backJifen
            }
        }
        rcv_precommodity.adapter = adapter
        AnimUtils.setItemAnimation(rcv_precommodity,mContext)
        adapter?.setOnItemClickListener(this)
        // Shown before the first request; the goods callbacks dismiss it, and the banner callbacks
        // leave it alone.
        dialog!!.show()
        getData()
        getBannerDate()
        // Registered after the first fetch is started, so only later gestures go through these
        // listeners.
        loadMoreRefresh()
    }

    override fun initClick() {
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()//返回

        }
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // position indexes list directly, so it is valid only while the adapter rows match list
        // one to one.
        val vo = list.get(position)
        val intent = Intent(mContext, GoodsDetailActivity::class.java)
        // Also passes the product's goodsId and gtVal for the detail screen to read.
        intent.setType("3")
        intent.putExtra("goodsId",vo.goodsId)
        intent.putExtra("gtVal",vo.gtVal)
        mContext.startActivity(intent)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    //获取分类下商品
    private fun getData() {
        // Built fresh on every call from the current paging state, so the page sent is whatever
        // pageNum holds when getData runs.
        val paramsMap = HashMap<String, Any>()
        paramsMap["pageNum"] = (pageNum.toString())
        paramsMap["pageSize"] = (pageSize.toString())
        paramsMap["adcode"] = (Config.ADCODE)
        paramsMap["categoryId"] = (goodsCatId)
        paramsMap["isNew"] = 1
        Log.i("MyLog","******新品请求参数="+Gson().toJson(paramsMap))
        // The request runs on a new thread, and the callbacks run on the main thread, so they can
        // touch views and list.
        apiService!!.getNewGoodsList(paramsMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CGoodsClassVo>>> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: BaseBean<ArrayList<B2CGoodsClassVo>>) {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        // Both a result of 1 and the exact message "success" are needed to accept
                        // the data.
                        if (t.result == 1 && "success".equals(t.message)) {
                            // Page 1 replaces the list and later pages append. A refresh sets
                            // pageNum to 1 and clears old rows, while load-more moving from 1 to 2
                            // keeps the first 10 rows and adds the next ones.
                            if (pageNum == 1) { //重新搜索
                                list.clear()
                            }
                            list.addAll(t.data)

                            adapter!!.notifyDataSetChanged()
                            showEmpty(list.size == 0)
                        } else {
                            ToastUtils.showToast(this@NewProductActivity.mContext, "获取信息数据失败")
                            // The empty check still runs so the refresh layout's gesture is closed
                            // even on a failed response.
                            showEmpty(list.size == 0)
                        }
                    }

                    // Network or parse failures show no toast; they only dismiss the dialog and
                    // update the empty state.
                    override fun onError(e: Throwable) {
                        if (dialog != null && dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                        showEmpty(list.size == 0)
                    }

                    override fun onComplete() {}
                })
    }

    // Loads the header image into top_iv. A null payload falls back to a bundled picture, a non-1
    // result toasts the server message, and errors are only logged.
    private fun getBannerDate(){
        val paramsMap = HashMap<String, String>()
        paramsMap["adcode"] = Config.ADCODE
        paramsMap["zdType"] = "0"
        apiService!!.getNewGoodsBanner(paramsMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<BannerVo>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: BaseBean<BannerVo>) {
                        if (t.result == 1) {
                            val banneVo = t.data
                            if (banneVo != null){
                                var bannerImgUrl = banneVo.bannerImgUrl
                                GlideUtils.showImg(bannerImgUrl,mContext,top_iv)
                            }else{
                                top_iv.setBackgroundResource(R.mipmap.new_product_iv)
                            }
                        } else {
                            ToastUtils.showToast(this@NewProductActivity.mContext, t.message)
                        }
                    }
                    override fun onError(e: Throwable) {
                        Log.i("LiveHelpApplication", "====getBannerDate===Throwable=======" + e.toString());
                    }
                    override fun onComplete() {}
                })
    }

    // Both gestures reuse getData and differ only in how they set pageNum and isRefreshLoad.
    // showEmpty reads that flag to finish the right animation.
    private fun loadMoreRefresh(){

        refresh_srl.setOnRefreshListener { // 下拉刷新
            isRefreshLoad = false
            pageNum = 1
            getData()
        }
        refresh_srl.setOnLoadMoreListener { //上拉加载更多
            isRefreshLoad = true
            // Moves to the next page before the request, so getData asks for pageNum+1 and its
            // result is appended.
            pageNum++
            getData()
        }
    }

    // Called after every goods response, success or error, so it also serves to end the active
    // refresh or load-more.
    fun showEmpty(isShow: Boolean) {

        if (isShow){
            empty_tv.visibility = View.VISIBLE
            rcv_precommodity.visibility = View.GONE
        }else{
            empty_tv.visibility = View.GONE
            rcv_precommodity.visibility = View.VISIBLE
        }
        if (isRefreshLoad) {
            refresh_srl.finishLoadMore()
        } else {
            refresh_srl.finishRefresh()
        }
    }

}
