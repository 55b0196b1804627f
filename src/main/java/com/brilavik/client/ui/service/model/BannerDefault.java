/*
 * Banner page holder: createView inflates the item layout and keeps its ImageView, and onBind sets
 * a drawable resource on it. onBind therefore relies on createView having run first on the same
 * instance.
 */
package com.brilavik.client.ui.service.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brilavik.client.R;
import com.brilavik.client.widget.mzbanner.holder.MZViewHolder;

/**
 * Banner page showing a bundled drawable (the default banner when there are no image URLs).
 */
public class BannerDefault implements MZViewHolder<Integer> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the returned view carries no parent layout params yet.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = (ImageView) view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, Integer data) {
        mImageView.setImageResource(data);
    }
}
