/*
 * Shows one shop's cash red packets in a list and lets the user claim them. initView wires the
 * RecyclerView, the adapter and the tap handler to the shared mData list. initData reads the shop
 * id, fetches the packets off the main thread and swaps them into mData and the adapter. A tap
 * hands the packet at that position to receive, which posts the claim and, on success, marks that
 * same object as claimed so the list redraws it.
 */
package com.brilavik.client.ui.nearby.red

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.brilavik.client.R
import com.brilavik.client.adapter.CashRedAdapter
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.MoneyRedModel
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseFragment
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists a shop's cash red packets (shop from the host's "shopId" extra); tapping a claimable one claims it.
 */
class CashRedFragment : BaseFragment() {
    private var mList: RecyclerView? = null
    private val mAdapter = CashRedAdapter()
    /**
     * Starts empty so the adapter and the tap handler have a list before the fetch returns.
     */
    private var mData: List<MoneyRedModel.DataBean> = ArrayList()

    override fun initLayout(): Int = R.layout.refresh_list_layout

    override fun initView(view: View) {
        mList = view.findViewById(R.id.list_rv)
        mList?.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setData(mData)
        // The lambda reads the mData field at tap time, so after a fetch, positions index into the
        // new list.
        mAdapter.setOnGetClicker { position -> receive(mData[position]) }
        mList?.adapter = mAdapter
    }

    override fun initData() {
        val shopId = activity?.intent?.getStringExtra("shopId")
        // Covers both a missing extra and an empty one; in either case no dialog is shown and no
        // request is made.
        if (shopId.isNullOrEmpty()) {
            ToastUtils.showToast(activity, "获取店铺信息失败")
            return
        }
        val loadingDialog = DialogUtils.createLoadingDialog(activity)
        loadingDialog.show()
        val params = HashMap<String, Any>()
        params["shop_id"] = shopId
        params["token"] = UserInfo.getToken(activity)
        // The request runs on an io thread and the callbacks on the main thread, where the dialog
        // and the adapter are touched.
        ApiServiceManager.getInstance().getApiServices(activity).getMoneyList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    loadingDialog.dismiss()
                    // Any other message, or null data, leaves the list as it was and shows
                    // nothing.
                    if (it.message == "success" && it.data != null) {
                        mData = it.data
                        // The adapter has to be given the new list, since it still holds the
                        // reference set in initView.
                        mAdapter.setData(mData)
                        if (mData.isEmpty()) ToastUtils.showToast(activity, "该店铺暂时没有发放现金红包哦")
                    }
                }, {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(activity, it.message)
                })
    }

    // Already claimed packets (isGet != 0) are not sent again.
    private fun receive(bean: MoneyRedModel.DataBean) {
        if (bean.isGet != 0) return
        val params = HashMap<String, Any>()
        params["red_id"] = bean.red_id
        params["token"] = UserInfo.getToken(activity)
        ApiServiceManager.getInstance().getApiServices(activity).receiveMoneyRedPackage(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (it.message == "success") {
                        // Mutates the object held in mData, so the redraw shows it as claimed and
                        // later taps stop at the isGet check.
                        bean.isGet = 1
                        mAdapter.notifyDataSetChanged()
                        ToastUtils.showToast(activity, "领取成功")
                    } else {
                        ToastUtils.showToast(activity, it.message)
                    }
                }, { ToastUtils.showToast(activity, it.message) })
    }

    override fun initToolbar() {
    }

    override fun initRefresh() {
    }
}
