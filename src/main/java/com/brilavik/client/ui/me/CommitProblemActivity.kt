/*
 * Lets the user submit a problem report with a name, a phone contact, a description and optional
 * pictures. The submit handler checks the trimmed fields, shows a loading dialog, builds a
 * parameter map and posts it through ApiServiceManager on an RxJava chain. On success the activity
 * closes, and the dialog is dismissed on every outcome. Picked images arrive in onActivityResult,
 * which passes their URIs to uploadphotoview. The submit handler later reads that view's picStr
 * list. The toolbar back button is wired in initToolBar and finishes the activity through onClick.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.view.View
import com.brilavik.client.R
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_commit_problem.*

class CommitProblemActivity : BaseActivity(),View.OnClickListener {
    override fun onClick(v: View?) {
        // In this class only the toolbar back view is registered with this listener, so any other
        // view reaching here is ignored.
        if (v == back){
            finish()
        }
    }

    override fun initLayout(): Int {
      return R.layout.activity_commit_problem
    }

    override fun getPresenter() {

    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun initClick() {
        uploadphotoview.setActivity(this);
        commit.setOnClickListener( object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Inside this block each local hides the synthetic view of the same name, so later
                // uses of name, phone and problem refer to the trimmed strings, not the views.
                var name = name.text.toString().trim()
                var phone = phone.text.toString().trim()
                var problem = problem.text.toString().trim()

                // Checks run in this order and stop at the first failure. A description of 5
                // characters after trimming is rejected here even if the name is also empty, while
                // exactly 6 passes.
                if (problem.length < 6 ){
                    ToastUtils.showToast(this@CommitProblemActivity,"您输入的内容太少了")
                }else if (name.length ==0){
                    ToastUtils.showToast(this@CommitProblemActivity,"请输入姓名")
                }else if (phone.length == 0 ){
                    ToastUtils.showToast(this@CommitProblemActivity,"请输入您的联系方式")
                }else{
                    val createLoadingDialog = DialogUtils.createLoadingDialog(this@CommitProblemActivity)
                    createLoadingDialog.show()
                    var params = HashMap<String,Any>()
                    // When no pictures were picked, the imgs key is left out entirely rather than
                    // sent as an empty list.
                    if (uploadphotoview.picStr.size !=0 ){
                        params.put("imgs",uploadphotoview.picStr)
                    }
                    params.put("info",problem)
                    params.put("linkman",name)
                    params.put("phone",phone)
                    ApiServiceManager.getInstance().getApiServicesPro(this@CommitProblemActivity)
                        .commitProblem(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( Consumer <BaseBean<Any>>{
                            kotlin.run {
                                // Success is judged only by the message text being "success". Any
                                // other message is shown as is, and the screen stays open.
                                if (it.message  == "success") {
                                    ToastUtils.showToast(this@CommitProblemActivity,"提交成功")
                                    finish()
                                }else{
                                    ToastUtils.showToast(this@CommitProblemActivity,it.message)
                                }
                                createLoadingDialog.dismiss()
                            }
                        },Consumer <Throwable>{
                            kotlin.run {
                                // On any error from the chain, the dialog is closed first and then
                                // the throwable's message is shown.
                                createLoadingDialog.dismiss()
                                ToastUtils.showToast(this@CommitProblemActivity,it.message)
                            }
                        })
                }
            }

        })
    }

    override fun initToolBar() {
        super.initToolBar()
        back.setOnClickListener(this)
        title_toolbar.text ="反馈问题"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1001 is handled. Matisse.obtainResult reads
        // the selected image URIs from the result intent, and the upload view receives them.
        if (resultCode== RESULT_OK && requestCode ==1001){
            var results = Matisse.obtainResult(data)
            uploadphotoview.setUris(results)
            LogUtils.e("图片上传",results.toString())
        }
    }
}
