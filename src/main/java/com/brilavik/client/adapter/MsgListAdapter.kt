/*
 * Binds a message row: the formatted creation time, a title with a left dot for unread messages,
 * and either a banner image or the text content. Every bind resizes the image view to the screen
 * width minus 26dp, with a fixed aspect ratio. Whether the banner URL is empty decides which of
 * the image and the content is visible.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.ui.me.model.MsgBean
import com.brilavik.client.utils.DpPxUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ScreenUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class MsgListAdapter(var context: Context, layoutId: Int, datas: List<MsgBean>) : CommonAdapter<MsgBean>(context, layoutId, datas) {
    /**
     * A null holder leaves the row unbound. The message is read from datas by position, not from
     * t.
     */
    override fun convert(holder: ViewHolder?, t: MsgBean?, position: Int) {
        if (holder != null) {
            val time: TextView = holder.getView(R.id.msg_time_tv)
            val title: TextView = holder.getView(R.id.msg_title_tv)
            val content: TextView = holder.getView(R.id.msg_content_atv)
            val img: ImageView = holder.getView(R.id.msg_img_iv)
            val data = datas[position]
            // 图片宽度铺满屏幕（减去边距），高度按固定宽高比计算
            val layoutParams = img.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth(context) - DpPxUtils.dip2px(26f)
            // The height is about 0.44 of the width. For example, if the width works out to 1000
            // px, the height is 440.366, which toInt truncates to 440 px.
            layoutParams.height = (layoutParams.width * 0.44036697247706424).toInt()
            img.layoutParams = layoutParams
            // format accepts either a Date or a Number of epoch milliseconds. Locale.US keeps the
            // digits in ASCII.
            time.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(data.createTime)
            val bannerUrl = data.bannerUrl
            title.text = data.title
            // Only the exact string "0" counts as unread. Any other value, null included, clears
            // the compound drawables, so a recycled row loses its dot.
            if (data.isRead == "0") {
                val drawable = context.resources.getDrawable(R.mipmap.circle_img_left, null)
                setDrawableLeft(title, drawable)
            } else {
                title.setCompoundDrawables(null, null, null, null)
            }
            // isEmpty treats null and "" the same, and both take the text-content branch.
            if (!TextUtils.isEmpty(bannerUrl)) {
                img.visibility = View.VISIBLE
                content.visibility = View.GONE
                GlideUtils.showImg(bannerUrl, mContext, img)
            } else {
                holder.getView<ImageView>(R.id.msg_img_iv).visibility = View.GONE
                holder.getView<TextView>(R.id.msg_content_atv).visibility = View.VISIBLE
                content.text = data.content
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing until the drawable has bounds, so the bounds are first
     * set to the drawable's minimum size.
     */
    private fun setDrawableLeft(attention: TextView, drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        attention.setCompoundDrawables(drawable, null, null, null)
    }
}
