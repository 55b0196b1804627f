/*
 * Shows a paged list of messages from the server, with pull-to-refresh and load-more.
 * httpGetMsgList fetches page pageNum, replaces mData on page 1 or appends for later pages, then
 * calls showEmpty to toggle the empty view and stop whichever gesture isLoad names. A tap asks the
 * server to mark the message read and opens NoticeActivity. A long press asks the server to delete
 * the message and drops it locally on success. mData is shared by the adapter and both request
 * callbacks, and all of them update it on the main thread.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.MsgListAdapter
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.NoticeActivity
import com.brilavik.client.ui.me.model.MsgBean
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_msg_list.*

/**
 * 原生消息列表
 */

class MsgListActivity : BaseActivity() ,View.OnClickListener {

    /**
     * 初始化布局
     */
    override fun initLayout(): Int {

        return R.layout.activity_msg_list
    }

    override fun initView() {
        val title_toolbar_tv: TextView = findViewById(R.id.title_toolbar)
        title_toolbar_tv.text = " 消息列表"

        // The adapter is built on mData itself, so later callbacks change mData in place and call
        // notifyDataSetChanged instead of handing the adapter a new list.
        mMsgAdapter = MsgListAdapter(mContext, R.layout.msg_list_item, mData)
        msg_list_rv.layoutManager = LinearLayoutManager(mContext)
        msg_list_rv.adapter = mMsgAdapter

        // Load-more moves to the next page and sets isLoad so showEmpty ends the load-more
        // animation rather than the refresh one; starting from page 1, two load-mores request page
        // 3.
        refresh_srl.setOnLoadMoreListener {
            isLoad = true
            pageNum++
            httpGetMsgList()
        }
        // Pull-to-refresh reloads from the first page.
        refresh_srl.setOnRefreshListener {
            isLoad = false
            pageNum = 1
            httpGetMsgList()
        }

        // The first fetch uses page 1, because pageNum starts at 1.
        httpGetMsgList()

        mMsgAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                /*
                * 点击条目后将消息状态变成已读*/
                httpModifyMsgState(position, "1")

                //页面跳转，跳转到H5
                val bean = mData[position]
                // NoticeActivity gets the message title and infoId as string extras, with the
                // intent type set to "msg".
                val intent = Intent()
                intent.setClass(mContext, NoticeActivity::class.java)
                intent.type = "msg"
                intent.putExtra("hfivetitle", bean.title.toString())
                intent.putExtra("id", bean.infoId.toString())
                LogUtils.e("H5", bean.infoId.toString())
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Status "2" asks the server to delete the message; the row is removed only after
                // a successful response.
                httpModifyMsgState(position, "2")
                // Returning true consumes the long press.
                return true
            }

        })

    }

    override fun initData() {
    }

    override fun initClick() {
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> {
                this.finish()
            }
        }
    }

    // This is true while the latest list request came from load-more, and showEmpty reads it to
    // pick which gesture to finish.
    var isLoad = false
    var mMsgAdapter: MsgListAdapter? = null
    var mData: ArrayList<MsgBean> = ArrayList()

    // Besides switching between the empty text and the list, this ends the refresh or load-more
    // gesture, so each outcome of httpGetMsgList calls it to stop the spinner.
    private fun showEmpty(b: Boolean) {
        if (b) {
            empty_tv.visibility = View.VISIBLE
            msg_list_rv.visibility = View.GONE
        } else {
            empty_tv.visibility = View.GONE
            msg_list_rv.visibility = View.VISIBLE
        }
        if (!isLoad)
            refresh_srl.finishRefresh()
        else refresh_srl.finishLoadMore()

    }

    var pageNum: Int = 1
    override fun getPresenter() {
    }

    // Asks for 10 items of page pageNum with statusStr "0". The request runs on a new thread and
    // results arrive on the main thread, where views may be touched.
    private fun httpGetMsgList() {
        val map = HashMap<String, String>()
        map.put("pageNum", pageNum.toString())
        map.put("pageSize", 10.toString())
        map.put("statusStr", "0")
        ApiServiceManager.getInstance().getApiServicesPro(mContext).getMsgList(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<ArrayList<MsgBean>>> {

                override fun onComplete() {
                }

                override fun onNext(t: BaseBean<ArrayList<MsgBean>>) {
                    // Only result 1 with message "success" counts as success; anything else shows
                    // a toast and keeps the current list.
                    if (t.result == 1 && "success" == t.message) {
                        val data: ArrayList<MsgBean>? = t.data
                        // Page 1 replaces the list and later pages append to it; null data leaves
                        // the list unchanged.
                        if (pageNum == 1) mData.clear()
                        data?.let { mData.addAll(data) }
                        mMsgAdapter?.notifyDataSetChanged()
                    } else {
                        ToastUtils.showToast(mContext, "获取数据失败！")
                    }
                    showEmpty(mData.size == 0)
                }

                override fun onError(e: Throwable) {
                    // On failure the list stays as it was, and the empty view appears only if
                    // nothing was loaded before.
                    showEmpty(mData.size == 0)
                    Log.i("LiveHelpApplication", "========================Throwable=" + e.toString())
                }

                override fun onSubscribe(d: Disposable) {
                }

            })

    }

    /**
     * 当用户点击列表时 修改消息状态
     * @param isRead 0：未读、1：已读、2删除
     */
    private fun httpModifyMsgState(p: Int, isRead: String) {
        // The bean is captured now by position, and the response callback acts on this object
        // rather than on the position again.
        val msgBean = mData[p]

        val map = HashMap<String, String>()
        map.put("isRead", isRead)
        map.put("infoId", msgBean.infoId)
        ApiServiceManager.getInstance().getApiServicesPro(this).updateMessageIsRead(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {
                    if (t.result == 1 && "success" == t.message) {
                        //获取状态成功后刷新界面列表
                        if ("1" == isRead) {
                            msgBean.isRead = "1"
                            mMsgAdapter?.notifyDataSetChanged()
                        } else {//    删除后移除item
                            mData.remove(msgBean)
                            mMsgAdapter?.notifyDataSetChanged()
                        }


                    } else {
                        ToastUtils.showToast(mContext, "抱歉！服务器内部错误")
                    }

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
    }

}
