/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and, on
 * the right, one titled section per sub-category, each holding a three-column grid of leaf
 * categories. initView creates the API service and the left adapter, then initData fetches the
 * top-level categories, marks the first one selected and loads its sub-categories. Tapping a left
 * row resets the selection flags and fetches that category's sub-categories, and every
 * sub-category response replaces the right-hand adapter wholesale. classList and state are
 * parallel lists, index for index, that ClassAdapter receives by reference. Tapping a grid cell
 * opens GoodsListActivity for that leaf category.
 */
package com.brilavik.client.ui.mall.goods

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.ClassAdapter
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.ui.mall.model.B2CGoodsSubClassVo
import com.brilavik.client.utils.AnimUtils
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

import kotlinx.android.synthetic.main.activity_all_classification.*

class AllClassificationActivity : BaseActivity() {

    internal val TAG = "AllClassification"
    private var apiService: ApiService? = null
    private var classAdapter: ClassAdapter? = null
    private var subClassAdapter:CommonAdapter<B2CGoodsSubClassVo<B2CGoodsClassVo>>? =null
    //记录选中状态
    private var state = ArrayList<Boolean>()
    // classList is the very list object given to ClassAdapter, so it is only ever filled in place
    // with addAll and never reassigned; state above keeps one selection flag per entry at the same
    // index.
    private var classList = ArrayList<B2CGoodsClassVo>()

    override fun initClick() {
    }

    override fun initView() {
        // getData and getSubData both dereference apiService with !!, so it has to be assigned
        // here before either request is made.
        apiService = ApiServiceManager.getInstance().getApiServices(this)
        initClassAdapter()
    }
    override fun initData() {
        getData()
    }

    override fun getPresenter() {
    }
    override fun initLayout(): Int {
        return R.layout.activity_all_classification
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }
    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "分类"
        back.setOnClickListener { finish() }
    }

    private fun initClassAdapter() { //分类adapter
        class_list_rv.layoutManager = LinearLayoutManager(mContext)
        classAdapter = ClassAdapter(mContext, R.layout.text, classList)
        // The same state list object is handed over here and is later cleared and refilled in
        // place, so the adapter keeps reading the current flags after each notifyDataSetChanged.
        classAdapter!!.setData(state)
        class_list_rv.adapter = classAdapter
        AnimUtils.setItemAnimation(class_list_rv, mContext)
        classAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                //点击后的操作
                val bean = classList[position]
                //点击对应的分类
                state.clear()
                // Rebuilds the flags so only the tapped row is true, for example four categories
                // and a tap at position 2 give false, false, true, false.
                for (info in classList) {
                    state!!.add(false)
                }
                state[position] = true
                classAdapter!!.notifyDataSetChanged()
                // Each tap sends a new request, and its response rebuilds the right-hand list for
                // the tapped category.
                getSubData(bean.categoryId)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
    }
    //子分类列表
    private fun initSubclassAdapter(subClassList: ArrayList<B2CGoodsSubClassVo<B2CGoodsClassVo>>) {
        sub_class_list_rv.layoutManager = LinearLayoutManager(mContext)

        // A fresh adapter is built around subClassList on every response; each row is a section
        // title above a nested grid.
        subClassAdapter =object:CommonAdapter<B2CGoodsSubClassVo<B2CGoodsClassVo>>(mContext,R.layout.item_title_goods_list,subClassList){
            override fun convert(holder: ViewHolder, t: B2CGoodsSubClassVo<B2CGoodsClassVo>?, position: Int) {
                val tvTitle = holder.getView<TextView>(R.id.title_goods_list)
                tvTitle.text = t!!.categoryName
                val subRv = holder.getView<RecyclerView>(R.id.rvList)
                // The layout manager is set again on every bind because row holders are recycled
                // between sub-categories.
                subRv.layoutManager = GridLayoutManager(mContext,3)
                //子部分
                try {
                    // A sub-category whose list is null gets its title but no new grid adapter.
                    if (t.list == null) {
                        return
                    }

                    // Each bind creates a nested adapter over that sub-category's entries; with
                    // three columns, seven entries lay out as rows of three, three and one.
                    subRv.adapter =object:CommonAdapter<B2CGoodsClassVo>(mContext,R.layout.item_goods_list,t.list){
                        override fun convert(holder: ViewHolder, item: B2CGoodsClassVo?, position: Int) {
                            val imgGoods = holder.getView<ImageView>(R.id.img_goods)
                            GlideUtils.showImg(item!!.categoryUrl, mContext, imgGoods)
                            val tvGoods = holder.getView<TextView>(R.id.goods_name_tv)
                            tvGoods.text = item.categoryName
                            val layout= holder.getView<LinearLayout>(R.id.item_ll)
                            // The whole item row is clickable and sends the leaf category's id and
                            // name to GoodsListActivity as the extras goodsCatId and title.
                            layout.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(view: View?) {
                                    val intent = Intent(mContext, GoodsListActivity::class.java)
                                    val goodsCatId = item.categoryId
                                    val catName = item.categoryName
                                    intent.putExtra("goodsCatId", goodsCatId)//参数是商品分类的id
                                    intent.putExtra("title", catName)
                                    startActivity(intent)

                                }
                            })

                        }

                    }

                }catch (e:Exception){
                    // Any exception while binding a section is logged under TAG, so it does not
                    // escape from convert.
                    Log.i(TAG, "=======Exception======" + e.toString())
                }



            }

        }


        sub_class_list_rv.adapter = subClassAdapter

    }


    private fun getData() {
        // The request runs on a new thread and results arrive on the main thread, where the
        // adapters can be updated; the arguments 1 and 2 are passed through as they stand.
        apiService!!.getAllGoodsCategory(1,2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CGoodsClassVo>>> {
                    override fun onComplete() {

                    }
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<ArrayList<B2CGoodsClassVo>>) {
                        // Only a result of 1 counts as success; any other value shows a toast and
                        // leaves both lists unchanged.
                        if (t.result ==  1) {
                            classList!!.addAll(t.data)
                            classAdapter!!.notifyDataSetChanged()
                            if (classList.size > 0) {
                                // Loads the first category's sub-categories right away, so the
                                // right pane fills without a tap.
                                getSubData(classList[0].categoryId)
                            }
                            // Appends true for the first category and false for the rest, so three
                            // categories give true, false, false; because these are appended, the
                            // flags match classList only while state starts out empty.
                            var first = true
                            for (bean in classList) {
                                if (first) {
                                    state!!.add(true)
                                    first = false
                                } else {
                                    state!!.add(false)
                                }

                            }
                        } else {
                            ToastUtils.showToast(mContext, "获取商品信息失败")
                        }
                    }

                    // A failed request does nothing here, so the left list stays empty and no
                    // message is shown.
                    override fun onError(e: Throwable) {

                    }
                })
    }
    private fun getSubData(categoryId: String) {

        apiService!!.getSubGoodsCategories(categoryId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CGoodsSubClassVo<B2CGoodsClassVo>>>> {
                    override fun onComplete() {

                    }
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<ArrayList<B2CGoodsSubClassVo<B2CGoodsClassVo>>>) {
                        try {
                            // The response data goes straight to initSubclassAdapter; if building
                            // the adapter throws, the stack trace is printed and the right pane
                            // keeps its previous adapter.
                            initSubclassAdapter(t.data)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }


                    }

                    // A failed sub-category request leaves the right pane showing whatever it
                    // displayed before.
                    override fun onError(e: Throwable) {

                    }
                })
    }


}
