/*
 * Banner page holder for the MZ banner widget: createView inflates banner_item and keeps its
 * ImageView, and onBind then loads the page's image string into that kept view through GlideUtils,
 * so createView must run first for each holder.
 */
package com.brilavik.client.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.widget.mzbanner.holder.MZViewHolder

class BannerViewHolder : MZViewHolder<String> {
    /**
     * Assigned only in createView; reading it in onBind before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mImageView: ImageView
    override fun createView(context: Context): View {
        // 返回页面布局文件
        val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
        mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
        return view
    }

    override fun onBind(context: Context, position: Int, data: String) {
        // 数据绑定
        GlideUtils.showImg(data, LiveHelpApplication.appContext, mImageView)
    }
}
