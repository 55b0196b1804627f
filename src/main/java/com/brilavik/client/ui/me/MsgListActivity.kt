/*
 * Shows a paged list of the user's messages, fetched through ApiServiceManager, in a RecyclerView
 * inside a SmartRefreshLayout. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more asks for the next page and appends to it. mData is the list the adapter was built
 * with, so every change made to it is followed by notifyDataSetChanged. A tap marks a message with
 * state "1" and opens NoticeActivity. A long press sends state "2", which removes the row once the
 * server confirms it.
 */
package com.brilavik.client.ui.me

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.MsgListAdapter
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.ui.me.model.MsgBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.service.allhelpkind.NoticeActivity
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_msg_list.*

class MsgListActivity : BaseActivity(), View.OnClickListener {
    var mMsgAdapter: MsgListAdapter? = null
    var mData: ArrayList<MsgBean> = ArrayList<MsgBean>()
    // Page index starting at 1. onNext compares it with 1 to decide between replacing and
    // appending.
    var pageNum = 1
    override fun initView() {
        title_toolbar.text = " 消息列表"
        mMsgAdapter = MsgListAdapter(mContext, R.layout.msg_list_item, mData)
        msg_list_rv.layoutManager = LinearLayoutManager(mContext)
        msg_list_rv!!.adapter = mMsgAdapter
        refresh_srl.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request goes out, so the reply for page 2 is
                // appended to page 1.
                pageNum++
                httpGetMsgList()
            }

        })
        refresh_srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                httpGetMsgList()
            }
        })
        // First load, with pageNum still at 1.
        httpGetMsgList()
        mMsgAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning true consumes the long press, so a plain click is not fired as well.
                httpModifyMsgState(position, "2")
                return true
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // NoticeActivity is started right away and does not wait for the read update to
                // succeed.
                httpModifyMsgState(position, "1")
                // The adapter position indexes mData directly, because the adapter shares this
                // list.
                val msgBean = mData[position]
                val i = Intent()
                i.setClass(mContext, NoticeActivity::class.java)
                i.type = "msg"
                i.putExtra("hfivetitle", msgBean.title.toString())
                i.putExtra("id", msgBean.infoId.toString())
                LogUtils.e("H5", msgBean.infoId.toString())
                startActivity(i)
            }
        })
    }

    override fun getPresenter() {

    }

    override fun initData() {
    }

    override fun initClick() {
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == back) {
            finish()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_msg_list

    }

    // Passing true shows only the empty text and false shows only the list.
    private fun showEmpty(b: Boolean) {
        if (b) {
            empty_tv.visibility = View.VISIBLE
            msg_list_rv.visibility = View.GONE
        } else {
            empty_tv.visibility = View.GONE
            msg_list_rv.visibility = View.VISIBLE
        }
    }

    // Each call asks for 10 items per page with statusStr "0". pageNum picks the page.
    private fun httpGetMsgList() {
        val map = HashMap<String, String>()
        map.put("pageNum", pageNum.toString())
        map.put("pageSize", 10.toString())
        map.put("statusStr", "0")
        ApiServiceManager.getInstance().getApiServicesPro(mContext)
                .getMsgList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<MsgBean>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<ArrayList<MsgBean>>) {
                        // Both checks are needed: result must be 1 and message must be exactly
                        // "success".
                        if (t.result == 1 && "success" == t.message) {
                            val data = t.data
                            // Page 1 replaces the list and later pages append to it. For example,
                            // with 20 rows loaded, page 3 adds up to 10 more for 30.
                            if (pageNum == 1) {
                                mData.clear()
                            }
                            if (data != null) {
                                mData.addAll(data)
                            }
                            mMsgAdapter?.notifyDataSetChanged()
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                        // The check runs on the whole accumulated list, so a later page that
                        // returns nothing still leaves the earlier rows showing.
                        showEmpty(!(mData.size != 0))
                        // One callback serves both gestures, so it stops both indicators whichever
                        // one started the request.
                        refresh_srl.finishRefresh()
                        refresh_srl.finishLoadMore()
                    }

                    override fun onError(e: Throwable) {
                        // A failed request keeps the rows already loaded and only updates the
                        // empty state and indicators.
                        showEmpty(!(mData.size != 0))
                        refresh_srl.finishRefresh()
                        refresh_srl.finishLoadMore()
                        Log.i("LiveHelpApplication", "========================Throwable=" + e.toString())
                    }

                    override fun onComplete() {

                    }

                })
    }

    private fun httpModifyMsgState(p: Int, isRead: String) {
        // The bean is taken before the request, so the reply acts on this object rather than on
        // whatever sits at p later.
        val msgBean = mData[p]
        val map = HashMap<String, String>()
        map.put("isRead", isRead)
        map.put("infoId", msgBean.infoId)
        ApiServiceManager.getInstance().getApiServicesPro(this)
                .updateMessageIsRead(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<String>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // A failed update is ignored: there is no toast and the list is unchanged.
                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: BaseBean<String>) {

                        if (t.result == 1 && "success" == t.message) {
                            if ("1" == isRead) {
                                // The bean is changed in place, and the adapter renders the same
                                // object, so refreshing it redraws the row as read.
                                msgBean.isRead = "1"
                                mMsgAdapter?.notifyDataSetChanged()
                            } else {
                                // Removal depends on the requested state, not on the bean's
                                // current isRead: a successful delete ("2") drops the message from
                                // the list, read or not.
                                mData.remove(msgBean)
                                mMsgAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            // Any reply that is not a success shows the server's message to the
                            // user.
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                })
    }


}
