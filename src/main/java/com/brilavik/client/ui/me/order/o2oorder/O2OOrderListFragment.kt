/*
 * Shows one page of orders: it requests a page from the server using the activity's shared STATE
 * as the status filter, replaces or extends mData, and then shows either the list or an empty
 * label. The adapter calls delete, pay and detail with a row position. A successful delete, cancel
 * or confirm-receipt request reloads the list from page 1. pageNum and isLoad are shared between
 * the refresh listeners and the list callback, which tells the callback whether to clear mData and
 * which refresh indicator to stop.
 */
package com.brilavik.client.ui.me.order.o2oorder

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseFragment
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.ui.me.model.O2OOrderBean
import com.brilavik.client.ui.me.order.o2oorder.adapter.O2OOrderListAdapter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_all_oder.view.*

class O2OOrderListFragment : BaseFragment(), O2OOrderListAdapter.IOperateOrder {
    // Loading dialog shown by httpGetOrderList. It is dismissed when a result or error arrives,
    // and also when the view is destroyed.
    private var dialog: Dialog? = null
    // The adapter gets this same list object, so changes made here appear after
    // notifyDataSetChanged.
    private val mData: ArrayList<O2OOrderBean> = java.util.ArrayList()
    private var mAdapter: O2OOrderListAdapter? = null
    // Holds the list-request subscriptions so onDestroyView can drop them, which stops their
    // callbacks from touching a view that no longer exists.
    private val listDisposables = CompositeDisposable()
    // Page to request next. Pull-to-refresh, every successful delete, cancel or confirm, and the
    // activity's reloads reset it to 1, and load-more increases it.
    var pageNum = 1
    // True when the latest request came from load-more. showEmpty uses it to stop the footer
    // instead of the header.
    private var isLoad = false

    override fun initLayout(): Int  = R.layout.fragment_all_oder

    override fun initView(view: View?) {

    }

    override fun initData() {
        requireView().list_all_oder.layoutManager = LinearLayoutManager(mContext)
        dialog = DialogUtils.createLoadingDialog(activity) as Dialog
        mAdapter = O2OOrderListAdapter(activity, mData)
        requireView().list_all_oder.adapter = mAdapter
        mAdapter?.setOperateOrder(this)
    }

    override fun initToolbar() {

    }

    override fun onDestroyView() {
        listDisposables.clear()
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun initRefresh() {
        // Pull-to-refresh goes back to page 1, so a successful response clears mData before adding
        // the results.
        requireView().refresh_srl.setOnRefreshListener {
            isLoad = false
            pageNum = 1
            httpGetOrderList()
        }
        requireView().refresh_srl.setOnLoadMoreListener {
            isLoad = true
            // The page is advanced before the request. If the request fails, onError steps it
            // back: pageNum 3 fails and becomes 2, so the next load-more asks for page 3 again.
            pageNum++
            httpGetOrderList()
        }
    }

    override fun delete(p: Int) {
        val bean = mData[p]
        val status = bean.status
        val orderId = bean.orderId
        // An order with status 2 is offered cancellation, and an order with any other status is
        // offered deletion. onConfirmClick makes the same split.
        val s = if (status == 2) "您确认取消订单吗？" else "您确认删除订单吗？"
        DialogUtils.showDialog(mContext, s, "取消", "确认", object : DialogUtils.OnDialogClickListener {
            override fun onConfirmClick() {
                if (status == 2) {
                    // orderId!! throws when the bean has no id.
                    httpCancel(orderId!!)
                } else {
                    httpDelete(orderId!!)
                }
            }

            override fun onCancleClick() {

            }
        })
    }

    override fun pay(p: Int) {
        val bean = mData[p]
        val status = bean.status
        val orderId = bean.orderId
        // Status 2 opens payment and status 3 asks to confirm receipt. Any other status does
        // nothing.
        when {
            status == 2 -> toNextPager(orderId!!, bean.needPayMoney!!)
            status == 3 -> DialogUtils.showDialog(mContext, "确认收货？", "取消", "确认", object : DialogUtils.OnDialogClickListener {
                override fun onConfirmClick() {
                    httpConfirmOrder(orderId!!)
                }

                override fun onCancleClick() {

                }
            })
        }
    }

    override fun detail(p: Int) {
        enterDetail(p)
    }
    private fun showEmpty(b: Boolean) {
        // Responses can arrive after the view is gone, and requireView would throw in that case.
        if (view == null) return
        if (b) {
            requireView().empty_tv.visibility = View.VISIBLE
            requireView().list_all_oder.visibility = View.GONE
        } else {
            requireView().empty_tv.visibility = View.GONE
            requireView().list_all_oder.visibility = View.VISIBLE
        }
        if (!isLoad) {
            requireView().refresh_srl.finishRefresh()
        } else {
            requireView().refresh_srl.finishLoadMore()
        }
    }
    private fun enterDetail(p: Int) {
        val bean = mData[p]
        val orderId = bean.orderId
        val intent = Intent()
        intent.setClass(activity, O2OOrderDetailActivity::class.java)
        intent.putExtra("id", orderId)
        startActivity(intent)
    }
    private fun toNextPager(orderId: String, money: Double) {
        // An order with nothing left to pay skips the payment screen and goes straight to the
        // result screen with PAY_RESULT set to 1.
        if (money == 0.0) {
            val intent = Intent(activity, PayResultActivity::class.java)
            intent.putExtra("PAY_RESULT", 1)
            startActivity(intent)
        } else {
            val intent = Intent(activity, NewPayActivity::class.java)
            intent.putExtra("OrderId", orderId)
            intent.putExtra("TYPE", Config.O2O_ODER)
            startActivity(intent)
        }
    }

    // Sends pageNum, a fixed pageSize of 10, and the activity's STATE as status. On the "待付款" tab,
    // for example, STATE is 0.
    fun httpGetOrderList() {
        val map = java.util.HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = 10
        map["status"] = O2OOrderListActivity.STATE
        dialog?.show()
        ApiServiceManager.getInstance().getApiServicesPro(mContext)
                .getO2oOrderList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<java.util.ArrayList<O2OOrderBean>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        listDisposables.add(d)
                    }

                    override fun onNext(t: BaseBean<java.util.ArrayList<O2OOrderBean>>) {
                        dialog?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        if (t.result == 1 && "success" == t.message) {
                            try {
                                // Page 1 replaces the list and later pages append to it. For 25
                                // orders, page 1 holds 10, load-more page 2 makes 20, and page 3
                                // makes 25.
                                if (pageNum == 1) {
                                    mData.clear()
                                }
                                val list = t.data
                                if (list != null) {
                                    mData.addAll(list)
                                }
                                mAdapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                Log.i("MyLog", "====================终端店订单列表=" + e.toString())
                            }
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                        // This runs after both the success and the error-message branch, so the
                        // refresh or load-more indicator is always stopped here.
                        showEmpty(mData.size == 0)
                    }

                    override fun onError(e: Throwable) {
                        dialog?.let {
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        // Undoes the load-more increment so the failed page can be requested
                        // again. Page 1 stays at 1.
                        if (pageNum > 1) pageNum--
                        showEmpty(mData.size == 0)
                    }

                })
    }

    fun httpDelete(id: String) {
        val map = java.util.HashMap<String, Any>()
        map["orderId"] = id
        ApiServiceManager.getInstance().getApiServices(activity)
                .deleteOrderO2OById(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.result == 1 && "success" == t.message) {
                            // Reloading from page 1 rebuilds mData from the server, so the deleted
                            // order drops out of the list.
                            pageNum = 1
                            httpGetOrderList()
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }
    fun httpCancel(id: String) {
        val map = java.util.HashMap<String, Any>()
        map["orderId"] = id
        ApiServiceManager.getInstance().getApiServices(activity)
                .cancelO2Oorder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<String>) {
                        if (t.result == 1 && "success" == t.message) {
                            // The list is reloaded from the first page, so the cancelled order
                            // appears with its new status.
                            pageNum = 1
                            httpGetOrderList()
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    // Unlike httpDelete and httpCancel, this takes a nullable id, and the map type allows a null
    // value.
    private fun httpConfirmOrder(orderId: String?) {
        val map = java.util.HashMap<String, Any?>()
        map["orderId"] = orderId
        ApiServiceManager.getInstance().getApiServices(activity)
                .o2oOrderConfirm(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(result: BaseBean<String>) {
                        if (result.result == 1 && "success" == result.message) {
                            // Refetches page 1 after the receipt is confirmed, so the row reflects
                            // the server's new state.
                            pageNum = 1
                            httpGetOrderList()
                        } else {
                            ToastUtils.showToast(mContext, result.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }
}
