/*
 * Shows a shop's header and a paged two-column grid of its goods, loaded through getShopGoods with
 * pull-to-refresh and load-more. initView gets the API service; initData builds the adapter over
 * goodsList, wires the refresh listeners and fetches the first page. Each successful response
 * refreshes the header and either replaces or extends goodsList, depending on pageNum. showEmpty
 * then toggles the empty view and ends whichever refresh animation isRefreshLoad points to.
 * Tapping an item opens GoodsDetailActivity with the goods id and a type derived from gtVal.
 */
package com.brilavik.client.ui.mall.goods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.mall.model.B2CShopDetailVO
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mall_shop_home_page.*

class MallShopHomePageActivity : BaseActivity(), MultiItemTypeAdapter.OnItemClickListener {

    // Assigned in initView; httpGetShopData dereferences it with !!, so it must be set before any
    // load runs.
    var apiService: ApiService? = null
    // The adapter is built over this same list instance, so it is changed in place and followed by
    // notifyDataSetChanged.
    var goodsList = arrayListOf<B2CShopDetailVO.GoodsInfoVOListBean>()

    var adapter: CommonAdapter<B2CShopDetailVO.GoodsInfoVOListBean>? = null
    var pageNum = 1
    var pageSize = 10
    // True while a load-more request is in flight and false for a refresh; showEmpty uses it to
    // pick which spinner to stop.
    var isRefreshLoad = false

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_mall_shop_home_page
    }

    override fun initView() {

        apiService = ApiServiceManager.getInstance().getApiServices(this)
    }

    override fun initData() {

        goods_list.layoutManager = GridLayoutManager(mContext, 2)
        adapter = object : CommonAdapter<B2CShopDetailVO.GoodsInfoVOListBean>(
            mContext,
            R.layout.item_shop_home_goods_list,
            goodsList
        ) {
            override fun convert(
                holder: ViewHolder,
                t: B2CShopDetailVO.GoodsInfoVOListBean?,
                position: Int
            ) {
                GlideUtils.showImg(
                    t!!.goodsImgMaster,
                    mContext,
                    holder.getView(R.id.img_goods) as ImageView
                )
                val tv = holder.getView(R.id.goods_name_tv) as TextView
                tv.text = t.goodsName
                SkuBo.setFormatPrice(t.goodsPrice,holder.getView(R.id.goods_price_tv)as TextView)
            }
        }
        goods_list.adapter = adapter
        adapter!!.setOnItemClickListener(this)
        // A pull-to-refresh resets pageNum to 1, which makes onNext clear the list before adding
        // results.
        refresh.setOnRefreshListener {
            isRefreshLoad = false
            pageNum = 1
            httpGetShopData()
        }

        // Load-more advances the page before requesting, so from page 1 the request asks for page
        // 2 and its rows are appended.
        refresh.setOnLoadMoreListener {
            isRefreshLoad = true
            pageNum++
            httpGetShopData()
        }
        httpGetShopData()

    }

    override fun initClick() {

        back.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setShopInfo(b: B2CShopDetailVO) {

        GlideUtils.showImg(b.shopLogo, this, shop_logo_iv)
        shop_name_tv.text = b.shopName
        goods_num_tv.text = "商品：${b.shopGoodsCount}件"
        // A null shopLevel is shown as a score of "0".
        val score = b.shopLevel ?: "0"
        grade_tv.text = "店铺等级：${score}分"

    }

    private fun httpGetShopData() {
        // The shop id comes from the launching intent's "id" extra.
        val id = intent.getStringExtra("id")
        val params = hashMapOf<String, String>()
        params.put("pageNum", pageNum.toString())
        params.put("pageSize", pageSize.toString())
        params.put("shopId", id)
        // The request runs on a new thread and its callbacks are delivered on the main thread, so
        // the views can be touched directly.
        apiService!!.getShopGoods(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Observer<BaseBean<B2CShopDetailVO>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<B2CShopDetailVO>) {
                    // A page counts as a success only when result is 1 and message is "success";
                    // otherwise a toast is shown and the list is left as it was.
                    if (t.result == 1 && "success" == t.message) {
                        setShopInfo(t.data)
                        if (pageNum == 1) {
                            goodsList.clear()
                        }
                        goodsList.addAll(t.data.goodsInfoVOList)
                        adapter!!.notifyDataSetChanged()

                    } else {
                        ToastUtils.showToast(mContext, "获取数据失败")

                    }
                    // Runs on both paths so the refresh or load-more animation always finishes.
                    showEmpty(goodsList.size)
                }

                // On a network error the current list is kept and only the empty state and spinner
                // are updated.
                override fun onError(e: Throwable) {
                    showEmpty(goodsList.size)
                }

            })
    }

    private fun showEmpty(size: Int) {

        empty_tv.visibility = if (size == 0) View.VISIBLE else View.GONE
        goods_list.visibility = if (size == 0) View.GONE else View.VISIBLE
        if (isRefreshLoad) {
            refresh.finishLoadMore()
        } else {
            refresh.finishRefresh()
        }
    }

    // The adapter position indexes goodsList directly, because the adapter shows that list with no
    // headers.
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val intent = Intent(mContext, GoodsDetailActivity::class.java)
        val bean = goodsList[position]
        intent.putExtra("goodsId", bean.goodsId)
        // Map the goods type value to the detail page type
        when (bean.gtVal) {
            // Type 1 maps to "1", types 2 to 4 map to "3" and type 5 maps to "2"; for example,
            // gtVal 4 opens the detail page with type "3". Any other value leaves the type unset.
            1 -> intent.type = "1"
            2 -> intent.type = "3"
            3 -> intent.type = "3"
            4 -> intent.type = "3"
            5 -> intent.type = "2"
        }
        intent.putExtra("gtVal", bean.gtVal)
        intent.putExtra("goodsId", bean.goodsId)
        startActivity(intent)
    }

    // Returning false leaves long presses unconsumed.
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

}
