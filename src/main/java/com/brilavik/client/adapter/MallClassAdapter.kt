/*
 * Fills each goods-category cell with the category name and a circle-cropped icon loaded through
 * Glide, then opens a screen when the cell is tapped. The icon is chosen from the URL first and
 * the position second. The tap target is chosen from the category id: "-1" opens
 * AllClassificationActivity, and any other non-null id opens GoodsListActivity. Both screens get
 * the same "title" and "goodsCatId" extras.
 */
package com.brilavik.client.adapter

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.model.MallHomeBannerModel
import com.brilavik.client.ui.mall.goods.AllClassificationActivity
import com.brilavik.client.ui.mall.goods.GoodsListActivity
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class MallClassAdapter(var mcontext: Context, var item: Int, var data: List<MallHomeBannerModel.DataBean.GoodsCategoryVOListBean>) : CommonAdapter<MallHomeBannerModel.DataBean.GoodsCategoryVOListBean>(mcontext, item, data) {
    override fun convert(holder: ViewHolder, t: MallHomeBannerModel.DataBean.GoodsCategoryVOListBean, position: Int) {
        val icon: ImageView = holder.getView(R.id.icon_class)
        // The options are built again on every bind. The disk cache mode follows Config.IS_CATCH
        // as read at that moment: ALL when it is true and NONE when it is false.
        val options = RequestOptions.circleCropTransform().diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE).centerCrop().circleCrop()
        if (t.categoryName != null) {
            holder.setText(R.id.name_class, t.categoryName)
        }
        // The null-URL check runs before the position check. So a category with no URL shows the
        // default banner with a cross-fade even at position 7, and the more_class drawable appears
        // only when position 7 has a URL.
        if (t.categoryUrl == null) {
            Glide.with(mcontext).load(R.mipmap.banner_default).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(icon)
        } else if (position == 7) { // 第8个位置显示"更多分类"图标
            icon.setImageResource(R.drawable.more_class)
        } else {
            Glide.with(mcontext).load(t.categoryUrl).apply(options).into(icon)
        }
        val linearLayout: LinearLayout = holder.getView(R.id.ll_class)
        // The listener captures the t of this bind, so a tap always acts on the category most
        // recently bound to this cell.
        linearLayout.setOnClickListener {
            val categoryId = t.categoryId
            val categoryName = t.categoryName
            // A category without an id makes the tap do nothing.
            if (categoryId == null) {
                return@setOnClickListener
            }
            if ("-1" == categoryId) {
                val intent = Intent(mContext, AllClassificationActivity::class.java)
                intent.putExtra("title", categoryName)
                intent.putExtra("goodsCatId", categoryId)
                // The cast throws ClassCastException unless the base adapter's mContext is an
                // Activity, because the scene transition needs one.
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            } else {
                val intent = Intent(mContext, GoodsListActivity::class.java)
                intent.putExtra("title", categoryName)
                intent.putExtra("goodsCatId", categoryId)
                mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity?).toBundle())
            }
        }
    }
}
