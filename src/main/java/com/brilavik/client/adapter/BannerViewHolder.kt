/*
 * Supplies views to the MZ banner widget. createView inflates the banner item layout and keeps its
 * image view. onBind then loads each item's string as an image into that view through GlideUtils.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.widget.mzbanner.holder.MZViewHolder

/**
 * @constructor 自定义轮播图
 */
class BannerViewHolder : MZViewHolder<String> {

    private lateinit var mImageView:ImageView

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.banner_item,null)
        mImageView = view.findViewById(R.id.banner_image) as ImageView

        return view
    }

    /**
     * This works only after createView, because mImageView is lateinit and stays unset until the
     * layout is inflated.
     */
    override fun onBind(context: Context, position: Int, data: String) {
        GlideUtils.showImg(data,LiveHelpApplication.appContext,mImageView)
    }

}
