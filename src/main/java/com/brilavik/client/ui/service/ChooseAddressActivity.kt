/*
 * Lists the cities where service is open in a three-column grid and lets the user pick one.
 * initData gets an ApiService and sends two requests: one fills the list that backs the adapter,
 * and the other checks whether the region in Config.ADCODE is open and sets a status text. Tapping
 * a city writes its adcode and name into Config, sets RESULT_OK, starts a request for that city's
 * operation id and closes the screen. The adapter must exist before the city list response
 * arrives, because onNext dereferences it with !!.
 */
package com.brilavik.client.ui.service

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brilavik.client.R
import com.brilavik.client.adapter.OpendAddressAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.KtCityBean
import com.brilavik.client.mvp.model.OperIDModel
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.AnimUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@SuppressLint("Registered")
class ChooseAddressActivity : BaseActivity(), View.OnClickListener {

    private var adapter: OpendAddressAdapter? = null
    /**
     * This is the same instance that is handed to the adapter, and it is only changed in place
     * with addAll, so notifyDataSetChanged is enough for the grid to show new items.
     */
    private var list: ArrayList<KtCityBean.DataBean> = ArrayList()//本地已开通城市列表
    var apiService: ApiService? = null
    private val TAG = "ChooseAddressActivity"

    override fun initView() {
        // Shows the current city from Config.CITY next to the list of open cities.
        findViewById<TextView>(R.id.city_name_tv).text = Config.CITY
        findViewById<RecyclerView>(R.id.opened_address).layoutManager = GridLayoutManager(mContext, 3)
        adapter = OpendAddressAdapter(mContext, R.layout.item_only_text, list)
        findViewById<RecyclerView>(R.id.opened_address).adapter = adapter
        //列表点击事件
        adapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position indexes list directly, which is valid because the adapter and this
                // click handler share the same list.
                Config.ADCODE = list[position].adcode
                Config.DISTRICT = list[position].getLocalName()
                // No Intent data is attached, so the choice reaches the caller only through
                // Config.ADCODE and Config.DISTRICT.
                setResult(Activity.RESULT_OK)
                // The request is asynchronous, so Config.chooseoperationId is set only when its
                // response arrives.
                getOperId(list[position].adcode)

                finish()
            }

        })
        AnimUtils.setItemAnimation(findViewById<RecyclerView>(R.id.opened_address), mContext)

    }

    private fun getOperId(adcode: String) {
        // The request body holds one entry, the chosen city's adcode.
        var map = HashMap<String, Any>()
        map.put("adcode", adcode)
        // This call builds its own service with getApiServices instead of using the apiService
        // field from getApiServicesPro.
        ApiServiceManager.getInstance().getApiServices(mContext).getOperId(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<OperIDModel> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: OperIDModel) {
                        // Only the message "success" stores the operation id. Any other message is
                        // shown as a toast, and a failed request reaches the empty onError, so
                        // Config keeps its previous operation id.
                        if (t.getMessage() == "success") {
                            val data = t.data
                            Config.chooseoperationId=data.operationId
                        } else {
                            ToastUtils.showToast(mContext, t.getMessage())
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    override fun initData() {
        // apiService must be set before the two requests below, which dereference it with !!.
        apiService = ApiServiceManager.getInstance().getApiServicesPro(this)
        initOpenedAddress()
        searchRegion()
    }

    private fun initOpenedAddress() {
        apiService!!.ktRegionList
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<KtCityBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: KtCityBean) {
                        // If data is null, the list stays as it was, but the grid is still
                        // refreshed.
                        if (t.data != null){
                            list.addAll(t.data)
                        }
                        adapter!!.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun searchRegion() {
        // Asks whether the region in Config.ADCODE, the adcode held when the screen opens, has
        // service enabled.
        apiService!!.searchRegionAPI(Config.ADCODE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<String>) {
                        // A result of 1 means the region is open. Any other value, including 0,
                        // shows the message that service is not yet open there.
                        if (t.result == 1) {
                            findViewById<TextView>(R.id.kt_state_tv).text = "当前定位地区已开通服务"
                        } else {
                            findViewById<TextView>(R.id.kt_state_tv).text = "当前定位地区还没有开通服务\n 抱歉给您带来不便"
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    override fun getPresenter() {
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back_choose_address).setOnClickListener(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_choose_address
    }

    /**
     * Only the back image is registered, and it is found again by id to compare against the
     * clicked view.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back_choose_address) -> finish()
        }
    }
}
