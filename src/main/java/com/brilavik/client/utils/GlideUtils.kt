/*
 * Loads images into ImageViews through Glide. Each method builds one request from a source (a URL
 * string, a Uri or a Bitmap), a set of RequestOptions and a target view. The shared flag
 * Config.IS_CATCH, written by setCatchMode, decides for most requests whether Glide caches them on
 * disk (DiskCacheStrategy.ALL) or skips the disk cache (NONE). The flag is read as each request is
 * built, so changing it affects only later calls. Null or empty URLs fall back to a bundled
 * drawable instead of a network load, and the round variants use img_default while the others use
 * loading.
 */
package com.brilavik.client.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.brilavik.client.R
import com.brilavik.client.application.Config

/**
 * Loading pictures
 */
object GlideUtils {

    //Set whether images may be cached on disk
    fun setCatchMode(isCatch: Boolean) {
        // The flag is global, so requests already built keep the cache strategy they were given.
        Config.IS_CATCH = isCatch
    }

    //Clear disk cache
    fun clearDiskCache(context: Context) {
        // Glide requires the disk cache to be cleared off the main thread, so callers must run
        // this on a background thread.
        Glide.get(context).clearDiskCache()
    }

    //Display regular pictures
    fun showImg(url: String?, context: Context, view: ImageView) {
        // TextUtils.isEmpty is true for both null and "", so either value takes this fallback and
        // never reaches load(url).
        if (TextUtils.isEmpty(url)) {
            // This fallback sets no disk cache strategy, so IS_CATCH has no effect on this branch.
            Glide.with(context).load(R.drawable.loading)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.loading)
                        .error(R.drawable.loading)
                        .centerCrop()
                )
                .into(view)
            return
        }

        Glide.with(context).load(url)
            .apply(
                RequestOptions.placeholderOf(R.drawable.loading)
                    .error(R.drawable.loading)
                    .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                    .centerCrop()
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    //Display round headers
    fun showRoundImg(url: String?, context: Context, view: ImageView) {
        // Uses the same null-or-empty check as showImg, but this fallback still applies IS_CATCH
        // and the crossfade.
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.img_default)
                .apply(
                    RequestOptions.circleCropTransform()
                        .error(R.drawable.img_default)
                        .placeholder(R.drawable.img_default)
                        .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                        .centerCrop()
                        .circleCrop()
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)
            return
        }

        Glide.with(context).load(url)
            .apply(
                RequestOptions.circleCropTransform()
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                    .centerCrop()
                    .circleCrop()
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    //Display round headicon
    fun showRoundImg(uri: Uri, context: Context, view: ImageView) {
        // A Uri source gets the same circular options as the String overload.
        val option = RequestOptions.circleCropTransform()
            .error(R.drawable.img_default)
            .placeholder(R.drawable.img_default)
            .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
            .centerCrop()
            .circleCrop()

        Glide.with(context).load(uri)
            .apply(option)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    //Display GIF format images
    fun showGigImg(url: String, context: Context, view: ImageView) {
        // Unlike showImg, no crop option is added, so these options leave the image uncropped.
        Glide.with(context).load(url)
            .apply(
                RequestOptions.placeholderOf(R.drawable.loading)
                    .error(R.drawable.loading)
                    .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    /**
     * Display local photos/files
     */
    fun showFile(
        bitmap: Bitmap,
        context: Context,
        photo_iv: ImageView
    ) {
        val option = RequestOptions.circleCropTransform()
            .error(R.drawable.img_default)
            .placeholder(R.drawable.img_default)
            .diskCacheStrategy(if (Config.IS_CATCH) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
            .centerCrop()
            .circleCrop()
        Glide.with(context).load(bitmap)
            .apply(option)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(photo_iv)
    }

    /**
     * Display local photos
     */
    fun showImgFile(
        bitmap: Bitmap,
        context: Context,
        photo_iv: ImageView
    ) {
        // No RequestOptions are applied, so there is no placeholder, no error image and no disk
        // strategy, and IS_CATCH does not affect this call.
        Glide.with(context).load(bitmap)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(photo_iv)
    }

}
