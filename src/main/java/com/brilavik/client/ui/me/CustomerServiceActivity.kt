/*
 * Lists question categories in a two-column grid and opens a detail screen for the tapped one.
 * getPresenter creates a CustomerPresenter and attaches this activity to it. initData asks the
 * presenter for the list, and the answer arrives through getCustomListSuccess, which builds the
 * adapter and its click handling. Because customerPresenter is lateinit, getPresenter must run
 * before initData, or the access throws UninitializedPropertyAccessException. The commit_problem
 * button opens CommitProblemActivity.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.brilavik.client.R
import com.brilavik.client.mvp.model.CustomListModel
import com.brilavik.client.mvp.presenter.CustomerPresenter
import com.brilavik.client.mvp.view.CustomerView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.service.allhelpkind.NoticeActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_customer_service.*

class CustomerServiceActivity : BaseActivity(),View.OnClickListener,CustomerView {

    private lateinit var customerPresenter: CustomerPresenter

    override fun getCustomListSuccess(data: List<CustomListModel.DataBean>) {
        // Each call builds a new adapter from the delivered list and replaces the previous one.
        // Each cell shows the item's name and descript.
        var commonAdapter = object  :CommonAdapter<CustomListModel.DataBean>(mContext,R.layout.item_list_problem,data){
            override fun convert(holder: ViewHolder, t: CustomListModel.DataBean, position: Int) {
                holder.setText(R.id.title,t.name)
                holder.setText(R.id.dec,t.descript)
            }

        }

        list_problem.layoutManager =
                GridLayoutManager(mContext, 2)
        list_problem.adapter =commonAdapter
        commonAdapter.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {

                // Returning false leaves the long press unconsumed.
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position indexes the same data list the adapter was built from, so the
                // tapped item's id goes to NoticeActivity as the string extra claId, along with
                // the type cjwt and a title extra.
                var intent = Intent(this@CustomerServiceActivity, NoticeActivity::class.java)
                intent.type = "cjwt"
                intent.putExtra("hfivetitle","常见问题")
                intent.putExtra("claId",data[position].id.toString())
                startActivity(intent)
            }
        })

    }

    override fun onClick(v: View?) {
        if (v== back ){
            finish()
        }else if (v == commit_problem){
            startActivity(Intent(mContext,CommitProblemActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_customer_service
    }

    override fun getPresenter() {
        customerPresenter =  CustomerPresenter()
        customerPresenter.attachView(this,this)
    }

    override fun initView() {

    }

    override fun initData() {
        customerPresenter.getCustomList()
    }

    override fun initClick() {
        commit_problem.setOnClickListener(this)
    }
    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "常见问题"
        back.setOnClickListener(this)
    }
}
