/*
 * Collects a feedback form (problem text, contact name, phone and optional photos from
 * uploadphotoview), validates it, then posts it through commitProblem on an IO thread and handles
 * the reply on the main thread. A loading dialog covers the request and is dismissed on both the
 * success and the error path.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.classify.MiddleActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_commit_problem.*

class CommitProblemActivity : MiddleActivity(), View.OnClickListener {
    override fun getPresenter() {
    }

    override fun onClick(v: View?) {
        if (v == back) finish()

    }

    override fun initToolBar() {
        super.initToolBar()
        back.setOnClickListener(this)
        title_toolbar.text = "反馈问题"
    }

    override fun initLayout(): Int {
        return R.layout.activity_commit_problem
    }

    override fun initView() {
        // Hides the description label and field, so the text that gets sent comes only from
        // problem.
        des.visibility = View.GONE
        et_des.visibility = View.GONE
    }

    override fun initData() {
    }

    override fun initClick() {
        uploadphotoview.setActivity(this)
        commit.setOnClickListener {
            // These locals shadow the synthetic views of the same names, but each right-hand side
            // still reads the view because the local is not yet in scope.
            val name = name.text.toString().trim()
            val phone = phone.text.toString().trim()
            val des = problem.text.toString().trim()
            // Checks run in order and only the first failure is shown: a 3-character description
            // with an empty name reports only the too-short toast.
            if (des.length<6){
                ToastUtils.showToast(this,"您输入的内容太少了")
            }else if (name.isEmpty()){
                ToastUtils.showToast(this,"请输入姓名")
            } else if (phone.isEmpty()){
                ToastUtils.showToast(this,"请输入您的联系方式")
            }else{
                val dialog=DialogUtils.createLoadingDialog(this)
                dialog.show()
                val map = HashMap<String, Any>()
                // "imgs" is left out of the request entirely when no photos were picked.
                if (uploadphotoview.picStr.size!=0)map["imgs"]=getPicStrToUp(uploadphotoview.picStr)
                map["info"]=des
                map["linkman"]=name
                map["phone"]=phone
                ApiServiceManager.getInstance().getApiServicesPro(this).commitProblem(map).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe({
                    // Only an exact "success" message closes the screen, while any other message
                    // is shown and the form stays filled for another try.
                    if (it.message=="success"){
                        ToastUtils.showToast(this,"提交成功")
                        finish()
                    }else{
                        ToastUtils.showToast(this,it.message)
                    }
                    dialog.dismiss()
                },{
                    dialog.dismiss()
                    ToastUtils.showToast(this,"请求数据失败,请重试")
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result, with uploadphotoview, to onResultDone so picked photos can reach
        // the picStr list that gets uploaded.
        onResultDone(requestCode,resultCode,data,null,null,uploadphotoview)
    }
}
