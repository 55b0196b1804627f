/*
 * Shows one paged list of terminal shop orders and lets the user cancel, delete, pay for, confirm
 * or open each one. httpGetOrderList asks for a page of ten, using pageNum and the activity's
 * shared STATE as the status filter. The response arrives on the main thread and replaces or
 * extends mData before the adapter redraws. Pull-to-refresh resets pageNum to 1, load-more
 * increments it, and the adapter calls delete, pay and detail with a row position. Cancel, delete
 * and confirm requests reload from page 1 on success and toast the server message otherwise.
 */
package com.brilavik.client.ui.me.order.terminalshoporder

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.me.model.O2OOrderBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseFragment
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.ui.mall.cart.PayResultActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.MyDialog
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TerminalOrderFragment : BaseFragment(),TerminalOrderAdapter.IOperateOrder {

    /**
     * Page last requested, starting at 1; the activity sets it back to 1 before each tab reload,
     * and a failed load-more steps it back so the next attempt asks for the same page again.
     */
    var pageNum : Int = 1
    /**
     * Handed to the adapter by reference and only cleared or appended in place, so the adapter
     * sees new rows after notifyDataSetChanged without being given a new list.
     */
    private val mData: ArrayList<O2OOrderBean> = ArrayList()
    private var mAdapter: TerminalOrderAdapter? = null
    /**
     * Holds only list-request subscriptions; clearing it in onDestroyView disposes pending list
     * responses so they do not reach a destroyed view. The delete, cancel and confirm requests are
     * not added here.
     */
    private val mListDisposables = CompositeDisposable()
    var dialog : MyDialog? = null
    override fun initLayout(): Int {
        return R.layout.fragment_all_oder
    }

    override fun initView(RootView: View?) {

    }

    override fun onDestroyView() {
        mListDisposables.clear()
        super.onDestroyView()
    }

    override fun initToolbar() {

    }

    /**
     * Wires the RecyclerView to mAdapter over mData and registers this fragment as the adapter's
     * operation callback; no request is made here, loading is started by the activity.
     */
    override fun initData() {
        dialog = DialogUtils.createLoadingDialog(activity)
        //设置布局管理器
        requireView().findViewById<RecyclerView>(R.id.list_all_oder).layoutManager = LinearLayoutManager(mContext)
        //初始化adapter
        mAdapter = TerminalOrderAdapter(activity, mData                    )
        requireView().findViewById<RecyclerView>(R.id.list_all_oder).adapter = mAdapter
        mAdapter?.setOperateOrder(this)
    }

    override fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnRefreshListener(object : OnRefreshListener
        {
            override fun onRefresh(it: RefreshLayout) {
                // Starting from page 1 makes onNext clear mData before adding, so a refresh
                // replaces the list instead of appending to it.
                pageNum = 1
                httpGetOrderList()
            }
        })
        // 上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the request goes out; for example at page 2 a load-more asks
                // for page 3, and if it fails onError brings pageNum back to 2.
                pageNum++
                httpGetOrderList()
            }
        })
    }



    /**
     * True hides the list and shows the empty text, false does the reverse; called after every
     * list response or error with whether mData has no rows.
     */
    private fun showEmpty(b: Boolean) {
        if (b) {
            requireView().findViewById<TextView>(R.id.empty_tv).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.list_all_oder).visibility=View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.empty_tv).visibility=View.GONE
            requireView().findViewById<RecyclerView>(R.id.list_all_oder).visibility=View.VISIBLE
        }
    }

    fun httpGetOrderList(){
        var params= mutableMapOf<String,Any>()
        params.put("pageNum",pageNum)
        params.put("pageSize",10)
        // Read from the activity's companion when the request is built, so it holds the value set
        // for the most recently selected or resumed tab; the all tab gives -1, the others 0 to 2.
        params.put("status",TerminalShopOrderActivity.STATE)
        if (dialog != null) {
            dialog?.show()
        }
        ApiServiceManager.getInstance().getApiServicesPro(mContext).getO2oOrderList(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ArrayList<O2OOrderBean>>> {
                override fun onError(e: Throwable) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    // Undoes the load-more increment, while page 1 stays at 1.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    // Rows already loaded stay visible after a failure; the empty text appears
                    // only when nothing has been loaded.
                    showEmpty(mData.size == 0)
                    // Both finish calls run whichever gesture started the request, so the active
                    // indicator stops in either case.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mListDisposables.add(d)
                }

                override fun onNext(it: BaseBean<ArrayList<O2OOrderBean>>) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    // Success needs message "success" and result 1; anything else toasts the
                    // server message and leaves mData unchanged.
                    if("success"==it.message&&it.result==1){
                        try{
                            // Page 1 replaces the list and later pages append; if data is null on
                            // page 1 the list ends up empty and the empty text shows.
                            if(pageNum==1){
                                mData.clear()
                            }
                            it.data?.let { it1 -> mData.addAll(it1) }
                            mAdapter?.notifyDataSetChanged()
                        }catch (e:Exception){
                            Log.i("MyLog","====================终端店订单列表="+e.toString())
                        }
                    }else{
                        ToastUtils.showToast(mContext,it.message)
                    }
                    showEmpty(mData.size == 0)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_srl).finishLoadMore()
                }
        })

    }

    /**
     * Status 2 orders are cancelled and all others deleted; the same status check picks both the
     * dialog text and, on confirm, the request. Status and id are read before the dialog, so
     * confirmation acts on the order as it was when tapped.
     */
    override fun delete(p: Int) {
        val orderStatus = mData[p].status
        val id = mData[p].orderId
        val msgStr: String
        if (orderStatus == 2) {
            msgStr = "您确认取消订单吗？"
        } else {
            msgStr = "您确认删除订单吗？"
        }
        DialogUtils.showDialog(mContext, msgStr, "取消", "确认", object : DialogUtils.OnDialogClickListener {
            override fun onCancleClick() {

            }

            override fun onConfirmClick() {
                if (orderStatus == 2) {
                    httpCancel(id)
                } else {
                    httpDelete(id)
                }
            }

        })
    }

    /**
     * Status 2 goes to payment and status 3 confirms the order; any other status does nothing.
     */
    override fun pay(p: Int) {
        val status = mData[p].status
        val id = mData[p].orderId
        if (status == 2) {
            toNextPager(id, mData[p].needPayMoney)
        } else if (status == 3) {
            httpConfirmOrder(id)
        }
    }

    override fun detail(p: Int) {
        enterDetail(p)
    }

    private fun enterDetail(p: Int) {
        val orderId = mData[p].orderId
        val intent = Intent()
        intent.setClass(activity, TerminalOrderDetailActivity::class.java)
        // The detail screen receives the order id under the key "id".
        intent.putExtra("id", orderId)
        startActivity(intent)
    }

    /**
     * A zero amount skips payment and opens the result screen with PAY_RESULT 1; any other amount
     * opens NewPayActivity with the order id and the O2O order type. The check is an exact
     * comparison with 0.0.
     */
    private fun toNextPager(orderId: String, money: Double) {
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

    /**
     * On success it reloads from page 1, which shows the loading dialog and refreshes the list;
     * otherwise the server message is toasted.
     */
    fun httpDelete(id:String){
        val params= mutableMapOf<String,Any>()
        params.put("orderId",id)
        ApiServiceManager.getInstance().getApiServices(activity).deleteOrderO2OById(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(it: BaseBean<String>) {
                    if("success"==it.message&&it.result==1){
                            pageNum=1
                            httpGetOrderList()
                    }else{
                        ToastUtils.showToast(mContext,it.message)
                    }
                }
            })
    }
    /**
     * Same flow as httpDelete against the cancel endpoint: success reloads from page 1, anything
     * else toasts the message.
     */
    fun httpCancel(id: String){
        val params= mutableMapOf<String,Any>()
        params.put("orderId",id)
        ApiServiceManager.getInstance().getApiServices(activity).cancelO2Oorder(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(it: BaseBean<String>) {
                    if("success"==it.message&&it.result==1) {
                        pageNum=1
                        httpGetOrderList()
                    }else{
                        ToastUtils.showToast(mContext,it.message)
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Same flow as httpDelete against the confirm endpoint, reached from pay for status 3 orders.
     */
    private fun httpConfirmOrder(id : String) {
        val params= mutableMapOf<String,Any>()
        params.put("orderId",id)
        ApiServiceManager.getInstance().getApiServices(activity).o2oOrderConfirm(params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onNext(t: BaseBean<String>) {
                    if("success"==t.message&&t.result==1){
                        pageNum=1
                        httpGetOrderList()
                    }else{
                        ToastUtils.showToast(mContext,t.message)
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }

            })

    }
}
