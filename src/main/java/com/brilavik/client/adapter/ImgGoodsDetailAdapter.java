/*
 * Shows a list of image strings, one per row, handing each string to GlideUtils to load into the
 * row's image view.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brilavik.client.R;
import com.brilavik.client.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ImgGoodsDetailAdapter extends CommonAdapter<String> {
    public ImgGoodsDetailAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String bean, int position) {
        // The layoutId given to the constructor must contain img_goods_detail; mContext is the
        // context kept by CommonAdapter.
        ImageView img_goods_detail = holder.getView(R.id.img_goods_detail);
        GlideUtils.INSTANCE.showImg(bean, mContext, img_goods_detail);
    }
}
