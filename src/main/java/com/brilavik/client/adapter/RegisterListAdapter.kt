/*
 * Fills each participant row with a round avatar, the name, a masked phone number and a joined or
 * not-joined icon, plus a confirm-arrival button that can only appear in the "fb" mode set through
 * setType. Pressing the button sends the row's joinId to the server. A success reply sets the
 * bean's joinState to 3 and rebinds the list, which swaps the icon and hides the button.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.service.model.WelfareJoinBean
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RegisterListAdapter(var context: Context, var item_register_detail:Int, list: java.util.ArrayList<WelfareJoinBean>) : CommonAdapter<WelfareJoinBean>(context, item_register_detail, list) {
    /**
     * Display mode. It stays null until setType is called, and only "fb" lets the confirm button
     * show.
     */
    private var type: kotlin.String? = null
    fun setType(t: String) {
        type = t
    }

    override fun convert(holder: ViewHolder?, t: WelfareJoinBean, position: Int) {
        if (holder != null) {
            val imageView=holder.getView<ImageView>(R.id.img_register_detail_list)
            // A row without a portrait gets the bundled placeholder, circle-cropped, with disk
            // caching only when Config.IS_CATCH is true.
            if(t.userPortrait!=null){
                GlideUtils.showRoundImg(t.userPortrait, LiveHelpApplication.appContext, imageView)
            }else{
                Glide.with(context)
                    .load(R.mipmap.placeholder_goods)
                    .apply(RequestOptions.circleCropTransform()
                        .error(R.drawable.img_default)
                        .placeholder(R.drawable.img_default)
                        .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                        .centerCrop()
                        .circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
          holder.getView<TextView>(R.id.tv_name).text=t.userName
            val tvPhone=holder.getView<TextView>(R.id.tv_phone)
            val phone=t.phone
            if(!TextUtils.isEmpty(phone)){
               // Keeps the first three and last four characters, so 12345678901 becomes
               // 123***8901. An empty phone leaves the view's text as it was.
               tvPhone.text=phone.substring(0,3)+"***"+phone.subSequence(phone.length - 4,phone.length)
            }
            // State 3 is what sureArrive writes after a confirmed arrival, so it maps to the
            // joined icon.
            holder.getView<ImageView>(R.id.icon_join_iv).setBackgroundResource(if(t.joinState==3) R.mipmap.icon_join else R.mipmap.icon_no_join)
            val tvSureArrive=holder.getView<TextView>(R.id.sure_tv)
            // The button shows only in "fb" mode with joinState 1; every other case hides it.
            if("fb"==type){
                if(t.joinState == 1){
                    tvSureArrive.visibility=View.VISIBLE
                }else{
                    tvSureArrive.visibility=View.GONE
                }
            }else{
                tvSureArrive.visibility= View.GONE
            }
            // The listener is replaced on each bind and captures this bind's position, which
            // sureArrive uses to find the bean.
            tvSureArrive.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                        sureArrive(position)
                }
            })

        }
    }

    /**
     * 确认参与者已到达
     */
    private fun sureArrive(p: Int) {
        val bean=mDatas[p]
        val apiServicesCLB = ApiServiceManager.getInstance().getApiServicesCLB(mContext)
        // The request runs on a new thread and its reply is delivered on the main thread, where
        // the toast and view updates happen.
        apiServicesCLB.updateParticipateIn(bean.joinId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseBean<String>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<String>) {

                    // Success needs both result 1 and the exact message "success"; any other reply
                    // shows the server's message as a toast.
                    when{
                        (t.result == 1&&"success" == t.message) -> {
                            ToastUtils.showToast(mContext,"确认达到成功")
                            bean.joinState=3
                            // Rebinding after setting joinState to 3 flips the icon and hides this
                            // row's confirm button.
                            notifyDataSetChanged()
                        }
                        else -> ToastUtils.showToast(mContext,t.message)
                    }
                }

                // Errors are dropped with no toast, and the bean is left unchanged.
                override fun onError(e: Throwable) {
                }

            })
    }

}
