/*
 * Shows a grid of upload images in which each entry is a URL, except "1", which marks the
 * add-image slot. Each delete icon sends its bind-time position to a single CancleClick listener
 * registered through setCancleClick, and the owner of the data decides how to remove the item.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.brilavik.client.R
import com.brilavik.client.utils.ImageLoadUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ImageAdapter(context: Context, layoutId: Int, datas: List<String>) :
    CommonAdapter<String>(context, layoutId, datas) {

    var context: Context = context



    override fun convert(holder: ViewHolder, t: String?, position: Int) {

        val iv = holder.getView<ImageView>(R.id.iv_uploadpic_img)
        val del = holder.getView<ImageView>(R.id.iv_del)
        // A new listener is attached on every bind and captures the position used at bind time. If
        // no callback has been set, the click does nothing.
        del.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                cancleClick?.cancle(position)
            }

        })

        // The URL is read from getDatas() by position rather than taken from t.
        var url = getDatas().get(position)

        // "1" marks the placeholder slot for adding a new image
        if (url == "1" ){
            Glide.with(context).load(R.mipmap.add_img).into(iv)
            // The add slot hides its delete icon, so only real images can be removed.
            del.setVisibility(View.GONE)
        }else{
            ImageLoadUtils.setImageForError(context,iv,url)
            del.setVisibility(View.VISIBLE)
        }
    }


    interface CancleClick{
        fun cancle(position:Int)
    }

    /**
     * This stays null until setCancleClick is called, and each later call replaces the previous
     * listener.
     */
    private var cancleClick:CancleClick? = null

    fun setCancleClick(cancleClick: CancleClick){
        this.cancleClick = cancleClick
    }

}
