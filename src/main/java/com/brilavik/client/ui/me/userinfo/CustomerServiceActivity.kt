/*
 * Shows common-question categories from CustomerPresenter in a two-column grid, opening
 * NoticeActivity for a tapped category and CommitProblemActivity from commit_problem. getPresenter
 * creates and attaches the presenter, initData asks it for the list, and the presenter answers
 * through getCustomListSuccess.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.mvp.model.CustomListModel
import com.brilavik.client.mvp.presenter.CustomerPresenter
import com.brilavik.client.mvp.view.CustomerView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.NoticeActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_customer_service.*

//在线客服
class CustomerServiceActivity : BaseActivity(), View.OnClickListener,CustomerView {

    override fun getCustomListSuccess(data: List<CustomListModel.DataBean>) {
        // The layout manager and adapter are rebuilt on every call, so a repeated result replaces
        // the grid instead of appending to it.
        list_problem.layoutManager=GridLayoutManager(mContext,2)
        val adapter=object : CommonAdapter<CustomListModel.DataBean>(mContext, R.layout.item_list_problem, data) {

            override fun convert(holder: ViewHolder, t: CustomListModel.DataBean, position: Int) {
                holder.setText(R.id.title,t.name)
                holder.setText(R.id.dec,t.descript)
            }

        }
        list_problem.adapter=adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position indexes the same data list the adapter was built from, so
                // data[position] is the tapped item, whose id is sent as a string under claId with
                // type "cjwt".
                val intent=Intent(this@CustomerServiceActivity,NoticeActivity::class.java)
                intent.type="cjwt"
                intent.putExtra("hfivetitle","常见问题")
                intent.putExtra("claId",data[position].id.toString())
                startActivity(intent)
            }
        })
    }

    override fun getPresenter() {
        customerPresenter= CustomerPresenter()
        customerPresenter.attachView(this,this)
    }

    override fun onClick(v: View?) {
        if (v==back) finish()
        else if (v==commit_problem){
            startActivity(Intent(mContext, CommitProblemActivity::class.java))
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text="常见问题"
        back.setOnClickListener(this)
    }
    override fun initLayout(): Int {
        return R.layout.activity_customer_service
    }

    override fun initView() {
    }

    // Lateinit, so getPresenter must run before initData or the access throws
    // UninitializedPropertyAccessException.
    private lateinit var customerPresenter:CustomerPresenter
    override fun initData() {
        customerPresenter.getCustomList()
    }

    override fun initClick() {
        commit_problem.setOnClickListener(this)
    }

}
