package com.brilavik.client.widget.photoview;

import android.view.View;

/**
 * Coordinates are relative to the ImageView bounds, whereas OnPhotoTapListener reports them
 * relative to the drawable.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the ImageView, not on empty space outside of the ImageView.
     *
     * @param view the View that was tapped
     * @param x    - where the user tapped from the left of the ImageView, as percentage of the
     *             ImageView width
     * @param y    - where the user tapped from the top of the ImageView, as percentage of the
     *             ImageView height
     */
    public void onViewTap(View view, float x, float y);
}
