/*
 * Shows one shop's home screen: the shop header, a left-hand category list and a paged goods list
 * for the selected category. initData reads the shop id, starts getNetData and then wires the
 * adapters. When the shop response arrives on the main thread, updateUi fills the header and
 * updateUI fills the category lists. updateUI then loads the first category's goods through
 * getRightNetData. Category clicks, pull-to-refresh and load-more all go back through
 * getRightNetData. They share mPager, leftIdKey and goodsListAll, so each of them sets the page
 * number before calling it.
 */
package com.brilavik.client.ui.mall.goods

import android.animation.ValueAnimator
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation

import com.brilavik.client.R
import com.brilavik.client.adapter.ClassShspHomeAdapter
import com.brilavik.client.adapter.GoodsListShspHomeAdapter
import com.brilavik.client.adapter.O2OStrListAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.GoodsBean
import com.brilavik.client.bean.O2OInfoBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.nearby.ShopCartActivity
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.utils.Log
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_shop_home_page.*

class ShopHomePageActivity : BaseActivity(),View.OnClickListener {



    // Single click handler for the four views registered in initClick. is_open starts false, so
    // the first tap on the discount icon or text takes the else branch and hides ll_goods_list;
    // the second tap shows it again.
    override fun onClick(v: View?) {
        if (v == iv_manjian || v ==tv_manjian){
            if (is_open){
                iv_manjian.startAnimation(AnimUtils.startRotateAnimation(is_open) as Animation?)//开始动画
                ll_goods_list.visibility = View.VISIBLE
                ll_goods_list.startAnimation(AnimUtils.moveToViewLocation() as Animation?)
            }else{
                iv_manjian.startAnimation(AnimUtils.startRotateAnimation(is_open) as Animation?)
                ll_goods_list.startAnimation(AnimUtils.moveToViewBottom() as Animation?)
                ll_goods_list.visibility = View.GONE
            }
            // The flag flips after the branch runs, so each branch passes the pre-toggle value to
            // startRotateAnimation.
            is_open = !is_open
        }else if (v == back_shop_home){
            finish()
        }else if (v == shop_cart_shop_home){
            val intent=Intent(mContext,ShopCartActivity::class.java)
            intent.putExtra("shopId",shopId)
            startActivity(intent)
        }
    }
    //ValueAnimator.ofInt()生成一个从start到end的整数变量的ValueAnimator对象
    private fun createDropAnimator(v: View, start: Int, end: Int): ValueAnimator {
        // The animator emits every integer height from start to end. The listener writes each
        // value back into the view's layout params, so the view grows or shrinks frame by frame.
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = v.layoutParams
            layoutParams.height = value
            v.layoutParams = layoutParams
        }
        return animator
    }
    // Drives the show/hide toggle in onClick; false means the next tap hides the goods panel.
    private var is_open:Boolean = false
    override fun initClick() {
        tv_manjian.setOnClickListener(this)
        iv_manjian.setOnClickListener(this)
        back_shop_home.setOnClickListener(this)
        shop_cart_shop_home.setOnClickListener(this)
    }

    override fun initView() {

    }

    override fun setTransferTag(): TransferEnum = TransferEnum.NORMAL

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_shop_home_page
    }

    // Picks which SmartRefresh state showEmpty finishes: true after load-more, false after refresh
    // or a category switch.
    private var isRefreshLoad = false
    private var mPager = 1          //当前页
    // Category id used for every goods request; set from the first category by updateUI, then by
    // category clicks.
    private var leftIdKey = ""
    private var mPagerSize = 10

    // classList and classIdList are filled in parallel by updateUI, so one index gives a
    // category's name and its id.
    private var classList = arrayListOf<String>()
    private var classIdList = arrayListOf<String>()
    private var goodsListAll = arrayListOf<GoodsBean>()
    private val strList = arrayListOf<String>()
    lateinit var adapter1:ClassShspHomeAdapter
    lateinit var adapter2:GoodsListShspHomeAdapter
    lateinit var adapterStr:O2OStrListAdapter
    // Selection flags handed to adapter1, with one entry per category; the entry that is true
    // marks the highlighted category.
    private var state =  arrayListOf<Boolean>()
    override fun initData() {
        // getNetData runs before the adapters below are created. This works because its result
        // comes back through the main-thread scheduler, which runs only after initData has
        // returned.
        shopId = intent.getStringExtra("shopID")
        getNetData(shopId)
        //tuozan
        adapterStr = O2OStrListAdapter(this,R.layout.item_oto_str,strList)
        rcv_tuozan.layoutManager = LinearLayoutManager(mContext)
        rcv_tuozan.adapter = adapterStr


        class_shop_home.layoutManager = LinearLayoutManager(mContext)
        adapter1 = ClassShspHomeAdapter(mContext,R.layout.text,classList)
        adapter1.setData(state)
        class_shop_home.adapter = adapter1
        AnimUtils.setItemAnimation(class_shop_home,mContext)
        adapter1.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Rebuilds the flags so that only the tapped row is true; with three categories,
                // tapping position 1 gives [false, true, false].
                state.clear()
                classList.forEach {
                    state.add(false)
                }
                // Goes back to page 1 and clears the old goods, so the new category's results
                // replace the list instead of being appended to it.
                mPager = 1
                state[position] = true
                adapter1.notifyDataSetChanged()
                leftIdKey = classIdList[position]
               goodsListAll.clear()
                getRightNetData(leftIdKey)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })

        //goods_list--------
        list_goods.layoutManager = LinearLayoutManager(mContext)
        adapter2 = GoodsListShspHomeAdapter(mContext,R.layout.item_shop_home,goodsListAll)
        list_goods.adapter = adapter2
        AnimUtils.setItemAnimation(list_goods,mContext)
        srl_oto_right_goodslist.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefreshLoad = true
                // Asks for the next page; with mPagerSize 10, a second load-more requests page 3,
                // and its results are appended after the 20 goods already shown.
                mPager++
                getRightNetData(leftIdKey)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefreshLoad = false
                mPager = 1
                getRightNetData(leftIdKey)
            }

        })

        // Indexes goodsListAll directly, which works because adapter2 was built on that same list.
        adapter2.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                var intent = Intent(this@ShopHomePageActivity,GoodsDetailActivity::class.java)
                intent.putExtra("goodsId",goodsListAll[position].goodsId)
                intent.putExtra("shopId",goodsListAll[position].shopId)
                intent.type = "2"
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

    }

    // Requests one page of goods for a category, using the current mPager and mPagerSize. Callers
    // must set mPager first: 1 replaces the list, anything higher appends to it.
    private fun getRightNetData(leftKey: String) {
        val progressDialog = DialogUtils.createLoadingDialog(this)
        progressDialog.show()
        val jSONObject = HashMap<String, Any>()
        jSONObject["pageNum"] = mPager.toString()
        jSONObject["pageSize"] = mPagerSize.toString()
        jSONObject["adcode"] = Config.ADCODE
        jSONObject["goodsCatId"] = leftKey
        // Bound to the activity lifecycle, so the request is tied to the screen. The network call
        // runs on the io scheduler, and the results are handled on the main thread.
        ApiServiceManager.getInstance().getApiServicesPro(this).searchO2OGoodsList(jSONObject)
                .compose(bindToLifecycle<BaseBean<ArrayList<GoodsBean>>>() as ObservableTransformer<BaseBean<ArrayList<GoodsBean>>, BaseBean<ArrayList<GoodsBean>>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<ArrayList<GoodsBean>>> {
                    progressDialog.dismiss()
                    //更新商品列表
                    if (mPager == 1){
                        // Page 1 always starts from an empty list, even if the response has no
                        // data.
                        goodsListAll.clear()
                    }
                    if (it!=null){
                        if (it.data!=null){
                            goodsListAll.addAll(it.data!!)
                            adapter2.notifyDataSetChanged()
                        }
                    }

                    clearSrl()
                    // Runs after every response, so an empty first page shows the empty text
                    // instead of an empty list.
                    showEmpty(goodsListAll.size)

                }, Consumer<Throwable>{
                    clearSrl()
                    ToastUtils.showToast(this,"获取商品信息失败")
                    progressDialog.dismiss()
                    showEmpty(goodsListAll.size)
                })



    }

    /**
     *  显示无数据界面
     */
    private fun showEmpty(size: Int){
        // Decides only from the size passed in: 0 shows the empty text and hides the list; any
        // other value does the reverse.
        empty_tv.visibility =
                if (size == 0)
                    View.VISIBLE
                else View.GONE

        list_goods.visibility =
                if (size == 0)
                    View.GONE
                else View.VISIBLE
        // Ends only the gesture that started this load, chosen by isRefreshLoad.
        if (isRefreshLoad) {
            srl_oto_right_goodslist.finishLoadMore()
        } else srl_oto_right_goodslist.finishRefresh()
    }

    /**
     *  清除srl的加载状态
     */
    private fun clearSrl () {
        // Passing true ends both indicators as successful, whichever one is active.
        srl_oto_right_goodslist.finishRefresh(true)
        srl_oto_right_goodslist.finishLoadMore(true)
    }

    private var shopId = ""
    // Fetches shop details and categories in one request. The goods request is chained from
    // updateUI, so goods load only after the categories have arrived.
    private fun getNetData(shopId: String) {
        val progressDialog = DialogUtils.createLoadingDialog(this)
        progressDialog.show()
        val map=HashMap<String,String>()
        map["shopId"]=shopId
       ApiServiceManager.getInstance().getApiServices(this).getO2Oinfo(map)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<O2OInfoBean>> {
                    progressDialog.dismiss()
                    // Exceptions thrown while filling the UI are logged and go no further; the
                    // loading dialog has already been dismissed above.
                    try {
                        if (it.data!=null){
                            if (it.data!!.goodsShopVO!=null){
                                updateUi(it.data!!.goodsShopVO)
                            }
                            //更新分类列表
                            if (it.data!!.categoryResultVOList!=null){
                                updateUI(it.data!!.categoryResultVOList)
                            }else{
                                // With no categories, no goods request is made; goodsListAll is
                                // still empty at this point, so the empty text is shown.
                                showEmpty(goodsListAll.size)
                            }
                        }

                    }catch (e:Exception){
                        Log.i("MyLog","=====================Exception=======$e")
                    }

                },Consumer<Throwable>{
                    showEmpty(goodsListAll.size)
                    ToastUtils.showToast(this,"获取分类数据失败")
                    progressDialog.dismiss()
                })

    }

    // Appends one name, one id and one flag for each category, so the three lists stay the same
    // length. Index 0 is marked selected to match the goods loaded below.
    private fun updateUI(categoryResultVOList: List<O2OInfoBean.CategoryResultVOListBean>?) {
        if (categoryResultVOList!=null){
            categoryResultVOList.forEachIndexed { index, it->

                if (index ==0){
                    state.add(true)
                }else{
                    state.add(false)
                }
                classList.add(it.categoryName)
                classIdList.add(it.categoryId)
            }
        }
        adapter1.notifyDataSetChanged()





        // The goods list starts on the first category, the same row that was flagged true above.
        leftIdKey = categoryResultVOList!![0].categoryId
        getRightNetData(leftIdKey)
    }

    // Safe calls let a missing shop object leave the name and address empty.
    private fun updateUi(goodsShopVO: O2OInfoBean.GoodsShopVOBean?) {
        tv_shop_home_name.text = goodsShopVO?.shopName
        tv_shop_home_address.text = goodsShopVO?.shopAddress
        GlideUtils.showImg(goodsShopVO?.shopLogo,this,iv_shop_home_tile)
    }

}
