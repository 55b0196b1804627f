/*
 * Binds flash-sale goods rows whose button look and behaviour depend on a mode set through
 * setType: 0 ended, 1 on sale with a sold-progress bar, 2 not started with a remind button. Image,
 * name, quantity limit and both prices are bound in every mode, and tapping the row opens
 * GoodsDetailActivity for that item. In mode 1 the button opens the same page. In mode 2 it posts
 * a remind request if none was sent, and a success reply sets isSend to "1" and rebinds, so the
 * button takes the sent background and stops sending.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SecKillAdapter(val context: Context, val item_sec_kill_list: Int, var listItem: ArrayList<B2CGoodsClassVo>) :
    CommonAdapter<B2CGoodsClassVo>(context, item_sec_kill_list, listItem) {
    /**
     * With the default -1, no branch of the when in convert matches, so the progress bar and
     * button keep whatever the layout or a recycled view had.
     */
    private var TYPE = -1 //  0代表已结束  1代表正在秒杀  2代表未开始
    fun setType(type: Int) {
        TYPE = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder, t: B2CGoodsClassVo?, position: Int) {
        when (TYPE) {
            0 -> {
                holder.setVisible(R.id.progress, false)
                holder.setBackgroundRes(R.id.icon_sec_kill_list, R.mipmap.icon_shop_cart)
                holder.setText(R.id.tv_sec_kill_list, "已结束")
                holder.setBackgroundRes(R.id.btn_bg, R.drawable.shape_sec_kill_list_bg_end)
            }
            1 -> {
                holder.setVisible(R.id.progress, true)
                val progressPb=holder.getView<ProgressBar>(R.id.progress)
                val seckillNum=t!!.seckillNum  //总秒杀数量
                val surplusNum=t.surplusNum  //剩余数量
                progressPb.max= seckillNum
                // The bar counts sold units: with seckillNum 50 and surplusNum 20 it shows 30 of
                // 50.
                progressPb.progress=seckillNum- surplusNum
                holder.setBackgroundRes(R.id.icon_sec_kill_list, R.mipmap.icon_shop_cart)
                holder.setText(R.id.tv_sec_kill_list, "立即抢")
                holder.setBackgroundRes(R.id.btn_bg, R.drawable.shape_sec_kill_list_bg)
            }
            2 -> {
                holder.setVisible(R.id.progress, false)
                holder.setBackgroundRes(R.id.icon_sec_kill_list, R.mipmap.icon_clock)
                holder.setText(R.id.tv_sec_kill_list, "设置提醒")
                val isSend=t!!.isSend
                // A null or "0" isSend means no reminder is set yet, so the active background is
                // used; any other value gets the sent background.
                if("0"==isSend||isSend==null){
                    holder.setBackgroundRes(R.id.btn_bg, R.drawable.shape_sec_kill_list_bg)
                }else{
                    holder.setBackgroundRes(R.id.btn_bg, R.drawable.shape_sec_kill_list1_bg)
                }
            }
        }
        GlideUtils.showImg(t?.goodsPicture, LiveHelpApplication.appContext,holder.getView<ImageView>(R.id.goods_header_iv))
        holder.getView<TextView>(R.id.goods_name_tv).text=t?.goodsName
        // The non-null assert throws for a null item, even though the lines above use safe calls.
        holder.getView<TextView>(R.id.limit_num_tv).text="限量${t!!.seckillNum}件"

        SkuBo.setFormatPrice(t.seckillPrice,holder.getView<TextView>(R.id.price_new))
        SkuBo.setFormatPrice(t.goodsPrice,holder.getView<TextView>(R.id.price_old))
        //跳转到商品详情页时传的type等于3
        holder.getView<LinearLayout>(R.id.item_ll).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View){
                // Ids are read from listItem at the bound position, not from t; setType stores "3"
                // as the intent's MIME type.
                val intent= Intent(context,GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", listItem[position].goodsId)
                intent.putExtra("activityId", listItem[position].activityId)
                intent.putExtra("gtVal", listItem[position].gtVal)
                intent.putExtra("productId", listItem[position].productId)
                intent.setType("3")
                context.startActivity(intent)
            }
        })
        holder.getView<TextView>(R.id.tv_sec_kill_list).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Mode 1 opens the detail page, mode 2 requests a reminder only while none is
                // recorded, and mode 0 does nothing.
                if(TYPE==1){
                    val intent= Intent(context,GoodsDetailActivity::class.java)
                    intent.putExtra("goodsId", listItem[position].goodsId)
                    intent.putExtra("activityId", listItem[position].activityId)
                    intent.putExtra("gtVal", listItem[position].gtVal)
                    intent.putExtra("productId", listItem[position].productId)
                    intent.setType("3")
                    context.startActivity(intent)
                }else if(TYPE==2){
                    if("0"==t?.isSend||t?.isSend==null){
                        httpRemindMsg(t!!)
                    }
                }
            }
        })
    }
    //设置提示消息
    private fun httpRemindMsg(b: B2CGoodsClassVo) {
        // The request body holds the item id, activityId, goodsId and productId, with productId
        // sent as an empty string when blank.
        val map: MutableMap<String,String> = HashMap()
        map.put("id",b.id)
        map.put("activityId",b.activityId)
        map.put("goodsId",b.goodsId)
        var productId=""
        if(!TextUtils.isEmpty(b.productId)){
            productId=b.productId
        }
        map.put("productId",productId)

        val apiServices = ApiServiceManager.getInstance().getApiServices(mContext)
        // apiServices is asserted non-null; the call runs on a new thread and its reply arrives on
        // the main thread.
        apiServices!!.remindSecKillMessage(map).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseBean<Int>>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean<Int>) {
                    // Success needs result 1 and the exact message "success"; anything else shows
                    // a fixed failure toast.
                    when{
                        (t.result == 1&&"success" == t.message) -> {
                            ToastUtils.showToast(context,"设置提醒成功")
                            // Setting isSend to "1" and rebinding switches the button to the sent
                            // background and makes later taps skip the request.
                            b.isSend="1"
                            notifyDataSetChanged()
                        }
                        else -> {
                            ToastUtils.showToast(context,"提醒失败")
                        }
                    }
                }

                // Errors are dropped without a toast, so isSend stays unchanged and another tap
                // sends the request again.
                override fun onError(e: Throwable) {
                }

            })
    }

}
