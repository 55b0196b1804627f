/*
 * Feeds a ViewPager one ImageView per banner URL, loading each image with Glide when its page is
 * created. setData has to run before the pager asks for pages, because it builds the views that
 * share indexes with the URL list. instantiateItem returns the view itself as the page key, so
 * isViewFromObject can match pages by plain equality.
 */
package com.brilavik.client.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.brilavik.client.R

/**
 * @description：首页 广告条
 */
class BannerAdapter(var mContext:Context) : PagerAdapter(){

    private var viewLists = ArrayList<ImageView>()
    private var urlList = ArrayList<String>()

    /**
     * One ImageView is created per URL, so viewLists[i] is the view for urlList[i].
     */
    fun setData(list: ArrayList<String>){
        this.urlList = list
        for (i in urlList){
            val imgView = ImageView(mContext)
            viewLists.add(imgView)
        }
    }

    override fun getCount(): Int { // 获取view的数量
        return urlList.size;
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean { // 判断是否由对象生成view
        return view == obj;
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) { // 移除view
        val view = viewLists[position];
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        container.removeView(view);
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any { // 生成view并返回

        var view = viewLists.get(position);
        view.scaleType = ImageView.ScaleType.CENTER_CROP

        // Each page loads the banner URL at its position.
        Glide.with(mContext)
            .load(urlList[position])
            .into(view)
        container.addView(view, 0);
        return viewLists[position]
    }


}
