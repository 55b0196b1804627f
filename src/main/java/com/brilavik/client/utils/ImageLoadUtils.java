/*
 * Glide loader for goods images, with one placeholder for every missing-image case.
 */
package com.brilavik.client.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilavik.client.R;

public class ImageLoadUtils {

    /**
     * Loads url into the view, showing the goods placeholder while loading and when the url is
     * empty or fails.
     */
    public static void setImageForError(Context context, ImageView imageView, String url) {
        // The placeholder shows while loading, error after a failed load and fallback when url is
        // null; centerCrop fills the view.
        Glide.with(context).load(url)
                .apply(RequestOptions.placeholderOf(R.mipmap.placeholder_goods)
                        .error(R.mipmap.placeholder_goods)
                        .fallback(R.mipmap.placeholder_goods)
                        .centerCrop())
                .into(imageView);
    }
}
